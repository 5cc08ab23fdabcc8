// Stand-in for the LT ad-mediation SDK part: BidUtils, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

public class BidUtils {
    public static int calculateEcpm(AdItem adItem, Object arg) {
        return 0;
    }

    public static int calculateEcpm(AdItem adItem, long value) {
        return 0;
    }

    public static int convertEcpm(AdItem adItem, Object arg) {
        return 0;
    }

    public static int convertEcpm(Object arg) {
        return 0;
    }

    public static Object convertEcpm(Object arg, Object arg2) {
        return null;
    }

    public static int getBidMode(AdItem adItem) {
        return 0;
    }

    public static int getBidType(AdItem adItem) {
        return 0;
    }

    public static int getMinEcpm(Object arg) {
        return 0;
    }

    public static boolean isBidEnabled(Object arg) {
        return false;
    }

    public static boolean isBidding(AdItem adItem) {
        return false;
    }

    public static boolean isBidding(Object arg) {
        return false;
    }

    public static boolean isEcpmValid(Object arg, int value) {
        return false;
    }

    public Object isEcpmValid(Object arg, Object arg2) {
        return null;
    }

    public static boolean needReportBid(AdItem adItem) {
        return false;
    }

    public static int toBidPrice(Object arg) {
        return 0;
    }
}
