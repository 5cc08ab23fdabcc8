// Stand-in for the LT ad-mediation SDK part: AdError2, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

public class AdError2 extends AdError {
    public AdError2(int p0, String p1) {
    }

    public AdError2() {
    }
}
