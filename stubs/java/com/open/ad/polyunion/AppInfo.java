// Stand-in for the polyunion ad-mediation SDK part: the app id given at init.
package com.open.ad.polyunion;

public class AppInfo {
    static String appId;

    public static String h() {
        return appId;
    }
}
