// Stand-in for the polyunion ad-mediation SDK part: Logger, with the members its callers use.
package com.open.ad.polyunion;

public class Logger {
    public static void debug(String p0) {
    }

    public static void error(Exception p0) {
    }

    public static void error(String p0) {
    }

    public static Object info(String p0) {
        return null;
    }

    public static Object info(String p0, int p1, int p2, int p3, int p4) {
        return null;
    }
}
