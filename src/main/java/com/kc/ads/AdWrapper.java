/*
 * Wraps an ad in a weak reference and routes listener registration to an EventDispatcher, which
 * the constructor attaches to the SDK context together with this wrapper.
 */
package com.kc.ads;

import com.kc.aw.lib.interf.PtgAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class AdWrapper implements EventSource<PtgAd> {
    public ArrayList listeners = new ArrayList();
    public WeakReference<PtgAd> adRef;
    public final EventDispatcher dispatcher;

    public AdWrapper(AdContext sdk, PtgAd ad) {
        new WeakReference(sdk);
        this.adRef = new WeakReference(ad);
        this.dispatcher = new EventDispatcher();
        this.dispatcher.attach(sdk, this);
    }

    @Override
    public final EventSource addListener(AdEventListener listener) {
        synchronized (this.listeners) {
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }
        }
        this.dispatcher.addListener(listener);
        return this;
    }

    @Override
    public final EventDispatcher getDispatcher() {
        return this.dispatcher;
    }
}
