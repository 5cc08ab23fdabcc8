/*
 * Keeps at most one pop-up feed ad in a process-wide singleton and drives it through load, render
 * and show with the ad SDK. requestAd decides from the current model's used, no-ad, finished and
 * valid flags whether to keep it or start a new one-ad load. The load listener finds its model
 * through hashMap and hands the first ad to a render listener, which finds the same model through
 * renderListenerMap. Render outcomes set the finished flag and ad view on the model, and showing
 * forwards to the model's ad listener. Callers poll isAdFinish and read the model with getTtAd.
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
 * 插页弹窗流量
 */
public class FlowPopTtTPManager {

    /**
     * Created lazily by getInstance, so ttAd and both maps are shared by every caller in the
     * process.
     */
    private static FlowPopTtTPManager instance;
    //没有使用完的广告放在这里
    private ModelFlowTtAd ttAd;
    //请求回调拿不到广告对象,所以放在HashMap里用请求回调作Key
    private HashMap<TTAdNative.FeedAdListener, ModelFlowTtAd> hashMap = new HashMap<>();
    //渲染回调拿不到TTFeedAd,所以放在HashMap里用渲染回调作Key
    private HashMap<MediationExpressRenderListener,ModelFlowTtAd> renderListenerMap = new HashMap<>();

    /**
     * The second null check inside the lock stops two threads that both saw null from building two
     * managers.
     */
    public static FlowPopTtTPManager getInstance() {
        if (instance == null) {
            synchronized (FlowPopTtTPManager.class) {
                if (instance == null) {
                    instance = new FlowPopTtTPManager();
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
        // A model marked used is only dropped from this field, unlike the two cases below where
        // destroy is also called.
        if (ttAd != null && ttAd.isUsed()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " isUsed");
            ttAd = null;
        }
        if (ttAd != null && ttAd.isNoAd()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " noAd");
            ttAd.destroy();
            ttAd = null;
        }
        // A load still in flight has adFinish false, so it is kept here whatever isValid returns,
        // and the return below then blocks a second request.
        if (ttAd != null && ttAd.isAdFinish() && !ttAd.isValid()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " !isValid");
            ttAd.destroy();
            ttAd = null;
        }
        // Reaching here with a model means a load or render is pending or a rendered ad is ready,
        // so only one request is outstanding at a time.
        if (ttAd != null) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " ttAd != null return");
            return;
        }
        LogUtil.writeLog("GdtUtil", getClass().getName() + " start requestAd");
        ttAd = new ModelFlowTtAd();
        // The screen argument is stored as the model's price, and the creation time is recorded on
        // the new model.
        ttAd.setPrice(screen);
        ttAd.setCreateTime(System.currentTimeMillis());
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
        // Width is converted from pixels to density-independent units, e.g. 1080 px at density 3.0
        // gives 360, and height is passed as 0.
        int width = (int) (MethodsUtil.getScreenWidth() / MethodsUtil.getScreenDensity());
        int height = 0;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_FLOW_POP_CODE_ID")
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height)
                .setMediationAdSlot(new MediationAdSlot.Builder().setMuted(true).build())
                .build();

        // The listener object itself is the key into hashMap; inside it getClass().getName() logs
        // the anonymous class name, not the manager's.
        TTAdNative.FeedAdListener feedListener = new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int i, String s) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onError " + s);
                // Marking both no-ad and finished makes isAdFinish report true and makes the next
                // requestAd destroy this model.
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
                // The entry is removed before the empty check so it never outlives this callback,
                // whatever the result.
                ModelFlowTtAd modelFlowTtAd = hashMap.get(this);
                hashMap.remove(this);
                if (null != modelFlowTtAd) {
                    // A null or empty list is handled the same as onError.
                    if (null == list || list.size() == 0) {
                        modelFlowTtAd.setNoAd(true);
                        modelFlowTtAd.setAdFinish(true);
                        return;
                    }

                    // One render listener is made per loaded ad and becomes that ad's key in
                    // renderListenerMap.
                    MediationExpressRenderListener renderListener = new MediationExpressRenderListener() {
                        @Override
                        public void onRenderFail(View view, String s, int i) {
                            LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onRenderFail");
                            // Here this is the render listener, which is the key registered in
                            // renderListenerMap before render().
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
                            // onRenderSuccess keeps the renderListenerMap entry because onAdShow later
                            // looks the model up by this same listener.
                            ModelFlowTtAd modelFlowTtAd = renderListenerMap.get(this);
                            if (modelFlowTtAd != null) {
                                modelFlowTtAd.setAdFinish(true);
                                // The rendered view is read from the feed ad stored in setTtFeedAd
                                // before render was called.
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
                            // With no ad listener attached, neither the dislike callback nor the
                            // eCPM log is set up for this show.
                            if (null == modelFlowTtAd || null == modelFlowTtAd.getAdListener())
                                return;
                            // The dislike callback is only attached while the top activity exists
                            // and is not finishing.
                            Activity activity = BusinessUtil.getTopActivity();
                            if (activity != null && !activity.isFinishing())
                                modelFlowTtAd.getTtFeedAd().setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                                    @Override
                                    public void onSelected(int i, String s, boolean b) {
                                        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onSelected ");
                                        // On a dislike choice every child of the ad view's parent
                                        // is removed, not just the ad view.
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

                            // info stays null when the ad has no mediation manager or no show
                            // eCPM, and the log then prints null.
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
                            // The model's own listener is told about the show only after the
                            // dislike callback and log are handled.
                            modelFlowTtAd.getAdListener().onAdShow();
                        }
                    };
                    // The entry is stored before render is called, so render callbacks can find
                    // the model even if they arrive at once.
                    renderListenerMap.put(renderListener, modelFlowTtAd);
                    // Only the first ad is used, matching the count of 1 asked for in the slot.
                    TTFeedAd ad = list.get(0);
                    modelFlowTtAd.setTtFeedAd(ad);
                    ad.setExpressRenderListener(renderListener);
                    ad.render();

                }
            }
        };
        // Registered before loadFeedAd so the load callbacks can always look the model up.
        hashMap.put(feedListener, ttAd);
        mTTAdNative.loadFeedAd(adSlot, feedListener);

    }

    /**
     * May return null, a model still loading, or a finished model; check isAdFinish and the
     * model's flags before use.
     */
    public ModelFlowTtAd getTtAd() {
        return ttAd;
    }

    /**
     * Drops the render listener's entry so that later render callbacks for it find no model. When
     * the model has no render listener, its entry is found by value.
     */
    public void removeFromHashMap(ModelFlowTtAd modelFlowTtAd) {
        if (modelFlowTtAd.getTtRenderListener() != null) {
            renderListenerMap.remove(modelFlowTtAd.getTtRenderListener());
        }
        // Collection.remove on the values view removes only one entry equal to the model.
        renderListenerMap.values().remove(modelFlowTtAd);
    }

    /**
     * With no model at all this reports true, so a caller waiting on it is not held up.
     */
    public static boolean isAdFinish() {
        ModelFlowTtAd ad = FlowPopTtTPManager.getInstance().getTtAd();
        if (ad == null) {
            return true;
        }

        return ad.isAdFinish();
    }

}
