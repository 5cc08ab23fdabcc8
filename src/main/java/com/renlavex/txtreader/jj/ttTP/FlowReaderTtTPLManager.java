/*
 * Keeps one current express feed ad from the ad SDK, wrapped in a ModelFlowTtAd, and reloads it on
 * demand. requestAd keeps an ad that is loading or rendered and valid, and otherwise discards it
 * and starts a one-ad load sized to the screen width in dp. Two maps, keyed by the load listener
 * and then the render listener, route each asynchronous callback to the model of the request that
 * started it. Success leaves adFinish set, failure sets noAd and adFinish, and onAdShow hooks up
 * dislike handling and forwards to the listener on the model.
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

public class FlowReaderTtTPLManager {
    /**
     * The shared instance, created on first use by getInstance.
     */
    private static FlowReaderTtTPLManager instance;

    /**
     * Uses a null test outside and inside the class lock so racing first callers create only one
     * instance.
     */
    public static FlowReaderTtTPLManager getInstance() {
        if (instance == null) {
            synchronized (FlowReaderTtTPLManager.class) {
                if (instance == null)
                    instance = new FlowReaderTtTPLManager();
            }
        }
        return instance;
    }

    /**
     * The current ad, or null before any request. Only requestAd assigns it.
     */
    private ModelFlowTtAd ttAd;
    // pending load requests, keyed by their load listener
    private HashMap<TTAdNative.FeedAdListener, ModelFlowTtAd> hashMap = new HashMap<>();
    // loaded ads waiting for render/show callbacks, keyed by their render listener
    private HashMap<MediationExpressRenderListener, ModelFlowTtAd> renderListenerMap = new HashMap<>();

    /**
     * Returns early when the current ad is not used, not failed, and either still loading or
     * finished and valid. Example: an ad rendered and still valid is kept, and no load is made.
     */
    public void requestAd(int price, Activity activity) {

        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd hashMap size=" + hashMap.size());

        // A used ad is cleared without destroy().
        if (ttAd != null && ttAd.isUsed()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " isUsed");
            ttAd = null;
        }
        // A model that got no ad (from an error, an empty list, or a render failure) is destroyed
        // so a new load can start.
        if (ttAd != null && ttAd.isNoAd()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " noAd");
            ttAd.destroy();
            ttAd = null;
        }
        // isValid is consulted only once the ad is finished, so a pending load is left alone.
        if (ttAd != null && ttAd.isAdFinish() && !ttAd.isValid()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " !isValid");
            ttAd.destroy();
            ttAd = null;
        }
        if (ttAd != null) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " ttAd != null return");
            return;
        }

        LogUtil.writeLog("GdtUtil", getClass().getName() + " start requestAd");

        // Assigned before the load begins, so calls made during loading stop at the null test.
        ttAd = new ModelFlowTtAd();
        ttAd.setPrice(price);
        ttAd.setCreateTime(System.currentTimeMillis());

        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
        int screenWidth = MethodsUtil.getScreenWidth();
        double density = MethodsUtil.getScreenDensity();
        // A double division truncated to int. Example: 720 px at density 2.0 gives 360.
        int width = (int) (screenWidth / density);
        // One ad, express height passed as 0, mediation set to muted.
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_FEED_AD_CODE_ID_L")
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, 0)
                .setMediationAdSlot(new MediationAdSlot.Builder().setMuted(true).build())
                .build();

        // The callbacks use hashMap.get(this) so they update the model of this request even if
        // ttAd now points to a newer one.
        TTAdNative.FeedAdListener mFeedAdListener = new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int i, String s) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onError " + s);
                // Read, then removed. A second error for the same listener finds null and has no
                // effect.
                ModelFlowTtAd ttAd = hashMap.get(this);
                if (ttAd != null) {
                    // noAd plus adFinish makes isAdFinish report true and marks the model for
                    // destruction on the next requestAd.
                    ttAd.setNoAd(true);
                    ttAd.setAdFinish(true);
                }
                hashMap.remove(this);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {

                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onFeedAdLoad ");

                ModelFlowTtAd ttAd = hashMap.get(this);
                // Removed before the null test, so the load entry never outlives this callback.
                hashMap.remove(this);
                if (ttAd == null)
                    return;

                // No ads is treated the same as a load error.
                if (list == null || list.size() == 0) {
                    ttAd.setNoAd(true);
                    ttAd.setAdFinish(true);
                    return;
                }

                // One render listener per load. It maps to the model in renderListenerMap.
                MediationExpressRenderListener mediationExpressRenderListener = new MediationExpressRenderListener() {
                    @Override
                    public void onRenderFail(View view, String s, int i) {

                        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onRenderFail");

                        // A render failure sets the same flags as a load error and drops the
                        // render entry.
                        ModelFlowTtAd ttAd = renderListenerMap.get(this);
                        if (ttAd != null) {
                            ttAd.setNoAd(true);
                            ttAd.setAdFinish(true);
                        }
                        renderListenerMap.remove(this);
                    }

                    @Override
                    public void onAdClick() {
                        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onAdClick");
                    }

                    @Override
                    public void onAdShow() {

                        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onAdShow ");

                        ModelFlowTtAd ttAd = renderListenerMap.get(this);
                        // With no listener stored on the model, only the log line runs.
                        if (ttAd != null && ttAd.getAdListener() != null) {

                            Activity activity = BusinessUtil.getTopActivity();
                            // Dislike handling is attached only if the top activity exists and is
                            // not finishing.
                            if (activity != null && !activity.isFinishing()) {
                                ttAd.getTtFeedAd().setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                                    @Override
                                    public void onSelected(int i, String s, boolean b) {
                                        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onSelected ");
                                        View ttAdView = ttAd.getTtAdView();
                                        // On a dislike, every child of the ad view's parent
                                        // container is removed.
                                        if (ttAdView != null && ttAdView.getParent() != null)
                                            ((ViewGroup) ttAdView.getParent()).removeAllViews();

                                    }

                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onShow() {

                                    }
                                });
                            }


                            // Left null if there is no mediation manager or no show eCPM. The
                            // value is only logged.
                            String info = null;
                            if (ttAd.getTtFeedAd().getMediationManager() != null && ttAd.getTtFeedAd().getMediationManager().getShowEcpm() != null) {
                                MediationAdEcpmInfo ecpmInfo = ttAd.getTtFeedAd().getMediationManager().getShowEcpm();
                                info = "EcpmInfo: " + "\n" + "SdkName: " + ecpmInfo.getSdkName() + ","
                                        + "\n" + "CustomSdkName: " + ecpmInfo.getCustomSdkName() + ","
                                        + "\n" + "SlotId: " + ecpmInfo.getSlotId() + ","
                                        + "\n" + "Ecpm: " + ecpmInfo.getEcpm() + ","
                                        + "\n" + "ReqBiddingType: " + ecpmInfo.getReqBiddingType() + ","
                                        + "\n" + "ErrorMsg: " + ecpmInfo.getErrorMsg() + ","
                                        + "\n" + "RequestId: " + ecpmInfo.getRequestId() + ","
                                        + "\n" + "RitType: " + ecpmInfo.getRitType() + ","
                                        + "\n" + "AbTestId: " + ecpmInfo.getAbTestId() + ","
                                        + "\n" + "ScenarioId: " + ecpmInfo.getScenarioId() + ","
                                        + "\n" + "SegmentId: " + ecpmInfo.getSegmentId() + ","
                                        + "\n" + "Channel: " + ecpmInfo.getChannel() + ","
                                        + "\n" + "SubChannel: " + ecpmInfo.getSubChannel() + ","
                                        + "\n" + "customData: " + ecpmInfo.getCustomData();
                            }
                            LogUtil.writeLog("GdtUtil", getClass().getName() + "addTtKp onSplashAdShow info=" + info);
                            // Called whether or not the dislike callback could be attached.
                            ttAd.getAdListener().onAdShow();
                        }
                    }

                    @Override
                    public void onRenderSuccess(View view, float v, float v1, boolean b) {

                        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onRenderSuccess view=" + view);

                        ModelFlowTtAd ttAd = renderListenerMap.get(this);
                        // adFinish without noAd marks a rendered ad. The view is taken from
                        // getAdView() on the feed ad.
                        if (ttAd != null) {
                            ttAd.setAdFinish(true);
                            ttAd.setTtAdView(ttAd.getTtFeedAd().getAdView());

                            LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onRenderSuccess ttAdView=" + ttAd.getTtAdView());
                        }
                    }
                };
                // The entry is added before render() so any callback fired during render() finds
                // its model.
                renderListenerMap.put(mediationExpressRenderListener, ttAd);
                // Takes the first ad. The slot requests a count of 1.
                TTFeedAd feedAd = list.get(0);
                ttAd.setTtFeedAd(feedAd);
                feedAd.setExpressRenderListener(mediationExpressRenderListener);
                feedAd.render();
            }
        };
        // Mapped before loadFeedAd so the listener's callbacks can always look up this model.
        hashMap.put(mFeedAdListener, ttAd);
        mTTAdNative.loadFeedAd(adSlot, mFeedAdListener);
    }

    /**
     * Returns null or the current model in any state. Check isAdFinish and isNoAd before showing
     * it.
     */
    public ModelFlowTtAd getTtAd() {
        return ttAd;
    }

    /**
     * Drops the render entry by its stored listener if present, then one entry whose value is this
     * model. The load map is unchanged, and a null argument throws.
     */
    public void removeFromHashMap(ModelFlowTtAd ttAd) {
        if (ttAd.getTtRenderListener() != null)
            renderListenerMap.remove(ttAd.getTtRenderListener());
        renderListenerMap.values().remove(ttAd);
    }

    /**
     * Treats no held ad as finished, so it returns false only while a load or render is pending.
     */
    public static boolean isAdFinish() {
        ModelFlowTtAd ad = getInstance().getTtAd();
        if (ad == null)
            return true;
        else
            return ad.isAdFinish();
    }
}
