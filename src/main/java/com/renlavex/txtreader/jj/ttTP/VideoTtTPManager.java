/*
 * Keeps at most one cached rewarded-video ad model for a chapter reward slot and loads it through
 * the ad SDK when asked. requestAd waits for the SDK to become ready. It then drops a cached model
 * that was used, got no fill, or finished loading but is no longer valid, and starts a new load
 * only when nothing remains cached. Two maps key each model by the SDK listener instance serving
 * it, so load, show, reward and close callbacks reach their own model even after the cached field
 * has moved on. Callers read the model through getTtAd or poll the static isAdFinish.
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
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.LogUtil;

import java.util.HashMap;

public class VideoTtTPManager {

    /**
     * Created lazily on the first getInstance call.
     */
    private static VideoTtTPManager instance;

    /**
     * Assigned before the load starts, so non-null means a load is pending or an ad is held.
     */
    private ModelVideoTtAd ttAd;
    /**
     * Handler() binds to the calling thread's Looper, so retry runnables run on whichever thread
     * made the first getInstance call.
     */
    private Handler mHandler;

    /**
     * Maps each load listener to the model it fills. The entry is removed in onError, or in
     * onRewardVideoCached when the SDK passes a non-null ad.
     */
    private HashMap<TTAdNative.RewardVideoAdListener, ModelVideoTtAd> hashMap = new HashMap<>();
    private HashMap<TTRewardVideoAd.RewardAdInteractionListener, ModelVideoTtAd> interactionListenerMap = new HashMap<>();
    /**
     * Only incremented here, so it caps the readiness retries over the manager's whole lifetime.
     */
    private int ttTryCount;

    public VideoTtTPManager() {
        mHandler = new Handler();
    }

    public static VideoTtTPManager getInstance() {
        if (instance == null) {
            synchronized (VideoTtTPManager.class) {
                if (instance == null) {
                    instance = new VideoTtTPManager();
                }
            }
        }
        return instance;
    }

    /**
     * price is stored on the new model only; a call that returns early because a model is cached
     * ignores it.
     */
    public void requestAd(final int price, final Activity activity) {
        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd hashMap size=" + hashMap.size());
        // Example: if the SDK is not ready, the first five calls are each deferred by 100 ms. Once
        // the count reaches 5, loading proceeds even if the SDK is still not ready.
        if (!TTAdSdk.isSdkReady() && ttTryCount < 5) {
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
        // A used model is dropped without destroy, and its listener entries stay, so callbacks of
        // an ad still being shown reach it.
        if (ttAd != null && ttAd.isUsed()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " isUsed");
            ttAd = null;
        }
        // A model with no fill is released so the next call can request again.
        if (ttAd != null && ttAd.isNoAd()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " noAd");
            ttAd.destroy();
            ttAd = null;
        }
        // Removing through values() drops the first entry mapped to this model, detaching it from
        // later callbacks before it is destroyed.
        if (ttAd != null && ttAd.isAdFinish() && !ttAd.isValid()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " !isValid");
            hashMap.values().remove(ttAd);
            interactionListenerMap.values().remove(ttAd);
            ttAd.destroy();
            ttAd = null;
        }
        // One model at a time: a pending or ready ad blocks further requests.
        if (ttAd != null) {//如果已经缓存，则直接返回
            LogUtil.writeLog("GdtUtil", getClass().getName() + " ttAd != null return");
            return;
        }
        LogUtil.writeLog("GdtUtil", getClass().getName() + " start requestAd");
        // Set before loadRewardVideoAd so a repeated call sees a pending model and returns instead
        // of starting a second load.
        ttAd = new ModelVideoTtAd();
        ttAd.setPrice(price);
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
        // Orientation value 1 is passed as is, and the mediation slot requests muted playback.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ConstantsUtil.TT_VideoRewardChapterVideoTP)
                .setOrientation(1)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(true)
                        .build())
                .build();
        final TTAdNative.RewardVideoAdListener videoAdListener = new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + "requestAd onError " + message);
                // this is the anonymous listener, the same key stored at registration, so the
                // lookup finds the model this load was started for.
                final ModelVideoTtAd ad = hashMap.get(this);
                hashMap.remove(this);
                if (ad != null) {
                    ad.setNoAd(true);
                    ad.setAdFinish(true);
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + "requestAd onRewardVideoAdLoad " + ad);
            }

            @Override
            public void onRewardVideoCached() {
                LogUtil.writeLog("GdtUtil", getClass().getName() + "requestAd onRewardVideoCached ");
            }

            // Only this overload with a non-null ad marks the model finished. onRewardVideoAdLoad
            // only logs, so isAdFinish stays false until the video is cached.
            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                if (ad != null) {
                    LogUtil.writeLog("GdtUtil", getClass().getName() + "requestAd onRewardVideoCached " + ad);
                    ModelVideoTtAd ad1 = hashMap.get(this);
                    hashMap.remove(this);
                    if (ad1 != null) {
                        ad1.setAdFinish(true);
                        ad1.setAd(ad);
                        // Mapped in interactionListenerMap to ad1 so show, reward and close events reach the
                        // listener of the model that loaded this ad.
                        TTRewardVideoAd.RewardAdInteractionListener interactionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
                            @Override
                            public void onAdShow() {
                                ModelVideoTtAd ad = interactionListenerMap.get(this);
                                LogUtil.writeLog("GdtUtil", getClass().getName() + "requestAd onAdShow ,ad=" + ad + ",curAd=" + ttAd);
                                if (ad != null && ad.getAdListener() != null) {
                                    ad.getAdListener().onAdShow();
                                }

                                // Stays null when no mediation eCPM data is available, and the log
                                // line then shows info=null.
                                String info = null;
                                if (ad != null && ad.getAd() != null && ad.getAd().getMediationManager() != null
                                        && ad.getAd().getMediationManager().getShowEcpm() != null) {
                                    MediationAdEcpmInfo showEcpm = ad.getAd().getMediationManager().getShowEcpm();
                                    info = "EcpmInfo: " +
                                            "\nSdkName: " + showEcpm.getSdkName() +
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
                                // The model is looked up by this interaction listener, not through
                                // ttAd, which may already point to a newer model.
                                ModelVideoTtAd ad = interactionListenerMap.get(this);
                                if (ad != null && ad.getAdListener() != null) {
                                    ad.getAdListener().onAdClose();
                                }
                                // Removed after forwarding the close, so this listener's later
                                // callbacks no longer reach the model.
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
                            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                                LogUtil.writeLog("GdtUtil", getClass().getName() + "requestAd onRewardVerify " + rewardVerify + "," + rewardAmount + "," + rewardName);
                            }

                            @Override
                            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                                LogUtil.writeLog("GdtUtil", getClass().getName() + "requestAd onRewardArrived " + isRewardValid);
                                // The reward is forwarded only when the SDK reports it valid and
                                // the model is still mapped.
                                ModelVideoTtAd ad = interactionListenerMap.get(this);
                                if (isRewardValid && ad != null) {
                                    if (ad.getAdListener() != null) {
                                        ad.getAdListener().onReward();
                                    }
                                }
                            }

                            @Override
                            public void onSkippedVideo() {
                                LogUtil.writeLog("GdtUtil", getClass().getName() + "requestAd onSkippedVideo ");
                            }
                        };
                        // ad here is the SDK ad passed to this callback, not the model ad1, so its
                        // events go to this listener.
                        ad.setRewardAdInteractionListener(interactionListener);
                        interactionListenerMap.put(interactionListener, ad1);
                    }
                }
            }
        };
        // Registered before the load starts, so an early callback can still find its model.
        hashMap.put(videoAdListener, ttAd);
        mTTAdNative.loadRewardVideoAd(adSlot, videoAdListener);
    }

    public ModelVideoTtAd getTtAd() {
        return ttAd;
    }

    /**
     * Returns true when no model is cached, so callers treat no pending load as finished.
     * Otherwise it reports whether the cached model's load has ended, either by caching an ad or
     * by error.
     */
    public static boolean isAdFinish() {
        ModelVideoTtAd ttAdManager = VideoTtTPManager.getInstance().getTtAd();
        if (ttAdManager == null) {
            return true;
        }
        return ttAdManager.isAdFinish();
    }
}
