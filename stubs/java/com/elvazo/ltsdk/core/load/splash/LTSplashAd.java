// Stand-in for the LT ad-mediation SDK part: a loaded splash ad; show puts a plain view, reports shown, then closed.
package com.elvazo.ltsdk.core.load.splash;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class LTSplashAd {
    private LTAdSplashEventListener listener;
    private boolean destroyed;

    public boolean isReady() {
        return !destroyed;
    }

    public boolean isExpired() {
        return false;
    }

    public double getEcpm() {
        return 1;
    }

    public void setLTAdEventListener(LTAdSplashEventListener listener) {
        this.listener = listener;
    }

    public void showAd(ViewGroup container) {
        if (destroyed) {
            return;
        }
        View ad = new View(container.getContext());
        ad.setBackgroundColor(Color.LTGRAY);
        container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onAdShow();
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!destroyed && listener != null) {
                    listener.onClosed();
                }
            });
        }
    }

    public void destroy() {
        destroyed = true;
    }
}
