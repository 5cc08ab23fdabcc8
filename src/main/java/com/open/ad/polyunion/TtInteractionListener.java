/*
 * Relays display events of the TT full-screen video ad to AdActionReporter and the loader's view
 * listener. The loader and context are reached through the TtFullScreenLoadListener that attached
 * it.
 */
package com.open.ad.polyunion;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

public class TtInteractionListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    public final TtFullScreenLoadListener listener;

    public TtInteractionListener(TtFullScreenLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdShow() {
        //设置最终展示ecpm
        double showEcpm = InterstitialAdLoader.getAdConfig(listener.loader).getEcpm();
        // When the mediation manager reports a non-empty show eCPM, it replaces the config eCPM
        // after division by 100, e.g. "420" gives 4.2. Otherwise the loaded value stays, so the
        // exposure report below carries the shown price whenever one exists.
        if (InterstitialAdLoader.getTtAd(listener.loader) != null && InterstitialAdLoader.getTtAd(listener.loader).getMediationManager().getShowEcpm() != null
                && !TextUtils.isEmpty(InterstitialAdLoader.getTtAd(listener.loader).getMediationManager().getShowEcpm().getEcpm())) {
            showEcpm = Float.parseFloat(InterstitialAdLoader.getTtAd(listener.loader).getMediationManager().getShowEcpm().getEcpm());
            InterstitialAdLoader.getAdConfig(listener.loader).setEcpm((float) showEcpm / 100f);
        }
        AdActionReporter.getInstance().reportExposure(InterstitialAdLoader.getAdConfig(listener.loader));
        if (InterstitialAdLoader.getViewListener(listener.loader) != null) {
            InterstitialAdLoader.notifyExposure(listener.loader, listener.context, InterstitialAdLoader.getAdConfig(listener.loader), InterstitialAdLoader.getViewListener(listener.loader));
        }
    }

    @Override
    public void onAdVideoBarClick() {
        // Bar clicks are the only click events handled here, and they are reported before reaching
        // the view listener.
        AdActionReporter.getInstance().reportClick(InterstitialAdLoader.getAdConfig(listener.loader));

        if (InterstitialAdLoader.getViewListener(listener.loader) != null) {
            InterstitialAdLoader.getViewListener(listener.loader).onAdClick();
        }
    }

    @Override
    public void onAdClose() {
        // Close is reported before onAdDismissed, which gets an empty reason.
        AdActionReporter.getInstance().reportClose(InterstitialAdLoader.getAdConfig(listener.loader));
        if (InterstitialAdLoader.getViewListener(listener.loader) != null) {
            InterstitialAdLoader.getViewListener(listener.loader).onAdDismissed("");
        }
    }

    /**
     * Video completion and skips trigger nothing.
     */
    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onSkippedVideo() {

    }
}
