// Stand-in for the cloooud ad-mediation SDK part: native ad request of the mediation's own network; fills with a plain ad.
package com.open.ad.cloooud.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.open.ad.polyunion.view.CNativeVideoListener;

import java.util.ArrayList;
import java.util.List;

public class CNativeVideoAd {
    private final Context context;

    public CNativeVideoAd(Context context, String slotId, int widthDp, int heightDp) {
        this.context = context;
    }

    /** Starts the load; the listener gets the ads on the main thread. */
    public void setListener(CNativeVideoListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            List<CNativeVideoResponse> ads = new ArrayList<>();
            ads.add(new CNativeVideoResponse(context));
            listener.onAdLoaded(ads);
        });
    }

    public void setShakeEnable(boolean enable) {
    }

    public void setShakeLevel(int level) {
    }

    public void setVoiceOn(boolean voiceOn) {
    }
}
