// Stand-in for the kc.ads ad-mediation SDK part: delivers an answer to a native request; the answer holds no ad this stand-in can render, so the listener gets an error.
package com.kc.ads;

import com.kc.aw.lib.core.model.AdErrorImpl;

public class AdLoadTask implements Runnable {
    private final NativeAdLoadAdapter adapter;
    private final AdData data;

    public AdLoadTask(NativeAdLoadAdapter adapter, AdData data) {
        this.adapter = adapter;
        this.data = data;
    }

    @Override
    public void run() {
        if (adapter.listener != null) {
            adapter.listener.onError(new AdErrorImpl(-1, "no ad", "ptgapi"));
        }
    }
}
