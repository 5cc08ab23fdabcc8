/*
 * Carries a Cloud splash click onto the poster queue and forwards it to the controller's callback
 * as onAdClick.
 */
package com.open.ad.polyunion;

public class ClickRunnable implements Runnable {
    public final CloudSplashListener listener;

    public ClickRunnable(CloudSplashListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        SplashAdController.getCallback(listener.controller).onAdClick();
    }
}
