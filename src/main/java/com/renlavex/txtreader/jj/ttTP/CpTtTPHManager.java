/*
 * Keeps at most one full-screen video ad request at a time through the bytedance openadsdk
 * library, and holds the ad it produces. requestAd waits briefly for the SDK to be ready, decides
 * whether the current ModelCpTtAd can be kept, and otherwise starts a new load whose callbacks
 * fill that model. Two maps tie each SDK listener to the model it serves, so callbacks update
 * their own request even after ttAd has moved on. getTtAd and the static isAdFinish let other code
 * read the current model's state, which lives only in the singleton.
 */
package com.renlavex.txtreader.jj.ttTP;

import android.app.Activity;
import android.os.Handler;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.renlavex.txtreader.manager.TTAdManagerHolder;
import com.renlavex.txtreader.util.LogUtil;

import java.util.HashMap;

public class CpTtTPHManager {
    private static CpTtTPHManager instance;

    /**
     * Lazy singleton with a double check, so threads that race on the first call still share one
     * instance.
     */
    public static CpTtTPHManager getInstance() {
        if (instance == null) {
            synchronized (CpTtTPHManager.class) {
                if (instance == null) {
                    instance = new CpTtTPHManager();
                }
            }
        }
        return instance;
    }



    /**
     * Maps each load listener to the model created for it. The entry is removed on error or when
     * the cached ad arrives, so an entry that is still present marks a request that has not
     * settled.
     */
    private HashMap<TTAdNative.FullScreenVideoAdListener, ModelCpTtAd> hashMap = new HashMap<>();
    /**
     * Maps each show-time listener to its model. It is filled once an ad is cached and emptied on
     * close, so onAdShow can reach the model's own adListener.
     */
    private HashMap<TTFullScreenVideoAd.FullScreenVideoAdInteractionListener, ModelCpTtAd> interactionListenerMap = new HashMap<>();
    /**
     * The current request or ad. Null means nothing is held, and the next requestAd starts a new
     * load.
     */
    private ModelCpTtAd ttAd;


    /**
     * Counts readiness retries. It is only ever incremented, so once it reaches 5 every later call
     * skips the wait.
     */
    private int ttTryCount = 0;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the singleton, and
     * retries run on that thread.
     */
    private Handler mHandler = new Handler();


    /**
     * Returns at once; the outcome lands on the model through the SDK callbacks. The price is
     * stored on the new model and the activity is passed to createAdNative.
     */
    public void requestAd(final int price, final Activity activity) {
        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd hashMap size=" + hashMap.size());

        // Example: with the SDK not ready, calls one to five each repost after 100 ms. On the
        // sixth pass ttTryCount is 5, so the load goes ahead ready or not, after about 500 ms in
        // all.
        if (!TTAdSdk.isSdkReady() && ttTryCount < 5) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + "requestAd initSuccess false,try " + TTAdSdk.isSdkReady());
            ttTryCount++;

            // SDK not ready yet: retry shortly
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestAd(price, activity);
                }
            }, 100);
            return;
        }
        // A used model is only dropped: it is not destroyed and its map entries stay, and the
        // checks below then skip because ttAd is null.
        if (ttAd != null && ttAd.isUsed()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " isUsed");
            ttAd = null;
        }
        // noAd is set by onError, so a failed request is destroyed and replaced here.
        if (ttAd != null && ttAd.isNoAd()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " noAd");
            ttAd.destroy();
            ttAd = null;
        }
        // Collection.remove on values() removes a single entry whose value equals ttAd. This
        // clears the stale mappings before the model is destroyed.
        if (ttAd != null && ttAd.isAdFinish() && !ttAd.isValid()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " !isValid");
            hashMap.values().remove(ttAd);
            interactionListenerMap.values().remove(ttAd);
            ttAd.destroy();
            ttAd = null;
        }

        // Whatever is left is either still loading or holds a valid ad. Keeping it makes repeat
        // calls no-ops until it is used or fails.
        if (ttAd != null) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " ttAd != null return");
            return;
        }
        LogUtil.writeLog("GdtUtil", getClass().getName() + " start requestAd");

        // The model is assigned before the load starts, so a second call made during loading hits
        // the early return above.
        ttAd = new ModelCpTtAd();
        ttAd.setPrice(price);
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);


        // Portrait orientation (1), with the mediation slot muted. This code id string is what
        // separates this manager from its twin.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_TT_FULLSCREEN_CODE_ID_H")
                .setOrientation(1)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(true)
                        .build())
                .build();
        // Each callback finds its model with hashMap.get(this) rather than reading ttAd, because
        // ttAd may already point to a newer request.
        TTAdNative.FullScreenVideoAdListener adListener = new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + "requestAd onError " + s);
                ModelCpTtAd temp = hashMap.get(this);
                hashMap.remove(this);
                if (temp != null) {
                    // Setting both flags makes isAdFinish report true and makes the next requestAd
                    // destroy this model.
                    temp.setNoAd(true);
                    temp.setAdFinish(true);
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + "requestAd onFullScreenVideoAdLoad " + ttFullScreenVideoAd);
                // The entry is left in place so that the later cached callback can still find the
                // model and attach the ad.
                ModelCpTtAd temp = hashMap.get(this);
                if (temp != null) {
                    temp.setAdFinish(true);
                }
            }

            @Override
            public void onFullScreenVideoCached() {
                LogUtil.writeLog("GdtUtil", getClass().getName() + "requestAd onFullScreenVideoCached ");

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                // A null ad is ignored, and the load entry stays.
                if (ttFullScreenVideoAd == null) {
                    return;
                }
                LogUtil.writeLog("GdtUtil", getClass().getName() + "requestAd onFullScreenVideoCached " + ttFullScreenVideoAd);
                ModelCpTtAd temp = hashMap.get(this);
                hashMap.remove(this);
                if (temp != null) {
                    temp.setAdFinish(true);
                    temp.setAd(ttFullScreenVideoAd);
                    TTFullScreenVideoAd.FullScreenVideoAdInteractionListener interactionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        /**
                         * 广告展示
                         */
                        @Override
                        public void onAdShow() {
                            // Here this is the interaction listener. The lookup returns null once
                            // onAdClose has removed it.
                            ModelCpTtAd temp = interactionListenerMap.get(this);
                            LogUtil.writeLog("GdtUtil", getClass().getName() + "requestAd onSplashAdShow ,ad=" + temp + ",curAd=" + ttAd);
                            if (temp != null && temp.getAdListener() != null) {
                                temp.getAdListener().onAdShow();
                            }

                            String info = null;
                            // Every link is checked because mediation data can be missing. In that
                            // case info stays null and the log shows null.
                            if (temp != null && temp.getAd() != null && temp.getAd().getMediationManager() != null && temp.getAd().getMediationManager().getShowEcpm() != null) {
                                MediationAdEcpmInfo showEcpm = temp.getAd().getMediationManager().getShowEcpm();
                                StringBuilder builder = new StringBuilder();
                                builder.append("EcpmInfo: ").append("");
                                builder.append("\nSdkName: ").append(showEcpm.getSdkName());
                                builder.append(",\nCustomSdkName: ").append(showEcpm.getCustomSdkName());
                                builder.append(",\nSlotId: ").append(showEcpm.getSlotId());
                                builder.append(",\nEcpm: ").append(showEcpm.getEcpm());
                                builder.append(",\nReqBiddingType: ").append(showEcpm.getReqBiddingType());
                                builder.append(",\nErrorMsg: ").append(showEcpm.getErrorMsg());
                                builder.append(",\nRequestId: ").append(showEcpm.getRequestId());
                                builder.append(",\nRitType: ").append(showEcpm.getRitType());
                                builder.append(",\nAbTestId: ").append(showEcpm.getAbTestId());
                                builder.append(",\nScenarioId: ").append(showEcpm.getScenarioId());
                                builder.append(",\nSegmentId: ").append(showEcpm.getSegmentId());
                                builder.append(",\nChannel: ").append(showEcpm.getChannel());
                                builder.append(",\nSubChannel: ").append(showEcpm.getSubChannel());
                                builder.append(",\ncustomData: ").append(showEcpm.getCustomData());
                                info = builder.toString();
                            }
                            LogUtil.writeLog("GdtUtil", getClass().getName() + "requestAd onSplashAdShow info=" + info);
                        }

                        /**
                         * 广告点击
                         */
                        @Override
                        public void onAdVideoBarClick() {
                            LogUtil.writeLog("GdtUtil", getClass().getName() + "requestAd onAdVideoBarClick");
                        }

                        /**
                         * 广告关闭
                         */
                        @Override
                        public void onAdClose() {
                            LogUtil.writeLog("GdtUtil", getClass().getName() + "requestAd onAdVideoBarClick");
                            // Only the mapping is released. ttAd keeps the model until requestAd
                            // finds it used or invalid.
                            interactionListenerMap.remove(this);
                        }

                        /**
                         * 视频播放完成回调
                         */
                        @Override
                        public void onVideoComplete() {
                            LogUtil.writeLog("GdtUtil", getClass().getName() + "requestAd onVideoComplete");
                        }

                        @Override
                        public void onSkippedVideo() {
                            LogUtil.writeLog("GdtUtil", getClass().getName() + "requestAd onSkippedVideo");
                        }

                    };
                    ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(interactionListener);
                    interactionListenerMap.put(interactionListener, temp);
                }
            }
        };
        // The listener is registered before loadFullScreenVideoAd, so even a callback fired during
        // that call finds its model.
        hashMap.put(adListener, ttAd);
        mTTAdNative.loadFullScreenVideoAd(adSlot, adListener);
    }


    public ModelCpTtAd getTtAd() {
        return ttAd;
    }


    /**
     * With no model, nothing is pending, so it counts as finished. Otherwise it returns the flag
     * the callbacks set.
     */
    public static boolean isAdFinish(){
        ModelCpTtAd temp=getInstance().getTtAd();
        if(temp==null){
            return true;
        }
        return temp.isAdFinish();
    }

}
