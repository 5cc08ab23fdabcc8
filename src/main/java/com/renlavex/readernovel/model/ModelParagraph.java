package com.renlavex.readernovel.model;

import java.io.Serializable;

public class ModelParagraph implements Serializable {
    private int startLine;
    private int endLine;

    public int getStartLine() {
        return startLine;
    }

    public void setStartLine(int startLine) {
        this.startLine = startLine;
    }

    public int getEndLine() {
        return endLine;
    }

    public void setEndLine(int endLine) {
        this.endLine = endLine;
    }
}
