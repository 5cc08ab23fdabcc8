/*
 * Holds one full-screen video ad together with its bid price, status flags and the caller's
 * listener, and can judge whether the ad is still ready to show.
 */
package com.renlavex.txtreader.jj.ttTP;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import java.io.Serializable;

public class ModelCpTtAd implements Serializable {
    private int price;
    private TTFullScreenVideoAd ad;
    private boolean used;
    private boolean noAd;
    private OnTtCpAdListener adListener;
    private boolean adFinish;

    public OnTtCpAdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(OnTtCpAdListener adListener) {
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
     * Releases the mediation manager, then drops the ad and listener; price and the flags keep
     * their values, so isValid is false afterwards.
     */
    public void destroy() {
        if (ad != null && ad.getMediationManager() != null) {
            ad.getMediationManager().destroy();
        }
        ad = null;
        adListener = null;
    }

    /**
     * Valid only when the ad is present, unused and its mediation manager reports ready; unlike
     * the other models, no age limit is checked.
     */
    public boolean isValid() {
        return ad != null && !used && ad.getMediationManager() != null && ad.getMediationManager().isReady();
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public TTFullScreenVideoAd getAd() {
        return ad;
    }

    public void setAd(TTFullScreenVideoAd ad) {
        this.ad = ad;
    }

    public boolean isAdFinish() {
        return adFinish;
    }

    public void setAdFinish(boolean adFinish) {
        this.adFinish = adFinish;
    }
}
