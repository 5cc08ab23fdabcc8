// Stand-in for the polyunion ad-mediation SDK part: the splash of a CAdView; it fills with a plain view, reports shown, then dismissed.
package com.open.ad.polyunion;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.open.ad.cloooud.api.CAdView;

public class SplashAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean closed;

    public SplashAd(Context context, CAdView adView, String slotId, int tab, int cardIndex) {
        handler.post(() -> {
            if (closed) {
                return;
            }
            View ad = new View(context);
            ad.setBackgroundColor(Color.LTGRAY);
            adView.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            adView.getListener().onAdReady(new CloudAdInfo());
            adView.getListener().onAdShow();
            handler.post(() -> {
                if (!closed) {
                    closed = true;
                    adView.getListener().onAdDismissed();
                }
            });
        });
    }

    /** 1: an image. */
    public int getAdMaterialType() {
        return 1;
    }

    public void close() {
        closed = true;
    }

    public void destroy() {
        closed = true;
        handler.removeCallbacksAndMessages(null);
    }

    public void setShakeEnable(boolean enable) {
    }

    public void setShakeLevel(int level) {
    }

    public void setShowDownLoadDialog(boolean show) {
    }
}
