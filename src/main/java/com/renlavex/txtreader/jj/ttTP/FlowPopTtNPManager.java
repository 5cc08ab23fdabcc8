/*
 * Keeps, in one shared instance, a single current native feed ad model and hands it out through
 * getTtAd. requestAd reuses the current model unless it was used, got no ad, or finished without
 * staying valid; otherwise it loads one feed ad sized to the screen width in dp. The feed
 * listener, found through hashMap, takes the first returned ad, binds a render listener tracked in
 * renderListenerMap and renders it. Render success stores the ad view; render failure marks the
 * model as having no ad. When the ad shows, a dislike choice empties the view's parent, the show
 * ecpm is logged and the model's listener is told.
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
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.LogUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.HashMap;
import java.util.List;

public class FlowPopTtNPManager {

    /**
     * Current model; null means none has been requested yet or the last one was dropped, and
     * isAdFinish then answers true.
     */
    private ModelFlowTtAd ttAd;

    private static FlowPopTtNPManager instance;

    /**
     * Maps each feed listener to its model. The entry is removed on error or on load, so a second
     * callback on the same listener finds no model.
     */
    private HashMap<TTAdNative.FeedAdListener, ModelFlowTtAd> hashMap = new HashMap();
    /**
     * Maps each render listener to its model. Entries are removed on render failure or through
     * removeFromHashMap and are kept after render success, so onAdShow can still find the model.
     */
    private HashMap<MediationExpressRenderListener, ModelFlowTtAd> renderListenerMap = new HashMap();

    /**
     * Same lazy creation as the other manager, with a second null check under the class lock.
     */
    public static FlowPopTtNPManager getInstance(){
        if (instance==null) {
            synchronized (FlowPopTtNPManager.class) {
                if (instance==null) {
                    instance = new FlowPopTtNPManager();
                }
            }
        }
        return instance;
    }

    /**
     * Starts the load at once, with no wait for SDK readiness, whenever no reusable model exists.
     * coin becomes the price, and the create time is taken when the model is made.
     */
    public void requestAd(int coin, Activity activity) {
        LogUtil.writeLog("GdtUtil", getClass().getName()+" requestAd hashMap size="+hashMap.size());
        if (ttAd!=null && ttAd.isUsed()) {
            LogUtil.writeLog("GdtUtil", getClass().getName()+" isUsed");
            ttAd = null;
        }
        if (ttAd!=null && ttAd.isNoAd()) {
            LogUtil.writeLog("GdtUtil", getClass().getName()+" noAd");
            ttAd.destroy();
            ttAd = null;
        }
        // Only finished models are checked for validity, so a model that is still loading or
        // rendering is kept and the call returns below.
        if (ttAd!=null && ttAd.isAdFinish() && !ttAd.isValid()) {
            LogUtil.writeLog("GdtUtil", getClass().getName()+" !isValid");
            ttAd.destroy();
            ttAd = null;
        }
        if (ttAd!=null) {
            LogUtil.writeLog("GdtUtil", getClass().getName()+" ttAd != null return");
            return;
        }
        LogUtil.writeLog("GdtUtil", getClass().getName()+" start requestAd");
        ttAd = new ModelFlowTtAd();
        ttAd.setPrice(coin);
        ttAd.setCreateTime(System.currentTimeMillis());
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
        // The accepted width is in dp. For example, 1080 px at density 2.75 gives 392.7, which the
        // cast cuts to 392; height 0 is passed with it.
        int px = MethodsUtil.getScreenWidth();
        float density = MethodsUtil.getScreenDensity();
        float dp = px/density;
        int w = (int) dp;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ConstantsUtil.TT_NativePosIdFlowPopNP)
                .setAdCount(1)
                .setExpressViewAcceptedSize(w, 0)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(true) //设置静音
                        .build())
                .build();
        TTAdNative.FeedAdListener adListener = new TTAdNative.FeedAdListener() {

            @Override
            public void onError(int code, String message) {
                LogUtil.writeLog("GdtUtil", getClass().getName()+" requestAd onError "+message);
                // An error marks the model as without ad and finished, so the next requestAd
                // destroys it.
                ModelFlowTtAd model = hashMap.get(this);
                if (model!=null) {
                    model.setNoAd(true);
                    model.setAdFinish(true);
                }
                hashMap.remove(this);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                LogUtil.writeLog("GdtUtil", getClass().getName()+" requestAd onFeedAdLoad ");
                // The entry is removed before the list is checked, so a null or empty list still
                // frees it and leaves a finished model with no ad.
                ModelFlowTtAd model = hashMap.get(this);
                hashMap.remove(this);
                if (model!=null){
                    if (ads==null || ads.size()==0){
                        model.setNoAd(true);
                        model.setAdFinish(true);
                    }else {
                        MediationExpressRenderListener renderListener = new MediationExpressRenderListener() {
                            @Override
                            public void onRenderFail(View view, String msg, int code) {
                                LogUtil.writeLog("GdtUtil", getClass().getName()+" requestAd onRenderFail");
                                // A failed render sets the same flags as a load error and unlinks
                                // the render listener.
                                ModelFlowTtAd model = renderListenerMap.get(this);
                                if (model!=null){
                                    model.setNoAd(true);
                                    model.setAdFinish(true);
                                }
                                renderListenerMap.remove(this);
                            }

                            @Override
                            public void onAdClick() {
                                LogUtil.writeLog("GdtUtil", getClass().getName()+" requestAd onAdClick");
                            }

                            @Override
                            public void onAdShow() {
                                LogUtil.writeLog("GdtUtil", getClass().getName()+" requestAd onAdShow ");
                                // Nothing runs unless the model is still mapped and has its own
                                // listener. The dislike callback is bound only when a top activity
                                // exists and is not finishing.
                                ModelFlowTtAd model = renderListenerMap.get(this);
                                if (model!=null && model.getAdListener()!=null){

                                    Activity activity = BusinessUtil.getTopActivity();
                                    if (activity!=null && !activity.isFinishing()){
                                        model.getTtFeedAd().setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                                            @Override
                                            public void onShow() {

                                            }

                                            @Override
                                            public void onSelected(int index, String value, boolean enforce) {
                                                LogUtil.writeLog("GdtUtil", getClass().getName()+" requestAd onSelected ");
                                                // Choosing a dislike reason clears every child of
                                                // the ad view's parent, not only the ad view.
                                                View ttAdView = model.getTtAdView();
                                                if (ttAdView!=null && ttAdView.getParent()!=null){
                                                    ViewGroup parent = (ViewGroup) ttAdView.getParent();
                                                    parent.removeAllViews();
                                                }
                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        });
                                    }

                                    String info = null;
                                    // getTtFeedAd is set before render, so it is non-null here.
                                    // info stays null without a mediation manager or show ecpm.
                                    if (model.getTtFeedAd().getMediationManager()!=null && model.getTtFeedAd().getMediationManager().getShowEcpm()!=null){
                                        MediationAdEcpmInfo showEcpm = model.getTtFeedAd().getMediationManager().getShowEcpm();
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
                                    LogUtil.writeLog("GdtUtil", getClass().getName()+"addTtKp onSplashAdShow info="+info);
                                    // The model's listener hears of the show only after the
                                    // dislike binding and the ecpm log.
                                    model.getAdListener().onAdShow();
                                }
                            }

                            @Override
                            public void onRenderSuccess(View view, float width, float height, boolean b) {
                                LogUtil.writeLog("GdtUtil", getClass().getName()+" requestAd onRenderSuccess view="+view);
                                ModelFlowTtAd model = renderListenerMap.get(this);
                                // On the success path the model is marked finished only here, so
                                // isAdFinish stays false between feed load and render. The view is
                                // taken from the feed ad rather than from the callback's view
                                // argument.
                                if (model!=null){
                                    model.setAdFinish(true);
                                    model.setTtAdView(model.getTtFeedAd().getAdView());
                                    LogUtil.writeLog("GdtUtil", getClass().getName()+" requestAd onRenderSuccess ttAdView="+model.getTtAdView());
                                }
                            }
                        };
                        // Mapped and stored before setExpressRenderListener and render, so a
                        // callback fired during render already finds the model and its feed ad.
                        renderListenerMap.put(renderListener, model);
                        // The slot asks for one ad, and only the first ad in the list is used.
                        TTFeedAd tTFeedAd = ads.get(0);
                        model.setTtFeedAd(tTFeedAd);
                        tTFeedAd.setExpressRenderListener(renderListener);
                        tTFeedAd.render();
                    }
                }
            }
        };
        // Mapped before loadFeedAd so the callbacks can resolve the model through this.
        hashMap.put(adListener, ttAd);
        mTTAdNative.loadFeedAd(adSlot, adListener);
    }

    public ModelFlowTtAd getTtAd() {
        return ttAd;
    }

    /**
     * Drops the model's render-listener entry, found by value when the model has no render
     * listener.
     */
    public void removeFromHashMap(ModelFlowTtAd model){
        if (model.getTtRenderListener()!=null) {
            renderListenerMap.remove(model.getTtRenderListener());
        }
        // model must be non-null, since the first line dereferences it. values().remove deletes at
        // most one entry, matching by equals.
        renderListenerMap.values().remove(model);
    }

    /**
     * True when no model exists, or when the current one has settled by error, empty load, render
     * failure or render success.
     */
    public static boolean isAdFinish(){
        ModelFlowTtAd ttAd = FlowPopTtNPManager.getInstance().getTtAd();
        if (ttAd==null){
            return true;
        }else{
            return ttAd.isAdFinish();
        }
    }
}
