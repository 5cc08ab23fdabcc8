/*
 * Holds one UnifiedInterstitialAD with its callback listener, price and state flags; isValid
 * combines the SDK's own check with the used and loaded flags.
 */
package com.renlavex.txtreader.jj.gdtTP;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import java.io.Serializable;

public class ModelCpGdtAd implements Serializable {
    private UnifiedInterstitialAD ad;
    private OnGdtCpAdListener adListener;
    private boolean used;
    private boolean noAd;
    private int price;
    private boolean adFinish;//广告是否拉取完
    private boolean adLoaded;//广告是否加载完成

    public UnifiedInterstitialAD getAd() {
        return ad;
    }

    public void setAd(UnifiedInterstitialAD ad) {
        this.ad = ad;
    }

    public OnGdtCpAdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(OnGdtCpAdListener adListener) {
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
     * Calls the SDK's destroy before dropping the reference, and clears the listener so no further
     * events are forwarded.
     */
    public void destroy(){
        if (ad!=null){
            ad.destroy();
            ad = null;
        }
        adListener = null;
    }

    /**
     * All four must hold; example: a loaded, SDK-valid ad after setUsed(true) returns false, as
     * does one whose adLoaded was never set.
     */
    public boolean isValid(){
        return ad!=null && ad.isValid() && !used && adLoaded;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public boolean isAdFinish() {
        return adFinish;
    }

    public void setAdFinish(boolean adFinish) {
        this.adFinish = adFinish;
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    public void setAdLoaded(boolean adLoaded) {
        this.adLoaded = adLoaded;
    }
}
