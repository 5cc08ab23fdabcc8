// Stand-in for the polyunion ad-mediation SDK part: the interstitial of a CAdView; it fills with a plain ad, a show reports shown, then dismissed.
package com.open.ad.polyunion;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.open.ad.cloooud.api.CAdView;

public class InterstitialAd {
    public static int countDown;
    public static boolean countDownEnabled;
    public boolean isShowing;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CAdView adView;
    private boolean ready;
    private boolean destroyed;

    public InterstitialAd(Activity activity, CAdView adView, String slotId, int tab, int cardIndex) {
        this.adView = adView;
        handler.post(() -> {
            if (!destroyed) {
                ready = true;
                adView.getListener().onAdReady(new CloudAdInfo());
            }
        });
    }

    public void prepare() {
    }

    public void show(boolean animate, int type) {
        if (!ready || destroyed) {
            adView.getListener().onAdFailed("interstitial not ready");
            return;
        }
        ready = false;
        isShowing = true;
        adView.getListener().onAdShow();
        handler.post(() -> close(false));
    }

    public void showByPopup(boolean animate, int type) {
        show(animate, type);
    }

    public void close(boolean byUser) {
        if (isShowing) {
            isShowing = false;
            adView.getListener().onAdDismissed();
        }
    }

    public void dismiss() {
        close(false);
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    public void setShakeEnable(boolean enable) {
    }

    public void setShakeLevel(int level) {
    }

    public void setShowDownLoadDialog(boolean show) {
    }
}
