// Stand-in for the cloooud ad-mediation SDK part: the kinds of ad a CAdView can hold.
package com.open.ad.cloooud.api;

public enum CAdType {
    SPLASH(3), REWARD_VIDEO(4), INTERSTITIAL(6), NATIVE_BANNER(7);

    private final int value;

    CAdType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
