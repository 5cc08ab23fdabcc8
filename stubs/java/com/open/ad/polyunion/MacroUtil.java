// Stand-in for the polyunion ad-mediation SDK part: MacroUtil, with the members its callers use.
package com.open.ad.polyunion;

public class MacroUtil {
    public static MacroParams createParams(String p0, String p1, int p2, int p3) {
        return null;
    }

    public static String replace(String p0, MacroParams p1) {
        return null;
    }
}
