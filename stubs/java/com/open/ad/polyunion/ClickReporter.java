// Stand-in for the polyunion ad-mediation SDK part: reports ad events to their tracking URLs (there is no ad server here, so nothing is sent) and checks downloaded app files.
package com.open.ad.polyunion;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

public class ClickReporter {
    public static boolean showDownDialog;
    public static int[] allowedNetworkTypes;
    private static String userAgent;

    public static void report(Context context, ArrayList<String> urls, String price, ExposureParams params) {
    }

    public static void sendMonitor(Context context, String url, boolean click) {
    }

    public static void sendStartMonitor(Context context, String url) {
    }

    public static void notifyInstallReady(Context context, File apk) {
    }

    public static void warmUp() {
    }

    public static String resolveUrl(String url) {
        return url;
    }

    public static void setUserAgent(Context context, String ua) {
        userAgent = ua;
    }

    public static String getUserAgent(Context context) {
        return userAgent != null ? userAgent : System.getProperty("http.agent", "");
    }

    public static boolean isValid(String text) {
        return !TextUtils.isEmpty(text);
    }

    public static boolean hasNetwork() {
        return true;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Package name of an APK file, or null. */
    public static String getApkPackage(Context context, String path) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        return info == null ? null : info.packageName;
    }

    public static boolean verifyApk(Context context, String path) {
        return getApkPackage(context, path) != null;
    }

    public static int getVersionNumber(Context context, String path) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        return info == null ? 0 : info.versionCode;
    }

    public static boolean isApkReady(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
