// Stand-in for the GDT (com.qq.e) ad SDK: an interstitial: loading fills it; show reports shown, then closed.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.compliance.DownloadConfirmListener;

import java.util.Map;

public class UnifiedInterstitialAD {
    private final UnifiedInterstitialADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener, Map<String, String> params, String token) {
        this(activity, posId, listener);
    }

    /**
     * Nothing is fetched: each load fills on the main thread and never calls onNoAD, unlike GDT,
     * where a load can fail.
     */
    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                listener.onADReceive();
                listener.onVideoCached();
                listener.onRenderSuccess();
            }
        });
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    /**
     * Nothing is displayed; opened, exposure and closed fire straight after one another.
     */
    public void show(Activity activity) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = false;
                listener.onADOpened();
                listener.onADExposure();
                listener.onADClosed();
            }
        });
    }

    public void showFullScreenAD(Activity activity) {
        show(activity);
    }

    public void close() {
    }

    public void destroy() {
    }

    public boolean isValid() {
        return loaded;
    }

    /**
     * A fixed price, whatever was loaded.
     */
    public int getECPM() {
        return 1000;
    }

    public void setBidECPM(int price) {
    }

    public void sendWinNotification(int price) {
    }

    public void sendLossNotification(int price, int reason, String adnId) {
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void setMediaListener(UnifiedInterstitialMediaListener listener) {
    }

    public void setVideoOption(VideoOption option) {
    }
}
