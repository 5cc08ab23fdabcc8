// Stand-in for the LT ad-mediation SDK part: SdkLog, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

public class SdkLog {
    public static void warn(String text) {
    }
}
