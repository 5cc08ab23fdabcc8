/*
 * Keeps at most one muted feed ad loaded and rendered ahead of time, held in a shared singleton.
 * requestAd decides whether the current model can be kept or must be replaced, then starts a load.
 * The load callback asks the SDK to render the first ad. The render callbacks update the model's
 * finish, no-ad and view state. Two maps link each anonymous SDK listener back to the model it was
 * created for, so a callback still updates its own model after the ttAd field has moved on.
 * isAdFinish lets callers check whether a request is still in flight.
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

public class FlowTtTPHManager {

    /**
     * Lazily created by getInstance; the whole class works through this single object.
     */
    private static FlowTtTPHManager instance;

    /**
     * Links each load listener to its model; the entry is removed as soon as either load callback
     * runs.
     */
    private HashMap<TTAdNative.FeedAdListener, ModelFlowTtAd> hashMap = new HashMap<>();
    /**
     * Links each render listener to its model; the entry stays after a successful render so
     * onAdShow can still find the model.
     */
    private HashMap<MediationExpressRenderListener, ModelFlowTtAd> renderListenerMap = new HashMap<>();

    /**
     * The current model: it is either being loaded, ready to show, or spent; requestAd decides
     * which and whether to replace it.
     */
    private ModelFlowTtAd ttAd;

    /**
     * Double-checked creation: the lock is taken only while no instance exists yet.
     */
    public static FlowTtTPHManager getInstance() {
        if (instance == null) {
            synchronized (FlowTtTPHManager.class) {
                if (instance == null) {
                    instance = new FlowTtTPHManager();
                }
            }
        }
        return instance;
    }

    /**
     * The model is kept unless it has been used, has no ad, or has finished loading but is not
     * valid; a kept model makes this call return without loading, so at most one load runs at a
     * time.
     */
    public void requestAd(int price, Activity activity) {
        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd hashMap size=" + hashMap.size());
        // A used model is only dropped, not destroyed, unlike the two cases below.
        if (ttAd != null && ttAd.isUsed()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " isUsed");
            ttAd = null;
        }

        if (ttAd != null && ttAd.isNoAd()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " noAd");
            ttAd.destroy();
            ttAd = null;
        }

        // The validity check applies only once loading has finished; a model still loading is
        // kept.
        if (ttAd != null && ttAd.isAdFinish() && !ttAd.isValid()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " !isValid");
            ttAd.destroy();
            ttAd = null;
        }

        // Reached when a model is still loading or is finished and valid, so no duplicate request
        // is made.
        if (ttAd != null) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " ttAd != null return");
            return;
        }
        LogUtil.writeLog("GdtUtil", getClass().getName() + " start requestAd");
        // The new model is assigned before the load starts, so isAdFinish reports false until a
        // callback sets the finish flag.
        ttAd = new ModelFlowTtAd();
        ttAd.setPrice(price);
        ttAd.setCreateTime(System.currentTimeMillis());

        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
        // Converts the screen width from pixels to dp for the express view size, e.g. 1080 px at
        // density 3.0 gives 360.
        int width = (int) (MethodsUtil.getScreenWidth() / MethodsUtil.getScreenDensity());

        // Asks for one ad at full screen width with height 0, and mutes it through the mediation
        // slot.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_TP_H_CODE_ID")
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, 0)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(true)
                        .build())
                .build();

        TTAdNative.FeedAdListener feedAdListener = new TTAdNative.FeedAdListener() {

            @Override
            public void onError(int i, String s) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onError " + s);
                // Marking the model both no-ad and finished makes the next requestAd destroy it
                // and start over.
                ModelFlowTtAd ttAd = hashMap.get(this);
                if (ttAd != null) {
                    ttAd.setNoAd(true);
                    ttAd.setAdFinish(true);
                }
                hashMap.remove(this);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onFeedAdLoad ");
                ModelFlowTtAd ttAd = hashMap.get(this);
                // The entry is removed before the result is handled, so the map does not hold on
                // to finished listeners.
                hashMap.remove(this);
                if (ttAd != null) {
                    // A null or empty result is treated the same as a load error.
                    if (list == null || list.size() == 0) {
                        ttAd.setNoAd(true);
                        ttAd.setAdFinish(true);
                    } else {
                        // Each loaded ad gets its own render listener, which finds its model
                        // through renderListenerMap.
                        MediationExpressRenderListener mediationExpressRenderListener = new MediationExpressRenderListener() {

                            @Override
                            public void onRenderFail(View view, String s, int i) {
                                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onRenderFail");
                                // A render failure ends the model like a load error, and its map
                                // entry is dropped.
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
                                // Nothing is set up unless the model has a show listener to
                                // forward to.
                                ModelFlowTtAd ttAdModel = renderListenerMap.get(this);
                                if (ttAdModel != null && ttAdModel.getAdListener() != null) {
                                    Activity topActivity = BusinessUtil.getTopActivity();
                                    if (topActivity != null && !topActivity.isFinishing()) {
                                        // The dislike callback is bound to the top activity and
                                        // only when it is not finishing.
                                        ttAdModel.getTtFeedAd().setDislikeCallback(topActivity, new TTAdDislike.DislikeInteractionCallback() {

                                            @Override
                                            public void onSelected(int position, String value, boolean enforce) {
                                                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onSelected ");
                                                View ttAdView = ttAdModel.getTtAdView();
                                                // Removes every child of the ad view's parent, not
                                                // just the ad view.
                                                if (ttAdView != null && ttAdView.getParent() != null) ((ViewGroup) ttAdView.getParent()).removeAllViews();
                                            }

                                            @Override
                                            public void onCancel() {

                                            }

                                            @Override
                                            public void onShow() {

                                            }
                                        });
                                    }
                                    String info = null;
                                    // Builds the eCPM summary only for logging; it stays null when
                                    // the mediation manager or its show info is missing.
                                    if (ttAdModel.getTtFeedAd().getMediationManager() != null && ttAdModel.getTtFeedAd().getMediationManager().getShowEcpm() != null) {
                                        MediationAdEcpmInfo showEcpm = ttAdModel.getTtFeedAd().getMediationManager().getShowEcpm();
                                        info = "EcpmInfo: " +
                                                "\nSdkName: " + showEcpm.getSdkName() +
                                                ",\nCustomSdkName: " + showEcpm.getCustomSdkName() +
                                                ",\nSlotId: " + showEcpm.getSlotId() +
                                                ",\nEcpm: " + showEcpm.getEcpm() +
                                                ",\nReqBiddingType: " + showEcpm.getReqBiddingType() +
                                                ",\nErrorMsg: " + showEcpm.getErrorMsg() +
                                                ",\nRequestId: " + showEcpm.getRequestId() +
                                                ",\nRitType: " + showEcpm.getRitType() +
                                                ",\nAbTestId: " + showEcpm.getAbTestId() +
                                                ",\nScenarioId: " + showEcpm.getScenarioId() +
                                                ",\nSegmentId: " + showEcpm.getSegmentId() +
                                                ",\nChannel: " + showEcpm.getChannel() +
                                                ",\nSubChannel: " + showEcpm.getSubChannel() +
                                                ",\ncustomData: " + showEcpm.getCustomData();
                                    }
                                    LogUtil.writeLog("GdtUtil", getClass().getName() + "addTtKp onSplashAdShow info=" + info + ", ttAdView=" + ttAdModel.getTtFeedAd().getAdView());

                                    // Forwards the show event last, after the dislike callback and
                                    // logging are done.
                                    ttAdModel.getAdListener().onAdShow();
                                }
                            }

                            @Override
                            public void onRenderSuccess(View view, float v, float v1, boolean b) {
                                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onRenderSuccess view=" + view);
                                // Only a successful render stores the ad view, so getTtAdView
                                // stays null until this point.
                                ModelFlowTtAd ttAd = renderListenerMap.get(this);
                                if (ttAd != null) {
                                    ttAd.setAdFinish(true);
                                    ttAd.setTtAdView(ttAd.getTtFeedAd().getAdView());
                                    LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onRenderSuccess ttAdView=" + ttAd.getTtAdView());
                                }
                            }
                        };
                        // Registered before render() so that a render callback, even one that
                        // fires at once, finds the model.
                        renderListenerMap.put(mediationExpressRenderListener, ttAd);
                        // Only the first ad is used, matching the slot's ad count of one.
                        TTFeedAd ttFeedAd = list.get(0);
                        ttAd.setTtFeedAd(ttFeedAd);
                        ttFeedAd.setExpressRenderListener(mediationExpressRenderListener);
                        ttFeedAd.render();
                    }
                }
            }
        };
        // Registered before loadFeedAd so that a callback arriving at once finds the model.
        hashMap.put(feedAdListener, ttAd);
        mTTAdNative.loadFeedAd(adSlot, feedAdListener);
    }

    /**
     * May return a model that is still loading, already used, or null.
     */
    public ModelFlowTtAd getTtAd() {
        return ttAd;
    }

    /**
     * When the model has no render listener set, its entry is found by value.
     */
    public void removeFromHashMap(ModelFlowTtAd ttAd) {
        // Only renderListenerMap is touched here; load listener entries are removed by their own
        // callbacks.
        if (ttAd.getTtRenderListener() != null) {
            renderListenerMap.remove(ttAd.getTtRenderListener());
        }
        // Removing through values() drops only the first entry whose value equals the model.
        renderListenerMap.values().remove(ttAd);
    }

    public static boolean isAdFinish() {
        ModelFlowTtAd ttAd = getInstance().getTtAd();
        // With no model, nothing is loading, so callers see the ad flow as finished.
        if (ttAd == null) return  true;
        return ttAd.isAdFinish();
    }

}
