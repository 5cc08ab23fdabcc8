/*
 * Runs the same splash ad flow as KpTtTPLManager but requests the ConstantsUtil.TT_SplashPosIdTP
 * slot, with its own singleton, current model and listener maps. requestAd keeps the current
 * ModelKpTtAd while it stays valid, and otherwise starts a new load. The load listener is linked
 * to its model through hashMap, and after rendering a display listener is linked through
 * splashListenerMap. Callback results are written into the model's flags and passed to its
 * OnTtKpAdListener, and isAdFinish reads the same "ttKp1" config key as the other manager.
 */
package com.renlavex.txtreader.jj.ttTP;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.OnlineConfigManager;
import com.renlavex.txtreader.manager.TTAdManagerHolder;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.LogUtil;

import java.util.HashMap;

public class KpTtTPManager {
    private static KpTtTPManager instance;
    /**
     * Latest model started by requestAd; callbacks of older loads read it only for logging.
     */
    private ModelKpTtAd ttAd;
    /**
     * Keyed by load listener. An entry is removed on load failure, render success or render
     * failure, or when requestAd drops its model.
     */
    private HashMap<TTAdNative.CSJSplashAdListener, ModelKpTtAd> hashMap = new HashMap<>();
    /**
     * Keyed by display listener. An entry is added when rendering succeeds and removed on close,
     * or when requestAd drops its model as no longer valid.
     */
    private HashMap<CSJSplashAd.SplashAdListener, ModelKpTtAd> splashListenerMap = new HashMap<>();
    /**
     * Timeout argument handed to loadSplashAd.
     */
    private static final int TIME_OUT = 5000;


    /**
     * Double-checked creation: the inner null check keeps a second thread that waited on the lock
     * from creating another instance.
     */
    public static KpTtTPManager getInstance() {
        if (instance == null) {
            synchronized (KpTtTPManager.class) {
                if (instance == null) {
                    instance = new KpTtTPManager();
                }
            }
        }
        return instance;
    }


    /**
     * Checks run in order: used, then noAd, then not valid, then a still-usable model causes an
     * early return. A used model is only dropped, not destroyed, so its display listener keeps
     * working. For example, a model loaded 2.5 hours ago (9,000,000 ms) exceeds 7,200,000 ms and
     * is replaced.
     */
    public void requestAd(int price, Activity activity) {
        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd hashMap size=" + hashMap.size());
        if (ttAd != null && ttAd.isUsed()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " isUsed");
            ttAd = null;
        }
        // A model with noAd already lost its hashMap entry in onSplashLoadFail, so destroying it
        // is enough.
        if (ttAd != null && ttAd.isNoAd()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " noAd");
            ttAd.destroy();
            ttAd = null;
        }
        // A load still pending has no ttTPAD yet and so fails isValid. It is destroyed, unmapped
        // and replaced, and its callbacks then find no model.
        if (ttAd != null && !ttAd.isValid()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " !isValid");
            // Each model appears at most once in each map, and identity equality applies, so a
            // single values().remove clears it.
            hashMap.values().remove(ttAd);
            splashListenerMap.values().remove(ttAd);
            ttAd.destroy();
            ttAd = null;
        }
        // Only a rendered, unused model under two hours old gets here.
        if (ttAd != null) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " ttAd != null return");
            return;
        }
        LogUtil.writeLog("GdtUtil", getClass().getName() + " start requestAd");
        ttAd = new ModelKpTtAd();
        ttAd.setPrice(price);
        // Age for isValid counts from this request time.
        ttAd.setCreateTime(System.currentTimeMillis());

        // A fresh TTAdNative is created from the given activity for every load.
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ConstantsUtil.TT_SplashPosIdTP)
                .setImageAcceptedSize(1080, 1920)
                .build();
        // This listener instance is the hashMap key, so every callback of this request finds its
        // own model even after ttAd moves on.
        TTAdNative.CSJSplashAdListener ttAdListener = new TTAdNative.CSJSplashAdListener() {
            // Only logs; model state changes happen in the failure and render callbacks.
            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onSplashLoadSuccess ");

            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                // Guards a null error, falling back to an empty message.
                String msg = error == null ? "" : error.getMsg();
                // Null once requestAd has dropped the model; the callback then just logs and
                // removes its entry.
                ModelKpTtAd model = hashMap.get(this);
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onSplashLoadFail " + msg + ",ad=" + model + ",cur Ad=" + ttAd);
                if (model != null) {
                    // Sets noAd so the next requestAd replaces this model, and ttFinish so
                    // isAdFinish stops waiting.
                    model.setNoAd(true);
                    model.setTtFinish(true);
                }
                if (model != null && model.getAdListener() != null) {
                    model.getAdListener().onNoAd(msg);
                }
                hashMap.remove(this);
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onSplashRenderSuccess ");
                ModelKpTtAd model = hashMap.get(this);
                // The load listener's job ends here, so its entry goes before the display listener
                // is set up.
                hashMap.remove(this);
                if (model != null) {
                    model.setTtFinish(true);
                    // With ttTPAD set, isValid can succeed and the next requestAd keeps this
                    // model.
                    model.setTtTPAD(ad);
                    // Display callbacks find the model through splashListenerMap, keyed by this new
                    // listener.
                    CSJSplashAd.SplashAdListener listener = new CSJSplashAd.SplashAdListener() {
                        @Override
                        public void onSplashAdShow(CSJSplashAd ad) {
                            ModelKpTtAd model = splashListenerMap.get(this);
                            LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onSplashAdShow ,ad=" + model + ",curAd=" + ttAd);
                            if (model != null) {
                                model.setTtShow(true);
                                if (model.getAdListener() != null) {
                                    model.getAdListener().onAdShow();
                                }
                            }

                            // Stays null without mediation show data; used only for logging.
                            String info = null;
                            if (ad.getMediationManager() != null && ad.getMediationManager().getShowEcpm() != null) {
                                MediationAdEcpmInfo showEcpm = ad.getMediationManager().getShowEcpm();
                                info = "EcpmInfo: \n" + "SdkName: " + showEcpm.getSdkName() + ",\n" + "CustomSdkName: " + showEcpm.getCustomSdkName() + ",\n" + "SlotId: " + showEcpm.getSlotId() + ",\n" + "Ecpm: " + showEcpm.getEcpm() + ",\n" + "ReqBiddingType: " + showEcpm.getReqBiddingType() + ",\n" + "ErrorMsg: " + showEcpm.getErrorMsg() + ",\n" + "RequestId: " + showEcpm.getRequestId() + ",\n" + "RitType: " + showEcpm.getRitType() + ",\n" + "AbTestId: " + showEcpm.getAbTestId() + ",\n" + "ScenarioId: " + showEcpm.getScenarioId() + ",\n" + "SegmentId: " + showEcpm.getSegmentId() + ",\n" + "Channel: " + showEcpm.getChannel() + ",\n" + "SubChannel: " + showEcpm.getSubChannel() + ",\n" + "customData: " + showEcpm.getCustomData();
                            }
                            LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onSplashAdShow info=" + info);
                        }

                        @Override
                        public void onSplashAdClick(CSJSplashAd ad) {
                            ModelKpTtAd model = splashListenerMap.get(this);
                            LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onSplashAdClick ,ad=" + model + "," + "curAd=" + ttAd);
                            if (model != null && model.getAdListener() != null) {
                                model.getAdListener().onAdClick();
                            }
                        }

                        @Override
                        public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                            ModelKpTtAd model = splashListenerMap.get(this);
                            LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onSplashAdClose ,ad=" + model + "," + "curAd=" + ttAd);
                            if (model != null && model.getAdListener() != null) {
                                model.getAdListener().onAdClose();
                            }
                            // After close the listener is unmapped, so later events from it find
                            // no model.
                            splashListenerMap.remove(this);
                        }
                    };
                    ad.setSplashAdListener(listener);
                    splashListenerMap.put(listener, model);
                }
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                // ttFinish is set but noAd is not; the next requestAd replaces the model through
                // the isValid check because ttTPAD is still null.
                ModelKpTtAd model = hashMap.get(this);
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onSplashRenderFail ,ad=" + model + ",cur Ad=" + ttAd);
                if (model != null) {
                    model.setTtFinish(true);
                }
                if (model != null && model.getAdListener() != null) {
                    model.getAdListener().onNoAd("onSplashRenderFail");
                }
                hashMap.remove(this);
            }
        };
        // Mapped before the load begins, so the model is present for the first callback.
        hashMap.put(ttAdListener, ttAd);
        mTTAdNative.loadSplashAd(adSlot, ttAdListener, TIME_OUT);
    }

    /**
     * Returns the model in whatever state it is: pending, failed, rendered or used.
     */
    public ModelKpTtAd getTtAd() {
        return ttAd;
    }

    /**
     * True when the "ttKp1" config is not "1" or there is no model; otherwise true only after a
     * load or render callback has set ttFinish. For example, with config "1" and a load in flight,
     * this returns false.
     */
    public static boolean isAdFinish() {
        String config = OnlineConfigManager.getConfigParams(MyApp.mInstance, "ttKp1");
        if (!config.equals("1")) {
            return true;
        }
        ModelKpTtAd ttAd = getInstance().getTtAd();
        if (ttAd == null) {
            return true;
        }
        return ttAd.isTtFinish();
    }
}
