/*
 * Manages one Baidu express ad in a lazily created singleton, loaded with the use_dialog_frame
 * extra and stored in mAd. Each requestAd call clears out a current ad that is used, has no fill,
 * or finished without being valid, and starts a new asynchronous load only when the field is
 * empty. The SDK callbacks find their ad through maps keyed by listener rather than through mAd,
 * so a callback that arrives late still updates the ad it belongs to. A successful load renders
 * the first response with interaction and dislike listeners attached, and callers fetch it with
 * getAd and poll isAdFinish.
 */
package com.renlavex.txtreader.jj.bdTP;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.util.LogUtil;

import java.util.HashMap;
import java.util.List;

public class FlowPopBdTPManager {   //插屏--信息流样式
    private static FlowPopBdTPManager instance;
    /**
     * Null means nothing is held, and the next requestAd begins a load.
     */
    private ModelFlowBdAd mAd;
    /**
     * Maps each load listener to its ad. The three load-result callbacks remove their entry, so
     * the logged size is the number of loads still pending.
     */
    private HashMap<BaiduNativeManager.ExpressAdListener, ModelFlowBdAd> adByLoadListener =
            new HashMap<BaiduNativeManager.ExpressAdListener, ModelFlowBdAd>();
    /**
     * Maps each interaction listener to its ad for exposure. An entry is removed on render failure
     * or by removeFromHashMap.
     */
    private HashMap<ExpressResponse.ExpressInteractionListener, ModelFlowBdAd> adByInteractionListener =
            new HashMap<ExpressResponse.ExpressInteractionListener, ModelFlowBdAd>();
    /**
     * Maps each dislike listener to its ad. An entry is removed when the dislike window closes or
     * by removeFromHashMap.
     */
    private HashMap<ExpressResponse.ExpressDislikeListener, ModelFlowBdAd> adByDislikeListener =
            new HashMap<ExpressResponse.ExpressDislikeListener, ModelFlowBdAd>();

    /**
     * Rechecking null under the class lock keeps a thread that blocked on the lock from creating a
     * second instance.
     */
    public static FlowPopBdTPManager getInstance() {
        if (instance == null) {
            synchronized (FlowPopBdTPManager.class) {
                if (instance == null) {
                    instance = new FlowPopBdTPManager();
                }
            }
        }
        return instance;
    }

    /**
     * Three checks decide whether the current ad survives, and each one that fires clears mAd.
     * Example: an unused ad that finished and is valid survives, so the call logs and returns. An
     * ad that finished with no fill is destroyed, and a fresh load is started with the given price
     * stored on it.
     */
    public void requestAd(int price) {
        LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd hashMap size="+adByLoadListener.size());
        // The used ad is only dropped from the field, and destroy is not called on this path.
        if (mAd != null && mAd.isUsed()) {
            LogUtil.writeLog("GdtUtil",getClass().getName()+" isUsed");
            mAd = null;
        }
        if (mAd != null && mAd.isNoAd()) {
            LogUtil.writeLog("GdtUtil",getClass().getName()+" noAd");
            mAd.destroy();
            mAd = null;
        }

        // Validity is judged only once the load finished. A pending ad survives, so a repeat call
        // while loading starts nothing unless the ad was marked used or noAd.
        if (mAd != null && mAd.isAdFinish() && !mAd.isValid()) {
            LogUtil.writeLog("GdtUtil",getClass().getName()+" !isValid");
            mAd.destroy();
            mAd = null;
        }

        if (mAd != null) {
            LogUtil.writeLog("GdtUtil",getClass().getName()+" mAd != null return");
            return;
        }
        LogUtil.writeLog("GdtUtil",getClass().getName()+" start requestAd");
        // Because mAd is assigned first, isAdFinish stays false until a callback finishes this ad.
        mAd = new ModelFlowBdAd();
        mAd.setPrice(price);

        // Each load uses its own manager, which is attached to the ad after the request.
        BaiduNativeManager manager = new BaiduNativeManager(MyApp.mInstance, "YOUR_BAIDU_TP_AD_ID");
        RequestParameters parameters = new RequestParameters.Builder().addExtra(
                "use_dialog_frame", "true").build();

        BaiduNativeManager.ExpressAdListener expressAdListener = new BaiduNativeManager.ExpressAdListener() {

            @Override
            public void onNativeLoad(List<ExpressResponse> ads) {
                LogUtil.writeLog("GdtUtil",getClass().getName()+"  requestAd flow onNativeLoad");
                // Lookup by listener identity reaches the ad this load was started for, even if
                // mAd now holds a newer one. Since the entry is removed, a duplicate callback
                // finds nothing.
                ModelFlowBdAd tempAd = adByLoadListener.get(this);
                adByLoadListener.remove(this);
                if (tempAd != null) {
                    // Setting finished before checking the list means an empty list ends as
                    // finished and noAd, which the next requestAd destroys.
                    tempAd.setAdFinish(true);
                    if (ads == null || ads.size() == 0) {
                        tempAd.setNoAd(true);
                        return;
                    }
                    // Later entries in the list are not used.
                    final ExpressResponse ad = ads.get(0);
                    tempAd.setBdAdView(ad);
                    ExpressResponse.ExpressInteractionListener interactionListener =
                            new ExpressResponse.ExpressInteractionListener() {
                                @Override
                                public void onAdClick() {
                                    LogUtil.writeLog("GdtUtil",getClass().getName()+"  requestAd flow onAdClick");
                                }

                                @Override
                                public void onAdExposed() {
                                    LogUtil.writeLog("GdtUtil",getClass().getName()+"  requestAd flow onAdExposed");
                                    // The binding uses the top activity at exposure time and is
                                    // skipped when there is none.
                                    ActivityFrame ap = BusinessUtil.getTopActivity();
                                    if (ap != null){
                                        ad.bindInteractionActivity(ap);
                                    }
                                    // The entry stays in the map, so every exposure reaches the
                                    // ad's listener when one is set.
                                    ModelFlowBdAd tempAd = adByInteractionListener.get(this);
                                    if (tempAd != null) {
                                        if (tempAd.getAdListener() != null) {
                                            tempAd.getAdListener().onAdShow();
                                        }
                                    }
                                }

                                @Override
                                public void onAdRenderFail(View view, String reason, int code) {
                                    LogUtil.writeLog("GdtUtil",getClass().getName()+"  requestAd flow onAdRenderFail");
                                    // Only the map entry is dropped, and the ad's flags are not
                                    // changed here.
                                    adByInteractionListener.remove(this);
                                }

                                @Override
                                public void onAdRenderSuccess(View view, float w, float h) {
                                    LogUtil.writeLog("GdtUtil",getClass().getName()+"  requestAd flow onAdRenderSuccess");
                                }

                                @Override
                                public void onAdUnionClick() {
                                    LogUtil.writeLog("GdtUtil",getClass().getName()+"  requestAd flow onAdUnionClick");
                                }
                            };
                    ad.setInteractionListener(interactionListener);

                    ExpressResponse.ExpressDislikeListener dislikeListener = new
                            ExpressResponse.ExpressDislikeListener() {

                                @Override
                                public void onDislikeWindowShow() {
                                    LogUtil.writeLog("GdtUtil",getClass().getName()+"  requestAd flow onDislikeWindowShow");
                                }

                                @Override
                                public void onDislikeItemClick(String s) {
                                    LogUtil.writeLog("GdtUtil",getClass().getName()+"  requestAd flow onDislikeItemClick");
                                }

                                @Override
                                public void onDislikeWindowClose() {
                                    LogUtil.writeLog("GdtUtil",getClass().getName()+"  requestAd flow onDislikeWindowClose");
                                    // Read-and-remove lets only the first close for this listener
                                    // clear the container.
                                    ModelFlowBdAd tempAd = adByDislikeListener.get(this);
                                    adByDislikeListener.remove(this);
                                    if (tempAd != null && tempAd.getBdAdView()!=null) {
                                        if (tempAd.getBdAdView().getExpressAdView() != null) {
                                            // Clearing the parent's children and setting its
                                            // background to 0, which is transparent, takes the ad
                                            // out of its container. The parent must be a ViewGroup
                                            // for the cast.
                                            if (tempAd.getBdAdView().getExpressAdView().getParent() != null) {
                                                ((ViewGroup) tempAd.getBdAdView().getExpressAdView().getParent()).setBackgroundColor(0);
                                                ((ViewGroup) tempAd.getBdAdView().getExpressAdView().getParent()).removeAllViews();
                                            }
                                        }
                                    }
                                }
                            };
                    // The maps are filled before render, so any callback that render triggers can
                    // find its ad.
                    adByInteractionListener.put(interactionListener,tempAd);
                    adByDislikeListener.put(dislikeListener,tempAd);
                    ad.setAdDislikeListener(dislikeListener);
                    //渲染
                    ad.render();
                }
            }

            @Override
            public void onNativeFail(int code, String message, ExpressResponse response) {
                LogUtil.writeLog("GdtUtil",getClass().getName()+"  requestAd flow onNativeFail");
                // A failed load is marked noAd and finished, just like an empty result, so the
                // next requestAd replaces it.
                ModelFlowBdAd tempAd = adByLoadListener.get(this);
                if (tempAd != null) {
                    tempAd.setNoAd(true);
                    tempAd.setAdFinish(true);
                }
                adByLoadListener.remove(this);
            }

            @Override
            public void onNoAd(int code, String message, ExpressResponse response) {
                // The same handling as a failure, with the SDK message logged.
                LogUtil.writeLog("GdtUtil",getClass().getName()+"  requestAd flow onNoAd error="+message);
                ModelFlowBdAd tempAd = adByLoadListener.get(this);
                if (tempAd != null) {
                    tempAd.setNoAd(true);
                    tempAd.setAdFinish(true);
                }
                adByLoadListener.remove(this);
            }

            @Override
            public void onVideoDownloadSuccess() {
                LogUtil.writeLog("GdtUtil",getClass().getName()+"  requestAd flow onVideoDownloadSuccess");
            }

            @Override
            public void onVideoDownloadFailed() {
                LogUtil.writeLog("GdtUtil",getClass().getName()+"  requestAd flow onVideoDownloadFailed");
            }

            @Override
            public void onLpClosed() {
                LogUtil.writeLog("GdtUtil",getClass().getName()+"  requestAd flow onLpClosed");
            }
        };

        //请求广告，等待渲染后才能拿到广告对象
        adByLoadListener.put(expressAdListener,mAd);
        // The map entry put just above has to exist before this call, in case a callback fires
        // immediately.
        manager.loadExpressAd(parameters, expressAdListener);
        // The manager stays with the ad that started this load.
        mAd.setBdAdManager(manager);
    }

    /**
     * The result may be loading, empty, used or rendered, and callers decide by its flags.
     */
    public ModelFlowBdAd getAd() {
        return mAd;
    }


    /**
     * Only the interaction and dislike maps are cleared, by listener and by value. The load map is
     * not touched.
     */
    public void removeFromHashMap(ModelFlowBdAd modelFlowBdAd){
        // First the listeners stored on the ad are removed, then a value match is removed.
        // values().remove deletes a single matching entry per map, so any further entry for the
        // same ad remains.
        if (modelFlowBdAd.getExpressDislikeListener()!=null){
            adByDislikeListener.remove(modelFlowBdAd.getExpressDislikeListener());
        }
        if (modelFlowBdAd.getExpressInteractionListener()!=null){
            adByInteractionListener.remove(modelFlowBdAd.getExpressInteractionListener());
        }
        adByDislikeListener.values().remove(modelFlowBdAd);
        adByInteractionListener.values().remove(modelFlowBdAd);
    }

    /**
     * True when no ad is held. Otherwise the ad's own flag is returned, which requestAd leaves
     * false until a load callback sets it.
     */
    public static boolean isAdFinish() {
        ModelFlowBdAd modelFlowAd = FlowPopBdTPManager.getInstance().getAd();
        if (modelFlowAd == null) {
            return true;
        }
        return modelFlowAd.isAdFinish();
    }

}
