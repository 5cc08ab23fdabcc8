// Stand-in for the LT ad-mediation SDK part: AdEventListener, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

public interface AdEventListener {
    default void onAdEvent(AdEvent p0) {
    }

    default void onBound(AdEventListener p0) {
        setAdEventListener(p0);
    }

    default void onEvent(AdEvent p0) {
        onAdEvent(p0);
    }

    default void setAdEventListener(AdEventListener p0) {
    }

    default void setDelegateListener(AdEventListener p0) {
        setAdEventListener(p0);
    }

    default void setSubEventListener(AdEventListener p0) {
        setAdEventListener(p0);
    }
}
