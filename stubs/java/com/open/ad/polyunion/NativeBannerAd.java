// Stand-in for the polyunion ad-mediation SDK part: the native banner of a CAdView; it fills with a plain view and reports shown.
package com.open.ad.polyunion;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.open.ad.cloooud.api.CAdView;

public class NativeBannerAd {
    public int refreshCount;
    public final Runnable refreshRunnable;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final RelativeLayout view;
    private boolean destroyed;

    public NativeBannerAd(Context context, CAdView adView, String slotId, int tab, int cardIndex) {
        view = new RelativeLayout(context);
        View ad = new View(context);
        ad.setBackgroundColor(Color.LTGRAY);
        view.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        refreshRunnable = () -> refreshCount++;
        handler.post(() -> {
            if (!destroyed) {
                adView.addView(view);
                adView.getListener().onAdReady(new CloudAdInfo());
                adView.getListener().onAdShow();
            }
        });
    }

    public RelativeLayout getView() {
        return view;
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
