/*
 * Serializable record of a saved entry that is either a web address or a piece of text, selected
 * by type. It has a title, tags, content, and praise, read and comment counts.
 */
package com.renlavex.txtreader.model;

import java.io.Serializable;

public class ModelFaviriteUrl implements Serializable {
    /**
     * id, url, type, readCount and commentCount have getters only, so they cannot be changed
     * through this class. title, tags, content and praiseCount have setters as well.
     */
    private int id;
    private String title;
    private String url;
    private String tags;
    private int type;//0 网址 1 文字
    private String content;
    private int praiseCount;
    private int readCount;
    private int commentCount;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getReadCount() {
        return readCount;
    }

    public int getCommentCount() {
        return commentCount;
    }
}
