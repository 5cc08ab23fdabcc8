/*
 * Loads one feed ad for a second pop-up slot, using the same flow as FlowPopTtTPHManager under its
 * own slot code id. requestAd keeps or replaces the current ModelFlowTtAd, then starts a load
 * whose listener is mapped to the model in hashMap. A non-empty load renders its first ad under a
 * render listener mapped in renderListenerMap, and each callback finds its model through that
 * mapping to set noAd, adFinish or the view. isAdFinish, getTtAd and removeFromHashMap let callers
 * poll the result and drop render tracking.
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

public class FlowPopTtTPLManager {
    /**
     * Singleton instance, created on first getInstance call.
     */
    private static FlowPopTtTPLManager instance;
    /**
     * Load listener to model; the entry is removed by whichever of onError or onFeedAdLoad fires,
     * so the logged size is the number of unanswered loads.
     */
    private HashMap<TTAdNative.FeedAdListener, ModelFlowTtAd> hashMap = new HashMap<>();
    /**
     * Render listener to model; kept after a successful render so onAdShow can still find the
     * model, dropped on render failure or by removeFromHashMap.
     */
    private HashMap<MediationExpressRenderListener, ModelFlowTtAd> renderListenerMap = new HashMap<>();
    /**
     * The model requestAd keeps until it is used, empty, or finished but invalid.
     */
    private ModelFlowTtAd ttAd;

    public static FlowPopTtTPLManager getInstance() {
        if (instance == null) {
            synchronized (FlowPopTtTPLManager.class) {
                if (instance == null) {
                    instance = new FlowPopTtTPLManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns early without a new load while the held model passes all three checks; price goes
     * onto the new model and the activity only creates the TTAdNative.
     */
    public void requestAd(int price, Activity activity) {
        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd hashMap size=" + hashMap.size());
        // Cleared without destroy, unlike the noAd and invalid cases that follow.
        if (ttAd != null && ttAd.isUsed()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " isUsed");
            ttAd = null;
        }
        if (ttAd != null && ttAd.isNoAd()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " noAd");
            ttAd.destroy();
            ttAd = null;
        }
        // Unfinished models pass this test whatever isValid says, so a load in progress is never
        // restarted.
        if (ttAd != null && ttAd.isAdFinish() && !ttAd.isValid()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " !isValid");
            ttAd.destroy();
            ttAd = null;
        }

        // Reached only by a model that is not used, not empty and either still loading or finished
        // and valid.
        if (ttAd != null) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " ttAd != null return");
            return;
        }
        LogUtil.writeLog("GdtUtil", getClass().getName() + " start requestAd");
        // Assigned before loading so concurrent polls through getTtAd or isAdFinish see the
        // pending model.
        ttAd = new ModelFlowTtAd();
        ttAd.setPrice(price);
        ttAd.setCreateTime(System.currentTimeMillis());
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
        // Width in dp: for example 720 px at density 2.0 gives 360, used as the express view width
        // with height 0.
        int width = (int) (MethodsUtil.getScreenWidth() / MethodsUtil.getScreenDensity());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_FLOW_POP_L_CODE_ID")
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, 0)
                .setMediationAdSlot(new MediationAdSlot.Builder().setMuted(true).build())
                .build();

        TTAdNative.FeedAdListener feedAdListener = new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onError " + message);
                // The listener instance itself is the key, matching the put just before
                // loadFeedAd.
                ModelFlowTtAd tad = hashMap.get(this);
                if (tad != null) {
                    tad.setNoAd(true);
                    tad.setAdFinish(true);
                }
                // Runs whether or not a model was found, keeping hashMap free of answered loads.
                hashMap.remove(this);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onFeedAdLoad ");
                ModelFlowTtAd tad = hashMap.get(this);
                // The model moves from hashMap to renderListenerMap once rendering starts.
                hashMap.remove(this);

                if (tad != null) {
                    // No ads is handled like a load error, so the next requestAd destroys and
                    // replaces the model.
                    if (ads == null || ads.size() == 0) {
                        tad.setNoAd(true);
                        tad.setAdFinish(true);
                    } else {
                        MediationExpressRenderListener renderListener = new MediationExpressRenderListener() {
                            @Override
                            public void onRenderFail(View view, String msg, int code) {
                                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onRenderFail");
                                // this is the render listener here, so the model comes from
                                // renderListenerMap.
                                ModelFlowTtAd tad = renderListenerMap.get(this);
                                if (tad != null) {
                                    tad.setNoAd(true);
                                    tad.setAdFinish(true);
                                }
                                // Only failure removes the entry from inside the callbacks;
                                // success keeps it.
                                renderListenerMap.remove(this);
                            }

                            @Override
                            public void onAdClick() {
                                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onAdClick");

                            }

                            @Override
                            public void onAdShow() {
                                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onAdShow ");
                                ModelFlowTtAd tad = renderListenerMap.get(this);
                                // Without an ad listener on the model, a show is only logged.
                                if (tad != null && tad.getAdListener() != null) {
                                    Activity activity = BusinessUtil.getTopActivity();
                                    // Dislike is bound to the current top activity and skipped if
                                    // that activity is finishing.
                                    if (activity != null && !activity.isFinishing()) {
                                        tad.getTtFeedAd().setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                                            @Override
                                            public void onShow() {

                                            }

                                            @Override
                                            public void onSelected(int i, String s, boolean b) {
                                                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onSelected ");
                                                // On a dislike choice all children of the view's
                                                // parent are removed; the model keeps its view and
                                                // its adFinish state.
                                                View view = tad.getTtAdView();
                                                if (view != null) {
                                                    if (view.getParent() != null) {
                                                        ((ViewGroup) view.getParent()).removeAllViews();
                                                    }
                                                }

                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        });
                                    }

                                    // Logged as null when no ecpm data is available for the shown
                                    // ad.
                                    String info = null;
                                    if (tad.getTtFeedAd().getMediationManager() != null
                                            && tad.getTtFeedAd().getMediationManager().getShowEcpm() != null) {
                                        //此广告ecpm信息
                                        MediationAdEcpmInfo ecpmInfo = tad.getTtFeedAd().getMediationManager().getShowEcpm();
                                        info = "EcpmInfo: " + "\nSdkName: " + ecpmInfo.getSdkName()
                                                + ",\nCustomSdkName: " + ecpmInfo.getCustomSdkName()
                                                + ",\nSlotId: " + ecpmInfo.getSlotId()
                                                + ",\nEcpm: " + ecpmInfo.getEcpm()
                                                + ",\nReqBiddingType: " + ecpmInfo.getReqBiddingType()
                                                + ",\nErrorMsg: " + ecpmInfo.getErrorMsg()
                                                + ",\nRequestId: " + ecpmInfo.getRequestId()
                                                + ",\nRitType: " + ecpmInfo.getRitType()
                                                + ",\nAbTestId: " + ecpmInfo.getAbTestId()
                                                + ",\nScenarioId: " + ecpmInfo.getScenarioId()
                                                + ",\nSegmentId: " + ecpmInfo.getSegmentId()
                                                + ",\nChannel: " + ecpmInfo.getChannel()
                                                + ",\nSubChannel: " + ecpmInfo.getSubChannel()
                                                + ",\ncustomData: " + ecpmInfo.getCustomData();
                                    }
                                    LogUtil.writeLog("GdtUtil", getClass().getName() + "addTtKp onSplashAdShow info=" + info);
                                    tad.getAdListener().onAdShow();
                                }
                            }

                            @Override
                            public void onRenderSuccess(View view, float width, float height, boolean fromCache) {
                                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onRenderSuccess view=" + view);
                                ModelFlowTtAd tad = renderListenerMap.get(this);
                                // adFinish without noAd marks a usable ad that requestAd will keep
                                // while valid.
                                if (tad != null) {
                                    tad.setAdFinish(true);
                                    // The view comes from the feed ad after rendering, not from
                                    // the view argument.
                                    tad.setTtAdView(tad.getTtFeedAd().getAdView());
                                    LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onRenderSuccess ttAdView=" + tad.getTtAdView());
                                }
                            }
                        };
                        // Mapped before render() starts so every render callback can resolve its
                        // model.
                        renderListenerMap.put(renderListener, tad);

                        // Only the first returned ad is rendered and stored.
                        TTFeedAd data = ads.get(0);
                        tad.setTtFeedAd(data);
                        data.setExpressRenderListener(renderListener);
                        data.render();
                    }
                }
            }
        };
        // Entry exists before the SDK can call back.
        hashMap.put(feedAdListener, ttAd);
        mTTAdNative.loadFeedAd(adSlot, feedAdListener);
    }

    /**
     * Null until the first request; otherwise the current model in whatever state it has reached.
     */
    public ModelFlowTtAd getTtAd() {
        return ttAd;
    }

    /**
     * A model without a render listener is found by value.
     */
    public void removeFromHashMap(ModelFlowTtAd ad) {
        // Removal by key first, then by value, so an entry mapped to this model under another
        // listener is still removed.
        if (ad.getTtRenderListener() != null) {
            renderListenerMap.remove(ad.getTtRenderListener());
        }
        renderListenerMap.values().remove(ad);
    }

    /**
     * False only while a held model has not finished; true with no model or with a failed one, so
     * a true result alone does not mean an ad is ready.
     */
    public static boolean isAdFinish() {
        ModelFlowTtAd tad = FlowPopTtTPLManager.getInstance().getTtAd();
        if (tad == null)
            return true;
        else
            return tad.isAdFinish();
    }

}
