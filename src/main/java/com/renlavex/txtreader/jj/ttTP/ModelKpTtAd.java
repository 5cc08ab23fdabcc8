/*
 * Holds one splash ad with its bid price, creation time and state flags that record loading, use,
 * failure and showing. Callers read isValid, isNoAd and isUsed to decide whether to keep or
 * replace it.
 */
package com.renlavex.txtreader.jj.ttTP;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

import java.io.Serializable;

public class ModelKpTtAd implements Serializable {
    private int price;
    private CSJSplashAd ttTPAD;
    private boolean ttFinish;
    private boolean used;
    private boolean noAd;
    private OnTtKpAdListener adListener;
    private boolean ttShow;
    private long createTime;

    public OnTtKpAdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(OnTtKpAdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public boolean isNoAd() {
        return noAd;
    }

    public void setNoAd(boolean noAd) {
        this.noAd = noAd;
    }

    /**
     * Only clears the references without calling into the SDK; the flags, price and createTime
     * stay, so a destroyed noAd model still reports noAd.
     */
    public void destroy() {
        ttTPAD = null;
        adListener = null;
    }

    // a loaded ad stays usable for two hours
    public boolean isValid() {
        // Needs the rendered ad, which stays null until render success. With createTime at t, a
        // check at t + 7,200,000 ms or later returns false.
        return ttTPAD != null && !used && System.currentTimeMillis() - createTime < 7200000L;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public CSJSplashAd getTtTPAD() {
        return ttTPAD;
    }

    public void setTtTPAD(CSJSplashAd ttTPAD) {
        this.ttTPAD = ttTPAD;
    }

    /**
     * True once the load has failed or rendering has succeeded or failed; false while a load is
     * pending.
     */
    public boolean isTtFinish() {
        return ttFinish;
    }

    public void setTtFinish(boolean ttFinish) {
        this.ttFinish = ttFinish;
    }

    /**
     * Set when the splash ad reports that it was shown.
     */
    public boolean isTtShow() {
        return ttShow;
    }

    public void setTtShow(boolean ttShow) {
        this.ttShow = ttShow;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
