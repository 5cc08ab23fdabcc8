// Stand-in for the polyunion ad-mediation SDK part: DownloadStore, with the members its callers use.
package com.open.ad.polyunion;

import android.content.Context;

public class DownloadStore {
    public static long getOffset(Context p0, String p1) {
        return 0;
    }

    public static String getTempPath(Context p0, String p1) {
        return null;
    }

    public static long getTotalLength(Context p0, String p1) {
        return 0;
    }

    public static String resolveRedirect(String p0) {
        return null;
    }

    public static Object setOffset(Context p0, String p1, int p2) {
        return null;
    }

    public static Object setOffset(Context p0, String p1, long p2) {
        return null;
    }

    public static Object setPaths(Context p0, String p1, String p2, String p3) {
        return null;
    }

    public static Object setStatus(Context p0, String p1, int p2) {
        return null;
    }

    public static Object setTotalLength(Context p0, String p1, int p2) {
        return null;
    }

    public static Object setTotalLength(Context p0, String p1, long p2) {
        return null;
    }
}
