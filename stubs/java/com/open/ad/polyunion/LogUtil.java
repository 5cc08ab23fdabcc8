// Stand-in for the polyunion ad-mediation SDK part: the download service's log, written to the Android log.
package com.open.ad.polyunion;

import org.json.JSONException;

public class LogUtil {
    private static final String TAG = "cloooud";

    public static void i(String msg) {
        android.util.Log.i(TAG, msg);
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }

    public static void e(Exception e) {
        android.util.Log.e(TAG, String.valueOf(e), e);
    }

    public static void e(JSONException e) {
        android.util.Log.e(TAG, String.valueOf(e), e);
    }

    public static void w(Exception e) {
        android.util.Log.w(TAG, String.valueOf(e), e);
    }
}
