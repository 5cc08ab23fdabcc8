/*
 * Handles iFLY SDK events for one interstitial load, reached through an IflyInterstitialLoader
 * host whose loader holds the shared config, callbacks and finished flag. onAdReceive takes the
 * SDK price and may run a floor-price check. It then either reports a bidding loss or delivers the
 * loader itself as the loaded ad and marks it finished. Failures reach the load callback with a
 * null ad. Exposure, click and close are reported through AdActionReporter and forwarded to the
 * view listener, and closeHandled pairs each exposure with at most one close.
 */
package com.open.ad.polyunion;

import android.widget.Toast;

import com.open.ad.polyunion.util.Log;
import com.shu.priory.bean.DownloadDialogInfo;
import com.shu.priory.config.AdError;
import com.shu.priory.download.DownLoadDialogCallback;
import com.shu.priory.listener.IFLYAdListener;

public class IflyInterstitialListener implements IFLYAdListener {
    public final IflyInterstitialLoader host;
    /**
     * onAdClose sets this and onAdExposure clears it, so repeated close events after the same
     * exposure are dropped.
     */
    public boolean closeHandled;

    public IflyInterstitialListener(IflyInterstitialLoader host) {
        this.host = host;
        closeHandled = false;
    }

    @Override
    public void onAdReceive() {
        Log.i("IFly loadInterstitial 请求成功:" + InterstitialAdLoader.getIflyAd(host.loader).getPrice());

        host.loader.cancelTimeout();

        // A NaN price leaves the config eCPM unchanged. Any other price is stored as is, without
        // the division by 100 the other load listeners apply.
        if (!Double.isNaN(InterstitialAdLoader.getIflyAd(host.loader).getPrice())) {
            InterstitialAdLoader.getAdConfig(host.loader).setEcpm((float) InterstitialAdLoader.getIflyAd(host.loader).getPrice());
        }
        // Success is reported before the bid check, so a lost bid still counts as a successful
        // load.
        AdActionReporter.getInstance().reportSuccess(InterstitialAdLoader.getAdConfig(host.loader));
        if (InterstitialAdLoader.getAdConfig(host.loader).getBidType() == 2
                && InterstitialAdLoader.getAdConfig(host.loader).getBidMode() == 1) {
            // Only the floor price is compared, and strictly, so a price equal to the floor loses.
            if (InterstitialAdLoader.getAdConfig(host.loader).getEcpm() > InterstitialAdLoader.getAdConfig(host.loader).getFloorPrice()) {
                InterstitialAdLoader.getAdConfig(host.loader).setBidWon(true);
            } else {
                // Once the loader is finished, a lost bid stops here without logging or a
                // callback.
                if (host.loader.finished.get()) {
                    return;
                }
                String reason = "Bidding failure :竞价价格小于最低价";
                InterstitialAdLoader.logStatus(host.loader, InterstitialAdLoader.getAdConfig(host.loader), reason);

                if (InterstitialAdLoader.getLoadCallback(host.loader) != null) {
                    InterstitialAdLoader.getLoadCallback(host.loader).onLoad(InterstitialAdLoader.getAdConfig(host.loader), null,
                            "IFly Interstial onNoAD: " + reason, host.loader.finished.get(),InterstitialAdLoader.getRequestTime(host.loader));
                }
                return;
            }
        }

        InterstitialAdLoader.logStatus(host.loader, InterstitialAdLoader.getAdConfig(host.loader), "success");
        // The loader itself is passed as the ad. finished is set only after this call, so the
        // callback receives the flag's earlier value.
        InterstitialAdLoader.getLoadCallback(host.loader).onLoad(
                InterstitialAdLoader.getAdConfig(host.loader), host.loader, "", host.loader.finished.get(),InterstitialAdLoader.getRequestTime(host.loader));
        InterstitialAdLoader.setFinished(host.loader, true);
    }

    @Override
    public void onAdFailed(final AdError error) {
        Log.i("IFly loadInterstitial  请求失败: " + error.getErrorDescription());
        host.loader.cancelTimeout();

        // For example, code 1001 with message "no fill" gives "1001：no fill", joined with a
        // full-width colon.
        String msg = error.getErrorCode() + "：" + error.getMessage();
        String errorCode = "40000";
        AdActionReporter.getInstance().reportFailure(InterstitialAdLoader.getAdConfig(host.loader), errorCode, msg);
        if (host.loader.finished.get()) {
            return;
        }

        InterstitialAdLoader.logStatus(host.loader, InterstitialAdLoader.getAdConfig(host.loader), msg);
        if (InterstitialAdLoader.getLoadCallback(host.loader) != null) {
            InterstitialAdLoader.getLoadCallback(host.loader).onLoad(InterstitialAdLoader.getAdConfig(host.loader), null,
                    " Interstial " + msg, host.loader.finished.get(),InterstitialAdLoader.getRequestTime(host.loader));
        }
    }

    @Override
    public void onAdClose() {

        // Handle the close only once per exposure
        if (closeHandled) {
            return;
        }
        closeHandled = true;

        Log.d("IFly loadInterstitial onAdClose");

        // Any download dialog still held by the loader is dismissed and cancelled before the close
        // is reported.
        if (InterstitialAdLoader.getDownloadDialog(host.loader) != null) {
            InterstitialAdLoader.getDownloadDialog(host.loader).dismiss();
            InterstitialAdLoader.getDownloadDialog(host.loader).cancel();
        }

        AdActionReporter.getInstance().reportClose(InterstitialAdLoader.getAdConfig(host.loader));

        if (InterstitialAdLoader.getViewListener(host.loader) != null) {
            InterstitialAdLoader.getViewListener(host.loader).onAdDismissed("");
        }
    }

    @Override
    public void onAdExposure() {
        Log.i("IFly loadInterstitial onAdExposure");
        // Re-arms close handling for this exposure.
        closeHandled = false;
        AdActionReporter.getInstance().reportExposure(InterstitialAdLoader.getAdConfig(host.loader));
        if (InterstitialAdLoader.getViewListener(host.loader) != null) {
            // Exposure is forwarded through notifyExposure, and only when a view listener is set.
            InterstitialAdLoader.notifyExposure(host.loader, host.context, InterstitialAdLoader.getAdConfig(host.loader), InterstitialAdLoader.getViewListener(host.loader));
        }
    }

    @Override
    public void onAdClick() {
        Log.i("IFly loadInterstitial onAdClick");
        AdActionReporter.getInstance().reportClick(InterstitialAdLoader.getAdConfig(host.loader));
        if (InterstitialAdLoader.getViewListener(host.loader) != null) {
            InterstitialAdLoader.getViewListener(host.loader).onAdClick();
        }
    }

    @Override
    public void onDownloading() {

    }

    @Override
    public void onConfirm() {
        Toast.makeText(host.context, "开始下载...", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onShowDownloadDialog(DownloadDialogInfo downloadDialogInfo,
                                        DownLoadDialogCallback cb) {
        Log.i("IFly loadInterstitial onShowDownloadDialog");
        // The dialog is shown by AdInfoHelper with the SDK's callback, and this method returns
        // true on every call.
        AdInfoHelper.showDialog(host.context, downloadDialogInfo, cb);

        return true;
    }

    @Override
    public void onCancel() {

    }
}
