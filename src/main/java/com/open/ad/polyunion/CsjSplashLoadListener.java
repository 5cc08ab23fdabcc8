/*
 * Receives CSJ splash load and render results for one SplashAdController and turns them into a
 * single load result for the controller's notifier. The outcome is decided in
 * onSplashRenderSuccess and onSplashRenderFail; the load callbacks only log. On success the CSJ
 * splash view is placed in the controller's splash container, and a CsjSplashInteractionListener
 * built on this object takes over the show-time events. After cancelTimeout, the controller's
 * timedOut flag decides whether failures and lost bids still reach the notifier.
 */
package com.open.ad.polyunion;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.open.ad.polyunion.util.Log;

public class CsjSplashLoadListener implements TTAdNative.CSJSplashAdListener {

    public final Context context;
    public final SplashAdController controller;

    public CsjSplashLoadListener(SplashAdController controller, Context context) {
        this.controller = controller;
        this.context = context;
    }

    /**
     * Left empty: the ad is handled only once it has rendered, in onSplashRenderSuccess.
     */
    @Override
    public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {

    }

    @Override
    public void onSplashLoadFail(CSJAdError csjAdError) {
        // Only logs; the timeout is not cancelled and no result is sent from here.
        Log.i("TT SplashAd onLoadFail: 请求失败 slotId = " + SplashAdController.getAdConfig(this.controller).getSlotId() + ", errorCode = " + csjAdError.getCode() + ", errorMsg = " + csjAdError.getMsg());
    }

    @Override
    public void onSplashRenderSuccess(CSJSplashAd ad) {
        try {
            // Cancelled first, so the timer stops on every render outcome, including the null-ad
            // and exception paths.
            this.controller.cancelTimeout();
            if (ad != null) {
                if (SplashAdController.getAdConfig(this.controller).getBidType() == 2 && SplashAdController.getAdConfig(this.controller).getSettleType() == 1) {
                    float p = 0;
                    // An empty best eCPM leaves p at 0, which loses against any floor of 0 or
                    // more.
                    if (!TextUtils.isEmpty(ad.getMediationManager().getBestEcpm().getEcpm()))
                        p = Float.parseFloat(ad.getMediationManager().getBestEcpm().getEcpm());
                    Log.i("TT SplashAd  " + ad.getMediationManager().getBestEcpm().getEcpm());
                    SplashAdController.getAdConfig(this.controller).setPrice(p / 100);
                    // The negated comparison makes equal prices and a NaN price lose: an eCPM of
                    // "150" against a floor of 1.5 gives 1.5, which is not above it.
                    if (!(p / 100 > SplashAdController.getAdConfig(this.controller).getBidFloor())) {
                        //竞败
                        AdReporter.getInstance().reportLoaded(SplashAdController.getAdConfig(this.controller));
                        // A lost bid is still reported as loaded; after a timeout nothing else is
                        // sent.
                        if (this.controller.timedOut.get()) {
                            return;
                        }
                        SplashAdController.reportStatus(this.controller, SplashAdController.getAdConfig(this.controller), "Bidding failure :竞价价格小于最低价");
                        if (SplashAdController.getLoadNotifier(this.controller) != null) {
                            SplashAdController.getLoadNotifier(this.controller).reportLoad(SplashAdController.getAdConfig(this.controller), null,
                                    "onNoAD: Bidding failure :竞价价格小于最低价", this.controller.timedOut.get(), SplashAdController.getRequestTime(this.controller));
                        }
                        return;
                    } else {//竞胜
                        SplashAdController.getAdConfig(this.controller).setBidWon(true);
                    }
                }
                Log.i("TT SplashAd onSplashAdLoad 请求成功" + SplashAdController.getAdConfig(this.controller).getPrice() + "----" + SplashAdController.getAdConfig(this.controller).getSlotId());
                // Reached on a won bid or when no floor check applies; timedOut is not checked on
                // this path but is passed to the notifier.
                SplashAdController.reportStatus(this.controller, SplashAdController.getAdConfig(this.controller), "success");
                AdReporter.getInstance().reportLoaded(SplashAdController.getAdConfig(this.controller));
                View ttSplashView = ad.getSplashView();
                // The CSJ show helper runs only when the context is an Activity; the view is still
                // added to the container either way.
                if (this.context instanceof Activity)
                    SplashAdController.showCsjSplash(this.controller, (Activity) this.context, ad, ttSplashView);
                if (SplashAdController.getSplashContainer(this.controller) != null) {
                    // Clearing the container first leaves the CSJ view as its only child.
                    SplashAdController.getSplashContainer(this.controller).removeAllViews();
                    //把穿山甲广告的view add到自己的container中
                    SplashAdController.getSplashContainer(this.controller).addView(ttSplashView);
                    AdContainer result = new AdContainer();
                    result.setHost(SplashAdController.getHostView(this.controller));
                    result.setContainer(SplashAdController.getSplashContainer(this.controller));
                    result.setExtra(SplashAdController.getCsjExtra(this.controller));
                    SplashAdController.getLoadNotifier(this.controller).reportLoad(SplashAdController.getAdConfig(this.controller), result,
                            "", this.controller.timedOut.get(), SplashAdController.getRequestTime(this.controller));
                } else {
                    // Without a container the load counts as no-ad, yet the interaction listener
                    // and the ad are still stored below.
                    SplashAdController.getLoadNotifier(this.controller).reportLoad(SplashAdController.getAdConfig(this.controller), null,
                            "onNoAD: splash container is null", this.controller.timedOut.get(), SplashAdController.getRequestTime(this.controller));
                }
                // The interaction listener and the stored ad are set after the notifier call, in
                // both container cases.
                ad.setSplashAdListener(new CsjSplashInteractionListener(this));
                SplashAdController.setCsjSplashAd(this.controller, ad);
            } else {
                // A null ad is reported to AdReporter even after a timeout; the notifier message
                // carries a 40004 prefix.
                AdReporter.getInstance().reportError(SplashAdController.getAdConfig(this.controller), "40000", "onSplashAdLoad: ttSplashAd null");
                if (this.controller.timedOut.get()) {
                    return;
                }
                SplashAdController.reportStatus(this.controller, SplashAdController.getAdConfig(this.controller), "onSplashAdLoad: ttSplashAd null");
                SplashAdController.getLoadNotifier(this.controller).reportLoad(SplashAdController.getAdConfig(this.controller), null,
                        "40004onSplashAdLoad: ttSplashAd null", this.controller.timedOut.get(), SplashAdController.getRequestTime(this.controller));
            }
        } catch (Throwable e) {
            // Any throwable from the steps above becomes a no-ad result carrying its message, if a
            // notifier exists.
            if (SplashAdController.getLoadNotifier(this.controller) != null) {
                SplashAdController.getLoadNotifier(this.controller).reportLoad(SplashAdController.getAdConfig(this.controller), null, "onNoAD: " + e.getMessage(), this.controller.timedOut.get(), SplashAdController.getRequestTime(this.controller));
            }
        }
    }

    @Override
    public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
        Log.i("TT SplashAd onRenderFail:请求失败22 " + csjAdError.getCode() + csjAdError.getMsg());
        // Same order as the other failures: stop the timer, report the error, then notify only if
        // the request has not timed out.
        this.controller.cancelTimeout();
        AdReporter.getInstance().reportError(SplashAdController.getAdConfig(this.controller), "40000", "onError: " + csjAdError.getCode() + csjAdError.getMsg());
        if (this.controller.timedOut.get()) {
            return;
        }
        SplashAdController.reportStatus(this.controller, SplashAdController.getAdConfig(this.controller), "TT SplashAd onError: " + csjAdError.getCode() + csjAdError.getMsg());
        SplashAdController.getLoadNotifier(this.controller).reportLoad(SplashAdController.getAdConfig(this.controller), null,
                "onError: " + csjAdError.getCode() + csjAdError.getMsg(), this.controller.timedOut.get(), SplashAdController.getRequestTime(this.controller));
    }
}
