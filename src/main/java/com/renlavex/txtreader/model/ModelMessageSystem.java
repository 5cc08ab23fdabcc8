/*
 * Read-only record of a system message with a type code, a title, content and a creation time kept
 * as a string.
 */
package com.renlavex.txtreader.model;

import java.io.Serializable;

public class ModelMessageSystem implements Serializable {
    private int type;//1 html
    private String title;
    private String content;
    private String createTime;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }
}
