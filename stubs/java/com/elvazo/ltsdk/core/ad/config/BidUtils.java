// Stand-in for the LT ad-mediation SDK part: BidUtils, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

public class BidUtils {
    public static int calculateEcpm(AdItem p0, Object p1) {
        return 0;
    }

    public static int calculateEcpm(AdItem p0, long p1) {
        return 0;
    }

    public static int convertEcpm(AdItem p0, Object p1) {
        return 0;
    }

    public static int convertEcpm(Object p0) {
        return 0;
    }

    public static Object convertEcpm(Object p0, Object p1) {
        return null;
    }

    public static int getBidMode(AdItem p0) {
        return 0;
    }

    public static int getBidType(AdItem p0) {
        return 0;
    }

    public static int getMinEcpm(Object p0) {
        return 0;
    }

    public static boolean isBidEnabled(Object p0) {
        return false;
    }

    public static boolean isBidding(AdItem p0) {
        return false;
    }

    public static boolean isBidding(Object p0) {
        return false;
    }

    public static boolean isEcpmValid(Object p0, int p1) {
        return false;
    }

    public Object isEcpmValid(Object p0, Object p1) {
        return null;
    }

    public static boolean needReportBid(AdItem p0) {
        return false;
    }

    public static int toBidPrice(Object p0) {
        return 0;
    }
}
