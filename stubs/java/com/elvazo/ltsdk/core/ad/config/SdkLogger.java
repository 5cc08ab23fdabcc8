// Stand-in for the LT ad-mediation SDK part: SdkLogger, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

public class SdkLogger {
    public static void debug(String text) {
    }

    public static void error(String text) {
    }

    public static void info(String text) {
    }

    public static void log(String text) {
    }
}
