/*
 * Runnable that, when run, forwards an ad click to the loader's view listener, if one is set,
 * reached through the Cloooud listener's loader.
 */
package com.open.ad.polyunion;

public class ClickCallback implements Runnable {
    public final CloooudInterstitialListener listener;

    public ClickCallback(CloooudInterstitialListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (InterstitialAdLoader.getViewListener(listener.loader) != null) {
            InterstitialAdLoader.getViewListener(listener.loader).onAdClick();
        }
    }
}
