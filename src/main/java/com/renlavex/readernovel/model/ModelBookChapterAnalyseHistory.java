/*
 * Row of the TableBookChapterAnalyseHistory table that ties a book id to when its chapters were
 * last analysed. It holds the chapter file's modification time as a long and the analysis time as
 * a string. It only stores the values; no comparison happens here.
 */
package com.renlavex.readernovel.model;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

import java.io.Serializable;

@Table(name = "TableBookChapterAnalyseHistory")
public class ModelBookChapterAnalyseHistory implements Serializable {
    @Id
    @Column(name = "id")
    private int id;
    @Column(name = "bookId")
    private int bookId;
    /**
     * A long in the same form as a file's modification time, while lastAnalyseTime below is kept
     * as text.
     */
    @Column(name = "lastAnalyseChapterFileModifiedTime")
    private long lastAnalyseChapterFileModifiedTime;
    @Column(name = "lastAnalyseTime")
    private String lastAnalyseTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public long getLastAnalyseChapterFileModifiedTime() {
        return lastAnalyseChapterFileModifiedTime;
    }

    public void setLastAnalyseChapterFileModifiedTime(long lastAnalyseChapterFileModifiedTime) {
        this.lastAnalyseChapterFileModifiedTime = lastAnalyseChapterFileModifiedTime;
    }

    public String getLastAnalyseTime() {
        return lastAnalyseTime;
    }

    public void setLastAnalyseTime(String lastAnalyseTime) {
        this.lastAnalyseTime = lastAnalyseTime;
    }
}
