/*
 * Describes one row of the playCount table: its own id key, the book and chapter it refers to, and
 * an int upload flag. Nothing in this class ties id to the chapter, so it does not stop several
 * rows naming the same book and chapter.
 */
package com.renlavex.readernovel.audio.model;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

import java.io.Serializable;

@Table(name = "playCount")
public class ModelPlayCount implements Serializable {
    @Id
    @Column(name = "id")
    private int id;
    @Column(name = "bookId")
    private int bookId;
    @Column(name = "chapterId")
    private int chapterId;
    @Column(name = "upload")
    private int upload;//0 未上传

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

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public int getUpload() {
        return upload;
    }

    public void setUpload(int upload) {
        this.upload = upload;
    }
}
