// Stand-in for the GDT (com.qq.e) ad SDK: a splash: fetch fills it; show puts a plain view up, reports shown, then dismissed.
package com.qq.e.ads.splash;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

public class SplashAD {
    private final Context context;
    private final SplashADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public SplashAD(Context context, String posId, SplashADListener listener) {
        this(context, posId, listener, 0);
    }

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.context = context;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000L);
            }
        });
    }

    public void showAd(ViewGroup container) {
        View view = new View(context);
        view.setBackgroundColor(Color.LTGRAY);
        container.addView(view);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onADPresent();
                listener.onADExposure();
                listener.onADDismissed();
            }
        });
    }

    public boolean isValid() {
        return loaded;
    }

    /**
     * This stub always returns 1000, where the real SDK returns the price of the fetched ad.
     */
    public int getECPM() {
        return 1000;
    }

    public void sendWinNotification(Map<String, Object> info) {
    }

    public void sendLossNotification(Map<String, Object> info) {
    }
}
