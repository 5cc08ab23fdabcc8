/*
 * Keeps at most one reader feed ad in a process-wide singleton and takes it from request through
 * render to show with the ad SDK. requestAd looks at the current model's used, no-ad, finished and
 * valid flags to decide between keeping it and starting a fresh one-ad load. The load listener
 * reaches its model through hashMap and passes the first ad to a render listener, which reaches
 * the same model through renderListenerMap. Render results set the finished flag and ad view, and
 * a show is forwarded to the model's ad listener. Callers poll isAdFinish and read the model with
 * getTtAd.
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

/**
 * 阅读器流量
 */
public class FlowReaderTtNPManager {

    /**
     * Built lazily by getInstance, so ttAd and both maps are shared across all callers.
     */
    private static FlowReaderTtNPManager instance;
    //没有使用完的广告放在这里
    private ModelFlowTtAd ttAd;
    //请求回调拿不到广告对象,所以放在HashMap里用请求回调作Key
    private HashMap<TTAdNative.FeedAdListener, ModelFlowTtAd> hashMap = new HashMap<>();
    //渲染回调拿不到TTFeedAd,所以放在HashMap里用渲染回调作Key
    private HashMap<MediationExpressRenderListener,ModelFlowTtAd> renderListenerMap = new HashMap<>();

    /**
     * The re-check inside the synchronized block keeps two threads that both saw null from
     * creating separate managers.
     */
    public static FlowReaderTtNPManager getInstance() {
        if (instance == null) {
            synchronized (FlowReaderTtNPManager.class) {
                if (instance == null) {
                    instance = new FlowReaderTtNPManager();
                }
            }
        }
        return instance;
    }

    /**
     * 请求广告
     * 注意，请不要频繁调用这个方法
     */
    public void requestAd(int screen, Activity activity) {
        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd hashMap size=" + hashMap.size());
        // A used model is only released from this field, while the no-ad and invalid cases below
        // also call destroy.
        if (ttAd != null && ttAd.isUsed()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " isUsed");
            ttAd = null;
        }
        if (ttAd != null && ttAd.isNoAd()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " noAd");
            ttAd.destroy();
            ttAd = null;
        }
        // While a load is pending adFinish is false, so this check keeps it regardless of isValid
        // and the return below prevents a duplicate request.
        if (ttAd != null && ttAd.isAdFinish() && !ttAd.isValid()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " !isValid");
            ttAd.destroy();
            ttAd = null;
        }
        // A model still present here is either pending or ready to show, so at most one request is
        // outstanding.
        if (ttAd != null) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " ttAd != null return");
            return;
        }
        LogUtil.writeLog("GdtUtil", getClass().getName() + " start requestAd");
        ttAd = new ModelFlowTtAd();
        // The screen argument becomes the model's price, and the current time is stored as its
        // creation time.
        ttAd.setPrice(screen);
        ttAd.setCreateTime(System.currentTimeMillis());
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
        // Pixel width divided by density gives the width in dp, e.g. 1440 px at density 4.0 gives
        // 360, and height is passed as 0.
        int width = (int) (MethodsUtil.getScreenWidth() / MethodsUtil.getScreenDensity());
        int height = 0;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_FLOW_READER_CODE_ID")
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height)
                .setMediationAdSlot(new MediationAdSlot.Builder().setMuted(true).build())
                .build();

        // This listener object is the hashMap key; getClass().getName() in it logs the anonymous
        // class name rather than the manager.
        TTAdNative.FeedAdListener feedListener = new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int i, String s) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onError " + s);
                // Setting no-ad and finished makes isAdFinish return true and lets the next
                // requestAd destroy the model.
                ModelFlowTtAd modelFlowTtAd = hashMap.get(this);
                if (null != modelFlowTtAd) {
                    modelFlowTtAd.setNoAd(true);
                    modelFlowTtAd.setAdFinish(true);
                }
                hashMap.remove(this);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onFeedAdLoad ");
                // The entry is taken out before checking the list, so it is gone after this
                // callback whatever the outcome.
                ModelFlowTtAd modelFlowTtAd = hashMap.get(this);
                hashMap.remove(this);
                if (null != modelFlowTtAd) {
                    // An empty or null list is treated as a failed load.
                    if (null == list || list.size() == 0) {
                        modelFlowTtAd.setNoAd(true);
                        modelFlowTtAd.setAdFinish(true);
                        return;
                    }

                    // A fresh render listener per loaded ad serves as that ad's key in
                    // renderListenerMap.
                    MediationExpressRenderListener renderListener = new MediationExpressRenderListener() {
                        @Override
                        public void onRenderFail(View view, String s, int i) {
                            LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onRenderFail");
                            // The render listener itself is the key into renderListenerMap.
                            ModelFlowTtAd modelFlowTtAd = renderListenerMap.get(this);
                            if (modelFlowTtAd != null) {
                                modelFlowTtAd.setNoAd(true);
                                modelFlowTtAd.setAdFinish(true);
                            }
                            renderListenerMap.remove(this);
                        }

                        @Override
                        public void onRenderSuccess(View view, float v, float v1, boolean b) {
                            LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onRenderSuccess view=" + view);
                            // The renderListenerMap entry is kept after success because onAdShow looks up
                            // the same key.
                            ModelFlowTtAd modelFlowTtAd = renderListenerMap.get(this);
                            if (modelFlowTtAd != null) {
                                modelFlowTtAd.setAdFinish(true);
                                // The view comes from the feed ad saved by setTtFeedAd just before
                                // render.
                                modelFlowTtAd.setTtAdView(modelFlowTtAd.getTtFeedAd().getAdView());
                                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onRenderSuccess ttAdView=" + modelFlowTtAd.getTtAdView());
                            }
                        }

                        @Override
                        public void onAdClick() {
                            LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onAdClick");
                        }

                        @Override
                        public void onAdShow() {
                            LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onAdShow ");
                            ModelFlowTtAd modelFlowTtAd = renderListenerMap.get(this);
                            // Without an ad listener on the model, the show is neither given a
                            // dislike callback nor logged.
                            if (null == modelFlowTtAd || null == modelFlowTtAd.getAdListener())
                                return;
                            Activity activity = BusinessUtil.getTopActivity();
                            // The dislike callback is attached only when a top activity exists and
                            // is not finishing.
                            if (activity != null && !activity.isFinishing())
                                modelFlowTtAd.getTtFeedAd().setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                                    @Override
                                    public void onSelected(int i, String s, boolean b) {
                                        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onSelected ");
                                        // Choosing dislike empties the whole parent of the ad
                                        // view, removing all of its children.
                                        View view = modelFlowTtAd.getTtAdView();
                                        if (view != null && view.getParent() != null) {
                                            ((ViewGroup) view.getParent()).removeAllViews();
                                        }
                                    }

                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onShow() {

                                    }
                                });

                            // When the ad lacks a mediation manager or show eCPM, info remains
                            // null and is logged as null.
                            String info = null;
                            if (null != modelFlowTtAd.getTtFeedAd().getMediationManager() &&
                                    null != modelFlowTtAd.getTtFeedAd().getMediationManager().getShowEcpm()) {
                                MediationAdEcpmInfo showEcpm = modelFlowTtAd.getTtFeedAd().getMediationManager().getShowEcpm();
                                info = "EcpmInfo: \n" +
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
                            LogUtil.writeLog("GdtUtil", getClass().getName() + "addTtKp onSplashAdShow info=" + info);
                            // The model's listener hears of the show only after the dislike
                            // callback and logging.
                            modelFlowTtAd.getAdListener().onAdShow();
                        }
                    };
                    // Stored ahead of render so the render callbacks find the model even if called
                    // straight away.
                    renderListenerMap.put(renderListener, modelFlowTtAd);
                    // Only the first ad is taken, as the slot asks for one.
                    TTFeedAd ad = list.get(0);
                    modelFlowTtAd.setTtFeedAd(ad);
                    ad.setExpressRenderListener(renderListener);
                    ad.render();

                }
            }
        };
        // Put in the map before loadFeedAd so the load callbacks can find this model.
        hashMap.put(feedListener, ttAd);
        mTTAdNative.loadFeedAd(adSlot, feedListener);

    }

    /**
     * The result may be null, still loading, or finished; callers should check isAdFinish and the
     * model's flags.
     */
    public ModelFlowTtAd getTtAd() {
        return ttAd;
    }

    /**
     * Removes the render listener's entry so that later callbacks find no model. When the model
     * has no render listener, its entry is found by value.
     */
    public void removeFromHashMap(ModelFlowTtAd modelFlowTtAd) {
        if (modelFlowTtAd.getTtRenderListener() != null) {
            renderListenerMap.remove(modelFlowTtAd.getTtRenderListener());
        }
        // Removing through the values view drops at most one entry equal to the model.
        renderListenerMap.values().remove(modelFlowTtAd);
    }

    /**
     * No model counts as finished, so a caller polling this does not wait when nothing was
     * requested.
     */
    public static boolean isAdFinish() {
        ModelFlowTtAd ad = FlowReaderTtNPManager.getInstance().getTtAd();
        if (ad == null) {
            return true;
        }

        return ad.isAdFinish();
    }

}
