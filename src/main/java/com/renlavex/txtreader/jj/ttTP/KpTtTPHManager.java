/*
 * Keeps one preloaded splash ad model for launch, retrying the request briefly while the ad SDK is
 * not yet ready. Each requestAd call drops the current model if it was used, got no ad, or is no
 * longer valid, and otherwise starts a new splash load with a 5 second timeout. The load listener
 * is keyed to the model in hashMap; on render success a show listener replaces it in
 * splashListenerMap, so show, click and close reach the model's own listener. Load and render
 * failures mark the model finished and report onNoAd. isAdFinish combines an online config switch,
 * SDK readiness and the model's finish flag.
 */
package com.renlavex.txtreader.jj.ttTP;

import android.app.Activity;
import android.os.Handler;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.OnlineConfigManager;
import com.renlavex.txtreader.manager.TTAdManagerHolder;
import com.renlavex.txtreader.util.LogUtil;

import java.util.HashMap;

public class KpTtTPHManager {

    private static KpTtTPHManager instance;

    /**
     * Current splash model, or null before the first request or after requestAd clears it.
     */
    private ModelKpTtAd ttAd;

    /**
     * Load listener to model. Load fail, render success or render fail removes the entry, and so
     * does requestAd when it drops the model.
     */
    private HashMap<TTAdNative.CSJSplashAdListener, ModelKpTtAd> hashMap = new HashMap<>();

    /**
     * Show listener to model. onSplashAdClose removes an entry, and so does requestAd when it
     * drops the model as no longer valid.
     */
    private HashMap<CSJSplashAd.SplashAdListener, ModelKpTtAd> splashListenerMap = new HashMap<>();

    /**
     * Created with no looper argument, so it uses the looper of the thread that first calls
     * getInstance, and retries run on that thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Retry count kept for the life of the manager; after 10 retries in total the request goes
     * ahead even if the SDK is still not ready.
     */
    private int ttTryCount;

    //设置超时时间，5秒
    private static final int TIME_OUT = 5 * 1000;

    /**
     * The first check skips locking once the instance exists; the second, under the lock, stops
     * two threads from each creating a manager.
     */
    public static KpTtTPHManager getInstance(){
        if (instance!=null){
            return instance;
        }
        synchronized (KpTtTPHManager.class){
            if (instance==null){
                instance = new KpTtTPHManager();
            }
        }
        return instance;
    }

    /**
     * 请求广告
     */
    public void requestAd(final int price,final Activity activity){
        LogUtil.writeLog("GdtUtil", this.getClass().getName() + " requestAd hashMap size=" + hashMap.size());
        // While the SDK is not ready, the same call is re-posted after 50 ms, so at most 10 tries
        // delay the request by roughly 500 ms in all.
        if (!TTAdSdk.isSdkReady() && ttTryCount < 10){
            LogUtil.writeLog("GdtUtil", this.getClass().getName()
                    + " requestAd initSuccess false,try "+TTAdSdk.isSdkReady());
            ttTryCount++;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestAd(price,activity);
                }
            }, 50);
            return;
        }
        // A used model is only dereferenced, while the no-ad and invalid cases below also destroy
        // it.
        if (ttAd != null && ttAd.isUsed()) {// 已经用了，清除，重新准备下一个
            LogUtil.writeLog("GdtUtil", this.getClass().getName()
                    + " isUsed");
            ttAd = null;
        }
        if (ttAd != null && ttAd.isNoAd()) {// 没广告，清除，重新准备下一个
            LogUtil.writeLog("GdtUtil", this.getClass().getName() + " noAd");
            ttAd.destroy();
            ttAd = null;
        }
        // Validity is checked whether or not the ad finished, and both maps are purged of the
        // model so callbacks from the dropped request find no model.
        if (ttAd != null && !ttAd.isValid()) {// 不合法了，清除，重新准备下一个
            LogUtil.writeLog("GdtUtil", this.getClass().getName()
                    + " !isValid");
            hashMap.values().remove(ttAd);
            splashListenerMap.values().remove(ttAd);
            ttAd.destroy();
            ttAd = null;
        }
        // A model left here is pending or ready, so the call returns without a new request and
        // price and activity are ignored.
        if (ttAd != null) {
            LogUtil.writeLog("GdtUtil", this.getClass().getName()
                    + " ttAd != null return");
        }else {
            LogUtil.writeLog("GdtUtil", this.getClass().getName() + " start requestAd");
            ttAd = new ModelKpTtAd();
            ttAd.setPrice(price);
            ttAd.setCreateTime(System.currentTimeMillis());
            final TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
            //创建开屏广告请求参数AdSlot
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId("TT_SPLASH_CODE_ID")
                    .setImageAcceptedSize(1080, 1920)
                    .build();
            TTAdNative.CSJSplashAdListener mTTAdNativeListener = new TTAdNative.CSJSplashAdListener() {
                @Override
                public void onSplashLoadSuccess(final CSJSplashAd ad) {
                    LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onSplashLoadSuccess ");

                }

                @Override
                public void onSplashLoadFail(CSJAdError error) {
                    // msg is empty when the SDK passes a null error, and it is passed on to
                    // onNoAd.
                    String msg = error == null ? "" : error.getMsg();
                    ModelKpTtAd modelKpTtAd = hashMap.get(this);
                    LogUtil.writeLog("GdtUtil",getClass().getName()
                            +" requestAd onSplashLoadFail "+msg+",ad="+modelKpTtAd+",cur Ad="+ttAd);
                    // Marked no-ad as well as finished, so the next requestAd destroys the model
                    // and requests again.
                    if (modelKpTtAd != null){// 没广告
                        modelKpTtAd.setNoAd(true);
                        modelKpTtAd.setTtFinish(true);
                    }
                    if (modelKpTtAd != null && modelKpTtAd.getAdListener() != null) {
                        modelKpTtAd.getAdListener().onNoAd(msg);
                    }
                    hashMap.remove(this);
                }

                @Override
                public void onSplashRenderSuccess(final CSJSplashAd ad) {
                    LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onSplashRenderSuccess ");
                    ModelKpTtAd modelKpTtAd = hashMap.get(this);
                    // The load entry is removed before the model is used; the show listener
                    // registered below takes over.
                    hashMap.remove(this);
                    if (modelKpTtAd != null) {// 有广告了
                        modelKpTtAd.setTtFinish(true);
                        // The rendered ad is stored so a consumer can fetch and show it through
                        // getTtAd.
                        modelKpTtAd.setTtTPAD(ad);
                        CSJSplashAd.SplashAdListener splashAdListener = new CSJSplashAd.SplashAdListener() {
                            @Override
                            public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                                // Marks the model as shown before notifying, then logs the eCPM
                                // details for the shown ad.
                                ModelKpTtAd modelKpTtAd = splashListenerMap.get(this);
                                LogUtil.writeLog("GdtUtil",getClass().getName()
                                        +" requestAd onSplashAdShow ,ad="+modelKpTtAd+",curAd="+ttAd);
                                if (modelKpTtAd != null) {
                                    modelKpTtAd.setTtShow(true);
                                    if (modelKpTtAd.getAdListener() != null) {
                                        modelKpTtAd.getAdListener().onAdShow();
                                    }
                                }
                                String info = null;
                                // Uses the ad captured from the render callback, not the
                                // csjSplashAd argument; info stays null without a mediation
                                // manager or show eCPM.
                                if (ad.getMediationManager() != null && ad.getMediationManager().getShowEcpm() != null) {
                                    MediationAdEcpmInfo showEcpm = ad.getMediationManager().getShowEcpm();
                                    info = "EcpmInfo: " + "\n" +
                                            "SdkName: " + showEcpm.getSdkName() + ",\n" +
                                            "CustomSdkName: " + showEcpm.getCustomSdkName() + ",\n" +
                                            "SlotId: " + showEcpm.getSlotId() + ",\n" +
                                            "Ecpm: " + showEcpm.getEcpm() + ",\n" +
                                            "ReqBiddingType: " + showEcpm.getReqBiddingType() + ",\n" +
                                            "ErrorMsg: " + showEcpm.getErrorMsg() + ",\n" +
                                            "RequestId: " + showEcpm.getRequestId() + ",\n" +
                                            "RitType: " + showEcpm.getRitType() + ",\n" +
                                            "AbTestId: " + showEcpm.getAbTestId() + ",\n" +
                                            "ScenarioId: " + showEcpm.getScenarioId() + ",\n" +
                                            "SegmentId: " + showEcpm.getSegmentId() + ",\n" +
                                            "Channel: " + showEcpm.getChannel() + ",\n" +
                                            "SubChannel: " + showEcpm.getSubChannel() + ",\n" +
                                            "customData: " + showEcpm.getCustomData();
                                }
                                LogUtil.writeLog("GdtUtil",getClass().getName() +" requestAd onSplashAdShow info="+ info);
                            }

                            @Override
                            public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                                ModelKpTtAd modelKpTtAd = splashListenerMap.get(this);
                                LogUtil.writeLog("GdtUtil",getClass().getName()
                                        +" requestAd onSplashAdClick ,ad="+modelKpTtAd+",curAd="+ttAd);
                                if (modelKpTtAd != null && modelKpTtAd.getAdListener() != null) {
                                    modelKpTtAd.getAdListener().onAdClick();
                                }
                            }

                            @Override
                            public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
                                ModelKpTtAd modelKpTtAd = splashListenerMap.get(this);
                                LogUtil.writeLog("GdtUtil",getClass().getName()
                                        +" requestAd onSplashAdClose ,ad="+modelKpTtAd+",curAd="+ttAd);
                                if (modelKpTtAd != null) {
                                    if (modelKpTtAd.getAdListener() != null) {
                                        modelKpTtAd.getAdListener().onAdClose();
                                    }
                                }
                                // Closing ends the show listener's role, so its entry is removed
                                // after the listener is told.
                                splashListenerMap.remove(this);
                            }
                        };
                        ad.setSplashAdListener(splashAdListener);
                        splashListenerMap.put(splashAdListener,modelKpTtAd);
                    }
                }

                @Override
                public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                    ModelKpTtAd modelKpTtAd = hashMap.get(this);
                    LogUtil.writeLog("GdtUtil",getClass().getName()
                            +" requestAd onSplashRenderFail ,ad="+modelKpTtAd+",cur Ad="+ttAd);
                    // Unlike a load failure, noAd is not set here, so the next requestAd keeps
                    // this model unless it is used or no longer valid.
                    if (modelKpTtAd != null){
                        modelKpTtAd.setTtFinish(true);
                    }
                    if (modelKpTtAd != null && modelKpTtAd.getAdListener() != null) {
                        modelKpTtAd.getAdListener().onNoAd("onSplashRenderFail");
                    }
                    hashMap.remove(this);
                }
            };

            // Mapped before loadSplashAd so each callback can find the model through its listener.
            hashMap.put(mTTAdNativeListener,ttAd);
            // TIME_OUT is 5 * 1000 = 5000 ms.
            mTTAdNative.loadSplashAd(adSlot, mTTAdNativeListener, TIME_OUT);
        }
    }

    public ModelKpTtAd getTtAd(){
        return ttAd;
    }

    /**
     * True when the online switch ttKp1 is not "1", since the splash is then off; false while the
     * SDK is not ready; true when nothing has been requested; otherwise the model's finish flag,
     * set on load failure and on render success or failure.
     */
    public static boolean isAdFinish(){
        if (!OnlineConfigManager.getConfigParams(MyApp.mInstance, "ttKp1").equals("1")) {
            return true;
        }
        if (!TTAdSdk.isSdkReady()){
            return false;
        }
        if (KpTtTPHManager.getInstance().getTtAd() == null) {// 没有请求
            return true;
        }
        return KpTtTPHManager.getInstance().getTtAd().isTtFinish();
    }
}
