/*
 * Holds one feed-ad model for a single ad position and refills it on demand through the KsAdSDK
 * load manager. requestAd first drops the held model if it is used, has no ad, or has finished
 * loading but is no longer valid, and it starts a new load only when nothing is left. The load,
 * render and interaction callbacks find their model through three maps keyed by the listener
 * instance that fired. A successful load stores the first feed ad on the model and starts
 * rendering it, and a successful render stores the view. Callers read the model with getAd, poll
 * isAdFinish, and call removeFromHashMap once done with a model.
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

public class FlowPopKsTPLManager {

    private static FlowPopKsTPLManager instance;

    /**
     * Creates the shared instance on first use; the second null check runs under the class lock,
     * so two threads that both pass the outer check still create only one instance.
     */
    public static FlowPopKsTPLManager getInstance (){
        if (instance == null){
            synchronized (FlowPopKsTPLManager.class){
                if (instance == null){
                    instance = new FlowPopKsTPLManager();
                }

            }
        }
        return instance;
    }

    /**
     * Null means no request is pending and no ad is held; a non-null model is kept across
     * requestAd calls until one of its discard checks clears it.
     */
    private ModelFlowKsAd mAd;
    // SDK listeners mapped back to the ad model they belong to
    private HashMap<KsLoadManager.FeedAdListener, ModelFlowKsAd> loadListenerAds = new HashMap<>();
    private HashMap<KsFeedAd.AdInteractionListener, ModelFlowKsAd> interactionListenerAds = new HashMap<>();
    private HashMap<KsFeedAd.AdRenderListener, ModelFlowKsAd> renderListenerAds = new HashMap<>();

    /**
     * The price is only stored on a newly created model; a call that finds a model still held
     * returns without using it.
     */
    public void requestAd(final int price){
        LogUtil.writeLog("GdtUtil",getClass().getName() + " requestAd hashMap size=" + loadListenerAds.size());

        // A used model is dropped without destroy, while the no-ad and invalid cases below destroy
        // it first.
        if (mAd != null && mAd.isUsed()){
            LogUtil.writeLog("GdtUtil",getClass().getName() +" isUsed");
            mAd = null;
        }
        if (mAd != null && mAd.isNoAd()){
            LogUtil.writeLog("GdtUtil",getClass().getName() +" noAd");
            mAd.destroy();
            mAd = null;
        }
        // The validity check waits for isAdFinish, so a model whose load is still in flight is
        // never discarded here.
        if (mAd != null && mAd.isAdFinish() && !mAd.isValid()){
            LogUtil.writeLog("GdtUtil",getClass().getName() +" !isValid");
            mAd.destroy();
            mAd = null;
        }

        // Example: a second call made while the first load is still waiting finds the model
        // unfinished and returns here, so only one load runs at a time.
        if (mAd != null){
            LogUtil.writeLog("GdtUtil",getClass().getName() +" mAd != null return");
            return;
        }

        LogUtil.writeLog("GdtUtil",getClass().getName() +" start requestAd");

        mAd = new ModelFlowKsAd();
        mAd.setPrice(price);
        mAd.setCreateTime(System.currentTimeMillis());

        // One ad is requested at the screen width, so a successful load yields at most one ad to
        // use.
        KsScene scene = new KsScene.Builder(ConstantsUtil.KS_NativePosIdFlowPopTPL)
                .width(MethodsUtil.getScreenWidth())
                .adNum(1).build();
        KsLoadManager mLoadManager = KsAdSDK.getLoadManager();
        // Clearing the model here lets the next requestAd call try again instead of returning
        // early on a model that will never finish.
        if (mLoadManager == null) {
            mAd = null;
            return;
        }

        // Each request gets a fresh listener instance, and that instance is the key back to its
        // model in loadListenerAds.
        final KsLoadManager.FeedAdListener feedAdListener = new KsLoadManager.FeedAdListener() {

            @Override
            public void onError(int i, String s) {
                LogUtil.writeLog("GdtUtil",getClass().getName() +" requestAd onError "  + i + "," + s);
                ModelFlowKsAd flowKsAd = loadListenerAds.get(this);
                if (flowKsAd != null){
                    flowKsAd.setNoAd(true);
                    flowKsAd.setAdFinish(true);
                }
                // The entry is removed on every outcome, so the map only holds requests still
                // waiting for a callback.
                loadListenerAds.remove(this);
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
                // An empty result marks the model no-ad and finished, as onError does.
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
                // The model is read before its entry is removed; if it was already gone, the
                // loaded ads are ignored.
                final ModelFlowKsAd flowKsModel = loadListenerAds.get(this);
                loadListenerAds.remove(this);
                if (flowKsModel != null){
                    KsFeedAd ksFeedAd = list.get(0);
                    // Finished is set before rendering, so isAdFinish reports true while the view
                    // may still be on its way.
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
                            // The show event is passed on to the listener set on the model, when
                            // there is one.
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
                                // Every child of the view's parent is removed, not only the ad
                                // view itself.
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

                            // The render entry is removed on both success and failure, so each
                            // render listener maps to its model only until its first result.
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

                            // The model is still marked finished from the load, so the next
                            // requestAd destroys it through the no-ad check and loads again.
                            ModelFlowKsAd model = renderListenerAds.get(this);
                            renderListenerAds.remove(this);
                            if (model != null){
                                model.setNoAd(true);
                            }
                        }
                    };

                    // Both maps are filled before render is called, so a callback fired during
                    // render still finds its model.
                    renderListenerAds.put(renderListener,flowKsModel);

                    interactionListenerAds.put(interactionListener,flowKsModel);

                    ksFeedAd.render(renderListener);
                }
            }
        };

        // The mapping is stored before the load starts, so the callbacks can look the model up
        // however soon they fire.
        loadListenerAds.put(feedAdListener, mAd);
        mLoadManager.loadConfigFeedAd(scene, feedAdListener);
    }

    /**
     * May return a model whose load or render has not finished yet; check isAdFinish or the
     * model's view before use.
     */
    public ModelFlowKsAd getAd() {
        return mAd;
    }

    /**
     * Only the interaction mapping is removed, by the model's returned listener or else by the
     * model itself.
     */
    public void removeFromHashMap(ModelFlowKsAd flowKsModel) {
        if (flowKsModel.getAdInteractionListener() != null){
            interactionListenerAds.remove(flowKsModel.getAdInteractionListener());
        }
        // values().remove drops only the first entry whose value equals the model, so a model
        // mapped twice keeps its other entry.
        interactionListenerAds.values().remove(flowKsModel);
    }

    /**
     * Reports true when no model is held, so a caller waiting on it is never left blocked by an
     * absent request.
     */
    public static boolean isAdFinish(){
        ModelFlowKsAd flowKsModel = FlowPopKsTPLManager.getInstance().getAd();
        if (flowKsModel == null){

            return  true;
        }
        return flowKsModel.isAdFinish();
    }
}
