// Stand-in for the LT ad-mediation SDK part: AdRequestLoader, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

import android.app.Activity;

public class AdRequestLoader {
    public AdRequestLoader(Activity activity, String text, String text2, int value, RewardVideoAdLoader rewardVideoAdLoader) {
    }

    public void load() {
    }

    public void setBidFloor(Object arg) {
    }

    public void setRetryCount(int value) {
    }
}
