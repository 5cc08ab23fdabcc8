// Stand-in for the polyunion ad-mediation SDK part: the reward video of a CAdView; it fills with a plain ad, a show reports shown, played through (the reward), then closed.
package com.open.ad.polyunion;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.open.ad.cloooud.api.CAdView;

public class VideoAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CAdView adView;
    private boolean ready;
    private boolean destroyed;

    public VideoAd(Activity activity, CAdView adView, String slotId, int tab, int cardIndex) {
        this.adView = adView;
        handler.post(() -> {
            if (!destroyed) {
                ready = true;
                adView.getRewardListener().onAdReady(new CloudAdInfo());
            }
        });
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    public void show() {
        if (!isReady()) {
            adView.getRewardListener().onAdFailed("reward video not ready");
            return;
        }
        ready = false;
        adView.getRewardListener().onAdShow();
        handler.post(() -> {
            adView.getRewardListener().onPlayCompleted();
            adView.getRewardListener().onAdDismiss();
        });
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    public void setVoiceOn(boolean voiceOn) {
    }

    public void setRewardVideoOrientation(int orientation) {
    }

    public void setShakeEnable(boolean enable) {
    }

    public void setShakeLevel(int level) {
    }

    public void setShowDownLoadDialog(boolean show) {
    }
}
