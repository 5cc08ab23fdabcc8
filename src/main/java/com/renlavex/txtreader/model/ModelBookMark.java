/*
 * Maps one row of TableBookMark through the ahibernate annotations. A row ties a book id to a
 * start position, a short text excerpt, a progress string, a chapter index and a timestamp. The
 * class is a plain bean whose setters store values unchanged, so it does not enforce ranges such
 * as a non-negative start position or an existing chapter.
 */
package com.renlavex.txtreader.model;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

import java.io.Serializable;

/**
 * 书籍标签
 */
@Table(name = "TableBookMark")
public class ModelBookMark implements Serializable {
    private static final long serialVersionUID = 9158220195420185809L;
    /**
     * Primary key column of the table; nothing in this class generates or checks it.
     */
    @Id
    @Column(name = "id")
    private int id;
    @Column(name = "startPos")
    private int startPos;
    @Column(name = "bookId")
    private int bookId;//书的id
    @Column(name = "time")
    private long time;//时间
    /**
     * Stored as an int rather than a boolean, and this class gives its values no meaning.
     */
    @Column(name = "autoCreate")
    private int autoCreate;
    @Column(name = "startContent")
    private String startContent;//一小段内容
    /**
     * Kept as text, so the class neither parses nor bounds the percentage.
     */
    @Column(name = "percent")
    private String percent;//阅读进度 百分比
    @Column(name = "lastReadChapter")
    private int lastReadChapter;//最后一次阅读到的章节

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStartPos() {
        return startPos;
    }

    public void setStartPos(int nStartPos) {
        this.startPos = nStartPos;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int nBookId) {
        this.bookId = nBookId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getAutoCreate() {
        return autoCreate;
    }

    public void setAutoCreate(int autoCreate) {
        this.autoCreate = autoCreate;
    }

    public String getStartContent() {
        return startContent;
    }

    public void setStartContent(String content) {
        this.startContent = content;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public int getLastReadChapter() {
        return lastReadChapter;
    }

    public void setLastReadChapter(int lastReadChapter) {
        this.lastReadChapter = lastReadChapter;
    }
}
