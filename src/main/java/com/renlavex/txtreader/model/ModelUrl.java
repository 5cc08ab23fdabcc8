/*
 * Read-only record of a shared link with title, tags, url, praise, read and comment counts,
 * creation time, and the poster's id, name, avatar, sex and VIP flag. praiseCount is the only
 * writable field, so it is the one value code can change after loading.
 */
package com.renlavex.txtreader.model;

import java.io.Serializable;

public class ModelUrl implements Serializable {
    private int id;
    private String title;
    /**
     * Tags are held as one string, and this class does not split them.
     */
    private String tags;
    private String url;
    private int praiseCount;
    private int readCount;
    private int commentCount;
    private String createTime;
    private int userId;
    private String userName;
    private String userHead;
    private int userSex;
    private boolean userIsVip;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTags() {
        return tags;
    }

    public String getUrl() {
        return url;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getReadCount() {
        return readCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getCreateTime() {
        return createTime;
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

    public boolean isUserIsVip() {
        return userIsVip;
    }
}
