/*
 * Serializable holder for a user's account data: an id, an open id and ids on several login
 * platforms, nickname, sex, avatar URL, signature, contact fields, fan and follow counts, a
 * report-right flag, a coin balance, three membership flags with their expiry dates as text, and
 * phone fields. Most getters return the raw field. getOpenId, getQqId, getWeiXinId and getSinaId
 * turn null into an empty string, so only those four never return null. getCoinStr renders the
 * balance for display.
 */
package com.renlavex.txtreader.model;

import java.io.Serializable;

public class ModelUserInfo implements Serializable {
    private static final long serialVersionUID = 2640665675541214884L;
    private int id;
    private String openId;
    private String nickName;
    private String app;
    /**
     * Stored as an int code, and this class defines no values for it.
     */
    private int sex;
    private String qq;
    private String qqId;
    private String weiXinId;
    private String sinaId;
    private String headerUrl;
    private String signature;
    //个人资料部分
    private String weibo;
    private String weixin;
    //举报部分
    private int reportRight;//有没有举报权限

    private int fanCount;//粉丝数
    private int followCount;//关注数
    /**
     * The three membership flags are read through isVip, isYVip and isTVip and written through
     * setVip, setYVip and setTVip. Their expiry dates are plain strings that are never parsed or
     * checked against the flags here, so a flag and its date can disagree.
     */
    private boolean isVip;//是否是会员
    /**
     * A double, so fractional balances survive; getCoinStr turns it into display text.
     */
    private double coin;//能猫币数量

    private String vipExpireDate;//vip到期时间

    private boolean isYVip;
    private String yVipExpireDate;
    private boolean isTVip;
    private String tVipExpireDate;

    private String phoneNum;
    private int nBPhone;
    private String yuetingNumber;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns an empty string instead of null when no id was set, so callers can concatenate or
     * compare it without a null check.
     */
    public String getQqId() {
        if (qqId == null) {
            return "";
        }
        return qqId;
    }

    public void setQqId(String qqId) {
        this.qqId = qqId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * Unlike getQqId, this returns null when the field is unset.
     */
    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWeiXinId() {
        if (weiXinId == null) {
            return "";
        }
        return weiXinId;
    }

    public void setWeiXinId(String weiXinId) {
        this.weiXinId = weiXinId;
    }

    public String getSinaId() {
        if (sinaId == null) {
            return "";
        }
        return sinaId;
    }

    public void setSinaId(String sinaId) {
        this.sinaId = sinaId;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getOpenId() {
        if (openId == null) {
            return "";
        }
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getWeibo() {
        return weibo;
    }

    public void setWeibo(String weibo) {
        this.weibo = weibo;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public int getReportRight() {
        return reportRight;
    }

    public void setReportRight(int reportRight) {
        this.reportRight = reportRight;
    }

    public int getFanCount() {
        return fanCount;
    }

    public void setFanCount(int fanCount) {
        this.fanCount = fanCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean isVip) {
        this.isVip = isVip;
    }

    public double getCoin() {
        return coin;
    }

    public void setCoin(double coin) {
        this.coin = coin;
    }

    /**
     * Rounds coin to one decimal in the default locale and drops a trailing .0, so 25.0 and 24.96
     * both give 25, 7.42 gives 7.4, and -0.04 gives -0. With a comma decimal separator the .0
     * check does not match, so 25,0 is returned as is.
     */
    public String getCoinStr() {
        String coinStr = String.format("%.01f", coin);
        if (coinStr.endsWith(".0")) {
            coinStr = coinStr.replace(".0", "");
        }
        return coinStr;
    }

    public String getVipExpireDate() {
        return vipExpireDate;
    }

    public void setVipExpireDate(String vipExpireDate) {
        this.vipExpireDate = vipExpireDate;
    }

    public boolean isYVip() {
        return isYVip;
    }

    public void setYVip(boolean YVip) {
        isYVip = YVip;
    }

    public String getyVipExpireDate() {
        return yVipExpireDate;
    }

    public void setyVipExpireDate(String yVipExpireDate) {
        this.yVipExpireDate = yVipExpireDate;
    }

    public boolean isTVip() {
        return isTVip;
    }

    public void setTVip(boolean TVip) {
        isTVip = TVip;
    }

    public String gettVipExpireDate() {
        return tVipExpireDate;
    }

    public void settVipExpireDate(String tVipExpireDate) {
        this.tVipExpireDate = tVipExpireDate;
    }

    /**
     * Read and written as a plain int, and no codes for it are defined in this class.
     */
    public int getNBPhone() {
        return nBPhone;
    }

    public void setNBPhone(int NBPhone) {
        nBPhone = NBPhone;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getYuetingNumber() {
        return yuetingNumber;
    }

    public void setYuetingNumber(String yuetingNumber) {
        this.yuetingNumber = yuetingNumber;
    }
}
