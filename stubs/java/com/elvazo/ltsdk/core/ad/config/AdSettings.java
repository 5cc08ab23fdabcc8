// Stand-in for the LT ad-mediation SDK part: AdSettings, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

public class AdSettings {
    public static String getRotationTime() {
        return null;
    }

    public static void setAdAppCode(Object arg) {
    }

    public static void setAdAppId(Object arg) {
    }
}
