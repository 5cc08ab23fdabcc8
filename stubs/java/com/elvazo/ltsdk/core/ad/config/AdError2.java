// Stand-in for the LT ad-mediation SDK part: an ad error raised by the loaders.
package com.elvazo.ltsdk.core.ad.config;

public class AdError2 extends AdError {
    public AdError2() {
    }

    public AdError2(int code, String message) {
        super(code, message);
    }
}
