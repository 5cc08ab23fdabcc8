// Stand-in for the kc.ads ad-mediation SDK part: an ad that listeners can follow.
package com.kc.ads;

public interface EventSource<T> {
    EventSource addListener(AdEventListener listener);

    EventDispatcher getDispatcher();
}
