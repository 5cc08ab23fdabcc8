/*
 * Holds a single Baidu express (template) feed ad in a process-wide singleton, loads a replacement
 * on demand and routes the SDK's load, interaction and dislike callbacks to the matching
 * ModelFlowBdAd. requestAd first decides whether the current ad may be kept, then starts a load
 * whose listener renders the first response it receives. The anonymous SDK listeners serve as keys
 * in three maps, so each callback finds the ad it was made for by identity instead of through mAd.
 * Callers check progress with getAd or isAdFinish and call removeFromHashMap once an ad is thrown
 * away.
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

/**
 * 百度信息流模板广告管理
 */
public class FlowReaderBdTPLManager {

    /**
     * Built on first use by getInstance; the ad slot and every lookup map below belong to this one
     * instance.
     */
    private static FlowReaderBdTPLManager instance;

    //广告实例
    private ModelFlowBdAd mAd;

    //回调时查找对应广告
    private HashMap<BaiduNativeManager.ExpressAdListener, ModelFlowBdAd> loadAdMap = new HashMap<>();
    /**
     * Keyed by the interaction listener created after a successful load; read by onAdExposed to
     * reach the ad's listener and cleared by onAdRenderFail.
     */
    private HashMap<ExpressResponse.ExpressInteractionListener, ModelFlowBdAd> interactionAdMap = new HashMap<>();
    /**
     * Keyed by the dislike listener; its entry is removed when the dislike window closes, so the
     * container clearing runs at most once per listener.
     */
    private HashMap<ExpressResponse.ExpressDislikeListener, ModelFlowBdAd> dislikeAdMap = new HashMap<>();

    /**
     * Locking happens only while the instance is still null; the second check inside the lock
     * keeps two racing threads from creating two instances.
     */
    public static FlowReaderBdTPLManager getInstance() {
        if (instance == null) {
            synchronized (FlowReaderBdTPLManager.class) {
                if (instance == null) {
                    instance = new FlowReaderBdTPLManager();
                }
            }
        }
        return instance;
    }

    /**
     * Drops a used, empty or expired ad in that order and returns early if one is still held; a
     * new load starts only from an empty slot. Repeated calls during a pending load therefore
     * return without requesting again.
     */
    public void requestAd(final int price) {
        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd hashMap size=" + loadAdMap.size());

        // A used ad leaves the slot without a destroy call here.
        if (mAd != null && mAd.isUsed()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " isUsed");
            mAd = null;
        }

        if (mAd != null && mAd.isNoAd()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " noAd");
            mAd.destroy();
            mAd = null;
        }

        // Validity matters only after loading has finished; an ad still loading is kept, so the
        // next check returns and no second load starts.
        if (mAd != null && mAd.isAdFinish() && !mAd.isValid()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " !isValid");
            mAd.destroy();
            mAd = null;
        }

        // Example: an ad that loaded, is still valid and was not used stays non-null here, and the
        // price of this call is discarded.
        if (mAd != null) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " mAd != null return");
            return;
        }

        LogUtil.writeLog("GdtUtil", getClass().getName() + " start requestAd");
        mAd = new ModelFlowBdAd();
        // The price is only written onto the model; this class never reads it again.
        mAd.setPrice(price);

        BaiduNativeManager mBaiduNativeManager = new BaiduNativeManager(MyApp.mInstance, "BAIDU_AD_PLACEMENT_ID_L");

        RequestParameters requestParameters = new RequestParameters.Builder().addExtra("use_dialog_frame", "true").build();

        BaiduNativeManager.ExpressAdListener loadListener = new BaiduNativeManager.ExpressAdListener() {

            @Override
            public void onNativeLoad(List<ExpressResponse> list) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onNativeLoad");

                // In this method this is the load listener, identical to the key stored before
                // loadExpressAd; removing it right away stops the map keeping completed loads.
                ModelFlowBdAd ad = loadAdMap.get(this);
                loadAdMap.remove(this);

                if (ad != null) {
                    // Set finished before the list is inspected, so an empty list still counts as
                    // finished and the next requestAd swaps it out via the noAd branch.
                    ad.setAdFinish(true);

                    if (list == null || list.size() == 0) {
                        ad.setNoAd(true);
                    } else {
                        // Only list element 0 is used; further responses are ignored.
                        final ExpressResponse expressResponse = list.get(0);

                        ad.setBdAdView(expressResponse);

                        ExpressResponse.ExpressInteractionListener interactionListener = new ExpressResponse.ExpressInteractionListener() {

                            @Override
                            public void onAdClick() {
                                LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onAdClick");
                            }

                            @Override
                            public void onAdExposed() {
                                LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onAdExposed");

                                // Binding uses the activity on top at exposure time rather than
                                // load time; if none is on top, no binding happens.
                                ActivityFrame activityFrame = BusinessUtil.getTopActivity();
                                if (activityFrame != null)
                                    expressResponse.bindInteractionActivity(activityFrame);

                                // The listener was placed in interactionAdMap before render(), so
                                // an exposure reaches the ad's listener whenever one is set.
                                ModelFlowBdAd ad = interactionAdMap.get(this);
                                if (ad != null && ad.getAdListener() != null)
                                    ad.getAdListener().onAdShow();
                            }

                            @Override
                            public void onAdRenderFail(View view, String msg, int code) {
                                // A render failure removes only the interaction entry; the dislike
                                // entry remains until its window closes or removeFromHashMap runs.
                                LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onAdRenderFail");

                                //移除map
                                interactionAdMap.remove(this);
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

                        //创建负反馈监听器
                        ExpressResponse.ExpressDislikeListener dislikeListener = new ExpressResponse.ExpressDislikeListener() {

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

                                // Example: a second close of the dislike window finds no entry, ad
                                // is null, and nothing else runs.
                                ModelFlowBdAd ad = dislikeAdMap.get(this);
                                dislikeAdMap.remove(this);

                                // The container holding the express view gets background colour 0
                                // (transparent) and all its children removed, hiding the ad; if
                                // the view or its parent is missing nothing changes.
                                if (ad != null && ad.getBdAdView() != null) {
                                    if (ad.getBdAdView().getExpressAdView() != null &&
                                            ad.getBdAdView().getExpressAdView().getParent() != null) {
                                        ((ViewGroup)ad.getBdAdView().getExpressAdView().getParent()).setBackgroundColor(0);
                                        ((ViewGroup)ad.getBdAdView().getExpressAdView().getParent()).removeAllViews();
                                    }
                                }
                            }
                        };

                        // Both entries are added before render() so render and exposure callbacks
                        // can look this ad up.
                        interactionAdMap.put(interactionListener, ad);
                        dislikeAdMap.put(dislikeListener, ad);

                        expressResponse.setAdDislikeListener(dislikeListener);

                        //请求渲染广告
                        expressResponse.render();
                    }
                }
            }

            @Override
            public void onNativeFail(int i, String s, ExpressResponse expressResponse) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onNativeFail");
                // Fail and no-ad share one outcome: the ad is marked empty and finished so the
                // next requestAd destroys it and loads again, and the entry goes whether or not an
                // ad was found.
                ModelFlowBdAd ad = loadAdMap.get(this);
                if (ad != null) {
                    ad.setNoAd(true);
                    ad.setAdFinish(true);
                }
                loadAdMap.remove(this);
            }

            @Override
            public void onNoAd(int i, String s, ExpressResponse expressResponse) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onNoAd error=" + s);
                ModelFlowBdAd ad = loadAdMap.get(this);
                if (ad != null) {
                    ad.setNoAd(true);
                    ad.setAdFinish(true);
                }
                loadAdMap.remove(this);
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

        //放到map里
        loadAdMap.put(loadListener, mAd);

        // loadAdMap already holds the listener before this call, so a callback fired while
        // loadExpressAd is still running still finds its ad.
        mBaiduNativeManager.loadExpressAd(requestParameters, loadListener);

        // The SDK manager is attached to the ad only after the load has been requested.
        mAd.setBdAdManager(mBaiduNativeManager);
    }

    /**
     * Null before any request and after the slot is cleared; a non-null ad may still be loading,
     * as isAdFinish shows.
     */
    public ModelFlowBdAd getAd() {
        return mAd;
    }

    /**
     * Expects a non-null ad. Map entries are removed by the listeners the ad holds and by value.
     */
    public void removeFromHashMap(ModelFlowBdAd ad) {
        // Removes by the ad's stored listeners first, then by value; values().remove takes out
        // just one matching entry per map, so an ad under two listeners leaves one behind. A null
        // ad fails on the first getter.
        if (ad.getExpressDislikeListener() != null)
            dislikeAdMap.remove(ad.getExpressDislikeListener());
        if (ad.getExpressInteractionListener() != null)
            interactionAdMap.remove(ad.getExpressInteractionListener());
        dislikeAdMap.values().remove(ad);
        interactionAdMap.values().remove(ad);
    }

    /**
     * An empty slot reports true, i.e. finished; otherwise the result is the flag the load
     * callbacks set on the ad.
     */
    public static boolean isAdFinish() {
        ModelFlowBdAd ad = getInstance().getAd();

        if (ad == null) {
            return true;
        }

        return ad.isAdFinish();
    }
}
