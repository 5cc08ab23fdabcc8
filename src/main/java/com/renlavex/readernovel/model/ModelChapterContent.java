/*
 * Read-only chapter payload holding a string chapter id, a title, the text and the flag a. With no
 * setters, it is filled only by writing the fields directly.
 */
package com.renlavex.readernovel.model;

import java.io.Serializable;

public class ModelChapterContent implements Serializable {
    private String chapterId;
    private String title;
    private String content;
    private int a;//1 显示广告

    public String getChapterId() {
        return chapterId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getA() {
        return a;
    }
}
