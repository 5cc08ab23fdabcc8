// Stand-in for the LT ad-mediation SDK part: AdErrorAdapter, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

public class AdErrorAdapter {
    public AdErrorAdapter(AdError2 adError2) {
    }

    public AdErrorAdapter(Object arg) {
    }
}
