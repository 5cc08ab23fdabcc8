// Stand-in for the kc.ads ad-mediation SDK part: downloads an ad's resources; nothing is downloaded here, so the load fails.
package com.kc.ads;

public class ResourceDownloader {
    public static void download(String url, LoadListenerWrapper listener) {
        if (listener.listener != null) {
            listener.listener.onFailure();
        }
    }
}
