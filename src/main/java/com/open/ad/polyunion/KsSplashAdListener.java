/*
 * Handles the Kwad SDK's splash-ad load callbacks for one SplashAdController. Each callback first
 * cancels the controller's timeout. A failure is reported and then, unless the controller's
 * timedOut flag is set, recorded and passed to its AdLoadListener with a null container. A loaded
 * ad copies its description, app name, first image URL and eCPM into the controller's ad info and
 * may be turned away by the bidding floor check. Otherwise its view fills the controller's
 * container, fades in, and goes to the listener wrapped in an AdContainer.
 */
package com.open.ad.polyunion;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.open.ad.polyunion.util.Log;

public class KsSplashAdListener implements KsLoadManager.SplashScreenAdListener {

    final SplashAdController controller;
    final Context context;

    public KsSplashAdListener(SplashAdController controller,
                       Context context) {
        this.controller = controller;
        this.context = context;

    }

    @Override
    public void onError(int i, String s) {
        Log.i("KS SplashAd onError 请求失败" + s);
        controller.cancelTimeout();
        AdReporter.getInstance().reportError(controller.getAdInfo(), "40000", "onError: " + i + s);
        // The error is reported to AdReporter even after a timeout; only the recorded event and
        // the listener call are skipped.
        if (controller.timedOut.get()){
            return;
        }
        controller.recordEvent(controller.getAdInfo(), "onError: " + i + s);
        controller.getAdLoadListener().notifyAdLoaded(controller.getAdInfo(), null, "onError: " + i + s, controller.timedOut.get(), controller.getLoadType());
    }

    @Override
    public void onRequestResult(int i) {

    }

    @Override
    public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
        controller.cancelTimeout();

        // Without a context the splash view cannot be built, so this path ends without notifying
        // the listener.
        if (context == null) {
            return;
        }

        if (ksSplashScreenAd == null) {
            AdReporter.getInstance().reportError(controller.getAdInfo(), "40000", "onSplashScreenAdLoad: null");
            if (controller.timedOut.get()){
                return;
            }
            controller.recordEvent(controller.getAdInfo(), "onSplashScreenAdLoad: null");
            controller.getAdLoadListener().notifyAdLoaded(controller.getAdInfo(), null,"40004 onSplashScreenAdLoad: null", controller.timedOut.get(), controller.getLoadType());
            return;
        }
        if (ksSplashScreenAd.getKSAdInfoData() != null) {
            controller.getAdInfo().setDesc(ksSplashScreenAd.getKSAdInfoData().getAdDescription());
            controller.getAdInfo().setBrandName(ksSplashScreenAd.getKSAdInfoData().getAppName());
            // The image URL is the first entry of the image list, or an empty string when the list
            // is null or empty.
            controller.getAdInfo().setImageUrl(ksSplashScreenAd.getKSAdInfoData().getImageUrlArray() != null && ksSplashScreenAd.getKSAdInfoData().getImageUrlArray().size() > 0 ? ksSplashScreenAd.getKSAdInfoData().getImageUrlArray().get(0) : "");
        }
        // The SDK value is divided by 100 before it is stored; a getECPM() of 1250 is stored as
        // 12.5.
        if (ksSplashScreenAd.getECPM() > 0) {
            controller.getAdInfo().setEcpm(ksSplashScreenAd.getECPM() / 100f);
        }
        // For bid type 2 with price type 1 the price must be strictly above the minimum. At 1250
        // the price is 12.5: against a minimum of 12.5 it fails, while against 10 it is sent back
        // through setBidEcpm as (int)(12.5 * 100) = 1250 and the bid is marked won.
        if (controller.getAdInfo().getBidType() == 2) {
            if (controller.getAdInfo().getPriceType() == 1) {
                controller.getAdInfo().setEcpm(ksSplashScreenAd.getECPM() / 100f);
                if (ksSplashScreenAd.getECPM() / 100f > controller.getAdInfo().getMinPrice()) {
                    ksSplashScreenAd.setBidEcpm((int) (controller.getAdInfo().getEcpm() * 100));
                    controller.getAdInfo().markBidWon(true);
                } else {
                    // The load is reported before the timeout check, so a late, underpriced result
                    // is still reported.
                    AdReporter.getInstance().reportLoad(controller.getAdInfo());
                    if (controller.timedOut.get()){
                        return;
                    }
                    controller.recordEvent(controller.getAdInfo(), "Bidding failure :竞价价格小于最低价");
                    if (controller.getAdLoadListener() != null) {
                        controller.getAdLoadListener().notifyAdLoaded(controller.getAdInfo(), null, "onNoAD: Bidding failure :竞价价格小于最低价", controller.timedOut.get(), controller.getLoadType());
                    }
                    return;
                }
            }
        }
        controller.recordEvent(controller.getAdInfo(), "success");
        AdReporter.getInstance().reportLoad(controller.getAdInfo());
        Log.i("KS SplashAd onSplashScreenAdLoad 请求成功，ecpm:" + controller.getAdInfo().getEcpm()+ "----"+controller.getAdInfo().getBidInfo());
        // The interaction listener is built with this listener instance.
        View splashView = ksSplashScreenAd.getView(context, new KsSplashInteractionListener(this));
        Log.i("KS SplashAd onSplashScreenAdLoad22222222222 请求成功，ecpm:" + controller.getAdInfo().getEcpm()+ "----"+controller.getAdInfo().getBidInfo());
        // Clearing the container first leaves the splash view as its only child, sized to fill it.
        controller.getContainer().removeAllViews();
        splashView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        controller.getContainer().addView(splashView);
        // The listener gets the controller's cloud listener as callback, together with the
        // container and the view now inside it.
        AdContainer highEcpm = new AdContainer();
        highEcpm.setCallback(controller.getCloudListener());
        highEcpm.setContainer(controller.getContainer());
        highEcpm.setView(splashView);
        // Fades the container from transparent to opaque over 200 ms.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(controller.getContainer(), "alpha", 0f, 1f);
        alpha.setDuration(200);
        alpha.start();
        // Unlike the failure paths, success notifies even when timedOut is set and passes the flag
        // on to the listener.
        controller.getAdLoadListener().notifyAdLoaded(controller.getAdInfo(), highEcpm, "", controller.timedOut.get(), controller.getLoadType());
    }
}
