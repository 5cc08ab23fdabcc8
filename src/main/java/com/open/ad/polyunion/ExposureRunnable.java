/*
 * Posted by CloudSplashListener after an exposure; asks SplashAdController to show the splash with
 * the listener's context, the ad config and the callback.
 */
package com.open.ad.polyunion;

public class ExposureRunnable implements Runnable {
    public final CloudSplashListener listener;

    public ExposureRunnable(CloudSplashListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {

        SplashAdController.showSplash(listener.controller, listener.context, SplashAdController.getAdConfig(listener.controller), SplashAdController.getCallback(listener.controller));
    }
}
