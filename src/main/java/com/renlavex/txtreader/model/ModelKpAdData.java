/*
 * Serializable record of one splash-ad session's parameters and counters. It holds which ad union
 * and ad id were used, when the union was initialised and called, and counts of requests, shows,
 * no-fill results and clicks. It also holds the times of the request, show, no-fill, timeout and
 * user close. Fields are set one by one through plain setters with no checks, so keeping counts
 * and times consistent is up to the caller.
 */
package com.renlavex.txtreader.model;

import java.io.Serializable;

/**
 * 开屏广告参数实体类
 */
public class ModelKpAdData implements Serializable {
    private String adUnion;//广告联盟
    private String ver = "txt1.1";//版本号
    private long initTime;//联盟初始化时间
    private int cpId;//联盟 服务端配置
    private long callTime;//调用时间
    private String adId;//广告平台Id
    private String adType;//类型 开屏 sp
    /**
     * Starts from the three-argument constructor's value and otherwise changes only through
     * setRequest.
     */
    private int request;//请求次数
    private int show;//广告展示次数
    private int adNo;//拉取广告失败次数
    private int adClick;//广告点击次数
    /**
     * The time fields are plain longs, and this class fixes no unit or epoch for them.
     */
    private long rTime;//请求广告时间
    private long sTime;//展示广告时间
    private long noTime;//广告无广告时间
    private long outTime;//广告请求超时时间
    private long disTime;//用户关闭广告时间
    private int adReward;//广告奖励

    /**
     * Leaves every counter and time at zero and every string except ver at null.
     */
    public ModelKpAdData() {

    }

    /**
     * Sets only the union, ad id and starting request count. show, adNo, adClick, adReward, cpId
     * and all times start at zero, and adType stays null.
     */
    public ModelKpAdData(String adUnion, String adId, int request) {
        this.adUnion = adUnion;
        this.adId = adId;
        this.request = request;
    }

    public String getAdUnion() {
        return adUnion;
    }

    public void setAdUnion(String adUnion) {
        this.adUnion = adUnion;
    }

    public int getRequest() {
        return request;
    }

    public void setRequest(int request) {
        this.request = request;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public int getAdNo() {
        return adNo;
    }

    public void setAdNo(int adNo) {
        this.adNo = adNo;
    }

    public int getAdClick() {
        return adClick;
    }

    public void setAdClick(int adClick) {
        this.adClick = adClick;
    }

    public long getrTime() {
        return rTime;
    }

    public void setrTime(long rTime) {
        this.rTime = rTime;
    }

    public long getsTime() {
        return sTime;
    }

    public void setsTime(long sTime) {
        this.sTime = sTime;
    }

    public long getNoTime() {
        return noTime;
    }

    public void setNoTime(long noTime) {
        this.noTime = noTime;
    }

    public long getOutTime() {
        return outTime;
    }

    public void setOutTime(long outTime) {
        this.outTime = outTime;
    }

    public long getDisTime() {
        return disTime;
    }

    public void setDisTime(long disTime) {
        this.disTime = disTime;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public int getAdReward() {
        return adReward;
    }

    public void setAdReward(int adReward) {
        this.adReward = adReward;
    }

    public long getCallTime() {
        return callTime;
    }

    public void setCallTime(long callTime) {
        this.callTime = callTime;
    }

    public long getInitTime() {
        return initTime;
    }

    public void setInitTime(long initTime) {
        this.initTime = initTime;
    }

    public int getCpId() {
        return cpId;
    }

    public void setCpId(int cpId) {
        this.cpId = cpId;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }
}
