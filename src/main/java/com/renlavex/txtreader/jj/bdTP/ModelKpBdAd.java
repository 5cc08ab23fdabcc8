/*
 * Holds one splash ad request's state: price, flags set by the manager's callbacks, the SDK
 * SplashAd and the caller's listener. isValid combines these to decide whether the ad can be
 * shown.
 */
package com.renlavex.txtreader.jj.bdTP;

import com.baidu.mobads.sdk.api.SplashAd;

import java.io.Serializable;

public class ModelKpBdAd implements Serializable {
    private boolean used;
    private boolean noAd;
    private int price;
    /**
     * Set on cache success, cache failure and load failure, so it means the attempt ended, not
     * that it succeeded.
     */
    private boolean bdFinish;
    /**
     * Set only on cache success.
     */
    private boolean bdLoaded;
    private SplashAd bdAd;
    private OnBdKpAdListener adListener;

    public OnBdKpAdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(OnBdKpAdListener adListener) {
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

    public void destroy() {
        bdAd = null;
        adListener = null;
    }

    /**
     * A cache failure leaves bdLoaded false, so such a model is never valid.
     */
    public boolean isValid() {
        return bdAd != null && bdAd.isReady() && bdLoaded && !used;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public SplashAd getBdAd() {
        return bdAd;
    }

    public void setBdAd(SplashAd bdAd) {
        this.bdAd = bdAd;
    }

    public boolean isBdFinish() {
        return bdFinish;
    }

    public void setBdFinish(boolean bdFinish) {
        this.bdFinish = bdFinish;
    }

    public boolean isBdLoaded() {
        return bdLoaded;
    }

    public void setBdLoaded(boolean bdLoaded) {
        this.bdLoaded = bdLoaded;
    }
}
