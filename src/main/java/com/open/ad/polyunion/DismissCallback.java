/*
 * Runnable that, when run, tells the loader's view listener, if one is set, that the ad was
 * dismissed, passing an empty reason string.
 */
package com.open.ad.polyunion;

public class DismissCallback implements Runnable {
    public final CloooudInterstitialListener listener;

    public DismissCallback(CloooudInterstitialListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (InterstitialAdLoader.getViewListener(listener.loader) != null) {
            InterstitialAdLoader.getViewListener(listener.loader).onAdDismissed("");
        }
    }
}
