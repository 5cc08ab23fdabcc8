/*
 * Serializable record of a keyword found in text, with its start and end positions.
 */
package com.renlavex.txtreader.model;

import java.io.Serializable;

public class ModelIllegalPos implements Serializable {
    /**
     * Start and end are plain ints. Nothing here checks that start is not after end, or that
     * either position lies within the text.
     */
    private int startPos;
    private int endPos;
    private String keyword;

    public int getStartPos() {
        return startPos;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    public int getEndPos() {
        return endPos;
    }

    public void setEndPos(int endPos) {
        this.endPos = endPos;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
