// Stand-in for the kc.ads ad-mediation SDK part: passes an ad's events to its listeners.
package com.kc.ads;

import java.util.ArrayList;
import java.util.List;

public class EventDispatcher {
    private final List<AdEventListener> listeners = new ArrayList<>();

    public void attach(AdContext context, AdWrapper source) {
    }

    public void addListener(AdEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
