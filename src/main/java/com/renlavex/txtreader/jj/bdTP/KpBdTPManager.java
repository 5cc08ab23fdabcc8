/*
 * Keeps one current splash ad model in a process-wide singleton and loads a new one only when the
 * current model has been used, has failed with no ad, or reports not ready. Each load builds a
 * SplashAd with its own listener and records that listener against its model in hashMap. SDK
 * callbacks look up their model there, update its flags and forward to its OnBdKpAdListener.
 * Closing, skipping, landing-page close and both failure events remove the entry. isAdFinish reads
 * the current model so callers can tell when its load or cache attempt is over.
 */
package com.renlavex.txtreader.jj.bdTP;

import android.app.Activity;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.OnlineConfigManager;
import com.renlavex.txtreader.util.LogUtil;

import java.util.HashMap;

public class KpBdTPManager {
    /**
     * Sent to the SDK as the string "5000" in the "timeout" request extra.
     */
    private static final int TIME_OUT = 5000;

    private static KpBdTPManager instance;
    /**
     * The model that requestAd reuses or replaces; getBdAd and isAdFinish read this field, so a
     * replaced model is only reachable through hashMap.
     */
    private ModelKpBdAd bdAd;
    /**
     * Keys are the anonymous listeners, which use Object identity for equals and hashCode, so each
     * request finds only its own model.
     */
    private HashMap<SplashInteractionListener, ModelKpBdAd> hashMap = new HashMap<>();

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static KpBdTPManager getInstance() {
        if (instance == null) {
            synchronized (KpBdTPManager.class) {
                if (instance == null) {
                    instance = new KpBdTPManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns early without loading while the current model survives the three checks below. For
     * example, after onAdFailed has set noAd, the next call destroys that model and starts a new
     * load with the new price.
     */
    public void requestAd(int price, Activity activity) {
        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd hashMap size=" + hashMap.size());
        // destroy() is not called here because it would null the adListener that the showing ad
        // still reports its close to.
        if (bdAd != null && bdAd.isUsed()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " isUsed");
            bdAd = null;
        }
        // onAdFailed already removed this model's entry, so destroy only clears its references.
        if (bdAd != null && bdAd.isNoAd()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " noAd");
            bdAd.destroy();
            bdAd = null;
        }
        // values().remove drops the first entry mapped to this model, so callbacks from its
        // abandoned ad find nothing to forward to.
        if (bdAd != null && bdAd.getBdAd() != null && !bdAd.getBdAd().isReady()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " !isReady");
            hashMap.values().remove(bdAd);
            bdAd.destroy();
            bdAd = null;
        }
        if (bdAd != null) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " bdAd != null return");
            return;
        }
        LogUtil.writeLog("GdtUtil", getClass().getName() + " start requestAd");
        // A replaced used model stays in hashMap and keeps receiving its own callbacks.
        bdAd = new ModelKpBdAd();
        bdAd.setPrice(price);

        RequestParameters.Builder builder = new RequestParameters.Builder()
                .addExtra("timeout", String.valueOf(TIME_OUT))
                .addExtra("fetchAd", "false")
                .addExtra("use_dialog_frame", "true");

        // A new listener object per request, so its identity is what ties SDK events to this
        // request's model.
        SplashInteractionListener listener = new SplashInteractionListener() {
            @Override
            public void onLpClosed() {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onLpClosed ");
                ModelKpBdAd mad = hashMap.get(this);
                if (mad != null && mad.getAdListener() != null) {
                    mad.getAdListener().onLpClose();
                }
                // The landing page closing ends this ad's flow, so the entry is dropped.
                hashMap.remove(this);
            }

            @Override
            public void onAdPresent() {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onAdPresent ");
            }

            @Override
            public void onAdExposed() {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onAdExposed ");
                // The entry stays after exposure because close, skip or click events can still
                // follow.
                ModelKpBdAd mad = hashMap.get(this);
                if (mad != null && mad.getAdListener() != null) {
                    mad.getAdListener().onAdShow();
                }
            }

            @Override
            public void onAdDismissed() {
                ModelKpBdAd mad = hashMap.get(this);
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onAdDismissed ad=" + mad + ",cur ad=" + bdAd);
                if (mad != null && mad.getAdListener() != null) {
                    mad.getAdListener().onAdClose();
                }
                hashMap.remove(this);
            }

            @Override
            public void onAdSkip() {
                ModelKpBdAd mad = hashMap.get(this);
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onAdSkip ad=" + mad + ",cur ad=" + bdAd);
                if (mad != null && mad.getAdListener() != null) {
                    mad.getAdListener().onAdClose();
                }
                hashMap.remove(this);
            }

            @Override
            public void onAdClick() {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onAdClick ");
                ModelKpBdAd mad = hashMap.get(this);
                if (mad != null && mad.getAdListener() != null) {
                    mad.getAdListener().onAdClick();
                }
            }

            // Both flags are needed: bdLoaded feeds ModelKpBdAd.isValid and bdFinish feeds
            // isAdFinish; the entry stays so the display callbacks still reach the model.
            @Override
            public void onAdCacheSuccess() {
                ModelKpBdAd mad = hashMap.get(this);
                if (mad != null) {
                    LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onAdCacheSuccess");
                    mad.setBdFinish(true);
                    mad.setBdLoaded(true);
                }
            }

            @Override
            public void onAdCacheFailed() {
                ModelKpBdAd mad = hashMap.get(this);
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onAdCacheFailed ,ad=" + mad + ",cur Ad=" + bdAd);
                if (mad != null) {
                    // Only bdFinish is set, not noAd, so requestAd discards this model later only
                    // if the SDK reports it not ready.
                    mad.setBdFinish(true);
                }
                if (mad != null && mad.getAdListener() != null) {
                    mad.getAdListener().onNoAd("onAdCacheFailed");
                }
                hashMap.remove(this);
            }

            @Override
            public void onADLoaded() {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onADLoaded ");
            }

            @Override
            public void onAdFailed(String s) {
                ModelKpBdAd mad = hashMap.get(this);
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onAdFailed " + s + ",ad=" + mad + ",cur Ad=" + bdAd);
                if (mad != null) {
                    // noAd makes the next requestAd destroy and replace this model.
                    mad.setNoAd(true);
                    mad.setBdFinish(true);
                }
                if (mad != null && mad.getAdListener() != null) {
                    mad.getAdListener().onNoAd(s);
                }
                hashMap.remove(this);
            }
        };
        SplashAd bdAdSpl = new SplashAd(
                activity,
                "YOUR_SPLASH_AD_ID",
                builder.build(), listener
        );
        bdAd.setBdAd(bdAdSpl);
        // The entry is added before load(), so a callback fired during load() finds its model.
        hashMap.put(listener, bdAd);
        bdAdSpl.load();
    }

    public ModelKpBdAd getBdAd() {
        return bdAd;
    }

    public static boolean isAdFinish() {
        // When the "bdKp" online config is anything but "1", callers are told to stop waiting at
        // once.
        if (!OnlineConfigManager.getConfigParams(MyApp.mInstance, "bdKp").equals("1")) {
            return true;
        }
        ModelKpBdAd bdAd = KpBdTPManager.getInstance().getBdAd();
        // No request has been made yet, so there is nothing to wait for.
        if (bdAd == null) {
            return true;
        }
        return bdAd.isBdFinish();
    }
}
