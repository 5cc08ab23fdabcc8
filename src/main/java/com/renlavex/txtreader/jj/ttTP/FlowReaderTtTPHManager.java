/*
 * Loads and holds one current express feed ad from the ad SDK, wrapped in a ModelFlowTtAd.
 * requestAd first drops the current ad if it has been used, got no ad, or finished but is no
 * longer valid. It then starts a new load sized to the screen width in density-independent units.
 * The load listener and then the render listener each find their own model through a map keyed by
 * that listener, so each callback updates the request that started it. getTtAd and isAdFinish
 * expose the result, and onAdShow forwards to the listener stored on the model.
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

public class FlowReaderTtTPHManager {
    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static FlowReaderTtTPHManager instance;

    /**
     * Tests for null twice, the second time while holding the class lock, so two threads that both
     * pass the first test still create only one instance.
     */
    public static FlowReaderTtTPHManager getInstance() {
        if (instance == null) {
            synchronized (FlowReaderTtTPHManager.class) {
                if (instance == null)
                    instance = new FlowReaderTtTPHManager();
            }
        }
        return instance;
    }

    /**
     * The current ad. It is null before the first requestAd and is replaced only inside requestAd.
     */
    private ModelFlowTtAd ttAd;
    // pending load requests, keyed by their load listener
    private HashMap<TTAdNative.FeedAdListener, ModelFlowTtAd> hashMap = new HashMap<>();
    // loaded ads waiting for render/show callbacks, keyed by their render listener
    private HashMap<MediationExpressRenderListener, ModelFlowTtAd> renderListenerMap = new HashMap<>();

    /**
     * Returns without loading while the current ad is still loading or is rendered and valid.
     * Example: a load is in flight, so isAdFinish is false, the third test is skipped, and the
     * fourth returns. price is only stored on the model, and activity is only used to create the
     * TTAdNative.
     */
    public void requestAd(int price, Activity activity) {

        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd hashMap size=" + hashMap.size());

        // A used ad is cleared without calling destroy(), unlike the two cases below.
        if (ttAd != null && ttAd.isUsed()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " isUsed");
            ttAd = null;
        }
        // noAd is set by onError, by an empty load, and by onRenderFail, so any failure is
        // destroyed and replaced on the next call.
        if (ttAd != null && ttAd.isNoAd()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " noAd");
            ttAd.destroy();
            ttAd = null;
        }
        // Validity is checked only after the ad has finished, so an ad still loading is never
        // destroyed here.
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

        // The new model becomes current before the load starts, so a repeat call during loading
        // returns at the null test above.
        ttAd = new ModelFlowTtAd();
        ttAd.setPrice(price);
        ttAd.setCreateTime(System.currentTimeMillis());

        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
        int screenWidth = MethodsUtil.getScreenWidth();
        double density = MethodsUtil.getScreenDensity();
        // Divides as a double because density is a double, then truncates. Example: 1080 px at
        // density 2.75 gives 392.7, which becomes 392.
        int width = (int) (screenWidth / density);
        // Asks for one ad, passes 0 as the express height, and sets the mediation slot to muted.
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_FEED_AD_CODE_ID_H")
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, 0)
                .setMediationAdSlot(new MediationAdSlot.Builder().setMuted(true).build())
                .build();

        // Each callback looks up its model in hashMap by this listener instead of reading the
        // field ttAd, which a later request may already have replaced.
        TTAdNative.FeedAdListener mFeedAdListener = new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int i, String s) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onError " + s);
                // The entry is read before it is removed, so a repeated callback for the same
                // listener finds null and changes nothing.
                ModelFlowTtAd ttAd = hashMap.get(this);
                if (ttAd != null) {
                    // Setting noAd together with adFinish makes isAdFinish true and lets the next
                    // requestAd destroy this model.
                    ttAd.setNoAd(true);
                    ttAd.setAdFinish(true);
                }
                hashMap.remove(this);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {

                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onFeedAdLoad ");

                ModelFlowTtAd ttAd = hashMap.get(this);
                // The load entry is removed at once, and from here on the model is tracked through
                // renderListenerMap.
                hashMap.remove(this);
                if (ttAd == null)
                    return;

                // A null or empty list is handled the same way as onError.
                if (list == null || list.size() == 0) {
                    ttAd.setNoAd(true);
                    ttAd.setAdFinish(true);
                    return;
                }

                // A new render listener is created for each successful load and is the key to this
                // model in renderListenerMap.
                MediationExpressRenderListener mediationExpressRenderListener = new MediationExpressRenderListener() {
                    @Override
                    public void onRenderFail(View view, String s, int i) {

                        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onRenderFail");

                        // A render failure marks the model as finished with no ad and removes the
                        // entry, just as a load error does.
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
                        // Does nothing beyond logging unless a listener is stored on the model.
                        if (ttAd != null && ttAd.getAdListener() != null) {

                            Activity activity = BusinessUtil.getTopActivity();
                            // The dislike callback is attached only when a top activity exists and
                            // is not finishing.
                            if (activity != null && !activity.isFinishing()) {
                                ttAd.getTtFeedAd().setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                                    @Override
                                    public void onSelected(int i, String s, boolean b) {
                                        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onSelected ");
                                        View ttAdView = ttAd.getTtAdView();
                                        // Removes every child of the ad view's parent, not only
                                        // the ad view itself.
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

                            // Stays null when the mediation manager or its show eCPM is missing.
                            // The text is only written to the log.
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
                            LogUtil.writeLog("GdtUtil", getClass().getName() + "addTtKp onSplashAdShow info=" + info + ", ttAdView=" + ttAd.getTtFeedAd().getAdView());
                            // Runs after the dislike callback is set up, whether or not an
                            // activity was available.
                            ttAd.getAdListener().onAdShow();
                        }
                    }

                    @Override
                    public void onRenderSuccess(View view, float v, float v1, boolean b) {

                        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onRenderSuccess view=" + view);

                        ModelFlowTtAd ttAd = renderListenerMap.get(this);
                        // Setting adFinish without noAd is the ready state that requestAd keeps.
                        // The stored view comes from getAdView(), not from the view parameter.
                        if (ttAd != null) {
                            ttAd.setAdFinish(true);
                            ttAd.setTtAdView(ttAd.getTtFeedAd().getAdView());

                            LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onRenderSuccess ttAdView=" + ttAd.getTtAdView());
                        }
                    }
                };
                // The listener is registered before render(), so a callback that arrives during
                // render() still finds the model.
                renderListenerMap.put(mediationExpressRenderListener, ttAd);
                // Only the first ad in the list is used, and the slot asks for one.
                TTFeedAd feedAd = list.get(0);
                ttAd.setTtFeedAd(feedAd);
                feedAd.setExpressRenderListener(mediationExpressRenderListener);
                feedAd.render();
            }
        };
        // The listener is added before loadFeedAd for the same reason: any callback must find its
        // model.
        hashMap.put(mFeedAdListener, ttAd);
        mTTAdNative.loadFeedAd(adSlot, mFeedAdListener);
    }

    /**
     * May return null, a model still loading, a failed model (isNoAd), or a rendered one.
     */
    public ModelFlowTtAd getTtAd() {
        return ttAd;
    }

    /**
     * Removes by the model's stored render listener if it has one, then removes an entry whose
     * value is this model. values().remove drops one matching entry. hashMap is not touched.
     * Passing null throws here.
     */
    public void removeFromHashMap(ModelFlowTtAd ttAd) {
        if (ttAd.getTtRenderListener() != null)
            renderListenerMap.remove(ttAd.getTtRenderListener());
        renderListenerMap.values().remove(ttAd);
    }

    /**
     * Returns true when no ad is held, and false only while the current ad is still loading or
     * rendering.
     */
    public static boolean isAdFinish() {
        ModelFlowTtAd ad = getInstance().getTtAd();
        if (ad == null)
            return true;
        else
            return ad.isAdFinish();
    }
}
