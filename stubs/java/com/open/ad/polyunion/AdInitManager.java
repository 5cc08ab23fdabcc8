// Stand-in for the polyunion ad-mediation SDK part: starts the SDK of a network before its first load; the start succeeds.
package com.open.ad.polyunion;

import android.content.Context;

import com.open.ad.polyunion.listener.InitCallback;

public class AdInitManager {
    private static final AdInitManager INSTANCE = new AdInitManager();

    public static AdInitManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AdResponse.AdData adData, InitCallback callback) {
        callback.success(adData);
    }

    public void init(Context context, DspStrategy.AdConfig2 adConfig, InitCallback callback) {
        callback.success(adConfig);
    }
}
