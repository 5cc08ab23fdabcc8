/*
 * Serializable record of one comment: its id, the id of the content it belongs to, its text and
 * publish time, and the author's avatar, id, name, sex and VIP flag, plus a praise count.
 */
package com.renlavex.txtreader.model;

import java.io.Serializable;

public class ModelComment implements Serializable {
    private int id;
    /**
     * Has a setter but no getter; userSex is the same, so both can be written but not read through
     * this class.
     */
    private String contentId;
    private String comment;
    private String publishTime;
    private String userHead;
    private int userId;
    private String userName;
    private int userSex;
    /**
     * Has only a getter, so the VIP flag cannot be changed through this class.
     */
    private boolean userIsVip;
    /**
     * A plain int with no bounds; callers adjust it through setPraiseCount.
     */
    private int praiseCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserSex(int userSex) {
        this.userSex = userSex;
    }

    public boolean isUserIsVip() {
        return userIsVip;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }
}
