// Stand-in for the LT ad-mediation SDK part: AdInstance2, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

import android.app.Activity;

public class AdInstance2 {
    public AdInstance2(Activity activity, AdItem adItem) {
    }

    public void close() {
    }

    public void destroy() {
    }

    public int getECPM() {
        return 0;
    }

    public void load() {
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onResume() {
    }

    public void setAdCallback(AdCallback adCallback) {
    }

    public void setConfig(AdConfig adConfig) {
    }

    public void setConfig(DefaultAdConfig defaultAdConfig) {
    }

    public void setDownloadConfirmListener(AdEventListener adEventListener) {
    }

    public void setRootEventListener(AdEventListener adEventListener) {
    }
}
