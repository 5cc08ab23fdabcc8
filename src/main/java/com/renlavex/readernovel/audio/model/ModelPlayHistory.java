/*
 * Serializable record of where playback of one book last stopped. It holds the book id, the last
 * chapter's URL, id, title and order id, the position reached within that chapter, and a last-play
 * time. Annotations from the ahibernate library tie the class to the table playHistory and each
 * field to a column of the same name, and mark id as the key. Every field has a plain getter and
 * setter pair with no checks, so callers must fill in consistent values themselves.
 */
package com.renlavex.readernovel.audio.model;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

import java.io.Serializable;

@Table(name = "playHistory")
public class ModelPlayHistory implements Serializable {
    @Column(name = "bookId")
    private int bookId;
    @Column(name = "lastPlayChapterUrl")
    private String lastPlayChapterUrl;
    @Column(name = "lastPlayChapterId")
    private int lastPlayChapterId;
    /**
     * Held as a long, the same type AudioPlayer.getCurrentPosition returns.
     */
    @Column(name = "lastPlayPos")
    private long lastPlayPos;

    @Column(name = "lastPlayChapterTitle")
    private String lastPlayChapterTitle;

    @Column(name = "lastPlayChapterOrderId")
    private int lastPlayChapterOrderId;

    @Column(name = "lastPlayTime")
    private long lastPlayTime;

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public String getLastPlayChapterUrl() {
        return lastPlayChapterUrl;
    }

    public void setLastPlayChapterUrl(String lastPlayChapterUrl) {
        this.lastPlayChapterUrl = lastPlayChapterUrl;
    }

    public int getLastPlayChapterId() {
        return lastPlayChapterId;
    }

    public void setLastPlayChapterId(int lastPlayChapterId) {
        this.lastPlayChapterId = lastPlayChapterId;
    }

    public long getLastPlayPos() {
        return lastPlayPos;
    }

    public void setLastPlayPos(long lastPlayPos) {
        this.lastPlayPos = lastPlayPos;
    }

    public String getLastPlayChapterTitle() {
        return lastPlayChapterTitle;
    }

    public void setLastPlayChapterTitle(String lastPlayChapterTitle) {
        this.lastPlayChapterTitle = lastPlayChapterTitle;
    }

    public int getLastPlayChapterOrderId() {
        return lastPlayChapterOrderId;
    }

    public void setLastPlayChapterOrderId(int lastPlayChapterOrderId) {
        this.lastPlayChapterOrderId = lastPlayChapterOrderId;
    }

    public long getLastPlayTime() {
        return lastPlayTime;
    }

    public void setLastPlayTime(long lastPlayTime) {
        this.lastPlayTime = lastPlayTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Key column for the row. Java allows a field to be declared after the accessors that use it,
     * so its position here changes nothing.
     */
    @Id
    @Column(name = "id")
    private int id;
}
