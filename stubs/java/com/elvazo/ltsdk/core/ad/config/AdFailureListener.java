// Stand-in for the LT ad-mediation SDK part: AdFailureListener, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

import java.util.List;

public interface AdFailureListener {
    default void onAdsLoaded(List<AdItem> p0) {
    }

    default void onBatchLoaded(List<AdGroup> p0) {
    }

    default void onFailed(AdError p0) {
    }

    default void onFailed(AdError2 p0) {
        onFailed((AdError) p0);
    }

    default void onGroupsLoaded(List<AdGroup> p0) {
        onBatchLoaded(p0);
    }

    default void onItemsLoaded(List<AdItem> p0) {
        onAdsLoaded(p0);
    }
}
