/*
 * Holds one RewardVideoAD with its listener, price and state flags; isValid needs the SDK check,
 * the loaded flag and an unused ad.
 */
package com.renlavex.txtreader.jj.gdtTP;

import com.qq.e.ads.rewardvideo.RewardVideoAD;

import java.io.Serializable;

public class ModelVideoGdtAd implements Serializable {
    private RewardVideoAD ad;
    private OnGdtVideoAdListener adListener;
    private boolean used;
    private boolean noAd;
    private int price;
    private boolean adFinish;//广告是否拉取完
    private boolean adLoaded;//广告是否加载完成

    public RewardVideoAD getAd() {
        return ad;
    }

    public void setAd(RewardVideoAD ad) {
        this.ad = ad;
    }

    public OnGdtVideoAdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(OnGdtVideoAdListener adListener) {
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
     * Clears the ad reference and the listener without calling any SDK method on the ad.
     */
    public void destroy(){
        if (ad!=null){
            ad = null;
        }
        adListener = null;
    }

    /**
     * All four conditions must hold; a used or not yet loaded ad returns false even if the SDK
     * reports it valid.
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
