// Stand-in for the polyunion ad-mediation SDK part: LogUtil, with the members its callers use.
package com.open.ad.polyunion;

import org.json.JSONException;

public class LogUtil {
    public static void e(Exception p0) {
    }

    public static void e(String p0) {
    }

    public static void e(JSONException p0) {
    }

    public static void i(String p0) {
    }

    public static void w(Exception p0) {
    }
}
