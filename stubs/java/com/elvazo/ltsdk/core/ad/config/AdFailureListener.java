// Stand-in for the LT ad-mediation SDK part: AdFailureListener, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

import java.util.List;

public interface AdFailureListener {
    default void onAdsLoaded(List<AdItem> list) {
    }

    default void onBatchLoaded(List<AdGroup> list) {
    }

    default void onFailed(AdError adError) {
    }

    default void onFailed(AdError2 adError2) {
        onFailed((AdError) adError2);
    }

    default void onGroupsLoaded(List<AdGroup> list) {
        onBatchLoaded(list);
    }

    default void onItemsLoaded(List<AdItem> list) {
        onAdsLoaded(list);
    }
}
