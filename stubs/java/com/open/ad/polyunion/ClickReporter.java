// Stand-in for the polyunion ad-mediation SDK part: ClickReporter, with the members its callers use.
package com.open.ad.polyunion;

import android.content.Context;
import com.open.ad.cloooud.core.CService;
import java.io.File;
import java.util.ArrayList;

public class ClickReporter {
    public static Object allowedNetworkTypes;
    public static Object showDownDialog;

    public static String getApkPackage(Context p0, String p1) {
        return null;
    }

    public static String getUserAgent(Context p0) {
        return null;
    }

    public static int getVersionCode(Context p0, String p1) {
        return 0;
    }

    public static int getVersionNumber(Context p0, String p1) {
        return 0;
    }

    public static boolean hasNetwork() {
        return false;
    }

    public static boolean isApkReady(Context p0, String p1) {
        return false;
    }

    public static boolean isNetworkConnected(Context p0) {
        return false;
    }

    public static boolean isValid(String p0) {
        return false;
    }

    public static Object notifyInstallReady(CService p0, File p1) {
        return null;
    }

    public static Object report(Context p0, ArrayList<String> p1, String p2, ExposureParams p3) {
        return null;
    }

    public static String resolveUrl(String p0) {
        return null;
    }

    public static Object sendMonitor(CService p0, String p1, boolean p2) {
        return null;
    }

    public static Object sendStartMonitor(CService p0, String p1) {
        return null;
    }

    public static Object setUserAgent(Context p0, String p1) {
        return null;
    }

    public static boolean verifyApk(Context p0, String p1) {
        return false;
    }

    public static void warmUp() {
    }
}
