/*
 * Manages a single feed-ad model for one ad position, loading it through the KsAdSDK load manager
 * only when needed. Each requestAd call clears a model that is used, has no ad, or has finished
 * but is invalid, and then starts a load only if the slot is empty. Load, render and interaction
 * callbacks are anonymous listeners that look up their model in one of three maps keyed by the
 * listener itself. A loaded ad is stored on the model and rendered, and the rendered view is
 * stored on success. Callers use getAd and isAdFinish to read progress and removeFromHashMap when
 * finished with a model.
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

public class FlowPopKsTPManager {

    private static FlowPopKsTPManager instance;

    /**
     * Lazily builds the one shared instance; repeating the null check inside the class lock keeps
     * two racing first callers from building two instances.
     */
    public static FlowPopKsTPManager getInstance (){
        if (instance == null){
            synchronized (FlowPopKsTPManager.class){
                if (instance == null){
                    instance = new FlowPopKsTPManager();
                }

            }
        }
        return instance;
    }

    /**
     * The model for this position: null while idle, otherwise a request in progress or a loaded ad
     * kept until requestAd discards it.
     */
    private ModelFlowKsAd mAd;
    // SDK listeners mapped back to the ad model they belong to
    private HashMap<KsLoadManager.FeedAdListener, ModelFlowKsAd> loadListenerAds = new HashMap<>();
    private HashMap<KsFeedAd.AdInteractionListener, ModelFlowKsAd> interactionListenerAds = new HashMap<>();
    private HashMap<KsFeedAd.AdRenderListener, ModelFlowKsAd> renderListenerAds = new HashMap<>();

    /**
     * The price goes only onto a newly created model; if a model is still held, the call returns
     * before using it.
     */
    public void requestAd(final int price){
        LogUtil.writeLog("GdtUtil",getClass().getName() + " requestAd hashMap size=" + loadListenerAds.size());

        // A used model is simply released without destroy; the no-ad and invalid branches below
        // call destroy first.
        if (mAd != null && mAd.isUsed()){
            LogUtil.writeLog("GdtUtil",getClass().getName() +" isUsed");
            mAd = null;
        }
        if (mAd != null && mAd.isNoAd()){
            LogUtil.writeLog("GdtUtil",getClass().getName() +" noAd");
            mAd.destroy();
            mAd = null;
        }
        // Validity is checked only after the load has finished, so a model still waiting for its
        // callback is never thrown away here.
        if (mAd != null && mAd.isAdFinish() && !mAd.isValid()){
            LogUtil.writeLog("GdtUtil",getClass().getName() +" !isValid");
            mAd.destroy();
            mAd = null;
        }

        // Example: calling requestAd twice before the first load answers returns here the second
        // time, so there is never more than one load in flight.
        if (mAd != null){
            LogUtil.writeLog("GdtUtil",getClass().getName() +" mAd != null return");
            return;
        }

        LogUtil.writeLog("GdtUtil",getClass().getName() +" start requestAd");

        mAd = new ModelFlowKsAd();
        mAd.setPrice(price);
        mAd.setCreateTime(System.currentTimeMillis());

        // The scene asks for one ad sized to the screen width.
        KsScene scene = new KsScene.Builder(ConstantsUtil.KS_NativePosIdFlowPopTP)
                .width(MethodsUtil.getScreenWidth())
                .adNum(1).build();
        KsLoadManager mLoadManager = KsAdSDK.getLoadManager();
        // Dropping the model lets a later requestAd retry rather than keep returning early on a
        // model that never loads.
        if (mLoadManager == null) {
            mAd = null;
            return;
        }

        // A new listener object is made per request and used as the key that leads back to its
        // model.
        final KsLoadManager.FeedAdListener feedAdListener = new KsLoadManager.FeedAdListener() {

            @Override
            public void onError(int i, String s) {
                LogUtil.writeLog("GdtUtil",getClass().getName() +" requestAd onError "  + i + "," + s);
                ModelFlowKsAd flowKsAd = loadListenerAds.get(this);
                if (flowKsAd != null){
                    flowKsAd.setNoAd(true);
                    flowKsAd.setAdFinish(true);
                }
                // Removing the entry on every outcome leaves in the map only requests that are
                // still waiting.
                loadListenerAds.remove(this);
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
                // An empty or null list removes the mapping and marks the model no-ad and
                // finished.
                if (list == null || list.size() == 0){
                    ModelFlowKsAd emptyAd = loadListenerAds.get(this);
                    if (emptyAd != null){
                        emptyAd.setNoAd(true);
                        emptyAd.setAdFinish(true);
                    }
                    loadListenerAds.remove(this);
                    return;
                }
                LogUtil.writeLog("GdtUtil",getClass().getName() +" requestAd onFeedAdLoad size=" + list.size());
                // The model is fetched before the entry is removed; if no model is found, the
                // loaded ads are not used.
                final ModelFlowKsAd flowKsModel = loadListenerAds.get(this);
                loadListenerAds.remove(this);
                if (flowKsModel != null){
                    KsFeedAd ksFeedAd = list.get(0);
                    // The model counts as finished as soon as the ad loads, even though rendering
                    // is still to come.
                    flowKsModel.setAdFinish(true);
                    flowKsModel.setKsFeedAd(ksFeedAd);
                    LogUtil.writeLog("GdtUtil",getClass().getName() +" requestAd onFeedAdLoad ecpm=" + ksFeedAd.getECPM());

                    ksFeedAd.setVideoSoundEnable(false);//视频声音关闭

                    KsFeedAd.AdInteractionListener interactionListener = new KsFeedAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            LogUtil.writeLog("GdtUtil",getClass().getName() +" requestAd onAdClicked");

                        }

                        @Override
                        public void onAdShow() {
                            LogUtil.writeLog("GdtUtil",getClass().getName() +" requestAd onAdShow");
                            // Forwards the show event to the model's listener only when one has
                            // been set.
                            ModelFlowKsAd model = interactionListenerAds.get(this);
                            if (model != null && model.getAdListener() != null){

                                model.getAdListener().onAdShow();
                            }
                        }

                        @Override
                        public void onDislikeClicked() {
                            LogUtil.writeLog("GdtUtil",getClass().getName() +" requestAd onDislikeClicked");
                            ModelFlowKsAd model = interactionListenerAds.get(this);
                            if (model != null && model.getKsAdView() != null){
                                View v = model.getKsAdView();
                                // This clears all children of the ad view's parent, including any
                                // other views it holds.
                                if (v.getParent() != null){
                                    ((ViewGroup)v.getParent()).removeAllViews();
                                }
                            }

                        }

                        @Override
                        public void onDownloadTipsDialogShow() {
                            LogUtil.writeLog("GdtUtil",getClass().getName() +" requestAd onDownloadTipsDialogShow");

                        }

                        @Override
                        public void onDownloadTipsDialogDismiss() {
                            LogUtil.writeLog("GdtUtil",getClass().getName() +" requestAd onDownloadTipsDialogDismiss");

                        }
                    };
                    ksFeedAd.setAdInteractionListener(interactionListener);

                    ksFeedAd.setVideoPlayConfig(new KsAdVideoPlayConfig.Builder()
                            .videoAutoPlayType(2)
                            .build());

                    //渲染广告
                    KsFeedAd.AdRenderListener renderListener = new KsFeedAd.AdRenderListener() {
                        @Override
                        public void onAdRenderSuccess(View view) {
                            LogUtil.writeLog("GdtUtil",getClass().getName() +" requestAd onAdRenderSuccess " + view.getHeight());

                            // Both render outcomes remove the render entry, so the mapping lasts
                            // only until the first result.
                            ModelFlowKsAd model = renderListenerAds.get(this);
                            renderListenerAds.remove(this);
                            if (model != null){
                                model.setKsAdView(view);
                                LogUtil.writeLog("GdtUtil",getClass().getName() +" requestAd onAdRenderSuccess view=" + view + ",feedView=" + model.getKsFeedAd().getFeedView(MyApp.mInstance));

                            }
                        }

                        @Override
                        public void onAdRenderFailed(int i, String s) {
                            LogUtil.writeLog("GdtUtil",getClass().getName() +" requestAd onAdRenderFailed");

                            // The load already marked the model finished, so marking it no-ad
                            // makes the next requestAd destroy it and start over.
                            ModelFlowKsAd model = renderListenerAds.get(this);
                            renderListenerAds.remove(this);
                            if (model != null){
                                model.setNoAd(true);
                            }
                        }
                    };

                    // The maps are filled before render is called, so even a callback that fires
                    // during render finds its model.
                    renderListenerAds.put(renderListener,flowKsModel);

                    interactionListenerAds.put(interactionListener,flowKsModel);

                    ksFeedAd.render(renderListener);
                }
            }
        };

        // Registered before the load starts, so the callbacks find the model no matter how soon
        // they arrive.
        loadListenerAds.put(feedAdListener, mAd);
        mLoadManager.loadConfigFeedAd(scene, feedAdListener);
    }

    /**
     * The returned model may still be loading or rendering; isAdFinish and the model's stored view
     * show how far it got.
     */
    public ModelFlowKsAd getAd() {
        return mAd;
    }

    /**
     * Removes just the interaction mapping, by the model's returned listener or else by the
     * model itself.
     */
    public void removeFromHashMap(ModelFlowKsAd flowKsModel) {
        if (flowKsModel.getAdInteractionListener() != null){
            interactionListenerAds.remove(flowKsModel.getAdInteractionListener());
        }
        // values().remove removes only the first entry holding an equal model, so any second
        // mapping of the same model stays.
        interactionListenerAds.values().remove(flowKsModel);
    }

    /**
     * True when no model is held, so a caller polling this is not kept waiting on a request that
     * does not exist.
     */
    public static boolean isAdFinish(){
        ModelFlowKsAd flowKsModel = FlowPopKsTPManager.getInstance().getAd();
        if (flowKsModel == null){

            return  true;
        }
        return flowKsModel.isAdFinish();
    }
}
