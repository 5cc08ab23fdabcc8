// Stand-in for the LT ad-mediation SDK part: AdEventBus, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

public class AdEventBus {
    private static final AdEventBus INSTANCE = new AdEventBus();

    public static AdEventBus getInstance() {
        return INSTANCE;
    }

    public void register(InterstitialAdWrapper interstitialAdWrapper) {
    }

    public void unregister(InterstitialAdWrapper interstitialAdWrapper) {
    }
}
