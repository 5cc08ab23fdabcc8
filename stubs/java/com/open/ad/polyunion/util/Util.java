// Stand-in for the polyunion ad-mediation SDK part: small text helpers.
package com.open.ad.polyunion.util;

public class Util {
    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean checkStringAvailable(String text) {
        return !isEmpty(text);
    }

    /** Whether native ads of the slot are preloaded into a cache; none are in this build. */
    public static boolean getIsCacheSlotIds(String slotId) {
        return false;
    }
}
