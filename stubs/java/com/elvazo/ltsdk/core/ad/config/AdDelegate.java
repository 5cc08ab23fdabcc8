// Stand-in for the LT ad-mediation SDK part: AdDelegate, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

public interface AdDelegate {
    void destroy();

    int getECPM();

    Object getView();

    void notifyStatus(int value, int value2);

    void notifyStatusMessage(int value, int value2, String text);

    void onAdEvent(AdEvent adEvent);

    void setAdEventListener(AdEventListener adEventListener);

    void setBidECPM(int value);

    void setDownloadConfirmListener(AdEventListener adEventListener);

    void setDownloadInfoCallback(DownloadInfoCallback downloadInfoCallback);
}
