/*
 * Holds one loaded KsInterstitialAd with its bid price and state flags: whether it was used,
 * whether loading ended with no ad, and whether loading finished. isValid checks three things
 * together: the ad reference, the used flag and createTime. setCreateTime must be called when the
 * ad is stored. If createTime is left at 0, its age is huge and isValid returns false.
 */
package com.renlavex.txtreader.jj.ksTP;

import com.kwad.sdk.api.KsInterstitialAd;

import java.io.Serializable;

public class ModelCpKsAd implements Serializable {
    private int price;
    private KsInterstitialAd ad;
    private boolean used;
    private boolean noAd;
    private OnKsCpAdListener adListener;
    private boolean adFinish;
    private long createTime;

    public void setPrice(int price) {
        this.price = price;
    }

    public void setAd(KsInterstitialAd ad) {
        this.ad = ad;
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

    public OnKsCpAdListener getAdListener() {
        return adListener;
    }

    public boolean isAdFinish() {
        return adFinish;
    }

    public void setAdFinish(boolean adFinish) {
        this.adFinish = adFinish;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Drops the ad and listener references so they can be collected, but leaves every flag as it
     * was. Because ad becomes null, isValid returns false afterwards.
     */
    public void destroy() {
        ad = null;
        adListener = null;
    }

    // a loaded ad stays usable for two hours
    public boolean isValid() {
        // 7200000 ms is 2 × 60 × 60 × 1000. For an ad created at time t, this is true only while
        // now − t < 7200000, so it turns false at exactly two hours.
        return ad != null && !used && System.currentTimeMillis() - createTime < 7200000L;
    }
}
