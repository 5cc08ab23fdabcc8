/*
 * Keeps one current feed ad model for the ConstantsUtil.KS_NativePosIdFlowTPL slot and refills it
 * when asked. requestAd first drops a model that is used, empty, or finished but no longer valid,
 * and returns early if one is still left; otherwise it creates a new ModelFlowKsAd and asks
 * KsAdSDK's load manager for one feed ad. Three maps key each anonymous SDK listener to the model
 * it serves, because a callback only has `this` to find its model. The load listener fills the
 * model and starts rendering, the render listener attaches the view, and the interaction listener
 * forwards show events. Callers poll isAdFinish or getAd to see when loading has settled.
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

public class FlowKsTPLManager {

    private static FlowKsTPLManager instance;

    /**
     * Creates the shared instance on first use; the outer null check avoids the lock once it
     * exists, and the second check under the class lock stops two first callers from each building
     * one.
     */
    public static FlowKsTPLManager getInstance(){
        if (instance==null){
            synchronized (FlowKsTPLManager.class){
                if (instance==null){
                    instance=new FlowKsTPLManager();
                }
            }
        }
        return instance;
    }

    /**
     * Holds the load listener of each request still waiting for an answer, mapped to its model;
     * onError and onFeedAdLoad remove the entry, so the size logged in requestAd counts unanswered
     * loads.
     */
    private HashMap<KsLoadManager.FeedAdListener, ModelFlowKsAd> hashMap = new HashMap<>();
    /**
     * Filled after a successful load and emptied only through removeFromHashMap.
     */
    private HashMap<KsFeedAd.AdInteractionListener, ModelFlowKsAd> interactionListenerMap = new HashMap<>();
    /**
     * Each entry is removed by whichever render callback fires first for it.
     */
    private HashMap<KsFeedAd.AdRenderListener, ModelFlowKsAd> renderListenerMap = new HashMap<>();
    /**
     * The model returned by getAd; null until the first requestAd call.
     */
    private ModelFlowKsAd mAd;

    /**
     * price is stored only on a newly created model, so a call that keeps the existing model
     * ignores it. A used model is dropped without destroy, while empty or finished-but-invalid
     * models are destroyed first.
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
        // Validity is checked only once loading has finished, so a model still loading survives
        // and the next check returns early instead of starting a second load.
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
        // The new model becomes mAd before any callback runs, so later calls see it through the
        // checks above.
        mAd = new ModelFlowKsAd();
        mAd.setPrice(price);
        mAd.setCreateTime(System.currentTimeMillis());
        // Asks for a single ad sized to the screen width; onFeedAdLoad uses only the first item of
        // the result.
        KsScene scene = new KsScene.Builder(ConstantsUtil.KS_NativePosIdFlowTPL).width(MethodsUtil.getScreenWidth()).adNum(1).build();
        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        // With no load manager the model is marked empty and finished at once, so isAdFinish
        // reports true and the next requestAd destroys it and tries again.
        if (loadManager==null){
            mAd.setNoAd(true);
            mAd.setAdFinish(true);
            return;
        }
        // The listener looks its model up in hashMap instead of reading mAd, because mAd may point
        // to a newer model by the time the callback arrives.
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
                // A null or empty result marks the model finished and empty, then drops the map entry.
                if (list==null||list.size()==0){
                    ModelFlowKsAd emptyAd=hashMap.get(this);
                    if (emptyAd!=null){
                        emptyAd.setNoAd(true);
                        emptyAd.setAdFinish(true);
                    }
                    hashMap.remove(this);
                    return;
                }
                LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onFeedAdLoad size="+list.size());
                ModelFlowKsAd ad=hashMap.get(this);
                // The entry is removed before the null check, so the map is cleared even when no
                // model is found.
                hashMap.remove(this);
                if (ad!=null){
                    KsFeedAd ksFeedAd = list.get(0);
                    // The model counts as finished once an ad arrives, before rendering ends, so
                    // getKsAdView can still be null while isAdFinish is true.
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
                            // Show events reach the caller only if a listener has been set on the
                            // model.
                            ModelFlowKsAd ad=interactionListenerMap.get(this);
                            if (ad!=null&&ad.getAdListener()!=null){
                                ad.getAdListener().onAdShow();
                            }
                        }

                        @Override
                        public void onDislikeClicked() {
                            LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onDislikeClicked");
                            ModelFlowKsAd ad=interactionListenerMap.get(this);
                            // On dislike, every child of the rendered view's parent is removed,
                            // not only the ad view.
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
                                // A failed render marks the model empty while adFinish stays true
                                // from the load, so the next requestAd destroys it and loads
                                // again.
                                ad.setNoAd(true);
                            }
                        }
                    };
                    // Both maps are filled before render is called, so a render callback fired
                    // during render itself still finds its model.
                    renderListenerMap.put(renderListener,ad);
                    interactionListenerMap.put(interactionListener,ad);
                    ksFeedAd.render(renderListener);
                }
            }
        };
        // Registered before loadConfigFeedAd so a callback that fires during that call still finds
        // the model.
        hashMap.put(feedAdListener,mAd);
        loadManager.loadConfigFeedAd(scene,feedAdListener);
    }

    public ModelFlowKsAd getAd() {
        return mAd;
    }

    /**
     * Drops only the interaction-listener entry, by the model's listener or else by the model
     * itself.
     */
    public void removeFromHashMap(ModelFlowKsAd modelFlowKsAd){
        if (modelFlowKsAd.getAdInteractionListener()!=null){
            interactionListenerMap.remove(modelFlowKsAd.getAdInteractionListener());
        }
        // Also removes by value, which covers a model whose stored listener is null or is not the
        // key; values().remove drops only the first matching entry.
        interactionListenerMap.values().remove(modelFlowKsAd);
    }

    /**
     * Returns true when no model exists yet, so a caller polling before the first request does not
     * wait.
     */
    public static boolean isAdFinish(){
        ModelFlowKsAd ad = FlowKsTPLManager.getInstance().getAd();
        if (ad==null){
            return true;
        }else{
            return ad.isAdFinish();
        }
    }

}
