// Stand-in for the LT ad-mediation SDK part: AdError, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

public class AdError {
    public AdError(int p0, String p1) {
    }

    public AdError() {
    }
}
