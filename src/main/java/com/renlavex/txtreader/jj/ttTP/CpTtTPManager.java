/*
 * Keeps, in one shared instance, a single current full-screen video ad model and hands it to
 * callers through getTtAd. requestAd waits for the ad SDK with up to five delayed retries. It then
 * reuses the current model unless that model was used, got no ad, or finished without staying
 * valid; otherwise it starts a new load. Load callbacks find their model through hashMap, keyed by
 * the listener. The cached callback stores the ad and attaches an interaction listener, tracked in
 * interactionListenerMap, whose onAdShow forwards to the model's own listener and logs the show
 * ecpm. isAdFinish reports whether the current request has settled.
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
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.LogUtil;

import java.util.HashMap;

public class CpTtTPManager {

    /**
     * Counts delayed retries while the SDK is not ready. It is only ever incremented, so the five
     * retries are shared by all requestAd calls over the instance's life, and after them requests
     * go ahead without waiting.
     */
    private int ttTryCount = 0;

    /**
     * Current ad model; null means nothing has been requested yet or the previous model was
     * discarded.
     */
    private ModelCpTtAd ttAd;

    private static CpTtTPManager instance;

    /**
     * Callbacks look up their model through `this`. Entries are removed on error or on cached, but
     * not on load, and when requestAd drops the model, so a late callback then finds no model.
     */
    private HashMap<TTAdNative.FullScreenVideoAdListener, ModelCpTtAd> hashMap = new HashMap();
    /**
     * Holds each interaction listener until onAdClose, or until requestAd drops its model as no
     * longer valid, so onAdShow can reach the model and its ecpm info.
     */
    private HashMap<TTFullScreenVideoAd.FullScreenVideoAdInteractionListener, ModelCpTtAd> interactionListenerMap = new HashMap();

    /**
     * Creates the instance lazily. The lock is taken only while the instance is still null, and
     * the second check stops two racing callers from each creating one.
     */
    public static CpTtTPManager getInstance(){
        if (instance==null) {
            synchronized (CpTtTPManager.class) {
                if (instance==null) {
                    instance = new CpTtTPManager();
                }
            }
        }
        return instance;
    }

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that first
     * calls getInstance.
     */
    private Handler mHandler = new Handler();
    /**
     * Stores coin as the new model's price. Returns early while retrying, or while the current
     * model is still pending or usable, so a repeat call does not start a second load for the same
     * model.
     */
    public void requestAd(int coin, Activity activity) {
        LogUtil.writeLog("GdtUtil", getClass().getName()+" requestAd hashMap size="+hashMap.size());
        // Example: while the SDK is not ready, checks 1 to 5 each post a rerun 100 ms later,
        // raising ttTryCount from 0 to 5; the sixth check skips this branch and the request
        // proceeds.
        if (!TTAdSdk.isSdkReady() && ttTryCount<5){
            LogUtil.writeLog("GdtUtil", getClass().getName()+"requestAd initSuccess false,try "+TTAdSdk.isSdkReady());
            ttTryCount++;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestAd(coin, activity);
                }
            }, 100);
            return;
        }
        // These checks run in order on the same field, so a later check sees null once an earlier
        // one has dropped the model; a used model is only released here, not destroyed.
        if (ttAd!=null && ttAd.isUsed()) {
            LogUtil.writeLog("GdtUtil", getClass().getName()+" isUsed");
            ttAd = null;
        }
        if (ttAd!=null && ttAd.isNoAd()) {
            LogUtil.writeLog("GdtUtil", getClass().getName()+" noAd");
            ttAd.destroy();
            ttAd = null;
        }
        // A finished but invalid model is unlinked by value from both maps before destroy, so a
        // late callback looks up null. values().remove drops only the first matching entry.
        if (ttAd!=null && ttAd.isAdFinish() && !ttAd.isValid()) {
            LogUtil.writeLog("GdtUtil", getClass().getName()+" !isValid");
            hashMap.values().remove(ttAd);
            interactionListenerMap.values().remove(ttAd);
            ttAd.destroy();
            ttAd = null;
        }
        if (ttAd!=null) {
            LogUtil.writeLog("GdtUtil", getClass().getName()+" ttAd != null return");
            return;
        }
        LogUtil.writeLog("GdtUtil", getClass().getName()+" start requestAd");
        ttAd = new ModelCpTtAd();
        ttAd.setPrice(coin);
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ConstantsUtil.TT_InterteristalPosIdTP)
                .setOrientation(1)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(true) //设置静音
                        .build())
                .build();
        TTAdNative.FullScreenVideoAdListener adListener = new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.writeLog("GdtUtil", getClass().getName()+"requestAd onError "+message);
                // Marks the model as both without ad and finished, so the next requestAd destroys
                // it and starts over.
                ModelCpTtAd model = hashMap.get(this);
                hashMap.remove(this);
                if (model!=null) {
                    model.setNoAd(true);
                    model.setAdFinish(true);
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                // Only marks the model finished; the ad object itself is stored by the cached
                // callback below.
                LogUtil.writeLog("GdtUtil", getClass().getName()+"requestAd onError "+ttFullScreenVideoAd);
                ModelCpTtAd model = hashMap.get(this);
                if (model!=null) {
                    model.setAdFinish(true);
                }
            }

            @Override
            public void onFullScreenVideoCached() {
                LogUtil.writeLog("GdtUtil", getClass().getName()+"requestAd onFullScreenVideoCached ");
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                // A null ad leaves the map entry and the model's flags unchanged.
                if (ad!=null) {
                    LogUtil.writeLog("GdtUtil", getClass().getName()+"requestAd onFullScreenVideoCached "+ad);
                    ModelCpTtAd model = hashMap.get(this);
                    hashMap.remove(this);
                    if (model!=null) {
                        model.setAdFinish(true);
                        model.setAd(ad);
                        // One interaction listener per cached ad, registered in
                        // interactionListenerMap below so its callbacks can find the model through
                        // this.
                        TTFullScreenVideoAd.FullScreenVideoAdInteractionListener adInteractionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                            @Override
                            public void onAdShow() {
                                // The model is null once onAdClose or requestAd has removed this
                                // listener's entry; the show is then only logged.
                                ModelCpTtAd model = interactionListenerMap.get(this);
                                LogUtil.writeLog("GdtUtil", getClass().getName()+"requestAd onSplashAdShow ,ad="+model+",curAd="+ttAd);
                                if (model!=null && model.getAdListener()!=null){
                                    model.getAdListener().onAdShow();
                                }
                                // info stays null unless the ad has a mediation manager with show
                                // ecpm data; the string is only logged.
                                String info = null;
                                if (model!=null && model.getAd()!=null && model.getAd().getMediationManager() !=null
                                        && model.getAd().getMediationManager().getShowEcpm()!=null){
                                    MediationAdEcpmInfo showEcpm = model.getAd().getMediationManager().getShowEcpm();
                                    info = "EcpmInfo: \nSdkName: " + showEcpm.getSdkName() +
                                            ",\nCustomSdkName: " + showEcpm.getCustomSdkName() +
                                            ",\nSlotId: " + showEcpm.getSlotId() + //代码位id
                                            ",\nEcpm: " + showEcpm.getEcpm() + //价格（分）
                                            ",\nReqBiddingType: " + showEcpm.getReqBiddingType() + //ADN的竞价ohb方式
                                            ",\nErrorMsg: " + showEcpm.getErrorMsg() +   //错误信息信息
                                            ",\nRequestId: " + showEcpm.getRequestId() +  //请求的requestId
                                            ",\nRitType: " + showEcpm.getRitType() + //返回code位类型
                                            ",\nAbTestId: " + showEcpm.getAbTestId() + //实验id
                                            ",\nScenarioId: " + showEcpm.getScenarioId() + //场景id
                                            ",\nSegmentId: " + showEcpm.getSegmentId() + //分层实验id
                                            ",\nChannel: " + showEcpm.getChannel() + //渠道
                                            ",\nSubChannel: " + showEcpm.getSubChannel() + //二级渠道
                                            ",\ncustomData: " + showEcpm.getCustomData(); //扩展数据
                                }
                                LogUtil.writeLog("GdtUtil", getClass().getName()+"requestAd onSplashAdShow info="+info);
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                LogUtil.writeLog("GdtUtil", getClass().getName()+"requestAd onAdVideoBarClick");
                            }

                            @Override
                            public void onAdClose() {
                                LogUtil.writeLog("GdtUtil", getClass().getName()+"requestAd onAdVideoBarClick");
                                interactionListenerMap.remove(this);
                            }

                            @Override
                            public void onVideoComplete() {
                                LogUtil.writeLog("GdtUtil", getClass().getName()+"requestAd onVideoComplete");
                            }

                            @Override
                            public void onSkippedVideo() {
                                LogUtil.writeLog("GdtUtil", getClass().getName()+"requestAd onSkippedVideo");
                            }
                        };
                        ad.setFullScreenVideoAdInteractionListener(adInteractionListener);
                        interactionListenerMap.put(adInteractionListener, model);
                    }
                }
            }
        };
        // The model is mapped before loadFullScreenVideoAd so that any callback, even one fired
        // during that call, can find it.
        hashMap.put(adListener, ttAd);
        mTTAdNative.loadFullScreenVideoAd(adSlot, adListener);
    }

    public ModelCpTtAd getTtAd() {
        return ttAd;
    }

    /**
     * True when no model exists, or when the current one has settled by error, load or cache.
     * False while a request is in flight, for example right after requestAd creates a new model.
     */
    public static boolean isAdFinish(){
        ModelCpTtAd ttAd = CpTtTPManager.getInstance().getTtAd();
        if (ttAd==null){
            return true;
        }else{
            return ttAd.isAdFinish();
        }
    }
}
