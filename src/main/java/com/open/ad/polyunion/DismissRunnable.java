/*
 * Posted by CloudSplashListener on a dismiss; forwards it to the controller's callback as
 * onAdDismissed with an empty message.
 */
package com.open.ad.polyunion;

public class DismissRunnable implements Runnable {
    public final CloudSplashListener listener;

    public DismissRunnable(CloudSplashListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        SplashAdController.getCallback(listener.controller).onAdDismissed("");
    }
}
