/*
 * Holds one current feed ad model for its own ad slot and only requests a new one when the current
 * one has been used, failed or settled as invalid. requestAd registers the model in hashMap under
 * its load listener. onFeedAdLoad moves it into renderListenerMap under a render listener and
 * renders it, and the render callbacks set the model's flags. getTtAd and isAdFinish expose the
 * result, and removeFromHashMap drops a render entry.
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

public class FlowTtNPManager {

    /**
     * Created lazily by getInstance; every field below is shared through this single object.
     */
    private static FlowTtNPManager instance;
    /**
     * Null before any request or after a used model is dropped; otherwise the latest model, in any
     * state from loading to failed.
     */
    private ModelFlowTtAd ttAd;
    /**
     * Lets the asynchronous load callbacks find the model their listener was made for; each of the
     * two load callbacks removes its entry.
     */
    private HashMap<TTAdNative.FeedAdListener, ModelFlowTtAd> hashMap = new HashMap<>();
    /**
     * Entries leave on render failure or through removeFromHashMap, but survive render success so
     * that onAdShow can still look the model up.
     */
    private HashMap<MediationExpressRenderListener, ModelFlowTtAd> renderListenerMap = new HashMap<>();

    /**
     * The second null check inside the lock stops two racing threads from each creating an
     * instance.
     */
    public static FlowTtNPManager getInstance() {
        if (instance == null)
            synchronized (FlowTtNPManager.class) {
                if (instance == null)
                    instance = new FlowTtNPManager();
            }
        return instance;
    }

    /**
     * Each check may clear ttAd before the next one runs. For example, a settled model that is
     * still valid reaches the final check and the method returns, so no new ad is requested while
     * it is usable.
     */
    public void requestAd(int adInterval, Activity activity) {
        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd hashMap size=" + hashMap.size());



        if (ttAd != null && ttAd.isUsed()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " isUsed");
            ttAd = null;
        }

        // Set by onError, by an empty load or by onRenderFail, so the next call replaces a failed
        // request.
        if (ttAd != null && ttAd.isNoAd()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " noAd");
            ttAd.destroy();
            ttAd = null;
        }

        // A model still loading has adFinish false and skips this check, so only settled models
        // are tested for validity.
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

        // The model is made current before the load starts, so calls made during the load stop at
        // the early return.
        ttAd = new ModelFlowTtAd();
        ttAd.setPrice(adInterval);
        ttAd.setCreateTime(System.currentTimeMillis());
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
        // Pixel width divided by density gives density-independent units, e.g. 720 px at density
        // 2.0 gives 360.
        int screenWidth = (int) (MethodsUtil.getScreenWidth() / MethodsUtil.getScreenDensity());


        // Only one ad is requested, and only the first item of the loaded list is used.
        AdSlot adSlot = new AdSlot.Builder()
                //广告位id
                .setCodeId("YOUR_NP_FEED_CODE_ID")
                .setAdCount(1)
                .setExpressViewAcceptedSize(screenWidth, 0)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(true) //聚合平台配置是否静音
                        .build())
                .build();


        TTAdNative.FeedAdListener feedAdListener = new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onError " + message);
                // A missing entry means this load was already handled, so only a model still
                // waiting is flagged.
                ModelFlowTtAd flowTtAd = hashMap.get(this);
                if (flowTtAd != null) {
                    flowTtAd.setNoAd(true);
                    flowTtAd.setAdFinish(true);
                }

                hashMap.remove(this);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onFeedAdLoad ");
                // Removing before the null check makes a repeated callback for the same listener
                // return without effect.
                ModelFlowTtAd flowTtAd = hashMap.get(this);
                hashMap.remove(this);
                if (flowTtAd == null)
                    return;

                // A null or empty result is treated like onError.
                if (list == null || list.size() == 0) {
                    flowTtAd.setNoAd(true);
                    flowTtAd.setAdFinish(true);
                    return;
                }
                MediationExpressRenderListener mTTAdRenderListener = new MediationExpressRenderListener() {
                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onRenderFail");

                        // This local hides the field. It refers to the listener's own model, which
                        // may no longer be the current one.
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
                        // Runs only for models that have an ad listener attached. The entry is
                        // looked up here, which is why render success leaves it in renderListenerMap.
                        ModelFlowTtAd ttAd = renderListenerMap.get(this);
                        if (ttAd != null && ttAd.getAdListener() != null) {
                            // The dislike callback needs a live top activity, but the show is
                            // still forwarded without one.
                            Activity a = BusinessUtil.getTopActivity();
                            if (a != null && !a.isFinishing()) {
                                ttAd.getTtFeedAd().setDislikeCallback(a, new TTAdDislike.DislikeInteractionCallback() {
                                    @Override
                                    public void onShow() {

                                    }

                                    @Override
                                    public void onSelected(int position, String value, boolean enforce) {
                                        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onSelected ");
                                        View v = ttAd.getTtAdView();
                                        // Removes all children of the ad view's parent, emptying
                                        // the whole container.
                                        if (v != null && v.getParent() != null)
                                            ((ViewGroup) v.getParent()).removeAllViews();
                                    }

                                    @Override
                                    public void onCancel() {

                                    }

                                });
                            }
                            // Built only for logging, and stays null when the mediation manager or
                            // its show eCPM is missing.
                            String info = null;
                            if (ttAd.getTtFeedAd().getMediationManager() != null &&
                                    ttAd.getTtFeedAd().getMediationManager().getShowEcpm() != null) {
                                MediationAdEcpmInfo showEcpm = ttAd.getTtFeedAd().getMediationManager().getShowEcpm();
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
                            LogUtil.writeLog("GdtUtil", getClass().getName() + "addTtKp onSplashAdShow info=" + info);
                            ttAd.getAdListener().onAdShow();
                        }
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height, boolean isExpress) {
                        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onRenderSuccess view=" + view);
                        // Keeps the map entry and stores the ad SDK's view on the model for the
                        // dislike handler.
                        ModelFlowTtAd ttAd = renderListenerMap.get(this);
                        if (ttAd != null) {
                            ttAd.setAdFinish(true);
                            ttAd.setTtAdView(ttAd.getTtFeedAd().getAdView());
                            LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onRenderSuccess ttAdView=" + ttAd.getTtAdView());
                        }
                    }
                };
                // Registered before render so the render callbacks can find the model even if they
                // fire at once.
                renderListenerMap.put(mTTAdRenderListener,flowTtAd);
                TTFeedAd ad = list.get(0);
                flowTtAd.setTtFeedAd(ad);
                ad.setExpressRenderListener(mTTAdRenderListener);
                ad.render();
            }

        };
        // Registered before loadFeedAd so the load callbacks always find their model.
        hashMap.put(feedAdListener, ttAd);
        mTTAdNative.loadFeedAd(adSlot,feedAdListener);

    }

    /**
     * Can be null, still loading or failed; callers check its flags.
     */
    public ModelFlowTtAd getTtAd() {
        return ttAd;
    }

    /**
     * When the model holds no render listener, its entry is found by value.
     */
    public void removeFromHashMap(ModelFlowTtAd ttAd) {
        if (ttAd.getTtRenderListener() != null)
            renderListenerMap.remove(ttAd.getTtRenderListener());
        // values().remove deletes only the first entry equal to the model.
        renderListenerMap.values().remove(ttAd);
    }

    public static boolean isAdFinish() {
        // No model means nothing is pending, so null returns true; otherwise the model's flag
        // decides, and it is false until loading and rendering settle.
        ModelFlowTtAd flow = FlowTtNPManager.getInstance().getTtAd();
        if (flow == null) {
            return true;
        } else {
            boolean isFinish = flow.isAdFinish();
            return isFinish;
        }
    }
}
