// Stand-in for the polyunion ad-mediation SDK part: splash and reward-video event reports to the ad server (no server here, so nothing is sent).
package com.open.ad.polyunion;

public class AdReporter {
    private static final AdReporter INSTANCE = new AdReporter();

    public static AdReporter getInstance() {
        return INSTANCE;
    }

    public void reportRequest(AdConfig2 config) {
    }

    public void reportLoad(AdConfig2 config) {
    }

    public void reportLoaded(AdConfig2 config) {
    }

    public void reportExposure(AdConfig2 config) {
    }

    public void reportClick(AdConfig2 config) {
    }

    public void reportDismiss(AdConfig2 config) {
    }

    public void reportError(AdConfig2 config, String code, String message) {
    }

    public void reportReady(AdResponse.AdData adData) {
    }

    public void reportEvent(AdResponse.AdData adData, int event, long time) {
    }
}
