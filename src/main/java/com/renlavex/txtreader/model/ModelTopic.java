/*
 * Read-only post record with its author's profile: content, creation time, favorite, praise and
 * reply counts, image addresses and sizes as packed strings, a type name, and the author's id,
 * name, avatar, sex, city and VIP flag. praiseCount is the only field with a setter, so it is the
 * one count that can change after loading.
 */
package com.renlavex.txtreader.model;

import java.io.Serializable;

public class ModelTopic implements Serializable {
    private int id;
    private String content;
    private String createtime;
    private int favoriteCount;
    private int praiseCount;
    private int replyCount;
    /**
     * Parsing is left to callers. Splitting "a;b" on ";" gives two addresses, and
     * "300,200;640,480" splits the same way into width,height groups.
     */
    private String images;//图片地址,以;分隔
    private String imageSize;//宽,高;宽,高
    private String typeName;
    private int userId;
    private String userName;
    private String userHead;
    private int userSex;//0 男 1 女
    private String userCity;
    private boolean userIsVip;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public String getImages() {
        return images;
    }

    public String getImageSize() {
        return imageSize;
    }

    public String getTypeName() {
        return typeName;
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

    public boolean isUserIsVip() {
        return userIsVip;
    }
}
