// Stand-in for the LT ad-mediation SDK part: AdCache, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

public class AdCache {
    public static AdCacheEntry<String, AdItem> get(String text) {
        return null;
    }

    public static boolean hasCache(String text) {
        return false;
    }

    public static void remove(String text) {
    }
}
