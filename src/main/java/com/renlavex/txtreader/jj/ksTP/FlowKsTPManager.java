/*
 * Manages one feed ad model for the ConstantsUtil.KS_NativePosIdFlowTP slot, loading a new one
 * only when the current one is gone or spent. requestAd clears a model that is used, empty, or
 * finished and invalid, returns if a model remains, and otherwise stores a fresh ModelFlowKsAd as
 * mAd and asks KsAdSDK's load manager for one ad. Each anonymous SDK listener is a key in its own
 * map, and its callback finds its model through that key. Loading fills the model and triggers
 * rendering, rendering supplies the view, and interaction events are passed on. getAd and
 * isAdFinish let callers check progress.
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

/**
 * 信息流 快手广告
 */
public class FlowKsTPManager {

    private static FlowKsTPManager instance;

    /**
     * Builds the single instance lazily; the second null check inside the class lock keeps two
     * first callers from creating two instances.
     */
    public static FlowKsTPManager getInstance(){
        if (instance==null){
            synchronized (FlowKsTPManager.class){
                if (instance==null){
                    instance=new FlowKsTPManager();
                }
            }
        }
        return instance;
    }

    /**
     * Pending loads keyed by their listener; an entry is removed in onError or onFeedAdLoad, so
     * the logged size is the number still unanswered.
     */
    private HashMap<KsLoadManager.FeedAdListener, ModelFlowKsAd> hashMap = new HashMap<>();
    /**
     * Entries are added after a load succeeds and removed only by removeFromHashMap.
     */
    private HashMap<KsFeedAd.AdInteractionListener, ModelFlowKsAd> interactionListenerMap = new HashMap<>();
    /**
     * An entry is removed by its own success or failure callback.
     */
    private HashMap<KsFeedAd.AdRenderListener, ModelFlowKsAd> renderListenerMap = new HashMap<>();
    /**
     * Current model exposed by getAd; stays null until requestAd first runs.
     */
    private ModelFlowKsAd mAd;

    /**
     * price is applied only when a new model is made; if the existing model survives the checks,
     * the call does nothing. Empty or finished-but-invalid models are destroyed before being
     * dropped, a used one is just dropped.
     */
    public void requestAd(int price){
        LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd hashMap size="+hashMap.size());
        if (mAd!=null&&mAd.isUsed()){
            LogUtil.writeLog("GdtUtil",getClass().getName()+" isUsed");
            mAd = null;
        }
        if (mAd!=null&&mAd.isNoAd()){
            LogUtil.writeLog("GdtUtil",getClass().getName()+" noAd");
            mAd.destroy();
            mAd = null;
        }
        // A model still loading is not tested for validity, so it survives and the next check
        // returns instead of issuing a duplicate load.
        if (mAd!=null&&mAd.isAdFinish()&&!mAd.isValid()){
            LogUtil.writeLog("GdtUtil",getClass().getName()+" !isValid");
            mAd.destroy();
            mAd = null;
        }
        if (mAd!=null){
            LogUtil.writeLog("GdtUtil",getClass().getName()+" mAd != null return");
            return;
        }
        LogUtil.writeLog("GdtUtil",getClass().getName()+" start requestAd");
        // Assigned before loading so repeat calls find it through the checks above.
        mAd = new ModelFlowKsAd();
        mAd.setPrice(price);
        mAd.setCreateTime(System.currentTimeMillis());
        // One ad at screen width; only the first list item is used on success.
        KsScene scene = new KsScene.Builder(ConstantsUtil.KS_NativePosIdFlowTP).width(MethodsUtil.getScreenWidth()).adNum(1).build();
        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        // Without a load manager the model is marked empty and finished right away, so the next
        // requestAd discards it and retries.
        if (loadManager==null){
            mAd.setNoAd(true);
            mAd.setAdFinish(true);
            return;
        }
        // Callbacks find their model in hashMap rather than reading mAd, which may already have
        // been replaced.
        KsLoadManager.FeedAdListener feedAdListener=new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int i, String s) {
                LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onError "+i+","+s);
                ModelFlowKsAd ad=hashMap.get(this);
                if (ad!=null){
                    ad.setNoAd(true);
                    ad.setAdFinish(true);
                }
                hashMap.remove(this);
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
                // An absent or empty list is treated like an error: the model is marked empty and
                // finished and the map entry goes.
                if (list==null||list.size()==0){
                    ModelFlowKsAd ad=hashMap.get(this);
                    if (ad!=null){
                        ad.setNoAd(true);
                        ad.setAdFinish(true);
                    }
                    hashMap.remove(this);
                    return;
                }
                LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onFeedAdLoad size="+list.size());
                ModelFlowKsAd ad=hashMap.get(this);
                hashMap.remove(this);
                if (ad!=null){
                    KsFeedAd ksFeedAd = list.get(0);
                    // Finished is set on load, before rendering ends, so the view may still be
                    // null while isAdFinish is true.
                    ad.setAdFinish(true);
                    ad.setKsFeedAd(ksFeedAd);
                    LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onFeedAdLoad ecpm="+ksFeedAd.getECPM());
                    ksFeedAd.setVideoSoundEnable(false);
                    KsFeedAd.AdInteractionListener interactionListener=new KsFeedAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onAdClicked");
                        }

                        @Override
                        public void onAdShow() {
                            LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onAdShow");
                            ModelFlowKsAd ad=interactionListenerMap.get(this);
                            // Forwarded only when a listener has been set on the model.
                            if (ad!=null&&ad.getAdListener()!=null){
                                ad.getAdListener().onAdShow();
                            }
                        }

                        @Override
                        public void onDislikeClicked() {
                            LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onDislikeClicked");
                            ModelFlowKsAd ad=interactionListenerMap.get(this);
                            // Clears the whole parent container of the rendered view, not just the
                            // ad view itself.
                            if (ad!=null&&ad.getKsAdView()!=null&&ad.getKsAdView().getParent()!=null){
                                ((ViewGroup)ad.getKsAdView().getParent()).removeAllViews();
                            }
                        }

                        @Override
                        public void onDownloadTipsDialogShow() {
                            LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onDownloadTipsDialogShow");
                        }

                        @Override
                        public void onDownloadTipsDialogDismiss() {
                            LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onDownloadTipsDialogDismiss");
                        }
                    };
                    ksFeedAd.setAdInteractionListener(interactionListener);
                    ksFeedAd.setVideoPlayConfig(new KsAdVideoPlayConfig.Builder().videoAutoPlayType(2).build());
                    KsFeedAd.AdRenderListener renderListener=new KsFeedAd.AdRenderListener() {
                        @Override
                        public void onAdRenderSuccess(View view) {
                            LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onAdRenderSuccess "+view.getHeight());
                            ModelFlowKsAd ad=renderListenerMap.get(this);
                            renderListenerMap.remove(this);
                            if (ad!=null){
                                ad.setKsAdView(view);
                                LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onAdRenderSuccess view="+view+",feedView="+ad.getKsFeedAd().getFeedView(MyApp.mInstance));
                            }
                        }

                        @Override
                        public void onAdRenderFailed(int i, String s) {
                            LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onAdRenderFailed");
                            ModelFlowKsAd ad=renderListenerMap.get(this);
                            renderListenerMap.remove(this);
                            if (ad!=null){
                                // adFinish is already true from the load, so marking the model
                                // empty makes the next requestAd destroy it and load again.
                                ad.setNoAd(true);
                            }
                        }
                    };
                    // Maps are filled before render so a callback fired during render finds its
                    // model.
                    renderListenerMap.put(renderListener,ad);
                    interactionListenerMap.put(interactionListener,ad);
                    ksFeedAd.render(renderListener);
                }
            }
        };
        // Put into the map before loadConfigFeedAd so a callback fired during that call finds the
        // model.
        hashMap.put(feedAdListener,mAd);
        loadManager.loadConfigFeedAd(scene,feedAdListener);
    }

    public ModelFlowKsAd getAd() {
        return mAd;
    }

    /**
     * Removes the model's interaction-listener entry by its stored listener, then by value, which
     * drops only the first entry holding that model; the load and render maps are left alone.
     */
    public void removeFromHashMap(ModelFlowKsAd modelFlowKsAd){
        if (modelFlowKsAd.getAdInteractionListener()!=null){
            interactionListenerMap.remove(modelFlowKsAd.getAdInteractionListener());
        }
        interactionListenerMap.values().remove(modelFlowKsAd);
    }

    /**
     * True when no model exists yet, otherwise whether the current model has finished loading.
     */
    public static boolean isAdFinish(){
        ModelFlowKsAd ad = FlowKsTPManager.getInstance().getAd();
        if (ad==null){
            return true;
        }else{
            return ad.isAdFinish();
        }
    }

}
