/*
 * Holds one SplashAD for KpGdtTPLManager and KpGdtTPManager, with its listener, price and state
 * flags set by their callbacks.
 */
package com.renlavex.txtreader.jj.gdtTP;

import com.qq.e.ads.splash.SplashAD;

import java.io.Serializable;

public class ModelKpGdtAd implements Serializable {
    private SplashAD gdtTPAD;
    private OnGdtKpAdListener adListener;
    private boolean used;
    private boolean noAd;
    private int price;
    /**
     * Set by onADLoaded or onNoAD; read by the managers' isAdFinish.
     */
    private boolean gdtFinish;
    /**
     * Set only by onADLoaded; isValid requires it.
     */
    private boolean gdtLoaded;

    public OnGdtKpAdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(OnGdtKpAdListener adListener) {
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
     * Only drops references; no SDK destroy call is made on the SplashAD.
     */
    public void destroy(){
        gdtTPAD = null;
        adListener = null;
    }

    /**
     * Example: a SplashAD the SDK still calls valid but whose onADLoaded has not arrived returns
     * false because gdtLoaded is unset.
     */
    public boolean isValid(){
        return gdtTPAD!=null && gdtTPAD.isValid() && gdtLoaded && !used;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public SplashAD getGdtTPAD() {
        return gdtTPAD;
    }

    public void setGdtTPAD(SplashAD gdtTPAD) {
        this.gdtTPAD = gdtTPAD;
    }

    public boolean isGdtFinish() {
        return gdtFinish;
    }

    public void setGdtFinish(boolean gdtFinish) {
        this.gdtFinish = gdtFinish;
    }

    public boolean isGdtLoaded() {
        return gdtLoaded;
    }

    public void setGdtLoaded(boolean gdtLoaded) {
        this.gdtLoaded = gdtLoaded;
    }
}
