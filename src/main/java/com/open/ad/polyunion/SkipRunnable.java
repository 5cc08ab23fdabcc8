/*
 * Posted by CloudSplashListener on a skip; like a dismiss, it ends in onAdDismissed with an empty
 * message.
 */
package com.open.ad.polyunion;

public class SkipRunnable implements Runnable {
    public final CloudSplashListener listener;

    public SkipRunnable(CloudSplashListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        SplashAdController.getCallback(listener.controller).onAdDismissed("");
    }
}
