/*
 * Runs a single full-screen video ad request through the bytedance openadsdk library and keeps the
 * resulting ad for later display. The flow matches the sibling manager but loads its own code id.
 * requestAd retries while the SDK starts, discards a used, failed or invalid model, and otherwise
 * starts a load whose listener writes back into that model. The listener-to-model maps let every
 * callback reach the model it was made for. getTtAd and isAdFinish read the singleton's current
 * model.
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

public class CpTtTPLManager {
    private static CpTtTPLManager instance;

    /**
     * Double-checked lazy creation: the first caller builds the instance, and every caller after
     * that gets the same one.
     */
    public static CpTtTPLManager getInstance() {
        if (instance == null) {
            synchronized (CpTtTPLManager.class) {
                if (instance == null) {
                    instance = new CpTtTPLManager();
                }
            }
        }
        return instance;
    }



    /**
     * Pairs each load listener with its model. onError and the ad-carrying cached callback remove
     * the pair, and the invalid-ad cleanup in requestAd clears any left over.
     */
    private HashMap<TTAdNative.FullScreenVideoAdListener, ModelCpTtAd> hashMap = new HashMap<>();
    /**
     * Pairs each show-time listener with its model, from the time the ad is cached until
     * onAdClose.
     */
    private HashMap<TTFullScreenVideoAd.FullScreenVideoAdInteractionListener, ModelCpTtAd> interactionListenerMap = new HashMap<>();
    /**
     * The model being loaded or waiting to be shown. Null tells requestAd to start a new load.
     */
    private ModelCpTtAd ttAd;


    /**
     * Bounds the readiness wait. Nothing resets it, so after five retries later calls never wait.
     */
    private int ttTryCount = 0;
    /**
     * A Handler built without arguments uses the looper of the thread that creates this singleton,
     * and the delayed retry runs there.
     */
    private Handler mHandler = new Handler();


    /**
     * Nothing is returned. The new model gets the price now and its state later, from the
     * callbacks. The activity is only used to create the TTAdNative.
     */
    public void requestAd(final int price, final Activity activity) {
        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd hashMap size=" + hashMap.size());

        // Example: if the SDK stays unready, the first five calls each schedule a retry after 100
        // ms. The sixth pass sees ttTryCount equal to 5 and loads anyway.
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



        // Once used, the model is dropped without destroy and without removing map entries, which
        // leaves the next checks nothing to do.
        if (ttAd != null && ttAd.isUsed()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " isUsed");
            ttAd = null;
        }
        // A model marked noAd by onError is destroyed so that a fresh request can replace it.
        if (ttAd != null && ttAd.isNoAd()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " noAd");
            ttAd.destroy();
            ttAd = null;
        }
        // values().remove deletes one entry mapped to ttAd in each map, so no callback can reach
        // the model after it is destroyed.
        if (ttAd != null && ttAd.isAdFinish() && !ttAd.isValid()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " !isValid");
            hashMap.values().remove(ttAd);
            interactionListenerMap.values().remove(ttAd);
            ttAd.destroy();
            ttAd = null;
        }

        // A model that survives is still loading or holds a usable ad. The method stops so that
        // only one request runs per manager.
        if (ttAd != null) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " ttAd != null return");
            return;
        }
        LogUtil.writeLog("GdtUtil", getClass().getName() + " start requestAd");

        // The model is set before loading starts, so overlapping calls return early instead of
        // starting a second load.
        ttAd = new ModelCpTtAd();
        ttAd.setPrice(price);
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);


        // Portrait orientation (1) with a muted mediation slot. Only the code id differs from the
        // sibling manager's slot.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_TT_FULLSCREEN_CODE_ID_L")
                .setOrientation(1)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(true)
                        .build())
                .build();
        // The callbacks resolve their model through hashMap.get(this), never through ttAd, which
        // may have been replaced.
        TTAdNative.FullScreenVideoAdListener adListener = new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + "requestAd onError " + s);
                ModelCpTtAd temp = hashMap.get(this);
                hashMap.remove(this);
                if (temp != null) {
                    // Both flags are set so isAdFinish returns true and the next requestAd
                    // destroys and replaces this model.
                    temp.setNoAd(true);
                    temp.setAdFinish(true);
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + "requestAd onError " + ttFullScreenVideoAd);
                // The model is marked finished while its entry is kept, since the cached callback
                // still needs it to store the ad.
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
                // A null ad returns early and leaves the pending entry untouched.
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
                            // The lookup uses this interaction listener as the key, and returns
                            // null after the ad has closed.
                            ModelCpTtAd temp = interactionListenerMap.get(this);
                            LogUtil.writeLog("GdtUtil", getClass().getName() + "requestAd onSplashAdShow ,ad=" + temp + ",curAd=" + ttAd);
                            if (temp != null && temp.getAdListener() != null) {
                                temp.getAdListener().onAdShow();
                            }

                            String info = null;
                            // The ecpm summary is built only when the whole chain is non-null.
                            // Otherwise info is logged as null.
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
                            // Only the listener mapping is removed. The model stays in ttAd until
                            // requestAd finds it used or invalid.
                            interactionListenerMap.remove(this);
                        }

                        /**
                         * 视频广告播放完成的回调
                         */
                        @Override
                        public void onVideoComplete() {
                            LogUtil.writeLog("GdtUtil", getClass().getName() + "requestAd onVideoComplete");
                        }

                        /**
                         * 视频跳过回调
                         */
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
        // The pair is stored before the load call, so a callback that fires during
        // loadFullScreenVideoAd can still resolve its model.
        hashMap.put(adListener, ttAd);
        mTTAdNative.loadFullScreenVideoAd(adSlot, adListener);
    }


    public ModelCpTtAd getTtAd() {
        return ttAd;
    }


    /**
     * Reports true when no model exists, treating an idle manager as finished. Otherwise it
     * returns the model's own flag.
     */
    public static boolean isAdFinish(){
        ModelCpTtAd temp=getInstance().getTtAd();
        if(temp==null){
            return true;
        }
        return temp.isAdFinish();
    }


}
