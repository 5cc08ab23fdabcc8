/*
 * Keeps at most one current reward video model in a shared singleton and loads a new one only when
 * the current one is absent, failed, shown or stale. requestAd waits briefly for the SDK and
 * decides whether the current model can stay. If it cannot, requestAd builds a new model and
 * starts a load whose listener finds that model through hashMap. Once the ad caches, an
 * interaction listener registered in interactionListenerMap forwards show, valid reward and close
 * to the model's app listener. Callers read the model with getTtAd and poll isAdFinish to learn
 * whether a request is still pending.
 */
package com.renlavex.txtreader.jj.ttTP;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.renlavex.txtreader.manager.TTAdManagerHolder;
import com.renlavex.txtreader.util.LogUtil;

import java.util.HashMap;

public class VideoTtTPHManager {

    /**
     * Created lazily by getInstance, so every caller shares this one manager and its current
     * model.
     */
    private static VideoTtTPHManager instance;
    /**
     * Current model: null before the first request, otherwise a pending load, a cached ad, or a
     * failed or shown model that the next requestAd replaces.
     */
    private ModelVideoTtAd ttAd;
    /**
     * Counts delayed retries while the SDK is not ready; it is only incremented and nothing in
     * this class resets it, so at most five retries happen over the manager's lifetime.
     */
    private int ttTryCount;
    /**
     * Maps a load listener to the model it fills; onError and the cache callback look themselves
     * up with this key and remove the entry.
     */
    private HashMap<TTAdNative.RewardVideoAdListener, ModelVideoTtAd> hashMap = new HashMap<>();
    /**
     * Each interaction listener maps to its model until the ad closes or requestAd drops the model
     * as no longer valid. Show, close and reward callbacks look the model up here.
     */
    private HashMap<TTRewardVideoAd.RewardAdInteractionListener, ModelVideoTtAd> interactionListenerMap = new HashMap<>();
    /**
     * Built with no looper argument, so retries run on the looper of the thread that first created
     * the manager.
     */
    private Handler mHandler = new Handler();

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists.
     */
    public static VideoTtTPHManager getInstance() {
        if (instance == null) {
            synchronized (VideoTtTPHManager.class) {
                if (instance == null) {
                    instance = new VideoTtTPHManager();
                }
            }
        }
        return instance;
    }


    /**
     * Returns without loading when the current model is still loading or holds a ready, unshown
     * ad; otherwise it replaces the model and starts one load. For example, the first call creates
     * a model and loads. A second call before any callback finds adFinish false and returns at the
     * final null check. After onError, a third call sees noAd, destroys the model and loads again.
     */
    public void requestAd(final int price, final Activity activity) {
        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd hashMap size=" + hashMap.size());
        // While the SDK is not ready, the call re-posts itself at 100 ms intervals, up to five
        // times in total, which delays the first load by at most about 500 ms. Once the count is
        // spent, the call goes on to load anyway.
        if (!TTAdSdk.isSdkReady()) {
            if (ttTryCount < 5) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + "requestAd initSuccess false,try " + TTAdSdk.isSdkReady());
                ttTryCount++;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestAd(price, activity);
                    }
                }, 100);
                return;
            }
        }
        // A shown ad is dropped without destroy. Its interaction listener stays mapped in interactionListenerMap
        // until onAdClose.
        if (ttAd != null && ttAd.isUsed()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " isUsed");
            ttAd = null;
        }
        // A failed load never received an ad, so destroy here mainly clears the app listener
        // before a new load.
        if (ttAd != null && ttAd.isNoAd()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " noAd");
            ttAd.destroy();
            ttAd = null;
        }
        // A load still in flight is not finished yet and is kept, so a repeat call while pending
        // makes no new request. A finished ad that is no longer valid is destroyed and reloaded.
        if (ttAd != null && ttAd.isAdFinish() && !ttAd.isValid()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " !isValid");
            interactionListenerMap.values().remove(ttAd);
            ttAd.destroy();
            ttAd = null;
        }
        // Reached with a model only while its load is pending or when it holds a ready, unshown
        // ad; both are kept as they are.
        if (ttAd != null) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " ttAd != null return");
            return;
        }
        LogUtil.writeLog("GdtUtil", getClass().getName() + " start requestAd");
        // The new model becomes current at once, before any callback, which makes repeat calls
        // return early until the load ends.
        ttAd = new ModelVideoTtAd();
        ttAd.setPrice(price);
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
        // Muted playback is requested through the mediation slot.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_TT_REWARD_VIDEO_CODE_ID")
                .setOrientation(1)
                .setMediationAdSlot(new MediationAdSlot.Builder().setMuted(true).build())
                .build();


        // The listener resolves its model through hashMap with this as the key, not through the
        // ttAd field.
        TTAdNative.RewardVideoAdListener listener = new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + "requestAd onError " + s);
                // Marking both noAd and adFinish lets isAdFinish report true and makes the next
                // requestAd destroy this model and load afresh.
                ModelVideoTtAd modelVideoTtAd = hashMap.get(this);
                hashMap.remove(this);
                if (modelVideoTtAd != null) {
                    //无可用广告
                    modelVideoTtAd.setNoAd(true);
                    modelVideoTtAd.setAdFinish(true);
                }
            }

            // Only logs; the ad is attached to the model in the cached callback instead.
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + "requestAd onRewardVideoAdLoad " + ttRewardVideoAd);

            }

            @Override
            public void onRewardVideoCached() {
                LogUtil.writeLog("GdtUtil", getClass().getName() + "requestAd onRewardVideoCached ");
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                if (ttRewardVideoAd == null) return;
                LogUtil.writeLog("GdtUtil", getClass().getName() + "requestAd onRewardVideoCached isReady=" + ttRewardVideoAd.getMediationManager().isReady());
                // Removing the entry here means a second cache callback for this listener finds no
                // model and does nothing.
                ModelVideoTtAd modelVideoTtAd = hashMap.get(this);
                hashMap.remove(this);
                if (modelVideoTtAd != null) {
                    modelVideoTtAd.setAdFinish(true);
                    // From here on, isValid depends on the mediation manager reporting ready and
                    // on the used flag that a caller sets.
                    modelVideoTtAd.setAd(ttRewardVideoAd);


                    // Every callback finds its model through interactionListenerMap, so once onAdClose removes
                    // the entry, later callbacks are ignored.
                    TTRewardVideoAd.RewardAdInteractionListener rewardAdInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            // The log compares the shown model with the manager's current one,
                            // which may already be newer if requestAd replaced a used ad.
                            ModelVideoTtAd modelVideoTtAd = interactionListenerMap.get(this);
                            LogUtil.writeLog("GdtUtil", getClass().getName() + "requestAd onAdShow ,ad=" + modelVideoTtAd + ",curAd=" + ttAd);
                            if (modelVideoTtAd != null && modelVideoTtAd.getAdListener() != null)
                                modelVideoTtAd.getAdListener().onAdShow();
                            // The eCPM summary is built only for logging and stays null when the
                            // model or its show eCPM is missing.
                            String info = null;
                            if (modelVideoTtAd != null && modelVideoTtAd.getAd() != null && modelVideoTtAd.getAd().getMediationManager() != null
                                    && modelVideoTtAd.getAd().getMediationManager().getShowEcpm() != null) {
                                MediationAdEcpmInfo showEcpm = modelVideoTtAd.getAd().getMediationManager().getShowEcpm();
                                info = "EcpmInfo: \n" +
                                        "SdkName: " + showEcpm.getSdkName() +
                                        ",\nCustomSdkName: " + showEcpm.getCustomSdkName() +
                                        ",\nSlotId: " + showEcpm.getSlotId() +
                                        ",\nEcpm: " + showEcpm.getEcpm() +
                                        ",\nReqBiddingType: " + showEcpm.getReqBiddingType() +
                                        ",\nErrorMsg: " + showEcpm.getErrorMsg() +
                                        ",\nRequestId: " + showEcpm.getRequestId() +
                                        ",\nRitType: " + showEcpm.getRitType() +
                                        ",\nAbTestId: " + showEcpm.getAbTestId() +
                                        ",\nScenarioId: " + showEcpm.getScenarioId() +
                                        ",\nSegmentId: " + showEcpm.getSegmentId() +
                                        ",\nChannel: " + showEcpm.getChannel() +
                                        ",\nSubChannel: " + showEcpm.getSubChannel() +
                                        ",\ncustomData: " + showEcpm.getCustomData();
                            }
                            LogUtil.writeLog("GdtUtil", getClass().getName() + "requestAd onAdShow info=" + info);
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            LogUtil.writeLog("GdtUtil", getClass().getName() + "requestAd onAdVideoBarClick");

                        }

                        @Override
                        public void onAdClose() {
                            LogUtil.writeLog("GdtUtil", getClass().getName() + "requestAd onAdClose");
                            // The close is forwarded before the entry is removed, because this
                            // lookup must still succeed for it.
                            ModelVideoTtAd modelVideoTtAd = interactionListenerMap.get(this);
                            if (modelVideoTtAd != null && modelVideoTtAd.getAdListener() != null)
                                modelVideoTtAd.getAdListener().onAdClose();
                            interactionListenerMap.remove(this);
                        }

                        @Override
                        public void onVideoComplete() {
                            LogUtil.writeLog("GdtUtil", getClass().getName() + "requestAd onVideoComplete");

                        }

                        @Override
                        public void onVideoError() {
                            LogUtil.writeLog("GdtUtil", getClass().getName() + "requestAd onVideoError");

                        }

                        @Override
                        public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {
                            // Only logs; forwarding of the reward is decided in onRewardArrived.
                            LogUtil.writeLog("GdtUtil", getClass().getName() + "requestAd onRewardVerify " + b + "," + i + "," + s);

                        }

                        @Override
                        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                            LogUtil.writeLog("GdtUtil", getClass().getName() + "requestAd onRewardArrived " + isRewardValid);
                            ModelVideoTtAd modelVideoTtAd = interactionListenerMap.get(this);
                            // A reward with isRewardValid false is logged but not forwarded.
                            if (isRewardValid && modelVideoTtAd != null && modelVideoTtAd.getAdListener() != null)
                                modelVideoTtAd.getAdListener().onReward();
                        }

                        @Override
                        public void onSkippedVideo() {
                            LogUtil.writeLog("GdtUtil", getClass().getName() + "requestAd onSkippedVideo ");

                        }
                    };
                    ttRewardVideoAd.setRewardAdInteractionListener(rewardAdInteractionListener);
                    // This registration is what lets show, close and reward find the model;
                    // requestAd also removes it if the model later turns invalid.
                    interactionListenerMap.put(rewardAdInteractionListener, modelVideoTtAd);

                }
            }
        };
        // Registered before the load starts, so any callback, including one delivered during
        // loadRewardVideoAd, finds its model.
        hashMap.put(listener, ttAd);
        mTTAdNative.loadRewardVideoAd(adSlot, listener);
    }

    public ModelVideoTtAd getTtAd() {
        return ttAd;
    }

    /**
     * True when there is no model or its load has ended in success or error; false only while a
     * request is pending. For example, it is false right after requestAd starts a load and turns
     * true once onError or the cache callback runs.
     */
    public static boolean isAdFinish() {
        ModelVideoTtAd modelVideoTtAd = getInstance().getTtAd();
        if(modelVideoTtAd==null)return true;
        return modelVideoTtAd.isAdFinish();
    }


}
