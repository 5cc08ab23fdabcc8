/*
 * Posted by CloudSplashListener when a Cloud ad request fails and has not timed out; records an
 * "onNoAD: " status and sends a no-ad load result with the raw SDK message to the controller's
 * notifier.
 */
package com.open.ad.polyunion;

public class FailRunnable implements Runnable {
    public final String message;

    public final CloudSplashListener listener;

    public FailRunnable(CloudSplashListener listener, String message) {
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void run() {
        SplashAdController.reportStatus(listener.controller, SplashAdController.getAdConfig(listener.controller), "onNoAD: " + message);
        SplashAdController.getLoadNotifier(listener.controller).reportLoad(SplashAdController.getAdConfig(listener.controller), null,
                message, listener.controller.timedOut.get(), SplashAdController.getRequestTime(listener.controller));
    }
}
