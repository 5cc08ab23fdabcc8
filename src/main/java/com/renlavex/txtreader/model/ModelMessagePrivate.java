/*
 * Read-only record of one private message: its type, content and source content, creation time as
 * a string, the sender's id and profile details, and the floor and topic id it points to. Only
 * getters are defined, so the fields are filled from outside this class, by reflection or Java
 * deserialization, and code that holds it cannot change them.
 */
package com.renlavex.txtreader.model;

import java.io.Serializable;

public class ModelMessagePrivate implements Serializable {
    private int type;
    private String content;
    private String sourceContent;
    private String createTime;
    private int fromUserId;
    private String nickName;
    private String headUrl;
    private int userSex;
    private String userCity;
    /**
     * Kept as an int flag, unlike userIsVip, which is a boolean.
     */
    private int userIsSigned;
    private boolean userIsVip;
    private int floor;
    private int topicId;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getSourceContent() {
        return sourceContent;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getFromUserId() {
        return fromUserId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public int getUserSex() {
        return userSex;
    }

    public String getUserCity() {
        return userCity;
    }

    public int getUserIsSigned() {
        return userIsSigned;
    }

    public boolean isUserIsVip() {
        return userIsVip;
    }

    public int getFloor() {
        return floor;
    }

    public int getTopicId() {
        return topicId;
    }
}
