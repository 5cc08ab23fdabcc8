/*
 * Runnable posted when the Cloooud ad is shown. Only if a view listener is set, it hands the
 * loader, context, ad config and view listener to notifyExposure.
 */
package com.open.ad.polyunion;

public class ShowCallback implements Runnable {
    public final CloooudInterstitialListener listener;

    public ShowCallback(CloooudInterstitialListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (InterstitialAdLoader.getViewListener(listener.loader) != null) {
            InterstitialAdLoader.notifyExposure(listener.loader, listener.context, InterstitialAdLoader.getAdConfig(listener.loader), InterstitialAdLoader.getViewListener(listener.loader));
        }
    }
}
