/*
 * Handles the show, click and close events of a rendered CSJ splash ad, reaching the controller
 * through the load listener that created this object. Each event is reported to AdReporter and
 * then forwarded to the controller's callback.
 */
package com.open.ad.polyunion;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.open.ad.polyunion.util.Log;

public class CsjSplashInteractionListener implements CSJSplashAd.SplashAdListener {

    public final CsjSplashLoadListener listener;

    public CsjSplashInteractionListener(CsjSplashLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSplashAdClick(CSJSplashAd csjSplashAd) {
        Log.i("TT SplashAd onAdClicked 点击");
        AdReporter.getInstance().reportClick(SplashAdController.getAdConfig(this.listener.controller));
        SplashAdController.getCallback(this.listener.controller).onAdClick();
    }

    @Override
    public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
        // A close is reported and forwarded as a dismissal with an empty message, whatever its int
        // reason.
        Log.i("TT SplashAd onAdSkip 跳过");
        AdReporter.getInstance().reportDismiss(SplashAdController.getAdConfig(this.listener.controller));
        SplashAdController.getCallback(this.listener.controller).onAdDismissed("");
    }

    @Override
    public void onSplashAdShow(CSJSplashAd csjSplashAd) {
        Log.i("TT SplashAd onAdShow 展示");
        // The exposed flag makes only the first show event count; it is set before reporting, so
        // repeated show events return here.
        if (SplashAdController.isExposed(this.listener.controller)) return;
        //上报渠道展示
        float price = SplashAdController.getAdConfig(this.listener.controller).getPrice();
        // When a shown eCPM is present, it replaces the stored price after division by 100, so
        // "300" stores 3.0; otherwise the price from the load stage stays.
        if (csjSplashAd.getMediationManager().getShowEcpm() != null && !TextUtils.isEmpty(csjSplashAd.getMediationManager().getShowEcpm().getEcpm())) {
            price = Float.parseFloat(csjSplashAd.getMediationManager().getShowEcpm().getEcpm());
            SplashAdController.getAdConfig(this.listener.controller).setPrice(price / 100);
        }
        SplashAdController.setExposed(this.listener.controller, true);
        AdReporter.getInstance().reportExposure(SplashAdController.getAdConfig(this.listener.controller));
        SplashAdController.showSplash(this.listener.controller, this.listener.context, SplashAdController.getAdConfig(this.listener.controller), SplashAdController.getCallback(this.listener.controller));
    }
}
