// Stand-in for the LT ad-mediation SDK part: NativeAdItem, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

public class NativeAdItem {
    public NativeAdItem(AdData p0) {
    }

    public AdData getAd() {
        return null;
    }
}
