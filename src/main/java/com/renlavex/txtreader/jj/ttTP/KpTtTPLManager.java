/*
 * Holds one current splash ad model for the ConstantsUtil.TT_SplashPosIdTPL slot in a lazily
 * created singleton, and routes the SDK's asynchronous callbacks back to the model that started
 * each load. requestAd decides whether the current ModelKpTtAd can be kept; otherwise it creates a
 * new model and starts loadSplashAd. The load listener finds its model through hashMap, and on
 * render success a display listener is attached and mapped in splashListenerMap, so show, click
 * and close events reach the same model. Results land in the model's flags and go to the
 * OnTtKpAdListener set on it, if any, while isAdFinish lets callers poll whether the current load
 * has ended.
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

public class KpTtTPLManager {
    private static KpTtTPLManager instance;
    /**
     * Model from the latest requestAd that started a load; callbacks from older loads still reach
     * their own models through the maps and read this field only for logging.
     */
    private ModelKpTtAd ttAd;
    /**
     * Keyed by load listener. An entry lasts from loadSplashAd until load failure, render success
     * or render failure removes it, or requestAd drops its model.
     */
    private HashMap<TTAdNative.CSJSplashAdListener, ModelKpTtAd> hashMap = new HashMap<>();
    /**
     * Keyed by display listener. An entry is added on render success and removed in
     * onSplashAdClose, or when requestAd drops its model as no longer valid.
     */
    private HashMap<CSJSplashAd.SplashAdListener, ModelKpTtAd> splashListenerMap = new HashMap<>();
    /**
     * Passed as the timeout argument of loadSplashAd.
     */
    private static final int TIME_OUT = 5000;


    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static KpTtTPLManager getInstance() {
        if (instance == null) {
            synchronized (KpTtTPLManager.class) {
                if (instance == null) {
                    instance = new KpTtTPLManager();
                }
            }
        }
        return instance;
    }


    /**
     * Runs its checks on the current model in a fixed order and returns early if the model passes
     * them all, so repeated calls while a good ad is cached start no new load. price is only
     * stored on the new model. For example, a model rendered 3 hours ago (10,800,000 ms) fails
     * isValid, is destroyed and unmapped, and a fresh load begins.
     */
    public void requestAd(int price, Activity activity) {
        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd hashMap size=" + hashMap.size());
        // A used model is let go without destroy, so it keeps its listener for the show, click and
        // close callbacks still routed through splashListenerMap.
        if (ttAd != null && ttAd.isUsed()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " isUsed");
            ttAd = null;
        }
        // No unmapping is needed here because onSplashLoadFail, which sets noAd, has already
        // removed the hashMap entry, and a failed load never reaches splashListenerMap.
        if (ttAd != null && ttAd.isNoAd()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " noAd");
            ttAd.destroy();
            ttAd = null;
        }
        // This also catches a load still in flight, since ttTPAD is set only on render success.
        // That model is destroyed, unmapped and replaced, so its own callbacks later find no
        // model.
        if (ttAd != null && !ttAd.isValid()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " !isValid");
            // values().remove deletes one entry holding this model; a model is put into each map
            // at most once, so this clears it. ModelKpTtAd does not override equals, so matching
            // is by identity.
            hashMap.values().remove(ttAd);
            splashListenerMap.values().remove(ttAd);
            ttAd.destroy();
            ttAd = null;
        }
        // Reaching here means the model is rendered, unused and under two hours old, so it is kept
        // for the caller.
        if (ttAd != null) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " ttAd != null return");
            return;
        }
        LogUtil.writeLog("GdtUtil", getClass().getName() + " start requestAd");
        ttAd = new ModelKpTtAd();
        ttAd.setPrice(price);
        // The two-hour window in isValid is measured from this request time, not from when
        // rendering finished.
        ttAd.setCreateTime(System.currentTimeMillis());

        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
        // Asks for a 1080 by 1920 image size for the splash slot.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ConstantsUtil.TT_SplashPosIdTPL)
                .setImageAcceptedSize(1080, 1920)
                .build();
        // A new anonymous listener is made for each request, and its identity is the hashMap key
        // that ties every later callback to this request's model.
        TTAdNative.CSJSplashAdListener ttAdListener = new TTAdNative.CSJSplashAdListener() {
            // Only logs; the model is updated on render success or failure, or on load failure.
            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onSplashLoadSuccess ");

            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                // A null error still reaches onNoAd, with an empty message.
                String msg = error == null ? "" : error.getMsg();
                // Null when requestAd has already dropped this model; then only the log and the
                // map removal run.
                ModelKpTtAd model = hashMap.get(this);
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onSplashLoadFail " + msg + ",ad=" + model + ",cur Ad=" + ttAd);
                if (model != null) {
                    // noAd makes the next requestAd destroy and replace this model, and ttFinish
                    // makes isAdFinish report true.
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
                // The load listener has no more work after rendering, so its entry is removed
                // before the display listener takes over.
                hashMap.remove(this);
                if (model != null) {
                    model.setTtFinish(true);
                    // Setting the ad is what lets isValid return true, making this model reusable
                    // by the next requestAd.
                    model.setTtTPAD(ad);
                    // Each rendered ad gets its own display listener, tied to the same model
                    // through splashListenerMap.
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

                            // info stays null when the SDK reports no mediation show data, and is
                            // used only for the log line.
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
                            // Removed on close, so any later callback from this listener finds no
                            // model.
                            splashListenerMap.remove(this);
                        }
                    };
                    ad.setSplashAdListener(listener);
                    splashListenerMap.put(listener, model);
                }
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                // Render failure sets ttFinish but not noAd, so the next requestAd catches this
                // model through the isValid check, because ttTPAD is still null.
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
        // Mapped before loadSplashAd is called, so the model is in place before any callback for
        // this listener can arrive.
        hashMap.put(ttAdListener, ttAd);
        mTTAdNative.loadSplashAd(adSlot, ttAdListener, TIME_OUT);
    }

    /**
     * May return a model still loading, one that failed, or one already used; callers check its
     * flags.
     */
    public ModelKpTtAd getTtAd() {
        return ttAd;
    }

    /**
     * Returns true when the "ttKp1" online config is not "1" or no model exists, so callers do not
     * wait. With the config at "1" and a load still pending, ttFinish is false and this returns
     * false until a load or render callback runs.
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
