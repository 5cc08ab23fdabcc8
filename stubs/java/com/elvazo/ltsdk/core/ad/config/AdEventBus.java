// Stand-in for the LT ad-mediation SDK part: AdEventBus, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

public class AdEventBus {
    public static AdEventBus getInstance() {
        return null;
    }

    public void register(InterstitialAdWrapper p0) {
    }

    public void unregister(InterstitialAdWrapper p0) {
    }
}
