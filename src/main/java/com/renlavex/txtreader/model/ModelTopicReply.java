/*
 * Read-only reply to a post. It holds its id, the post id, its own floor and the floor it replies
 * to, content and publish time, the author's id, name, avatar, sex, city and VIP flag, plus
 * replyContentSimple and replyUserName. No setters exist, so values are filled only from outside.
 */
package com.renlavex.txtreader.model;

import java.io.Serializable;

public class ModelTopicReply implements Serializable {
    private int id;
    /**
     * Field and getter are both spelled topictId, and renaming either changes the property name
     * that bean-style tools match against.
     */
    private int topictId;
    private int floor;
    private int replyFloor;
    private String content;
    private String publishTime;
    private int userId;
    private String userName;
    private String userHead;
    private int userSex;
    private String userCity;
    private String replyContentSimple;
    private String replyUserName;
    private boolean userIsVip;

    public int getId() {
        return id;
    }

    public int getTopictId() {
        return topictId;
    }

    public int getFloor() {
        return floor;
    }

    public int getReplyFloor() {
        return replyFloor;
    }

    public String getContent() {
        return content;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserHead() {
        return userHead;
    }

    public int getUserSex() {
        return userSex;
    }

    public String getUserCity() {
        return userCity;
    }

    public String getReplyContentSimple() {
        return replyContentSimple;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public boolean isUserIsVip() {
        return userIsVip;
    }
}
