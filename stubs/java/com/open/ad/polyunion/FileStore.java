// Stand-in for the polyunion ad-mediation SDK part: FileStore, with the members its callers use.
package com.open.ad.polyunion;

import android.content.Context;

public class FileStore {
    public static String createSavePath(Context p0, long p1, boolean p2) {
        return null;
    }

    public static String getFilePath(Context p0, String p1) {
        return null;
    }

    public static String getPackageName(Context p0, String p1) {
        return null;
    }

    public static String getVersionCode(Context p0, String p1) {
        return null;
    }

    public static void recordInstall(Context p0, String p1, String p2, String p3, String p4) {
    }
}
