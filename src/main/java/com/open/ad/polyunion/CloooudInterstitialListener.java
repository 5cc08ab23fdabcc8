/*
 * Receives Cloooud SDK load and display events for one InterstitialAdLoader and turns them into
 * config updates, reports and callbacks. onAdReady stores the price and, in bidding mode, decides
 * win or loss. A loss ends in a load callback with a null ad. A win copies the ad's identifiers
 * into the config and posts ReadyCallback. Show, click and dismiss are reported through
 * AdActionReporter and then posted as ShowCallback, ClickCallback and DismissCallback. The
 * finished flag is read after reporting, so late results are still reported while the load
 * callback is skipped once finished is already set.
 */
package com.open.ad.polyunion;

import android.content.Context;
import android.text.TextUtils;

import com.open.ad.cloooud.api.listener.CAdViewListener;
import com.open.ad.polyunion.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CloooudInterstitialListener implements CAdViewListener {
    public final InterstitialAdLoader loader;
    public final Context context;

    public CloooudInterstitialListener(InterstitialAdLoader loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void onAdReady(final CloudAdInfo ecpmInfo) {
        Log.i("adx loadCloooudInterstialAd 请求成功: " + ecpmInfo.ecpm);

        loader.cancelTimeout();

        // The SDK price is divided by 100 before it is stored, e.g. 250 becomes 2.5, and every
        // comparison below uses that scale.
        InterstitialAdLoader.getAdConfig(loader).setEcpm(ecpmInfo.ecpm / 100f);

        // Only bid type 2 with bid mode 1 runs the price check, and a win needs a price strictly
        // above both the floor and the base eCPM.
        if (InterstitialAdLoader.getAdConfig(loader).getBidType() == 2 && InterstitialAdLoader.getAdConfig(loader).getBidMode() == 1) {
            InterstitialAdLoader.getAdConfig(loader).setEcpm(ecpmInfo.ecpm / 100f);
            if (ecpmInfo.ecpm / 100f > InterstitialAdLoader.getAdConfig(loader).getFloorPrice() && ecpmInfo.ecpm / 100f > InterstitialAdLoader.getAdConfig(loader).getBaseEcpm()) {
                InterstitialAdLoader.getAdConfig(loader).setBidWon(true);
            } else {
                String failureMessage = "Bidding failure";
                // A price equal to the floor, or one that loses only to the base eCPM, keeps the
                // generic message.
                if (ecpmInfo.ecpm / 100f < InterstitialAdLoader.getAdConfig(loader).getFloorPrice()) {
                    failureMessage = "Bidding failure :竞价价格小于最低价";
                }

                // Even on a lost bid, a non-empty winUrl goes through ClickReporter with the raw,
                // unscaled price as text.
                if (!TextUtils.isEmpty(ecpmInfo.winUrl)) {
                    //上报竞价URL并且进行上报竞价成功
                    List<String> clickUrls = new ArrayList();
                    ExposureParams params = new ExposureParams(ecpmInfo.sourceTag, 0, 0, 0, 0, 0, 0, 0L, 0L);
                    clickUrls.add(ecpmInfo.winUrl);
                    ClickReporter.report(context, clickUrls, String.valueOf(ecpmInfo.ecpm), params);
                }

                // The load itself succeeded, so success is reported before the finished check.
                AdActionReporter.getInstance().reportSuccess(InterstitialAdLoader.getAdConfig(loader));
                if (loader.finished.get()) {
                    return;
                }

                InterstitialAdLoader.logStatus(loader, InterstitialAdLoader.getAdConfig(loader), failureMessage);
                Log.i("Cloooud interstialAd onNoAD" + failureMessage);
                if (InterstitialAdLoader.getLoadCallback(loader) != null) {
                    InterstitialAdLoader.getLoadCallback(loader).onLoad(InterstitialAdLoader.getAdConfig(loader),
                            null, "Cloooud interstialAd onNoAD: " + failureMessage,
                            loader.finished.get(), InterstitialAdLoader.getRequestTime(loader));
                }
                return;
            }
        }

        AdActionReporter.getInstance().reportSuccess(InterstitialAdLoader.getAdConfig(loader));
        // These values land in the shared config, and onAdShow later reads the click URL back from
        // it.
        InterstitialAdLoader.getAdConfig(loader).setAdId(ecpmInfo.adId);
        InterstitialAdLoader.getAdConfig(loader).setRequestId(ecpmInfo.slotId);
        InterstitialAdLoader.getAdConfig(loader).setPlatform(ecpmInfo.platform);
        InterstitialAdLoader.getAdConfig(loader).setClickUrl(ecpmInfo.clickUrl);
        InterstitialAdLoader.getAdConfig(loader).setWinNoticeUrl(ecpmInfo.winUrl);
        InterstitialAdLoader.getAdConfig(loader).setSourceTag(ecpmInfo.sourceTag);

        if (loader.finished.get()) {
            return;
        }

        // Delivery is posted via MainThreadPoster, and ReadyCallback sets finished and passes the
        // ad object.
        MainThreadPoster.post(new ReadyCallback(this));
    }

    @Override
    public void onAdFailed(final String reason) {
        Log.i("adx loadCloooudInterstialAd 请求失败: " + reason);
        loader.cancelTimeout();

        // Every failure uses code 40000 and the detail "dspInfo null". The SDK reason goes only to
        // the log, logStatus and the load callback.
        String errorParam = "dspInfo null";
        String errorCode = "40000";
        AdActionReporter.getInstance().reportFailure(InterstitialAdLoader.getAdConfig(loader), errorCode, errorParam);
        if (loader.finished.get()) {
            return;
        }

        InterstitialAdLoader.logStatus(loader, InterstitialAdLoader.getAdConfig(loader), reason);
        if (InterstitialAdLoader.getLoadCallback(loader) != null) {

            InterstitialAdLoader.getLoadCallback(loader).onLoad(InterstitialAdLoader.getAdConfig(loader), null,
                    " Interstial " + reason, loader.finished.get(), InterstitialAdLoader.getRequestTime(loader));
        }
    }

    @Override
    public void onPlayCompleted() {

    }

    @Override
    public void onAdShow() {
        // A configured exposure URL is reported with the price scaled back up, e.g. an eCPM of 2.5
        // is sent as "250.0".
        if (!TextUtils.isEmpty(InterstitialAdLoader.getAdConfig(loader).getExposureUrl())) {
            List<String> clickUrls = new ArrayList();
            ExposureParams params = new ExposureParams(InterstitialAdLoader.getAdConfig(loader).getClickUrl(), 0, 0, 0, 0, 0, 0, 0L, 0L);
            clickUrls.add(InterstitialAdLoader.getAdConfig(loader).getExposureUrl());
            ClickReporter.report(context, clickUrls, String.valueOf(InterstitialAdLoader.getAdConfig(loader).getEcpm() * 100), params);
        }
        AdActionReporter.getInstance().reportExposure(InterstitialAdLoader.getAdConfig(loader));
        MainThreadPoster.post(new ShowCallback(this));
    }

    @Override
    public void onAdClick(String s) {
        AdActionReporter.getInstance().reportClick(InterstitialAdLoader.getAdConfig(loader));
        MainThreadPoster.post(new ClickCallback(this));
    }

    @Override
    public void onAdSkip() {

    }

    @Override
    public void onAdSwitch() {

    }

    @Override
    public void onAdDismissed() {
        AdActionReporter.getInstance().reportClose(InterstitialAdLoader.getAdConfig(loader));
        MainThreadPoster.post(new DismissCallback(this));
    }
}
