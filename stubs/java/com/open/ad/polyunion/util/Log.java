// Stand-in for the polyunion ad-mediation SDK part: Log, with the members its callers use.
package com.open.ad.polyunion.util;

public class Log {
    public static void d(String p0) {
    }

    public static void e(String p0) {
    }

    public static void i(String p0) {
    }

    public static void v(String p0) {
    }

    public static void w(String p0) {
    }
}
