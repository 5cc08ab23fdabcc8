/*
 * Profile record for one user with id, nickname, avatar address, sex code, signature, city, VIP
 * flag, and fan and follow counts.
 */
package com.renlavex.txtreader.model;

import java.io.Serializable;

public class ModelPlayer implements Serializable {
    private int id;
    private String nickName;
    private String headerUrl;
    private int sex;
    private String signature;
    private String userCity;
    private boolean isVip;
    private int fanCount;
    private int followCount;

    public int getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public int getSex() {
        return sex;
    }

    public String getSignature() {
        return signature;
    }

    public String getUserCity() {
        return userCity;
    }

    /**
     * Named isVip() for the field isVip, so bean-style tools that strip the "is" prefix see a
     * property called vip.
     */
    public boolean isVip() {
        return isVip;
    }

    public int getFanCount() {
        return fanCount;
    }

    /**
     * fanCount and nickName are the only writable fields; followCount and the rest keep their
     * loaded values.
     */
    public void setFanCount(int fanCount) {
        this.fanCount = fanCount;
    }

    public int getFollowCount() {
        return followCount;
    }
}
