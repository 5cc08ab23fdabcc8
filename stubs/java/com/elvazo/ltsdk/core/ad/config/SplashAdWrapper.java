// Stand-in for the LT ad-mediation SDK part: SplashAdWrapper, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

public class SplashAdWrapper {
    public void destroy() {
    }

    public void fetchApkInfo(ApkInfoCallback apkInfoCallback) {
    }

    public int getECPM() {
        return 0;
    }

    public boolean isReady() {
        return false;
    }

    public void load() {
    }

    public void loadAndShow() {
    }

    public void onTimeout() {
    }

    public void setDownloadConfirmListener(AdEventListener adEventListener) {
    }

    public void show() {
    }
}
