/*
 * Receives IFly splash ad events for the controller held by an IflySplashLoadTask and turns them
 * into reports, a load result and publisher callbacks. The load outcome comes from handleAdLoaded
 * and onAdFailed, and handleAdLoaded also tells the SDK whether the bid won or lost. Later events
 * report to AdReporter and go straight to the controller's callback, with no poster. Download
 * dialogs and the download confirmation use the task's activity.
 */
package com.open.ad.polyunion;

import android.widget.Toast;

import com.open.ad.polyunion.util.Log;
import com.shu.priory.bean.DownloadDialogInfo;
import com.shu.priory.config.AdError;
import com.shu.priory.conn.SplashDataRef;
import com.shu.priory.download.DownLoadDialogCallback;
import com.shu.priory.listener.IFLYSplashListener;

public class IflySplashListener implements IFLYSplashListener {

    public final IflySplashLoadTask task;

    public IflySplashListener(IflySplashLoadTask task) {
        this.task = task;
    }

    @Override
    public void onAdTimeOver() {
        // Time-over is handled like a skip: it is reported as a dismiss and forwarded with an
        // empty message.
        AdReporter.getInstance().reportDismiss(SplashAdController.getAdConfig(task.controller));
        SplashAdController.getCallback(task.controller).onAdDismissed("");
    }

    @Override
    public void onAdLoaded(Object extra) {
        // The SDK hands over the ad as an Object; the cast happens outside handleAdLoaded's try
        // block.
        handleAdLoaded((SplashDataRef) extra);
    }

    public void handleAdLoaded(SplashDataRef ad) {
        Log.i("IFly splashad  onAdLoaded 请求成功" + ad.getPrice() + "----" + SplashAdController.getAdConfig(task.controller).getSlotId());
        try {
            task.controller.cancelTimeout();
            // A NaN price keeps the configured price; any other value is stored as is, without the
            // division by 100 used for the Cloud and CSJ ads.
            if (!Double.isNaN(ad.getPrice())) {
                SplashAdController.getAdConfig(task.controller).setPrice((float) ad.getPrice());
            }
            // Counted as loaded before the floor check, so lost bids are counted too.
            AdReporter.getInstance().reportLoaded(SplashAdController.getAdConfig(task.controller));


            if (SplashAdController.getAdConfig(task.controller).getBidType() == 2 && SplashAdController.getAdConfig(task.controller).getSettleType() == 1) {
                // The negated comparison makes a price equal to the floor lose, for example 1.5
                // against a floor of 1.5.
                if (!(SplashAdController.getAdConfig(task.controller).getPrice() > SplashAdController.getAdConfig(task.controller).getBidFloor())) {
                    // The SDK is told of the loss with code 101 before the timeout check, so it
                    // hears of the loss even when no result is sent.
                    ad.onBiddingFailure(101, "Bidding failure :竞价价格小于最低价");
                    if (task.controller.timedOut.get()) {
                        return;
                    }
                    SplashAdController.reportStatus(task.controller, SplashAdController.getAdConfig(task.controller), "Bidding failure :竞价价格小于最低价");
                    if (SplashAdController.getLoadNotifier(task.controller) != null) {
                        SplashAdController.getLoadNotifier(task.controller).reportLoad(SplashAdController.getAdConfig(task.controller), null,
                                "onNoAD: Bidding failure :竞价价格小于最低价", task.controller.timedOut.get(), SplashAdController.getRequestTime(task.controller));
                    }
                    return;
                } else {//竞胜
                    SplashAdController.getAdConfig(task.controller).setBidWon(true);
                }
            }
            // Reached on a won bid or when no floor check applies; timedOut is passed to the
            // notifier, not checked.
            SplashAdController.reportStatus(task.controller, SplashAdController.getAdConfig(task.controller), "success");

            // The SDK is told of success even with no splash container. In that case a no-ad load
            // result reaches the notifier.
            ad.onBiddingSuccess();
            if (SplashAdController.getSplashContainer(task.controller) != null) {
                AdContainer result = new AdContainer();
                result.setHost(SplashAdController.getHostView(task.controller));
                result.setContainer(SplashAdController.getSplashContainer(task.controller));
                // The extra is the IFLYSplashAd that IflySplashLoadTask stored on the controller
                // before loading.
                result.setExtra(SplashAdController.getIflySplashAd(task.controller));
                SplashAdController.getLoadNotifier(task.controller).reportLoad(SplashAdController.getAdConfig(task.controller), result,
                        "", task.controller.timedOut.get(), SplashAdController.getRequestTime(task.controller));
            } else {
                SplashAdController.getLoadNotifier(task.controller).reportLoad(SplashAdController.getAdConfig(task.controller), null,
                        "onNoAD: splash container is null", task.controller.timedOut.get(), SplashAdController.getRequestTime(task.controller));
            }
        } catch (Throwable e) {
            // Any throwable in the try block becomes a no-ad result carrying its message, if a
            // notifier exists.
            if (SplashAdController.getLoadNotifier(task.controller) != null) {
                SplashAdController.getLoadNotifier(task.controller).reportLoad(SplashAdController.getAdConfig(task.controller), null,
                        "onNoAD: " + e.getMessage(), task.controller.timedOut.get(), SplashAdController.getRequestTime(task.controller));
            }
        }
    }

    @Override
    public void onAdFailed(AdError error) {
        // The message joins the code and the description with a full-width colon, so code 1 with
        // "x" gives "1：x".
        String msg = error.getErrorCode() + "：" + error.getErrorDescription();
        Log.i("IFly SplashAd onAdFailed:请求失败 " + msg);
        // The timer stops and the error is reported before the timeout check; after a timeout only
        // the status and notifier steps are skipped.
        task.controller.cancelTimeout();
        AdReporter.getInstance().reportError(SplashAdController.getAdConfig(task.controller), "40000", msg);
        if (task.controller.timedOut.get()) {
            return;
        }
        SplashAdController.reportStatus(task.controller, SplashAdController.getAdConfig(task.controller), "IFLY SplashAd onAdFailed: " + msg);
        SplashAdController.getLoadNotifier(task.controller).reportLoad(SplashAdController.getAdConfig(task.controller), null,
                msg, task.controller.timedOut.get(), SplashAdController.getRequestTime(task.controller));
    }

    @Override
    public void onAdClick() {
        Log.i("IFly splashad onADClicked 点击");
        AdReporter.getInstance().reportClick(SplashAdController.getAdConfig(task.controller));
        SplashAdController.getCallback(task.controller).onAdClick();
    }

    @Override
    public void onAdExposure() {
        Log.i("IFly splashad onADExposure 展示");
        AdReporter.getInstance().reportExposure(SplashAdController.getAdConfig(task.controller));
        // The show step uses the task's activity, because this listener holds no context of its
        // own.
        SplashAdController.showSplash(task.controller, task.activity, SplashAdController.getAdConfig(task.controller), SplashAdController.getCallback(task.controller));
    }

    @Override
    public void onAdSkip() {
        Log.i("IFly SplashAd onAdSkip 跳过");
        AdReporter.getInstance().reportDismiss(SplashAdController.getAdConfig(task.controller));
        SplashAdController.getCallback(task.controller).onAdDismissed("");
    }

    @Override
    public void onCancel() {

    }

    @Override
    public boolean onShowDownloadDialog(DownloadDialogInfo downloadDialogInfo, DownLoadDialogCallback downLoadDialogCallback) {
        // The download dialog is shown on the task's activity through AdInfoHelper, and true is
        // returned to the SDK.
        AdInfoHelper.showDownloadDialog(task.activity, downloadDialogInfo, downLoadDialogCallback);
        return true;
    }

    @Override
    public void onConfirm() {
        // Confirming a download shows a short toast on the task's activity.
        Toast.makeText(task.activity, "开始下载...", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDownloading() {

    }
}
