/*
 * Keeps one preloaded in-stream express feed ad model and hands it to callers through getTtAd and
 * isAdFinish. Each requestAd call first drops the current model if it was used, got no ad, or
 * finished but is no longer valid. If none is left, it builds a new model and loads one ad. The
 * load listener is keyed to the model in hashMap, and after a successful load a render listener is
 * keyed to it in renderListenerMap, so the anonymous callbacks can find the model they belong to.
 * Load or render failure marks the model as no-ad and finished, render success stores the view,
 * and onAdShow forwards to the model's own listener.
 */
package com.renlavex.txtreader.jj.ttTP;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.manager.TTAdManagerHolder;
import com.renlavex.txtreader.util.LogUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.HashMap;
import java.util.List;

public class FlowTtTPManager {

    /**
     * Created lazily by getInstance, so every caller shares the same model and listener maps.
     */
    private static FlowTtTPManager instance;

    /**
     * Current model, or null when nothing has been requested; requestAd replaces it only after
     * clearing it, so calls made while a load is pending leave it in place.
     */
    private ModelFlowTtAd ttAd;

    /**
     * Load listener to model; the anonymous listener passes this as the key, and the entry is
     * removed on error or on load, so any later lookup for that listener yields null.
     */
    private HashMap<TTAdNative.FeedAdListener, ModelFlowTtAd> hashMap = new HashMap<>();

    /**
     * Render listener to model; filled just before render, emptied on render failure or by
     * removeFromHashMap, and read by the show callback to reach the model's listener.
     */
    private HashMap<MediationExpressRenderListener, ModelFlowTtAd> renderListenerMap = new HashMap<>();

    /**
     * The first check skips locking once the instance exists; the second, under the lock, stops
     * two threads that both saw null from each creating a manager.
     */
    public static FlowTtTPManager getInstance(){
        if (instance!=null){
            return instance;
        }
        synchronized (FlowTtTPManager.class){
            if (instance==null){
                instance = new FlowTtTPManager();
            }
        }
        return instance;
    }

    /**
     * 请求广告
     */
    public void requestAd(int price,Activity activity){
        LogUtil.writeLog("GdtUtil", this.getClass().getName() + " requestAd hashMap size=" + hashMap.size());
        // A used model is only dereferenced here, while the no-ad and invalid cases below also
        // call destroy.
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
        // Validity is judged only once the ad has finished, so a model still loading or rendering
        // survives and the call returns at the next check.
        if (ttAd != null && ttAd.isAdFinish() && !ttAd.isValid()) {// 不合法了，清除，重新准备下一个
            LogUtil.writeLog("GdtUtil", this.getClass().getName()
                    + " !isValid");
            ttAd.destroy();
            ttAd = null;
        }
        // A model left at this point is pending or ready, so no second request is made and price
        // and activity are ignored.
        if (ttAd != null) {
            LogUtil.writeLog("GdtUtil", this.getClass().getName()
                    + " ttAd != null return");
        }else {
            LogUtil.writeLog("GdtUtil", this.getClass().getName() + " start requestAd");
            ttAd = new ModelFlowTtAd();
            ttAd.setPrice(price);
            ttAd.setCreateTime(System.currentTimeMillis());
            TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
            // Screen width converted to dp and truncated below, e.g. 1080 px at density 3.0 gives
            // 360.
            float widthDp = MethodsUtil.getScreenWidth() / MethodsUtil.getScreenDensity();
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId("TT_FLOW_CODE_ID")
                    .setAdCount(1) //请求1条广告
                    .setExpressViewAcceptedSize((int) widthDp,0)
                    .setMediationAdSlot(new MediationAdSlot.Builder().setMuted(true).build())
                    .build();
            TTAdNative.FeedAdListener mTTAdNativeListener = new TTAdNative.FeedAdListener() {

                @Override
                public void onError(int i, String s) {
                    LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onError "+s);
                    // The model is marked no-ad and finished, so the next requestAd destroys it
                    // and starts over.
                    ModelFlowTtAd modelFlowTtAd = hashMap.get(this);
                    if (modelFlowTtAd != null) {
                        modelFlowTtAd.setNoAd(true);
                        modelFlowTtAd.setAdFinish(true);
                    }
                    hashMap.remove(this);
                }

                @Override
                public void onFeedAdLoad(List<TTFeedAd> list) {
                    LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onFeedAdLoad ");
                    ModelFlowTtAd modelFlowTtAd = hashMap.get(this);
                    // Removed before the list is checked, so the load entry is gone whether or not
                    // an ad came back.
                    hashMap.remove(this);
                    if (modelFlowTtAd != null) {
                        // A null or empty list is handled like a load error.
                        if (list == null || list.size() == 0) {// 没广告
                            modelFlowTtAd.setNoAd(true);
                            modelFlowTtAd.setAdFinish(true);
                        } else {// 有广告
                            MediationExpressRenderListener renderListener = new MediationExpressRenderListener() {
                                @Override
                                public void onRenderFail(View view, String msg, int code) {
                                    LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onRenderFail");
                                    // Same outcome as a load error: the model becomes no-ad and
                                    // finished and its render entry is dropped.
                                    ModelFlowTtAd modelFlowTtAd = renderListenerMap.get(this);
                                    if (modelFlowTtAd != null) {// 没广告
                                        modelFlowTtAd.setNoAd(true);
                                        modelFlowTtAd.setAdFinish(true);
                                    }
                                    renderListenerMap.remove(this);
                                }

                                @Override
                                public void onAdClick() {
                                    LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onAdClick");
                                }

                                @Override
                                public void onAdShow() {
                                    LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onAdShow ");
                                    // Acts only when a consumer has set an ad listener on the
                                    // model; without one the show goes unreported.
                                    final ModelFlowTtAd tad = renderListenerMap.get(this);
                                    if (tad != null && tad.getAdListener() != null) {

                                        Activity activity1 = BusinessUtil.getTopActivity();
                                        // The dislike callback needs a live activity, so it is
                                        // skipped when there is no top activity or it is
                                        // finishing, and the show is still forwarded.
                                        if (activity1 != null && !activity1.isFinishing()){
                                            tad.getTtFeedAd().setDislikeCallback(activity1, new TTAdDislike.DislikeInteractionCallback() {
                                                @Override
                                                public void onShow() {

                                                }

                                                @Override
                                                public void onSelected(int i, String s, boolean b) {
                                                    LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onSelected ");
                                                    View theAdView = tad.getTtAdView();
                                                    // Choosing a dislike reason empties the ad view's
                                                    // whole parent container, not just the ad view, and
                                                    // does nothing if the view is detached.
                                                    if (theAdView != null && theAdView.getParent() != null){
                                                        ((ViewGroup)theAdView.getParent()).removeAllViews();
                                                    }
                                                }

                                                @Override
                                                public void onCancel() {

                                                }
                                            });
                                        }

                                        String info = null;
                                        // info stays null when there is no mediation manager or no
                                        // show eCPM; it is only written to the log.
                                        if (tad.getTtFeedAd().getMediationManager() != null && tad.getTtFeedAd().getMediationManager().getShowEcpm() != null) {
                                            MediationAdEcpmInfo showEcpm = tad.getTtFeedAd().getMediationManager().getShowEcpm();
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
                                        LogUtil.writeLog("GdtUtil",getClass().getName() +"addTtKp onSplashAdShow info="+ info);
                                        // Forwarded after the log, whether or not the dislike
                                        // callback was bound.
                                        tad.getAdListener().onAdShow();
                                    }
                                }

                                @Override
                                public void onRenderSuccess(View view, float v, float v1, boolean b) {
                                    LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onRenderSuccess view="+view);
                                    ModelFlowTtAd modelFlowTtAd = renderListenerMap.get(this);
                                    // This is the only place a successful ad sets the finish flag,
                                    // so isAdFinish stays false until render completes.
                                    if (modelFlowTtAd != null) {// 有广告了
                                        modelFlowTtAd.setAdFinish(true);
                                        // The view is taken from the feed ad, not from the view
                                        // argument of this callback.
                                        modelFlowTtAd.setTtAdView(modelFlowTtAd.getTtFeedAd().getAdView());
                                        LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onRenderSuccess ttAdView="+modelFlowTtAd.getTtAdView());
                                    }
                                }
                            };
                            // Registered before render is called, so any render callback can find
                            // the model.
                            renderListenerMap.put(renderListener,modelFlowTtAd);
                            // Only the first ad is used, matching the single ad asked for by
                            // setAdCount.
                            TTFeedAd mTTFeedAd = list.get(0);
                            modelFlowTtAd.setTtFeedAd(mTTFeedAd);
                            mTTFeedAd.setExpressRenderListener(renderListener);
                            mTTFeedAd.render();
                        }
                    }
                }
            };
            // Mapped before loadFeedAd, so the listener's lookup succeeds whenever the SDK calls
            // back.
            hashMap.put(mTTAdNativeListener,ttAd);
            mTTAdNative.loadFeedAd(adSlot, mTTAdNativeListener);
        }
    }

    /**
     * May return a model that is still loading; check isAdFinish or the model's own flags before
     * showing it.
     */
    public ModelFlowTtAd getTtAd(){
        return ttAd;
    }

    /**
     * Drops this model's render-listener entry, found by value when the model holds no render
     * listener.
     */
    public void removeFromHashMap(ModelFlowTtAd modelFlowTtAd){
        if (modelFlowTtAd.getTtRenderListener() != null){
            renderListenerMap.remove(modelFlowTtAd.getTtRenderListener());
        }
        // Removing through the values view deletes the first map entry whose value equals the
        // model, covering models that hold no render listener.
        renderListenerMap.values().remove(modelFlowTtAd);
    }

    /**
     * True when nothing has been requested; otherwise the model's finish flag, which is set after
     * a load error, an empty load, a render failure or a render success, and is false while
     * loading or rendering.
     */
    public static boolean isAdFinish(){
        if (FlowTtTPManager.getInstance().getTtAd() == null) {// 没有请求
            return true;
        }
        return FlowTtTPManager.getInstance().getTtAd().isAdFinish();
    }
}
