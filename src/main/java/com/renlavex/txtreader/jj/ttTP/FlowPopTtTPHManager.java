/*
 * Loads one feed ad for a pop-up slot through the ad SDK and tracks its progress on a single
 * current ModelFlowTtAd. requestAd either keeps the held model or replaces it and starts a load,
 * mapping the load listener to the model in hashMap. When ads arrive, the first one gets its own
 * render listener, mapped in renderListenerMap, and is rendered. The callbacks find their model
 * only through these two maps, marking it noAd and adFinish on failure or storing the rendered
 * view on success. Callers poll isAdFinish or getTtAd for the outcome, and removeFromHashMap drops
 * a model from render tracking.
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

public class FlowPopTtTPHManager {
    /**
     * Lazily created singleton; the static isAdFinish reads its state through getInstance.
     */
    private static FlowPopTtTPHManager instance;
    /**
     * Maps each load listener to the model it fills. An entry lives from the loadFeedAd call until
     * onError or onFeedAdLoad removes it, so the size logged in requestAd counts loads still
     * waiting for a callback.
     */
    private HashMap<TTAdNative.FeedAdListener, ModelFlowTtAd> hashMap = new HashMap<>();
    /**
     * Maps each render listener to its model. Entries are added just before render() and removed
     * only on render failure or by removeFromHashMap, so a successful render keeps its entry for
     * the later onAdShow lookup.
     */
    private HashMap<MediationExpressRenderListener, ModelFlowTtAd> renderListenerMap = new HashMap<>();
    /**
     * Current model, handed out by getTtAd; requestAd replaces it only when it is used, empty, or
     * finished but invalid.
     */
    private ModelFlowTtAd ttAd;

    public static FlowPopTtTPHManager getInstance() {
        // Double-checked creation: the class lock is taken only while no instance exists yet.
        if (instance == null) {
            synchronized (FlowPopTtTPHManager.class) {
                if (instance == null) {
                    instance = new FlowPopTtTPHManager();
                }
            }
        }
        return instance;
    }

    /**
     * The price is stored on the new model and the activity is used only to create the TTAdNative;
     * the call returns without loading whenever the held model survives the three checks below.
     */
    public void requestAd(int price, Activity activity) {
        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd hashMap size=" + hashMap.size());
        // A used model is only dereferenced, while the next two checks also call destroy before
        // clearing it.
        if (ttAd != null && ttAd.isUsed()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " isUsed");
            ttAd = null;
        }
        if (ttAd != null && ttAd.isNoAd()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " noAd");
            ttAd.destroy();
            ttAd = null;
        }
        // A model still loading has adFinish unset and passes this check, so a second call during
        // a load reaches the early return instead of starting a duplicate request.
        if (ttAd != null && ttAd.isAdFinish() && !ttAd.isValid()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " !isValid");
            ttAd.destroy();
            ttAd = null;
        }

        // Anything still held here is neither used, empty nor finished and invalid, so it is kept
        // instead of loading again.
        if (ttAd != null) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " ttAd != null return");
            return;
        }
        LogUtil.writeLog("GdtUtil", getClass().getName() + " start requestAd");
        // Stored in ttAd before the load starts, so getTtAd and isAdFinish see the pending model
        // at once.
        ttAd = new ModelFlowTtAd();
        ttAd.setPrice(price);
        ttAd.setCreateTime(System.currentTimeMillis());
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
        // Pixel width over density gives the width in dp; for example 1080 px at density 3.0 gives
        // 360, passed as the express view width with height 0.
        int width = (int) (MethodsUtil.getScreenWidth() / MethodsUtil.getScreenDensity());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_FLOW_POP_H_CODE_ID")
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, 0)
                .setMediationAdSlot(new MediationAdSlot.Builder().setMuted(true).build())
                .build();

        // The anonymous listener object is also the hashMap key, so each callback looks its model
        // up with this.
        TTAdNative.FeedAdListener feedAdListener = new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onError " + message);
                ModelFlowTtAd tad = hashMap.get(this);
                if (tad != null) {
                    tad.setNoAd(true);
                    tad.setAdFinish(true);
                }
                // Removed even when no model was found, so a failed load never leaves an entry
                // behind.
                hashMap.remove(this);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onFeedAdLoad ");
                ModelFlowTtAd tad = hashMap.get(this);
                // Removed before rendering. From here on the model is tracked only through
                // renderListenerMap.
                hashMap.remove(this);

                if (tad != null) {
                    // A null or empty list is treated like an error: noAd and adFinish make the
                    // next requestAd destroy and replace the model.
                    if (ads == null || ads.size() == 0) {
                        tad.setNoAd(true);
                        tad.setAdFinish(true);
                    } else {
                        // A fresh listener per load lets this identity act as the
                        // renderListenerMap key for exactly this model.
                        MediationExpressRenderListener renderListener = new MediationExpressRenderListener() {
                            @Override
                            public void onRenderFail(View view, String msg, int code) {
                                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onRenderFail");
                                // Here this is the render listener, not the load listener, so the
                                // lookup goes to renderListenerMap.
                                ModelFlowTtAd tad = renderListenerMap.get(this);
                                if (tad != null) {
                                    tad.setNoAd(true);
                                    tad.setAdFinish(true);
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
                                ModelFlowTtAd tad = renderListenerMap.get(this);
                                // Dislike setup, ecpm logging and the caller's onAdShow run only
                                // when the model carries an ad listener; otherwise the show is
                                // just logged.
                                if (tad != null && tad.getAdListener() != null) {
                                    // The dislike dialog is bound to the activity on top at show
                                    // time, not the one passed to requestAd, and is skipped when
                                    // that activity is finishing.
                                    Activity activity = BusinessUtil.getTopActivity();
                                    if (activity != null && !activity.isFinishing()) {
                                        tad.getTtFeedAd().setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                                            @Override
                                            public void onShow() {

                                            }

                                            @Override
                                            public void onSelected(int i, String s, boolean b) {
                                                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onSelected ");
                                                // A dislike choice empties the parent of the stored
                                                // view, hiding the ad; the model and maps are left
                                                // unchanged.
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

                                    // Stays null in the log when the mediation manager or its show
                                    // ecpm is absent.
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
                                    LogUtil.writeLog("GdtUtil", getClass().getName() + "addTtKp onSplashAdShow info=" + info
                                            + ", ttAdView=" + tad.getTtFeedAd().getAdView());
                                    tad.getAdListener().onAdShow();
                                }
                            }

                            @Override
                            public void onRenderSuccess(View view, float width, float height, boolean fromCache) {
                                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onRenderSuccess view=" + view);
                                // Success sets adFinish but not noAd, so later requestAd calls
                                // keep this model while it stays valid and unused.
                                ModelFlowTtAd tad = renderListenerMap.get(this);
                                if (tad != null) {
                                    tad.setAdFinish(true);
                                    // The stored view is read from the feed ad, not taken from the
                                    // view parameter.
                                    tad.setTtAdView(tad.getTtFeedAd().getAdView());
                                    LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onRenderSuccess ttAdView=" + tad.getTtAdView());
                                }
                            }
                        };
                        // Registered before render() so a callback fired during rendering already
                        // finds its model.
                        renderListenerMap.put(renderListener, tad);

                        // Only the first ad is kept; the slot asks for one.
                        TTFeedAd data = ads.get(0);
                        tad.setTtFeedAd(data);
                        data.setExpressRenderListener(renderListener);
                        data.render();
                    }
                }
            }
        };
        // Put before loadFeedAd so even a callback delivered during the call finds its entry.
        hashMap.put(feedAdListener, ttAd);
        mTTAdNative.loadFeedAd(adSlot, feedAdListener);
    }

    /**
     * May return null before the first request, or a model that is still loading, failed or used.
     */
    public ModelFlowTtAd getTtAd() {
        return ttAd;
    }

    /**
     * Removes the model by its render listener, or by value when it carries none.
     */
    public void removeFromHashMap(ModelFlowTtAd ad) {
        // The value pass below runs even after a key removal and takes out one entry that still
        // maps to this model.
        if (ad.getTtRenderListener() != null) {
            renderListenerMap.remove(ad.getTtRenderListener());
        }
        renderListenerMap.values().remove(ad);
    }

    /**
     * True when there is no model or the current one has finished; after onError it returns true
     * even though the model has noAd set, so callers must check the model itself for success.
     */
    public static boolean isAdFinish() {
        ModelFlowTtAd tad = FlowPopTtTPHManager.getInstance().getTtAd();
        if (tad == null)
            return true;
        else
            return tad.isAdFinish();
    }

}
