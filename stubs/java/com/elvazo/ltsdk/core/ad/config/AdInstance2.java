// Stand-in for the LT ad-mediation SDK part: AdInstance2, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

import android.app.Activity;

public class AdInstance2 {
    public AdInstance2(Activity p0, AdItem p1) {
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

    public void onActivityPaused(Activity p0) {
    }

    public void onResume() {
    }

    public void setAdCallback(AdCallback p0) {
    }

    public void setConfig(AdConfig3 p0) {
    }

    public void setConfig(DefaultAdConfig p0) {
    }

    public void setDownloadConfirmListener(AdEventListener p0) {
    }

    public void setRootEventListener(AdEventListener p0) {
    }
}
