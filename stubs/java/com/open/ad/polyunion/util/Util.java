// Stand-in for the polyunion ad-mediation SDK part: Util, with the members its callers use.
package com.open.ad.polyunion.util;

public class Util {
    public static boolean checkStringAvailable(Object p0) {
        return false;
    }

    public static boolean checkStringAvailable(String p0) {
        return false;
    }

    public static boolean getIsCacheSlotIds(Object p0) {
        return false;
    }

    public static boolean isEmpty(Object p0) {
        return false;
    }

    public static boolean isEmpty(String p0) {
        return false;
    }
}
