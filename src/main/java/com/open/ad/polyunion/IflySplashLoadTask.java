/*
 * Starts one IFly splash request for a SplashAdController when run. It reports the request,
 * creates the IFLYSplashAd with an IflySplashListener on this task, stores it on the controller,
 * sets its parameters and then loads.
 */
package com.open.ad.polyunion;

import android.app.Activity;

import com.open.ad.polyunion.util.Log;
import com.shu.priory.IFLYSplashAd;

public class IflySplashLoadTask implements Runnable {
    public final Activity activity;

    public final SplashAdController controller;

    public IflySplashLoadTask(SplashAdController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
    }

    @Override
    public void run() {
        Log.i("IFly splashad 开始请求----" + SplashAdController.getAdConfig(controller).getSlotId());
        AdReporter.getInstance().reportRequest(SplashAdController.getAdConfig(controller));
        // Stored before loadAd so that the listener can fetch it from the controller as the load
        // result's extra.
        SplashAdController.setIflySplashAd(controller, new IFLYSplashAd(activity, SplashAdController.getAdConfig(controller).getSlotId(), new IflySplashListener(this)));
        SplashAdController.getIflySplashAd(controller).setParameter("oaid", DeviceInfoProvider.getOaid());
        SplashAdController.getIflySplashAd(controller).setParameter("count_down", 5);
        SplashAdController.getIflySplashAd(controller).setParameter("download_alert", SplashAdController.getDownloadSettings(controller).isShowDownloadConfirmDialog());
        // Settle type 1 maps to "1" and any other value to "0"; the floor is sent as a string, so
        // 1.5 becomes "1.5".
        SplashAdController.getIflySplashAd(controller).setParameter("settle_type", SplashAdController.getAdConfig(controller).getSettleType() == 1 ? "1" : "0");
        SplashAdController.getIflySplashAd(controller).setParameter("bid_floor", SplashAdController.getAdConfig(controller).getBidFloor() + "");
        SplashAdController.getIflySplashAd(controller).setParameter("splash_interaction_disable", SplashAdController.getAdConfig(controller).isInteractionDisabled());
        // Called last, after each parameter above has been set.
        SplashAdController.getIflySplashAd(controller).loadAd();
    }
}
