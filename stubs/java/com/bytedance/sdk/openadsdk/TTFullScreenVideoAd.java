// Stand-in for the CSJ (com.bytedance.sdk.openadsdk) ad SDK: a full-screen video: show reports shown, complete, then closed.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showFullScreenVideoAd(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // All three events fire at once with no playback; the real ad plays the video
                    // before completing and closing.
                    listener.onAdShow();
                    listener.onVideoComplete();
                    listener.onAdClose();
                }
            }
        });
    }

    public MediationBaseManager getMediationManager() {
        return new MediationBaseManager();
    }
}
