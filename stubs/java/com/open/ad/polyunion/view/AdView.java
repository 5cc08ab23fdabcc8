// Stand-in for the polyunion ad-mediation SDK part: splash ad view; init succeeds, a load fills with a plain ad, show reports shown then dismissed.
package com.open.ad.polyunion.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.open.ad.polyunion.AppInfo;
import com.open.ad.polyunion.DeviceInfoProvider;
import com.open.ad.polyunion.bean.CAdInfo;
import com.open.ad.polyunion.listener.AdViewListener;
import com.open.ad.polyunion.newedition.contract.InitSDKListener;

public class AdView {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final int PRICE = 1;
    private final Activity activity;
    private final AdRequestConfig config;
    private AdViewListener listener;
    private boolean destroyed;

    public static void initSDK(Context context, InitSDKConfig config, InitSDKListener listener) {
        AppInfo.setAppId(config.getAppId());
        DeviceInfoProvider.init(context, config.getDeniedUpDeviceInfo(), config.getOaidProvider());
        if (listener != null) {
            listener.initializeSucceed();
        }
    }

    public AdView(Activity activity, AdRequestConfig config) {
        this.activity = activity;
        this.config = config;
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
        HANDLER.post(() -> {
            if (!destroyed && this.listener != null) {
                this.listener.onAdReady(PRICE);
            }
        });
    }

    public void showSplashAd() {
        if (destroyed || listener == null) {
            return;
        }
        ViewGroup container = config == null ? null : config.getSplashContainer();
        if (container != null) {
            View ad = new View(activity);
            ad.setBackgroundColor(Color.LTGRAY);
            container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        final String slotId = config == null ? "" : config.getSlotId();
        listener.onAdShow(new CAdInfo() {
            @Override
            public int getEcpm() {
                return PRICE;
            }

            @Override
            public String getAdsourceId() {
                return slotId;
            }

            @Override
            public int getNetworkFirmId() {
                return 0;
            }
        });
        HANDLER.post(() -> {
            if (!destroyed && listener != null) {
                listener.onAdDismissed(slotId);
            }
        });
    }

    public void onDestroyAd() {
        destroyed = true;
        listener = null;
    }
}
