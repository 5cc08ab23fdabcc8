/*
 * Mutable counters for one book in one recommendation position: how often it was shown, when it
 * was last shown, and how often it was clicked, read and collected. Every value passes through a
 * plain setter with no checks, so increments, resets and limits are left to the code that updates
 * them.
 */
package com.renlavex.txtreader.model;

import java.io.Serializable;

public class ModelRecommendData implements Serializable {
    private int bookId;
    private String recommendPos;
    /**
     * The counters are ints, so adding past 2,147,483,647 wraps to a negative value.
     */
    private int showCount;
    private long lastShowTime;
    private int clickCount;
    private int readCount;
    private int collectCount;

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public String getRecommendPos() {
        return recommendPos;
    }

    public void setRecommendPos(String recommendPos) {
        this.recommendPos = recommendPos;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public long getLastShowTime() {
        return lastShowTime;
    }

    public void setLastShowTime(long lastShowTime) {
        this.lastShowTime = lastShowTime;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }
}
