/*
 * Holds at most one feed ad in mAd and asks KsAdSDK for a new one only when mAd is empty or the
 * held ad is used, has no ad, or has finished loading but is not valid. requestAd builds a one-ad
 * scene at screen width and registers an anonymous FeedAdListener. On load, the first ad gets an
 * interaction listener and is rendered, and the rendered view is stored on the model. The SDK
 * callbacks get only their listener, so three maps key each listener to the model it serves, and
 * each callback finds its model through this. Callers read the result through getAd or the static
 * isAdFinish, and removeFromHashMap drops an ad's interaction mapping.
 */
package com.renlavex.txtreader.jj.ksTP;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.LogUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.HashMap;
import java.util.List;

public class FlowKsNPManager {
    /**
     * Single shared manager, created lazily by getInstance.
     */
    private static FlowKsNPManager instance;
    /**
     * The slot that requestAd fills and getAd returns; null means nothing is requested or the last
     * model was discarded.
     */
    private ModelFlowKsAd mAd;
    /**
     * Pending load listener to its model; every branch of the load callbacks removes the entry, so
     * the size logged in requestAd counts loads still waiting for a reply.
     */
    private HashMap<KsLoadManager.FeedAdListener, ModelFlowKsAd> loadListenerAds = new HashMap<>();
    /**
     * Interaction listener to model; added after a successful load and kept for the show and
     * dislike callbacks until removeFromHashMap drops it.
     */
    private HashMap<KsFeedAd.AdInteractionListener, ModelFlowKsAd> interactionAds = new HashMap<>();
    /**
     * Render listener to model; the first render callback to arrive removes the entry.
     */
    private HashMap<KsFeedAd.AdRenderListener, ModelFlowKsAd> renderAds = new HashMap<>();

    public static FlowKsNPManager getInstance() {
        if (instance == null) {
            synchronized (FlowKsNPManager.class) {
                if (instance == null) {
                    instance = new FlowKsNPManager();
                }
            }
        }
        return instance;
    }

    /**
     * The checks run in order: a used model is dropped without destroy, a noAd model or a finished
     * but invalid one is destroyed and dropped, and any model still left (loading, or loaded and
     * valid) makes the call return with no new load. goldCoin becomes the new model's price.
     */
    public void requestAd(int goldCoin) {
        LogUtil.writeLog("GdtUtil", this.getClass().getName() + " requestAd hashMap size=" + loadListenerAds.size());
        if (mAd != null && mAd.isUsed()) {
            LogUtil.writeLog("GdtUtil", this.getClass().getName() + " isUsed");
            mAd = null;
        }
        if (mAd != null && mAd.isNoAd()) {
            LogUtil.writeLog("GdtUtil", this.getClass().getName() + " noAd");
            mAd.destroy();
            mAd = null;
        }
        // isAdFinish guards the validity check, so a model whose load is still pending is kept and
        // not destroyed.
        if (mAd != null && mAd.isAdFinish() && !mAd.isValid()) {
            LogUtil.writeLog("GdtUtil", this.getClass().getName() + " !isValid");
            mAd.destroy();
            mAd = null;
        }
        if (mAd != null) {
            LogUtil.writeLog("GdtUtil", this.getClass().getName() + " mAd != null return");
            return;
        }
        LogUtil.writeLog("GdtUtil", this.getClass().getName() + " start requestAd");
        // The model is stored before the SDK is reached, so a second call while this load is
        // pending finds mAd set and, unless a check above applies, returns.
        mAd = new ModelFlowKsAd();
        mAd.setPrice(goldCoin);
        mAd.setCreateTime(System.currentTimeMillis());
        KsScene scene =
                new KsScene.Builder(ConstantsUtil.KS_NativePosIdFlowNP)
                        .width(MethodsUtil.getScreenWidth())
                        .adNum(1)
                        .build();
        KsLoadManager ksLoadManager = KsAdSDK.getLoadManager();
        // Without a load manager the new model is dropped, so an unfinished model with no load
        // behind it does not stay in mAd.
        if (ksLoadManager == null) { mAd = null; return; }
        KsLoadManager.FeedAdListener feedAdListener = new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int i, String s) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onError " + i + "," + s);
                // The anonymous listener finds its own model through this; noAd is what requestAd
                // checks to destroy and replace it.
                ModelFlowKsAd modelFlowKsAd = loadListenerAds.get(this);
                if (modelFlowKsAd != null) {
                    modelFlowKsAd.setNoAd(true);
                    modelFlowKsAd.setAdFinish(true);
                }
                loadListenerAds.remove(this);
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
                // On an empty result the model is marked noAd and finished, as in onError, and
                // the entry is dropped.
                if (list == null || list.size() == 0) {
                    ModelFlowKsAd emptyModel = loadListenerAds.get(this);
                    if (emptyModel != null) {
                        emptyModel.setNoAd(true);
                        emptyModel.setAdFinish(true);
                    }
                    loadListenerAds.remove(this);
                    return;
                }
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onFeedAdLoad size=" + list.size());
                // The load entry is removed before the null check, so it is cleared even when no
                // model is mapped; only list index 0 is used, matching adNum(1).
                ModelFlowKsAd modelFlowKsAd = loadListenerAds.get(this);
                loadListenerAds.remove(this);
                if (modelFlowKsAd == null) return;
                KsFeedAd ksFeedAd = list.get(0);
                // Finished is set here, before rendering, so isAdFinish can report true while the
                // model has no view yet; the video also starts muted.
                modelFlowKsAd.setAdFinish(true);
                modelFlowKsAd.setKsFeedAd(ksFeedAd);
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onFeedAdLoad ecpm=" + ksFeedAd.getECPM());
                ksFeedAd.setVideoSoundEnable(false);
                KsFeedAd.AdInteractionListener adInteractionListener = new KsFeedAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onAdClicked");
                    }

                    @Override
                    public void onAdShow() {
                        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onAdShow");
                        // Passes the show event on to the model's own listener when one is set.
                        ModelFlowKsAd modelFlowKsAd = interactionAds.get(this);
                        if (modelFlowKsAd != null) {
                            if (modelFlowKsAd.getAdListener() != null) {
                                modelFlowKsAd.getAdListener().onAdShow();
                            }
                        }
                    }

                    @Override
                    public void onDislikeClicked() {
                        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onDislikeClicked");
                        ModelFlowKsAd modelFlowKsAd = interactionAds.get(this);
                        // removeAllViews empties the ad view's parent, which removes the ad view
                        // and any sibling views in that container.
                        if (modelFlowKsAd != null && modelFlowKsAd.getKsAdView() != null) {
                            if (modelFlowKsAd.getKsAdView().getParent() != null) {
                                ((ViewGroup) modelFlowKsAd.getKsAdView().getParent()).removeAllViews();
                            }
                        }
                    }

                    @Override
                    public void onDownloadTipsDialogShow() {
                        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onDownloadTipsDialogShow");
                    }

                    @Override
                    public void onDownloadTipsDialogDismiss() {
                        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onDownloadTipsDialogDismiss");
                    }
                };
                ksFeedAd.setAdInteractionListener(adInteractionListener);
                //自动播放网络配置
                ksFeedAd.setVideoPlayConfig(new KsAdVideoPlayConfig.Builder()
                        .videoAutoPlayType(2)
                        .build());
                // Success stores the rendered view on the model and failure marks it noAd; both
                // remove the render entry first, so a repeated callback finds no model and
                // returns.
                KsFeedAd.AdRenderListener adRenderListener = new KsFeedAd.AdRenderListener() {
                    @Override
                    public void onAdRenderSuccess(View view) {
                        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onAdRenderSuccess " + view.getHeight());
                        ModelFlowKsAd modelFlowKsAd = renderAds.get(this);
                        renderAds.remove(this);
                        if (modelFlowKsAd == null) return;
                        modelFlowKsAd.setKsAdView(view);
                        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onAdRenderSuccess view=" + view + ",feedView=" + modelFlowKsAd.getKsFeedAd().getFeedView(MyApp.mInstance));
                    }

                    @Override
                    public void onAdRenderFailed(int i, String s) {
                        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onAdRenderFailed");
                        ModelFlowKsAd modelFlowKsAd = renderAds.get(this);
                        renderAds.remove(this);
                        if (modelFlowKsAd == null) return;
                        modelFlowKsAd.setNoAd(true);
                    }
                };
                // Both maps are filled before render is called, so a callback that runs during
                // render still finds its model.
                renderAds.put(adRenderListener, modelFlowKsAd);
                interactionAds.put(adInteractionListener, modelFlowKsAd);
                ksFeedAd.render(adRenderListener);
            }
        };
        // The listener is mapped before loadConfigFeedAd for the same reason: its callbacks look
        // the model up by this.
        loadListenerAds.put(feedAdListener, mAd);
        ksLoadManager.loadConfigFeedAd(scene, feedAdListener);
    }

    public ModelFlowKsAd getAd() {
        return mAd;
    }

    /**
     * modelFlowKsAd must not be null. The model's interaction listener key is removed when it has
     * one, then values().remove deletes one more entry whose value equals the model, which reaches
     * the listener put in by onFeedAdLoad.
     */
    public void removeFromHashMap(ModelFlowKsAd modelFlowKsAd) {
        if (modelFlowKsAd.getAdInteractionListener() != null) {
            interactionAds.remove(modelFlowKsAd.getAdInteractionListener());
        }
        interactionAds.values().remove(modelFlowKsAd);
    }

    /**
     * An empty slot counts as finished, so this returns true when no model is held; otherwise it
     * returns the model's own flag.
     */
    public static boolean isAdFinish() {
        ModelFlowKsAd modelFlowKsAd = getInstance().getAd();
        if (modelFlowKsAd == null) return true;
        return modelFlowKsAd.isAdFinish();
    }
}
