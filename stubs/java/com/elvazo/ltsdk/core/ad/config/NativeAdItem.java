// Stand-in for the LT ad-mediation SDK part: NativeAdItem, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

public class NativeAdItem {
    public NativeAdItem(AdData adData) {
    }

    public AdData getAd() {
        return null;
    }
}
