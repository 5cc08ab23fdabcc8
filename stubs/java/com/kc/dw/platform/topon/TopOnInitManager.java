// Stand-in for the kc.dw TopOn ad-mediation SDK part: starts the custom network's SDK for TopOn; the start succeeds.
package com.kc.dw.platform.topon;

import android.content.Context;

import com.anythink.core.api.MediationInitCallback;

import java.util.Map;

public class TopOnInitManager {
    private static final TopOnInitManager INSTANCE = new TopOnInitManager();
    private boolean initialized;

    public static TopOnInitManager getInstance() {
        return INSTANCE;
    }

    public String getNetworkName() {
        return "kc";
    }

    public void initSDK(Context context, Map<String, Object> serverExtra, MediationInitCallback callback) {
        initialized = true;
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
