/*
 * Receives Cloud ad SDK events for one SplashAdController and turns them into AdReporter reports,
 * a load result and publisher callbacks. Click, dismiss, skip, exposure and failure reach the
 * callback or the load notifier through small Runnables handed to MainThreadPoster, while
 * onAdReady calls the load notifier directly. After cancelTimeout, the controller's timedOut flag
 * decides whether a failure or a lost bid is still passed on. onAdReady copies the ad's URLs and
 * creative data into the shared ad config, which onAdShow reads back.
 */
package com.open.ad.polyunion;

import android.content.Context;
import android.text.TextUtils;

import com.open.ad.cloooud.api.listener.CAdViewListener;
import com.open.ad.polyunion.util.Log;

import java.util.ArrayList;

public class CloudSplashListener implements CAdViewListener {

    public final Context context;

    public final SplashAdController controller;

    public CloudSplashListener(SplashAdController controller, Context context) {
        this.controller = controller;
        this.context = context;
    }

    @Override
    public void onAdClick(String url) {
        // The url argument is unused; the click is reported from the stored config, and
        // ClickRunnable later calls onAdClick.
        AdReporter.getInstance().reportClick(SplashAdController.getAdConfig(controller));
        MainThreadPoster.post(new ClickRunnable(this));
    }

    @Override
    public void onAdDismissed() {
        AdReporter.getInstance().reportDismiss(SplashAdController.getAdConfig(controller));
        MainThreadPoster.post(new DismissRunnable(this));
    }

    @Override
    public void onAdFailed(String s) {
        Log.i("adx loadCloooudSplashAd 请求失败: " + s);
        // The timer stops and the error is reported even after a timeout; only the FailRunnable is
        // skipped then.
        this.controller.cancelTimeout();
        AdReporter.getInstance().reportError(SplashAdController.getAdConfig(controller), "40000", "onError: " + s);
        if (this.controller.timedOut.get()) {
            return;
        }
        // 加载失败
        MainThreadPoster.post(new FailRunnable(this, s));
    }

    @Override
    public void onAdReady(CloudAdInfo cloudAdInfo) {
        this.controller.cancelTimeout();
        Log.i("adx loadCloooudSplashAd 请求成功: " + cloudAdInfo.price);
        // The SDK price is stored divided by 100, so 250 becomes 2.5, and the floor check below
        // uses the same scaling.
        SplashAdController.getAdConfig(controller).setPrice(((float) cloudAdInfo.price / 100));
        // The floor check applies only to bid type 2 with settle type 1; any other config goes
        // straight to the success path.
        if (SplashAdController.getAdConfig(controller).getBidType() == 2 && SplashAdController.getAdConfig(controller).getSettleType() == 1) {
            // A price equal to the floor loses: with a floor of 2.5, a price of 250 gives 2.5,
            // which is not above it.
            if ((float) cloudAdInfo.price / 100 <= SplashAdController.getAdConfig(controller).getBidFloor()) {
                // On a loss with a click URL, ClickReporter gets that URL, the unscaled price as a
                // string and the ad's exposure parameters.
                if (!TextUtils.isEmpty(cloudAdInfo.clickUrl)) {
                    ExposureParams exposureParams = new ExposureParams(cloudAdInfo.exposureParams, 0, 0, 0, 0, 0, 0, 0, 0);
                    ArrayList<String> rsp = new ArrayList<>();
                    rsp.add(cloudAdInfo.clickUrl);
                    ClickReporter.report(context, rsp, String.valueOf(cloudAdInfo.price), exposureParams);
                }
                // A lost bid still counts as loaded, even after a timeout.
                AdReporter.getInstance().reportLoaded(SplashAdController.getAdConfig(controller));
                if (this.controller.timedOut.get()) {
                    return;
                }
                SplashAdController.reportStatus(this.controller, SplashAdController.getAdConfig(controller), "Bidding failure :竞价价格小于最低价");
                if (SplashAdController.getLoadNotifier(this.controller) != null) {
                    SplashAdController.getLoadNotifier(this.controller).reportLoad(SplashAdController.getAdConfig(this.controller), null,
                            "onNoAD: Bidding failure :竞价价格小于最低价", this.controller.timedOut.get(), SplashAdController.getRequestTime(this.controller));
                }
                return;
            } else {//竞胜
                SplashAdController.getAdConfig(controller).setBidWon(true);
            }
        }
        // Reached on a won bid or when no floor check applies; the URLs copied below are what
        // onAdShow reads back for its click report.
        AdReporter.getInstance().reportLoaded(SplashAdController.getAdConfig(controller));
        SplashAdController.getAdConfig(controller).setCreativeId(cloudAdInfo.creativeId);
        SplashAdController.getAdConfig(controller).setTemplateId(cloudAdInfo.templateId);
        SplashAdController.getAdConfig(controller).setLandingUrl(cloudAdInfo.landingUrl);
        SplashAdController.getAdConfig(controller).setClickUrl(cloudAdInfo.clickUrl);
        SplashAdController.getAdConfig(controller).setImpressionUrl(cloudAdInfo.impressionUrl);
        SplashAdController.getAdConfig(controller).setExposureParams(cloudAdInfo.exposureParams);
        AdContainer result = new AdContainer();
        result.setHost(SplashAdController.getHostView(controller));
        result.setContainer(SplashAdController.getSplashContainer(this.controller));
        result.setExtra(SplashAdController.getCloudExtra(this.controller));
        // Sent without a timeout check; the notifier gets the current timedOut value along with
        // the success result.
        SplashAdController.getLoadNotifier(this.controller).reportLoad(SplashAdController.getAdConfig(controller), result,
                "", this.controller.timedOut.get(), SplashAdController.getRequestTime(this.controller));
    }

    @Override
    public void onAdShow() {
        android.util.Log.e("CLOOOUD_", "url = " + SplashAdController.getAdConfig(controller).getClickUrl() + "\n" + SplashAdController.getAdConfig(controller).getDebugInfo());
        // Only when a click URL is stored: ClickReporter gets that URL, the impression URL as the
        // first ExposureParams argument and the price times 100, so 2.5 is sent as "250.0".
        if (!TextUtils.isEmpty(SplashAdController.getAdConfig(controller).getClickUrl())) {
            ExposureParams ep = new ExposureParams(SplashAdController.getAdConfig(controller).getImpressionUrl(), 0, 0, 0, 0, 0, 0, 0, 0);
            ArrayList<String> clickRsp = new ArrayList<>();
            clickRsp.add(SplashAdController.getAdConfig(controller).getClickUrl());
            ClickReporter.report(context, clickRsp, String.valueOf(SplashAdController.getAdConfig(controller).getPrice() * 100), ep);
        }
        AdReporter.getInstance().reportExposure(SplashAdController.getAdConfig(controller));
        MainThreadPoster.post(new ExposureRunnable(this));
    }

    @Override
    public void onAdSkip() {
        // A skip is reported as a dismiss, and SkipRunnable ends in onAdDismissed("") just as a
        // dismiss does.
        AdReporter.getInstance().reportDismiss(SplashAdController.getAdConfig(controller));
        MainThreadPoster.post(new SkipRunnable(this));
    }

    @Override
    public void onAdSwitch() {

    }

    @Override
    public void onPlayCompleted() {

    }
}
