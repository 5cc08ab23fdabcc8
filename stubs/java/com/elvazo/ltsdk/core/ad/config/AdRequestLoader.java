// Stand-in for the LT ad-mediation SDK part: AdRequestLoader, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

import android.app.Activity;

public class AdRequestLoader {
    public AdRequestLoader(Activity p0, String p1, String p2, int p3, RewardVideoAdLoader p4) {
    }

    public void load() {
    }

    public void setBidFloor(Object p0) {
    }

    public void setRetryCount(int p0) {
    }
}
