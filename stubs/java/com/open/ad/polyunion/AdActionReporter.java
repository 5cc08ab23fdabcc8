// Stand-in for the polyunion ad-mediation SDK part: event reports to the ad server (no server here, so nothing is sent).
package com.open.ad.polyunion;

import android.content.Context;

public class AdActionReporter {
    private static final AdActionReporter INSTANCE = new AdActionReporter();

    public static AdActionReporter getInstance() {
        return INSTANCE;
    }

    /** The application context saved by the reporter; none is kept here. */
    public static Context getAppContext() {
        return null;
    }

    /** Marks the ad as the one delivered. */
    public void markDelivered(AdResponse.AdData ad) {
    }

    public void reportRequest(AdResponse.AdData ad) {
    }

    public void reportFill(AdResponse.AdData ad) {
    }

    public void reportShow(AdResponse.AdData ad) {
    }

    public void reportExposure(AdResponse.AdData ad) {
    }

    public void reportClick(AdResponse.AdData ad) {
    }

    public void reportClose(AdResponse.AdData ad) {
    }

    public void reportError(AdResponse.AdData ad, String code, String message) {
    }
}
