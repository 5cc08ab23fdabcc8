// Stand-in for the polyunion ad-mediation SDK part: state of one splash load shared by the network listeners (config, views, callbacks, timeout).
package com.open.ad.polyunion;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.open.ad.cloooud.api.listener.CAdViewListener;
import com.open.ad.polyunion.listener.AdViewListener;
import com.open.ad.polyunion.view.AdRequestConfig;
import com.shu.priory.IFLYSplashAd;

import java.util.concurrent.atomic.AtomicBoolean;

public class SplashAdController {
    /** Receives the outcome of a channel load. */
    public interface LoadNotifier {
        void reportLoad(AdConfig2 config, AdContainer container, String error, boolean timedOut, long requestTime);
    }

    public final AtomicBoolean timedOut = new AtomicBoolean(false);
    private final AdConfig2 adConfig;
    private final AdRequestConfig requestConfig;
    private final AdViewListener callback;
    private final AdLoadListener adLoadListener;
    private final LoadNotifier loadNotifier;
    private final CAdViewListener cloudListener;
    private final ViewGroup container;
    private final long requestTime = SystemClock.elapsedRealtime();
    private final int loadType;
    private IFLYSplashAd iflySplashAd;
    private CSJSplashAd csjSplashAd;
    private boolean exposed;

    public SplashAdController(AdConfig2 adConfig, AdRequestConfig requestConfig, AdViewListener callback, AdLoadListener adLoadListener,
                              LoadNotifier loadNotifier, CAdViewListener cloudListener, int loadType) {
        this.adConfig = adConfig;
        this.requestConfig = requestConfig;
        this.callback = callback;
        this.adLoadListener = adLoadListener;
        this.loadNotifier = loadNotifier;
        this.cloudListener = cloudListener;
        this.container = requestConfig.getSplashContainer();
        this.loadType = loadType;
    }

    public static AdConfig2 getAdConfig(SplashAdController c) {
        return c.adConfig;
    }

    public AdConfig2 getAdInfo() {
        return adConfig;
    }

    public static AdViewListener getCallback(SplashAdController c) {
        return c.callback;
    }

    public AdLoadListener getAdLoadListener() {
        return adLoadListener;
    }

    public static LoadNotifier getLoadNotifier(SplashAdController c) {
        return c.loadNotifier;
    }

    public CAdViewListener getCloudListener() {
        return cloudListener;
    }

    public static AdRequestConfig getDownloadSettings(SplashAdController c) {
        return c.requestConfig;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public static ViewGroup getSplashContainer(SplashAdController c) {
        return c.container;
    }

    public static View getHostView(SplashAdController c) {
        return c.container;
    }

    public static Object getCloudExtra(SplashAdController c) {
        return c.cloudListener;
    }

    public static Object getCsjExtra(SplashAdController c) {
        return c.csjSplashAd;
    }

    public static long getRequestTime(SplashAdController c) {
        return c.requestTime;
    }

    public int getLoadType() {
        return loadType;
    }

    public static IFLYSplashAd getIflySplashAd(SplashAdController c) {
        return c.iflySplashAd;
    }

    public static void setIflySplashAd(SplashAdController c, IFLYSplashAd ad) {
        c.iflySplashAd = ad;
    }

    public static void setCsjSplashAd(SplashAdController c, CSJSplashAd ad) {
        c.csjSplashAd = ad;
    }

    public static boolean isExposed(SplashAdController c) {
        return c.exposed;
    }

    public static void setExposed(SplashAdController c, boolean exposed) {
        c.exposed = exposed;
    }

    public void cancelTimeout() {
    }

    /** Records the outcome of a channel for the request log. */
    public void recordEvent(AdConfig2 config, String status) {
    }

    public static void reportStatus(SplashAdController c, AdConfig2 config, String status) {
        c.recordEvent(config, status);
    }

    /** The splash became visible: tells the app. */
    public static void showSplash(SplashAdController c, Context context, AdConfig2 config, AdViewListener callback) {
        if (callback != null) {
            callback.onAdShow(new com.open.ad.polyunion.bean.CAdInfo() {
                @Override
                public int getEcpm() {
                    return (int) (config.getPrice() * 100);
                }

                @Override
                public String getAdsourceId() {
                    return config.getSlotId();
                }

                @Override
                public int getNetworkFirmId() {
                    return 0;
                }
            });
        }
    }

    /** Shows a loaded CSJ splash in the container. */
    public static void showCsjSplash(SplashAdController c, Activity activity, CSJSplashAd ad, View splashView) {
        c.csjSplashAd = ad;
        if (c.container != null && splashView != null && splashView.getParent() == null) {
            c.container.removeAllViews();
            c.container.addView(splashView);
        }
    }
}
