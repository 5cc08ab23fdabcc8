// Stand-in for the polyunion ad-mediation SDK part: AdxSplashCallback, with the members its callers use.
package com.open.ad.polyunion;

import android.content.Context;
import android.view.ViewGroup;

public class AdxSplashCallback {
    public AdxSplashCallback(Context p0, Object p1, int p2, int p3) {
    }

    public void bindView(ViewGroup p0) {
    }

    public boolean isEnabled() {
        return false;
    }

    public void onAdClicked() {
    }
}
