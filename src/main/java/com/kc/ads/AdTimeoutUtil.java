/*
 * Computes an ad load timeout in milliseconds and keeps a shared concurrent map of slot ids that
 * serves as a presence check for cached slots.
 */
package com.kc.ads;

import android.text.TextUtils;

import com.kc.aw.lib.model.AdSlot;

import java.util.concurrent.ConcurrentHashMap;

public final class AdTimeoutUtil {
    public static final ConcurrentHashMap<String, Long> expiry = new ConcurrentHashMap<>();

    /**
     * The slot countdown wins when positive, else the ad's config timeout, else 5 seconds, and the
     * result is clamped to 3 to 15 seconds; slot 0 with config 20 gives 15000 ms, config 2 gives
     * 3000 ms.
     */
    public static long getTimeout(AdItem ad, AdSlot slot) {
        long slotTimeoutSec = slot != null ? slot.getCountdownTime() : 0L;
        long adTimeoutSec = 0L;
        if (ad != null) {
            CommonConfig cfg = ad.commonConfig;
            if (cfg != null) {
                adTimeoutSec = cfg.timeout;
            } else {
                adTimeoutSec = 5L;
            }
        }
        long timeoutSec = slotTimeoutSec > 0L
                ? slotTimeoutSec
                : (adTimeoutSec > 0L ? adTimeoutSec : 5L);
        long clampedSec = timeoutSec > 3L
                ? Math.min(timeoutSec, 15L)
                : 3L;
        return clampedSec * 1000L;
    }

    public static boolean isCached(String slotId) {
        // Null or empty ids are answered false before the lookup, because ConcurrentHashMap throws
        // on a null key.
        return !TextUtils.isEmpty(slotId) && expiry.containsKey(slotId);
    }

    public static void removeCached(String slotId) {
        if (TextUtils.isEmpty(slotId)) {
            return;
        }
        expiry.remove(slotId);
    }
}
