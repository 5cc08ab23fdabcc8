// Stand-in for the LT ad-mediation SDK part: AdCacheEntry, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

public class AdCacheEntry<K, V> {
    public AdItem getItem() {
        return null;
    }

    public String getKey() {
        return null;
    }
}
