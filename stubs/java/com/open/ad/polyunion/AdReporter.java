// Stand-in for the polyunion ad-mediation SDK part: AdReporter, with the members its callers use.
package com.open.ad.polyunion;

public class AdReporter {
    public static AdReporter getInstance() {
        return null;
    }

    public void reportClick(Object p0) {
    }

    public void reportDismiss(Object p0) {
    }

    public void reportError(Object p0, String p1, String p2) {
    }

    public void reportEvent(AdResponse.AdData p0, int p1, long p2) {
    }

    public void reportExposure(Object p0) {
    }

    public void reportLoad(Object p0) {
    }

    public void reportLoaded(Object p0) {
    }

    public void reportReady(AdResponse.AdData p0) {
    }

    public void reportRequest(Object p0) {
    }
}
