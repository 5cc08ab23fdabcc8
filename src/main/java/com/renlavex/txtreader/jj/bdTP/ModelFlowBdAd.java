/*
 * Holds the state of one native express feed ad: its price, its used, no-ad and finished flags,
 * the SDK manager and response, the two SDK listeners and the caller's OnBdFlowAdListener. Apart
 * from accessors, it has only isValid, which decides whether the ad can still be shown, and
 * destroy, which drops the held SDK objects and listeners. It makes no SDK calls of its own beyond
 * the readiness check, so whoever drives the load must set the manager, response and listeners and
 * flip the flags.
 */
package com.renlavex.txtreader.jj.bdTP;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.renlavex.txtreader.app.MyApp;

import java.io.Serializable;

public class ModelFlowBdAd implements Serializable {
    /**
     * Set once the ad has been shown; isValid then returns false even if the SDK still reports it
     * ready.
     */
    private boolean used;
    private boolean noAd;
    private int price;
    private boolean adFinish;
    private BaiduNativeManager bdAdManager;
    private ExpressResponse bdAdView;
    private ExpressResponse.ExpressInteractionListener expressInteractionListener;
    private ExpressResponse.ExpressDislikeListener expressDislikeListener;
    private OnBdFlowAdListener adListener;

    public OnBdFlowAdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(OnBdFlowAdListener adListener) {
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
     * Only references are cleared; price and the three flags keep their values.
     */
    public void destroy() {
        bdAdManager = null;
        bdAdView = null;
        expressInteractionListener = null;
        expressDislikeListener = null;
        adListener = null;
    }

    /**
     * Requires a response, a non-null express view, SDK readiness checked against the application
     * context, and not used; any one failing gives false.
     */
    public boolean isValid() {
        return bdAdView != null && bdAdView.getExpressAdView() != null && bdAdView.isReady(MyApp.mInstance) && !used;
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

    public BaiduNativeManager getBdAdManager() {
        return bdAdManager;
    }

    public void setBdAdManager(BaiduNativeManager bdAdManager) {
        this.bdAdManager = bdAdManager;
    }

    public ExpressResponse getBdAdView() {
        return bdAdView;
    }

    public void setBdAdView(ExpressResponse bdAdView) {
        this.bdAdView = bdAdView;
    }

    public ExpressResponse.ExpressInteractionListener getExpressInteractionListener() {
        return expressInteractionListener;
    }

    public void setExpressInteractionListener(ExpressResponse.ExpressInteractionListener expressInteractionListener) {
        this.expressInteractionListener = expressInteractionListener;
    }

    public ExpressResponse.ExpressDislikeListener getExpressDislikeListener() {
        return expressDislikeListener;
    }

    public void setExpressDislikeListener(ExpressResponse.ExpressDislikeListener expressDislikeListener) {
        this.expressDislikeListener = expressDislikeListener;
    }
}
