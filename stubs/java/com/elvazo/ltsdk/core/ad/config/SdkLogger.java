// Stand-in for the LT ad-mediation SDK part: SdkLogger, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

public class SdkLogger {
    public static void debug(String p0) {
    }

    public static void error(String p0) {
    }

    public static void info(String p0) {
    }

    public static void log(String p0) {
    }
}
