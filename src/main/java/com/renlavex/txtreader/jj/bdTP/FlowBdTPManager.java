/*
 * Keeps at most one preloaded template native ad for one placement and hands it out through getAd.
 * requestAd first decides whether the current model can stay: a used, no-fill or
 * finished-but-invalid model is dropped. Otherwise it starts a load whose listener is keyed in
 * hashMap to a fresh model so the callback can find it. On load, the first response is stored and
 * interaction and dislike listeners are keyed in their own maps before render. Exposure forwards
 * onAdShow to the model's listener, and closing the dislike window empties the view's parent. mAd
 * and the maps are read and written without locking.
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

public class FlowBdTPManager {
    private static FlowBdTPManager instance;
    /**
     * Current model: null before the first request or after being dropped, otherwise pending
     * (adFinish false) or finished with or without an ad.
     */
    private ModelFlowBdAd mAd;
    /**
     * Load listener to model; the anonymous listeners use identity equality, so a callback's own
     * this finds its model. Each entry is removed on load, fail or no-ad.
     */
    private HashMap<BaiduNativeManager.ExpressAdListener, ModelFlowBdAd> hashMap = new HashMap<>();
    /**
     * Interaction listener to model, read on exposure; entries leave on render failure or through
     * removeFromHashMap.
     */
    private HashMap<ExpressResponse.ExpressInteractionListener, ModelFlowBdAd> interactionHashMap = new HashMap<>();
    /**
     * Dislike listener to model; an entry leaves when its dislike window closes or through
     * removeFromHashMap.
     */
    private HashMap<ExpressResponse.ExpressDislikeListener, ModelFlowBdAd> dislikeHashMap = new HashMap<>();

    /**
     * Double-checked lazy creation; every caller shares the one instance and its maps.
     */
    public static FlowBdTPManager getInstance() {
        if (instance == null) {
            synchronized (FlowBdTPManager.class) {
                if (instance == null) {
                    instance = new FlowBdTPManager();
                }
            }
        }
        return instance;
    }

    /**
     * The price reaches only a newly created model; if an existing one is kept, the call returns
     * early and the argument is ignored. For example, requestAd(50) while a load is pending leaves
     * the pending model's earlier price.
     */
    public void requestAd(int price) {
        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd hashMap size=" + hashMap.size());
        // A used model is released without destroy, unlike the two cases below, which destroy
        // before dropping.
        if (mAd != null && mAd.isUsed()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " isUsed");
            mAd = null;
        }
        if (mAd != null && mAd.isNoAd()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " noAd");
            mAd.destroy();
            mAd = null;
        }
        // Validity is judged only after loading ends; a pending model has adFinish false, survives
        // every check and blocks a second load.
        if (mAd != null && mAd.isAdFinish() && !mAd.isValid()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " !isValid");
            mAd.destroy();
            mAd = null;
        }
        // Whatever remains is pending or loaded and valid, so no duplicate request is made.
        if (mAd != null) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " mAd != null return");
            return;
        }
        LogUtil.writeLog("GdtUtil", getClass().getName() + " start requestAd");
        mAd = new ModelFlowBdAd();
        mAd.setPrice(price);
        // Loads use the application object as context rather than an activity; an activity is
        // bound later on exposure.
        BaiduNativeManager baiduNativeManager = new BaiduNativeManager(MyApp.mInstance, "BAIDU_FLOW_AD_PLACE_ID");//原生广告
        RequestParameters requestParameters = new RequestParameters.Builder()
                .addExtra("use_dialog_frame", "true")
                .build();
        final BaiduNativeManager.ExpressAdListener listener = new BaiduNativeManager.ExpressAdListener() {
            @Override
            public void onNativeLoad(List<ExpressResponse> list) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onNativeLoad");
                // Inside the anonymous class this is the load listener itself, the same key stored
                // before loadExpressAd.
                ModelFlowBdAd modelFlowBdAd = hashMap.get(this);
                hashMap.remove(this);
                // A missing entry, such as a callback after removal, is ignored.
                if (modelFlowBdAd != null) {
                    modelFlowBdAd.setAdFinish(true);
                    // An empty or null list counts as no fill, so the next requestAd destroys this
                    // model and loads again.
                    if (list == null || list.size() == 0) {
                        modelFlowBdAd.setNoAd(true);
                    } else {
                        // Only the first response is used; any others in the list are ignored.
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
                                // The top activity is taken at exposure time, not load time, so
                                // the activity showing the ad is bound.
                                ActivityFrame frame = BusinessUtil.getTopActivity();
                                if (frame != null) {
                                    expressResponse.bindInteractionActivity(frame);
                                }
                                // If the entry was removed by render failure or removeFromHashMap,
                                // get returns null and onAdShow is not sent.
                                ModelFlowBdAd ad = interactionHashMap.get(this);
                                if (ad != null && ad.getAdListener() != null) {
                                    ad.getAdListener().onAdShow();
                                }
                            }

                            @Override
                            public void onAdRenderFail(View view, String s, int i) {
                                LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onAdRenderFail");
                                // The model keeps adFinish true and noAd false, so requestAd does
                                // not drop it for this; only later exposure notices stop.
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
                                // The entry is removed on first close, so a second close finds
                                // null and changes nothing.
                                ModelFlowBdAd ad = dislikeHashMap.get(this);
                                dislikeHashMap.remove(this);
                                // Each link is checked because the view may never have been
                                // attached; when it is, its parent is made transparent and
                                // emptied, hiding the ad.
                                if (ad != null && ad.getBdAdView() != null && ad.getBdAdView().getExpressAdView() != null && ad.getBdAdView().getExpressAdView().getParent() != null) {
                                    ((ViewGroup) ad.getBdAdView().getExpressAdView().getParent()).setBackgroundColor(Color.TRANSPARENT);
                                    ((ViewGroup) ad.getBdAdView().getExpressAdView().getParent()).removeAllViews();
                                }
                            }
                        };
                        // Both maps are filled before render so callbacks raised by rendering can
                        // find the model.
                        interactionHashMap.put(interactionListener, modelFlowBdAd);
                        dislikeHashMap.put(expressDislikeListener, modelFlowBdAd);
                        expressResponse.setAdDislikeListener(expressDislikeListener);
                        // 模板广告必调render()进行渲染, 成功和失败的回调在ExpressInteractionListener()接口的相应方法中
                        expressResponse.render();
                    }
                }
            }

            @Override
            public void onNativeFail(int reason, String errMsg, ExpressResponse expressResponse) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onNativeFail");
                // A failure sets both flags, so the next requestAd destroys this model and
                // requests again.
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
                // Handled like onNativeFail: no-fill plus finished, then the load entry is
                // dropped.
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
        // Put before loadExpressAd so even a callback fired during the call finds its model.
        hashMap.put(listener, mAd);
        baiduNativeManager.loadExpressAd(requestParameters, listener);
        mAd.setBdAdManager(baiduNativeManager);
    }

    /**
     * May return a pending or empty model; callers can check isAdFinish and isValid.
     */
    public ModelFlowBdAd getAd() {
        return mAd;
    }

    /**
     * The ad must not be null. The listeners the model reports and any entry that maps to the
     * model are removed; the load-listener map is not touched.
     */
    public void removeFromHashMap(ModelFlowBdAd ad) {
        if (ad.getExpressDislikeListener() != null) {
            dislikeHashMap.remove(ad.getExpressDislikeListener());
        }
        if (ad.getExpressInteractionListener() != null) {
            interactionHashMap.remove(ad.getExpressInteractionListener());
        }
        // Collection.remove on values() drops just one entry equal to the model per map, catching
        // an entry whose listener the model does not report.
        dislikeHashMap.values().remove(ad);
        interactionHashMap.values().remove(ad);
    }

    /**
     * True when there is no model, meaning nothing is pending; false only while a load is in
     * flight.
     */
    public static boolean isAdFinish() {
        ModelFlowBdAd ad = FlowBdTPManager.getInstance().getAd();
        if (ad == null) {
            return true;
        }
        return ad.isAdFinish();
    }
}
