/*
 * Handles the show-time events of a Kuaishou splash ad, reaching the controller and context
 * through the KsSplashAdListener that holds them. Show start, click and skip are reported to
 * AdReporter before the controller's callback runs. Show errors and the end of the show go to the
 * callback alone, and the download tip events only log.
 */
package com.open.ad.polyunion;

import com.kwad.sdk.api.KsSplashScreenAd;
import com.open.ad.polyunion.util.Log;

public class KsSplashInteractionListener implements KsSplashScreenAd.SplashScreenAdInteractionListener {

    public final KsSplashAdListener listener;

    public KsSplashInteractionListener(KsSplashAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdShowError(int code, String extra) {
        Log.i("KS SplashAd: onAdShowError 展示失败");
        // A show error becomes onAdFailed with the code and extra in the message, for example
        // "code: 3 extra: x", and no AdReporter error is sent.
        SplashAdController.getCallback(this.listener.controller).onAdFailed("code: " + code + " extra: " + extra);
    }

    @Override
    public void onAdShowStart() {
        Log.i("KS SplashAd: onAdShowStart 展示");

        AdReporter.getInstance().reportExposure(SplashAdController.getAdConfig(this.listener.controller));
        SplashAdController.showSplash(this.listener.controller, this.listener.context, SplashAdController.getAdConfig(this.listener.controller), SplashAdController.getCallback(this.listener.controller));
    }

    @Override
    public void onAdShowEnd() {
        Log.i("KS SplashAd: onAdShowEnd");
        // The end of the show dismisses without a dismiss report; a skip reports one and passes
        // "callback:onSkippedAd" as the message.
        SplashAdController.getCallback(this.listener.controller).onAdDismissed("");
    }

    @Override
    public void onAdClicked() {
        Log.i("KS SplashAd: onAdClicked 点击");
        AdReporter.getInstance().reportClick(SplashAdController.getAdConfig(this.listener.controller));
        SplashAdController.getCallback(this.listener.controller).onAdClick();
    }

    @Override
    public void onDownloadTipsDialogShow() {
        Log.i("kuaishou onDownloadTipsDialogShow");
    }

    @Override
    public void onDownloadTipsDialogDismiss() {
        Log.i("kuaishou onDownloadTipsDialogDismiss");
    }

    @Override
    public void onDownloadTipsDialogCancel() {
        Log.i("kuaishou onDownloadTipsDialogCancel");
    }

    @Override
    public void onSkippedAd() {
        Log.i("kuaishou SplashAd: onSkippedAd");
        AdReporter.getInstance().reportDismiss(SplashAdController.getAdConfig(this.listener.controller));
        SplashAdController.getCallback(this.listener.controller).onAdDismissed("callback:onSkippedAd");

    }
}
