// Stand-in for the polyunion ad-mediation SDK part: the app id given at init.
package com.open.ad.polyunion;

public class AppInfo {
    private static String appId;

    public static void setAppId(String id) {
        appId = id;
    }

    public static String getAppId() {
        return appId;
    }
}
