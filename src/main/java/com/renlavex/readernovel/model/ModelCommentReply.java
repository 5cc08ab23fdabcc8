/*
 * Read-only reply to a comment, linked to it by commentId, with its own floor number, publish
 * time, device and user id. replyFloor, replyUserName and replyContentSimple describe the floor
 * being replied to. With no setters, every value comes from filling the fields directly.
 */
package com.renlavex.readernovel.model;

import java.io.Serializable;

public class ModelCommentReply implements Serializable {
    private int id;
    private int commentId;
    private String content;
    private String device;
    /**
     * floor and replyFloor are plain ints, and nothing here relates one to the other.
     */
    private int floor;
    private String publishTime;
    private String replyContentSimple;
    private int replyFloor;
    private String replyUserName;
    private int userId;

    public int getId() {
        return id;
    }

    public int getCommentId() {
        return commentId;
    }

    public String getContent() {
        return content;
    }

    public String getDevice() {
        return device;
    }

    public int getFloor() {
        return floor;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getReplyContentSimple() {
        return replyContentSimple;
    }

    public int getReplyFloor() {
        return replyFloor;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public int getUserId() {
        return userId;
    }
}
