// Stand-in for the LT ad-mediation SDK part: AdEventListener, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

public interface AdEventListener {
    default void onAdEvent(AdEvent adEvent) {
    }

    default void onBound(AdEventListener adEventListener) {
        setAdEventListener(adEventListener);
    }

    default void onEvent(AdEvent adEvent) {
        onAdEvent(adEvent);
    }

    default void setAdEventListener(AdEventListener adEventListener) {
    }

    default void setDelegateListener(AdEventListener adEventListener) {
        setAdEventListener(adEventListener);
    }

    default void setSubEventListener(AdEventListener adEventListener) {
        setAdEventListener(adEventListener);
    }
}
