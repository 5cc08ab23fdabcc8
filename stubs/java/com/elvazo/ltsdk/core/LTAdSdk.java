// Stand-in for the LT ad-mediation SDK part: SDK entry; init succeeds and each loader fills with a plain ad.
package com.elvazo.ltsdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elvazo.ltsdk.core.load.banner.LTAdBannerLoadListener;
import com.elvazo.ltsdk.core.load.banner.LTBannerAd;
import com.elvazo.ltsdk.core.load.draw.LTAdDrawLoadListener;
import com.elvazo.ltsdk.core.load.draw.LTDrawAd;
import com.elvazo.ltsdk.core.load.slot.LTAdSlot;
import com.elvazo.ltsdk.core.load.splash.LTAdSplashLoadListener;
import com.elvazo.ltsdk.core.load.splash.LTSplashAd;
import com.elvazo.ltsdk.interfaces.listener.SdkDeviceInfoListener;
import com.elvazo.ltsdk.interfaces.listener.SdkInitListener;

public class LTAdSdk {
    private static final LTAdSdk INSTANCE = new LTAdSdk();
    private static boolean privacyEnable;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean initialized;

    public static void setPrivacyEnable(boolean enable) {
        privacyEnable = enable;
    }

    public static LTAdSdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String wxAppId, SdkDeviceInfoListener deviceInfoListener, SdkInitListener initListener) {
        initialized = true;
        if (initListener != null) {
            initListener.onSdkInitSuccess();
        }
    }

    public void getLTAdSplashLoader(LTAdSlot slot, LTAdSplashLoadListener listener) {
        handler.post(() -> {
            if (initialized) {
                listener.onLoaded(new LTSplashAd());
            } else {
                listener.onAdLoadFailed(-1, "sdk not initialized");
            }
        });
    }

    public void getLTAdBannerLoader(LTAdSlot slot, LTAdBannerLoadListener listener) {
        handler.post(() -> {
            if (initialized) {
                listener.onLoaded(new LTBannerAd());
            } else {
                listener.onAdLoadFailed(-1, "sdk not initialized");
            }
        });
    }

    public void getLTAdDrawLoader(LTAdSlot slot, LTAdDrawLoadListener listener) {
        handler.post(() -> {
            if (initialized) {
                listener.onLoaded(new LTDrawAd());
            } else {
                listener.onAdLoadFailed(-1, "sdk not initialized");
            }
        });
    }
}
