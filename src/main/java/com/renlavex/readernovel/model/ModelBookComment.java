/*
 * Book comment with text, device, praise and reply counts, score, publish time and user id, and no
 * table mapping. Every field is read-only except praiseCount, which has a setter so the count can
 * be changed on the object itself.
 */
package com.renlavex.readernovel.model;

import java.io.Serializable;

public class ModelBookComment implements Serializable {
    private int id;
    private String comment;
    private String device;
    private int praiseCount;
    private String publishTime;
    private int replyCount;
    private int score;
    private int userId;

    public int getId() {
        return id;
    }

    public String getComment() {
        return comment;
    }

    public String getDevice() {
        return device;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public int getScore() {
        return score;
    }

    public int getUserId() {
        return userId;
    }
}
