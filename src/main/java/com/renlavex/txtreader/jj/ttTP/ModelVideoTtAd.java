/*
 * Holds one reward video ad from the SDK together with the state the managers use to decide
 * whether to keep, destroy or reload it. adFinish marks that the load ended, noAd that it failed,
 * and used that it was shown. isValid and destroy both read the ad's mediation manager. An app
 * listener attached here receives the show, reward and close events the managers forward.
 */
package com.renlavex.txtreader.jj.ttTP;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.io.Serializable;

public class ModelVideoTtAd implements Serializable {

    /**
     * Null until the load caches an ad, and null again after destroy.
     */
    private TTRewardVideoAd ad;
    private int price;
    //是否已经展示过
    private boolean used;
    //是否无可用广告
    private boolean noAd;
    //广告是否已返回
    private boolean adFinish;
    private OnTtVideoAdListener adListener;

    public OnTtVideoAdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(OnTtVideoAdListener adListener) {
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
     * Releases the mediation side and clears both references, so isValid is false afterwards.
     */
    public void destroy() {
        if (ad != null && ad.getMediationManager() != null) {
            ad.getMediationManager().destroy();
        }
        ad = null;
        adListener = null;
    }

    public boolean isValid() {
        return ad != null && !used && ad.getMediationManager() != null && ad.getMediationManager().isReady();
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public TTRewardVideoAd getAd() {
        return ad;
    }

    public void setAd(TTRewardVideoAd ad) {
        this.ad = ad;
    }

    public boolean isAdFinish() {
        return adFinish;
    }

    public void setAdFinish(boolean adFinish) {
        this.adFinish = adFinish;
    }
}
