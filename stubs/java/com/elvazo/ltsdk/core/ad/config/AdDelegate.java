// Stand-in for the LT ad-mediation SDK part: AdDelegate, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

public interface AdDelegate {
    default void destroy() {
    }

    default int getECPM() {
        return 0;
    }

    default Object getView() {
        return null;
    }

    default void notifyStatus(int p0, int p1) {
    }

    default void notifyStatusMessage(int p0, int p1, String p2) {
    }

    default void onAdEvent(AdEvent p0) {
    }

    default void setAdEventListener(AdEventListener p0) {
    }

    default void setBidECPM(int p0) {
    }

    default void setDownloadConfirmListener(AdEventListener p0) {
    }

    default void setDownloadInfoCallback(DownloadInfoCallback p0) {
    }
}
