/*
 * Keeps at most one preloaded template native ad for the pop placement, handed out through getAd.
 * requestAd keeps a pending or valid finished model, and drops a used, no-fill or invalid one
 * before starting a load. Its listener is keyed in hashMap to the new model. On load, the first
 * response gets interaction and dislike listeners that are keyed in their maps and also stored on
 * the model, so removeFromHashMap can find them by key. Exposure binds the top activity and
 * forwards onAdShow; closing the dislike window empties the view's parent. State is shared through
 * unlocked fields.
 */
package com.renlavex.txtreader.jj.bdTP;

import android.graphics.Color;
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

public class FlowPopBdTPHManager {
    private static FlowPopBdTPHManager instance;
    /**
     * Null before the first request or after being dropped; otherwise pending or finished, with or
     * without an ad.
     */
    private ModelFlowBdAd mAd;
    /**
     * Load listener to model, found by the callback's identity; cleared on load, fail or no-ad.
     */
    private HashMap<BaiduNativeManager.ExpressAdListener, ModelFlowBdAd> hashMap = new HashMap<>();
    /**
     * Read on exposure to reach the model's listener; cleared on render failure or by
     * removeFromHashMap.
     */
    private HashMap<ExpressResponse.ExpressInteractionListener, ModelFlowBdAd> interactionHashMap = new HashMap<>();
    /**
     * Read when the dislike window closes; that entry is removed on first close.
     */
    private HashMap<ExpressResponse.ExpressDislikeListener, ModelFlowBdAd> dislikeHashMap = new HashMap<>();

    public static FlowPopBdTPHManager getInstance() {
        if (instance == null) {
            synchronized (FlowPopBdTPHManager.class) {
                if (instance == null) {
                    instance = new FlowPopBdTPHManager();
                }
            }
        }
        return instance;
    }

    /**
     * The price is set only on a new model; a kept model returns early and ignores it.
     */
    public void requestAd(int price) {
        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd hashMap size=" + hashMap.size());
        // Used models are released without destroy; no-fill and invalid ones are destroyed first.
        if (mAd != null && mAd.isUsed()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " isUsed");
            mAd = null;
        }
        if (mAd != null && mAd.isNoAd()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " noAd");
            mAd.destroy();
            mAd = null;
        }
        // A pending model is not tested for validity, so it always survives and prevents a
        // parallel load.
        if (mAd != null && mAd.isAdFinish() && !mAd.isValid()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " !isValid");
            mAd.destroy();
            mAd = null;
        }
        if (mAd != null) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " mAd != null return");
            return;
        }
        LogUtil.writeLog("GdtUtil", getClass().getName() + " start requestAd");
        mAd = new ModelFlowBdAd();
        mAd.setPrice(price);
        // Application context at load; the activity is bound only on exposure.
        BaiduNativeManager baiduNativeManager = new BaiduNativeManager(MyApp.mInstance, "BAIDU_FLOW_POP_AD_PLACE_ID");//原生广告
        RequestParameters requestParameters = new RequestParameters.Builder()
                .addExtra("use_dialog_frame", "true")
                .build();
        final BaiduNativeManager.ExpressAdListener listener = new BaiduNativeManager.ExpressAdListener() {
            @Override
            public void onNativeLoad(List<ExpressResponse> list) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onNativeLoad");
                ModelFlowBdAd modelFlowBdAd = hashMap.get(this);
                hashMap.remove(this);
                // Null when the entry is gone, such as on a repeated callback; nothing happens
                // then.
                if (modelFlowBdAd != null) {
                    modelFlowBdAd.setAdFinish(true);
                    // No ad in the list is treated as no fill, letting the next request replace
                    // the model.
                    if (list == null || list.size() == 0) {
                        modelFlowBdAd.setNoAd(true);
                    } else {
                        // Extra responses beyond the first are ignored.
                        final ExpressResponse expressResponse = list.get(0);
                        modelFlowBdAd.setBdAdView(expressResponse);
                        final ExpressResponse.ExpressInteractionListener interactionListener = new ExpressResponse.ExpressInteractionListener() {
                            @Override
                            public void onAdClick() {
                                LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onAdClick");
                            }

                            @Override
                            public void onAdExposed() {
                                LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onAdExposed");
                                ActivityFrame frame = BusinessUtil.getTopActivity();
                                if (frame != null) {
                                    expressResponse.bindInteractionActivity(frame);
                                }
                                // Null after render failure or removeFromHashMap, so exposure then
                                // sends no onAdShow.
                                ModelFlowBdAd ad = interactionHashMap.get(this);
                                if (ad != null && ad.getAdListener() != null) {
                                    ad.getAdListener().onAdShow();
                                }
                            }

                            @Override
                            public void onAdRenderFail(View view, String s, int i) {
                                LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onAdRenderFail");
                                // The model is still finished with an ad, so requestAd keeps it;
                                // only exposure forwarding stops.
                                interactionHashMap.remove(this);
                            }

                            @Override
                            public void onAdRenderSuccess(View view, float v, float v1) {
                                LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onAdRenderSuccess");
                            }

                            @Override
                            public void onAdUnionClick() {
                                LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onAdUnionClick");
                            }
                        };
                        expressResponse.setInteractionListener(interactionListener);
                        ExpressResponse.ExpressDislikeListener expressDislikeListener = new ExpressResponse.ExpressDislikeListener() {
                            @Override
                            public void onDislikeWindowShow() {
                                LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onDislikeWindowShow");
                            }

                            @Override
                            public void onDislikeItemClick(String s) {
                                LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onDislikeItemClick");
                            }

                            @Override
                            public void onDislikeWindowClose() {
                                LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onDislikeWindowClose");
                                ModelFlowBdAd ad = dislikeHashMap.get(this);
                                dislikeHashMap.remove(this);
                                // Guards each step from response to parent; an attached view's
                                // parent is cleared and made transparent.
                                if (ad != null && ad.getBdAdView() != null && ad.getBdAdView().getExpressAdView() != null && ad.getBdAdView().getExpressAdView().getParent() != null) {
                                    ((ViewGroup) ad.getBdAdView().getExpressAdView().getParent()).setBackgroundColor(Color.TRANSPARENT);
                                    ((ViewGroup) ad.getBdAdView().getExpressAdView().getParent()).removeAllViews();
                                }
                            }
                        };
                        interactionHashMap.put(interactionListener, modelFlowBdAd);
                        dislikeHashMap.put(expressDislikeListener, modelFlowBdAd);
                        // Keeping the listeners on the model lets removeFromHashMap remove both
                        // entries by key without scanning the maps.
                        modelFlowBdAd.setExpressInteractionListener(interactionListener);
                        modelFlowBdAd.setExpressDislikeListener(expressDislikeListener);
                        expressResponse.setAdDislikeListener(expressDislikeListener);
                        // 模板广告必调render()进行渲染, 成功和失败的回调在ExpressInteractionListener()接口的相应方法中
                        expressResponse.render();
                    }
                }
            }

            @Override
            public void onNativeFail(int reason, String errMsg, ExpressResponse expressResponse) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onNativeFail");
                // Marks no fill and finished so the next requestAd destroys this model and
                // retries.
                ModelFlowBdAd modelFlowBdAd = hashMap.get(this);
                if (modelFlowBdAd != null) {
                    modelFlowBdAd.setNoAd(true);
                    modelFlowBdAd.setAdFinish(true);
                }
                hashMap.remove(this);
            }

            @Override
            public void onNoAd(int errorcode, String s, ExpressResponse expressResponse) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onNoAd error=" + s);
                ModelFlowBdAd modelFlowBdAd = hashMap.get(this);
                if (modelFlowBdAd != null) {
                    modelFlowBdAd.setNoAd(true);
                    modelFlowBdAd.setAdFinish(true);
                }
                hashMap.remove(this);
            }

            @Override
            public void onVideoDownloadSuccess() {
                LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onVideoDownloadSuccess");
            }

            @Override
            public void onVideoDownloadFailed() {
                LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onVideoDownloadFailed");
            }

            @Override
            public void onLpClosed() {
                LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onLpClosed");
            }
        };
        // Registered before loadExpressAd so any callback during the call can resolve its model.
        hashMap.put(listener, mAd);
        baiduNativeManager.loadExpressAd(requestParameters, listener);
        mAd.setBdAdManager(baiduNativeManager);
    }

    public ModelFlowBdAd getAd() {
        return mAd;
    }

    /**
     * The ad must not be null. Removal is by key only, so a model that never loaded an ad has no
     * stored listeners and the maps stay as they are.
     */
    public void removeFromHashMap(ModelFlowBdAd ad) {
        if (ad.getExpressDislikeListener() != null) {
            dislikeHashMap.remove(ad.getExpressDislikeListener());
        }
        if (ad.getExpressInteractionListener() != null) {
            interactionHashMap.remove(ad.getExpressInteractionListener());
        }
    }

    /**
     * Returns true when no model exists and false only while a load is still pending.
     */
    public static boolean isAdFinish() {
        ModelFlowBdAd ad = FlowPopBdTPHManager.getInstance().getAd();
        if (ad == null) {
            return true;
        }
        return ad.isAdFinish();
    }
}
