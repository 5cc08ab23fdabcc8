// Stand-in for the polyunion ad-mediation SDK part: fills the macros of a report URL (no macro set is known here, so the URL stays as it is).
package com.open.ad.polyunion;

public class MacroUtil {
    public static MacroParams createParams(String clickId, String bidId, int width, int height) {
        return new MacroParams(clickId, bidId, width, height);
    }

    public static String replace(String url, MacroParams params) {
        return url;
    }
}
