/*
 * Forwards display events of a loaded KS interstitial to AdActionReporter and the loader's view
 * listener. The loader and context are reached through the KsInterstitialLoadListener that
 * attached it.
 */
package com.open.ad.polyunion;

import com.kwad.sdk.api.KsInterstitialAd;
import com.open.ad.polyunion.util.Log;

public class KsInteractionListener implements KsInterstitialAd.AdInteractionListener {
    public final KsInterstitialLoadListener listener;

    public KsInteractionListener(KsInterstitialLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdClicked() {
        Log.i("KS interstialAd onAdClicked 点击");
        AdActionReporter.getInstance().reportClick(InterstitialAdLoader.getAdConfig(listener.loader));

        if (InterstitialAdLoader.getViewListener(listener.loader) != null) {
            InterstitialAdLoader.getViewListener(listener.loader).onAdClick();
        }
    }

    @Override
    public void onAdShow() {
        Log.i("KS interstialAd onAdPresent 展示");
        AdActionReporter.getInstance().reportExposure(InterstitialAdLoader.getAdConfig(listener.loader));

        if (InterstitialAdLoader.getViewListener(listener.loader) != null) {
            // Exposure is reported before the view listener is told, and notifyExposure runs only
            // if a view listener is set.
            InterstitialAdLoader.notifyExposure(listener.loader, listener.context, InterstitialAdLoader.getAdConfig(listener.loader), InterstitialAdLoader.getViewListener(listener.loader));
        }
    }

    @Override
    public void onAdClosed() {
        // This only logs. The close report and onAdDismissed are sent from onPageDismiss instead.
        Log.i("KS interstitialAD onAdClosed 关闭");
    }

    @Override
    public void onPageDismiss() {
        Log.i("KS interstitialAD onPageDismiss");
        AdActionReporter.getInstance().reportClose(InterstitialAdLoader.getAdConfig(listener.loader));
        if (InterstitialAdLoader.getViewListener(listener.loader) != null) {
            InterstitialAdLoader.getViewListener(listener.loader).onAdDismissed("");
        }
    }

    @Override
    public void onVideoPlayError(int code, int extra) {
        if (InterstitialAdLoader.getViewListener(listener.loader) != null) {
            // Playback errors reach the view listener as onAdFailed, e.g. code 3 and extra 0 give
            // "...: 3---0". Nothing is sent to AdActionReporter.
            InterstitialAdLoader.getViewListener(listener.loader).onAdFailed("KS interstialAd onVideoPlayError: " + code + "---" + extra);
        }
    }

    @Override
    public void onVideoPlayEnd() {
    }

    @Override
    public void onVideoPlayStart() {
    }

    @Override
    public void onSkippedAd() {
        // Skips are only logged.
        Log.i("KS interstialAd onSkippedAd");
    }
}
