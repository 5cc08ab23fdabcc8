/*
 * Runnable posted by the Cloooud listener once its ad is accepted. It marks the loader finished
 * first, so the load callback, if set, receives the ad object with finished already true.
 */
package com.open.ad.polyunion;

public class ReadyCallback implements Runnable {
    public final CloooudInterstitialListener listener;

    public ReadyCallback(CloooudInterstitialListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        InterstitialAdLoader.setFinished(listener.loader, true);
        if (InterstitialAdLoader.getLoadCallback(listener.loader) != null) {
            InterstitialAdLoader.getLoadCallback(listener.loader).onLoad(InterstitialAdLoader.getAdConfig(listener.loader), InterstitialAdLoader.getAdObject(listener.loader), "",
                    listener.loader.finished.get(), InterstitialAdLoader.getRequestTime(listener.loader));
        }
    }
}
