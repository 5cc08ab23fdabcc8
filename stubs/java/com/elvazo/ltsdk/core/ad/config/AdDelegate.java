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

    default void notifyStatus(int value, int value2) {
    }

    default void notifyStatusMessage(int value, int value2, String text) {
    }

    default void onAdEvent(AdEvent adEvent) {
    }

    default void setAdEventListener(AdEventListener adEventListener) {
    }

    default void setBidECPM(int value) {
    }

    default void setDownloadConfirmListener(AdEventListener adEventListener) {
    }

    default void setDownloadInfoCallback(DownloadInfoCallback downloadInfoCallback) {
    }
}
