// Stand-in for the LT ad-mediation SDK part: a loaded draw (express) ad; show puts a plain view and reports shown.
package com.elvazo.ltsdk.core.load.draw;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class LTDrawAd {
    private LTAdDrawNativeEventListener listener;
    private boolean destroyed;

    public boolean isReady() {
        return !destroyed;
    }

    public boolean isExpired() {
        return false;
    }

    public boolean isExpress() {
        return true;
    }

    public double getEcpm() {
        return 1;
    }

    public void setLTAdEventListener(LTAdDrawNativeEventListener listener) {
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
        }
    }

    public void destroy() {
        destroyed = true;
    }
}
