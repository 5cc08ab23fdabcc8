/*
 * Mirrors VideoTtTPHManager with its own singleton, its own current model and a different ad code
 * ID, so the two load and track ads separately. requestAd keeps a model that is pending or holds a
 * ready, unshown ad. Otherwise it replaces the model and starts a load whose listener finds the
 * model in hashMap. When the ad caches, an interaction listener registered in
 * interactionListenerMap forwards show, valid reward and close to the model's app listener.
 * Callers fetch the model with getTtAd and poll the static isAdFinish to see whether a load is
 * still outstanding.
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

public class VideoTtTPLManager {

    /**
     * Created lazily by getInstance; all callers share this manager and its current model.
     */
    private static VideoTtTPLManager instance;
    /**
     * Current model: null before any request, otherwise a pending load, a cached ad, or a failed
     * or shown model awaiting replacement on the next requestAd.
     */
    private ModelVideoTtAd ttAd;
    /**
     * Retry counter for the SDK-not-ready case; it only grows and nothing in this class resets it,
     * so five retries is the lifetime limit.
     */
    private int ttTryCount;
    /**
     * Load listener to model. The entry is removed on error or cache, or when requestAd discards
     * the model, so a late callback then finds no model.
     */
    private HashMap<TTAdNative.RewardVideoAdListener, ModelVideoTtAd> hashMap = new HashMap<>();
    /**
     * Interaction listener to model, kept until close or until requestAd drops the model as no
     * longer valid. Show, close and reward look the model up here.
     */
    private HashMap<TTRewardVideoAd.RewardAdInteractionListener, ModelVideoTtAd> interactionListenerMap = new HashMap<>();
    /**
     * Constructed without a looper, so delayed retries run on the looper of the thread that first
     * built this manager.
     */
    private Handler mHandler = new Handler();

    /**
     * Double-checked creation: the lock is taken only while the instance is still null.
     */
    public static VideoTtTPLManager getInstance() {
        if (instance == null) {
            synchronized (VideoTtTPLManager.class) {
                if (instance == null) {
                    instance = new VideoTtTPLManager();
                }
            }
        }
        return instance;
    }


    /**
     * Keeps the current model when its load is pending or its ad is ready and unshown; otherwise
     * it drops or destroys the model and starts one new load. For example, a call that finds a
     * cached, unshown ad whose mediation manager reports ready returns at the final null check.
     * Once a caller marks that ad used, the next call clears ttAd and loads again.
     */
    public void requestAd(final int price, final Activity activity) {
        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd hashMap size=" + hashMap.size());
        // With the SDK not ready, the call re-posts itself after 100 ms, up to five times in
        // total, or about 500 ms of waiting. After that it continues to load even if the SDK is
        // still not ready.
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
        // A shown ad is dropped without destroy; interactionListenerMap still holds its listener until
        // onAdClose.
        if (ttAd != null && ttAd.isUsed()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " isUsed");
            ttAd = null;
        }
        // A failed model never got an ad, so destroy here mainly clears its app listener.
        if (ttAd != null && ttAd.isNoAd()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " noAd");
            ttAd.destroy();
            ttAd = null;
        }
        // A load still in flight is not finished yet and is kept, so a repeat call while pending
        // makes no new request. A finished ad that is no longer valid is destroyed and reloaded.
        if (ttAd != null && ttAd.isAdFinish() && !ttAd.isValid()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " !isValid");
            // Clearing any hashMap entry that still points at this model means a stray load
            // callback afterwards finds nothing to update.
            hashMap.values().remove(ttAd);
            interactionListenerMap.values().remove(ttAd);
            ttAd.destroy();
            ttAd = null;
        }
        // A model that survives to here is either still loading or ready and unshown, and is left
        // as it is.
        if (ttAd != null) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " ttAd != null return");
            return;
        }
        LogUtil.writeLog("GdtUtil", getClass().getName() + " start requestAd");
        // Set as current before the load starts, so calls made while the load is pending return
        // early.
        ttAd = new ModelVideoTtAd();
        ttAd.setPrice(price);
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
        // Requests muted playback through the mediation slot.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_TT_REWARD_VIDEO_LOW_CODE_ID")
                .setOrientation(1)
                .setMediationAdSlot(new MediationAdSlot.Builder().setMuted(true).build())
                .build();


        // Callbacks find their model through hashMap, keyed by this listener, rather than through
        // the ttAd field.
        TTAdNative.RewardVideoAdListener listener = new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + "requestAd onError " + s);
                // Setting noAd and adFinish makes isAdFinish report true and leads the next
                // requestAd to destroy this model and reload.
                ModelVideoTtAd modelVideoTtAd = hashMap.get(this);
                hashMap.remove(this);
                if (modelVideoTtAd != null) {
                    //无可用广告
                    modelVideoTtAd.setNoAd(true);
                    modelVideoTtAd.setAdFinish(true);
                }
            }

            // Logging only; the model receives its ad in the cached callback.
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
                LogUtil.writeLog("GdtUtil", getClass().getName() + "requestAd onRewardVideoCached " + ttRewardVideoAd);
                ModelVideoTtAd modelVideoTtAd = hashMap.get(this);
                // Removing the entry first means a repeated cache callback for this listener finds
                // no model and changes nothing.
                hashMap.remove(this);
                if (modelVideoTtAd != null) {
                    modelVideoTtAd.setAdFinish(true);
                    // isValid now depends on the mediation manager being ready and on the used
                    // flag that a caller sets.
                    modelVideoTtAd.setAd(ttRewardVideoAd);


                    // Callbacks resolve their model through interactionListenerMap; after onAdClose removes it,
                    // later callbacks find nothing.
                    TTRewardVideoAd.RewardAdInteractionListener rewardAdInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            // The log shows both the shown model and the manager's current one,
                            // which can differ once requestAd has replaced a used ad.
                            ModelVideoTtAd modelVideoTtAd = interactionListenerMap.get(this);
                            LogUtil.writeLog("GdtUtil", getClass().getName() + "requestAd onAdShow ,ad=" + modelVideoTtAd + ",curAd=" + ttAd);
                            if (modelVideoTtAd != null && modelVideoTtAd.getAdListener() != null)
                                modelVideoTtAd.getAdListener().onAdShow();
                            // The eCPM text exists only for the log and stays null without a model
                            // or show eCPM.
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
                            // The lookup must happen before the removal below so that the close
                            // reaches the app listener.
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
                            // Logging only; the app is rewarded from onRewardArrived.
                            LogUtil.writeLog("GdtUtil", getClass().getName() + "requestAd onRewardVerify " + b + "," + i + "," + s);

                        }

                        @Override
                        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                            LogUtil.writeLog("GdtUtil", getClass().getName() + "requestAd onRewardArrived " + isRewardValid);
                            ModelVideoTtAd modelVideoTtAd = interactionListenerMap.get(this);
                            // An invalid reward is logged and not forwarded.
                            if (isRewardValid && modelVideoTtAd != null && modelVideoTtAd.getAdListener() != null)
                                modelVideoTtAd.getAdListener().onReward();
                        }

                        @Override
                        public void onSkippedVideo() {
                            LogUtil.writeLog("GdtUtil", getClass().getName() + "requestAd onSkippedVideo ");

                        }
                    };
                    ttRewardVideoAd.setRewardAdInteractionListener(rewardAdInteractionListener);
                    // Without this entry, show, close and reward would find no model; the entry
                    // leaves on close or when requestAd drops the model as invalid.
                    interactionListenerMap.put(rewardAdInteractionListener, modelVideoTtAd);

                }
            }
        };
        // Put before the load call so that any callback, even one delivered during
        // loadRewardVideoAd, can find the model.
        hashMap.put(listener, ttAd);
        mTTAdNative.loadRewardVideoAd(adSlot, listener);
    }

    public ModelVideoTtAd getTtAd() {
        return ttAd;
    }

    /**
     * True when there is no model or its load has ended by success or error; false only while a
     * load is outstanding. For example, it is false right after requestAd starts a load and
     * becomes true when onError or the cache callback sets adFinish.
     */
    public static boolean isAdFinish() {
        ModelVideoTtAd modelVideoTtAd = getInstance().getTtAd();
        if(modelVideoTtAd == null)return true;
        return modelVideoTtAd.isAdFinish();
    }


}
