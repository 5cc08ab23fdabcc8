// Stand-in for the LT ad-mediation SDK part: an ad error (code and message).
package com.elvazo.ltsdk.core.ad.config;

public class AdError {
    public final int code;
    public final String message;

    public AdError() {
        this(0, "");
    }

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
