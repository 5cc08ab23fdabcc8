// Stand-in for the kc.ads ad-mediation SDK part: delivers an answer to a splash request; the answer holds no ad this stand-in can render, so the listener gets an error.
package com.kc.ads;

import com.kc.aw.lib.core.model.AdErrorImpl;

public class LoadTask implements Runnable {
    private final SplashLoadCallback callback;
    private final AdData data;

    public LoadTask(SplashLoadCallback callback, AdData data) {
        this.callback = callback;
        this.data = data;
    }

    @Override
    public void run() {
        if (callback.listener != null) {
            callback.listener.onError(new AdErrorImpl(-1, "no ad", "ptgapi"));
        }
    }
}
