// Stand-in for the polyunion ad-mediation SDK part: the ad view's log, written to the Android log.
package com.open.ad.polyunion;

public class Logger {
    private static final String TAG = "cloooud";

    public static void debug(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void info(String msg) {
        android.util.Log.i(TAG, msg);
    }

    public static void info(String msg, int a, int b, int c, int d) {
        android.util.Log.i(TAG, msg + " " + a + " " + b + " " + c + " " + d);
    }

    public static void error(String msg) {
        android.util.Log.e(TAG, msg);
    }

    public static void error(Exception e) {
        android.util.Log.e(TAG, String.valueOf(e), e);
    }
}
