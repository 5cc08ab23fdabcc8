/*
 * Plain serializable note record for a local file, holding the book name, reading progress,
 * content and note text, and creation time, all as strings. It carries no table annotations and
 * its setters store values unchanged, so progress and time are never parsed or validated here.
 */
package com.renlavex.txtreader.model;

import java.io.Serializable;

/**
 * 本地文件笔记类
 */
public class ModelLocalFileNote implements Serializable {
    private String bookName;//书名
    private String bookPercent;//阅读进度百分比
    private String bookContent;//笔记内容
    private String note;//笔记
    private String createTime;//创建时间

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookPercent() {
        return bookPercent;
    }

    public void setBookPercent(String bookPercent) {
        this.bookPercent = bookPercent;
    }

    public String getBookContent() {
        return bookContent;
    }

    public void setBookContent(String bookContent) {
        this.bookContent = bookContent;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
