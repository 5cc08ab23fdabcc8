/*
 * Keeps at most one Baidu express (template) feed ad in a process-wide singleton, reloading it on
 * demand and wiring the SDK's load, interaction and dislike callbacks back to a ModelFlowBdAd.
 * requestAd decides whether the held ad can stay or must be replaced, then starts a load whose
 * listener renders the first returned response. Each SDK listener is an anonymous instance used as
 * a key in one of three maps, so a callback finds its own ad by identity rather than through the
 * mAd field. Callers read the outcome through getAd or isAdFinish, and call removeFromHashMap when
 * they discard an ad.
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
public class FlowReaderBdTPHManager {

    /**
     * Created lazily by getInstance; the ad slot and all three maps live on this single instance.
     */
    private static FlowReaderBdTPHManager instance;

    //广告实例
    private ModelFlowBdAd mAd;

    //回调时查找对应广告
    private HashMap<BaiduNativeManager.ExpressAdListener, ModelFlowBdAd> loadAdMap = new HashMap<>();
    /**
     * Keyed by the interaction listener made after a successful load; onAdExposed reads it to
     * reach the ad's own listener, and onAdRenderFail drops the entry.
     */
    private HashMap<ExpressResponse.ExpressInteractionListener, ModelFlowBdAd> interactionAdMap = new HashMap<>();
    /**
     * Keyed by the dislike listener; the entry is taken out when the dislike window closes, so the
     * ad's container is cleared at most once per listener.
     */
    private HashMap<ExpressResponse.ExpressDislikeListener, ModelFlowBdAd> dislikeAdMap = new HashMap<>();

    /**
     * The outer check skips locking once the instance exists; the inner check stops two threads
     * that both saw null from each creating one.
     */
    public static FlowReaderBdTPHManager getInstance() {
        if (instance == null) {
            synchronized (FlowReaderBdTPHManager.class) {
                if (instance == null) {
                    instance = new FlowReaderBdTPHManager();
                }
            }
        }
        return instance;
    }

    /**
     * Clears a used, empty or expired ad, in that order, then returns early if an ad is still
     * held; only an empty slot leads to a new load. This means a load still in flight is never
     * doubled by repeated calls.
     */
    public void requestAd(final int price) {
        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd hashMap size=" + loadAdMap.size());

        // A used ad is only released from the slot here, not destroyed.
        if (mAd != null && mAd.isUsed()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " isUsed");
            mAd = null;
        }

        if (mAd != null && mAd.isNoAd()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " noAd");
            mAd.destroy();
            mAd = null;
        }

        // Validity is checked only once loading has finished; an ad still loading stays, so the
        // check below returns instead of starting a second load.
        if (mAd != null && mAd.isAdFinish() && !mAd.isValid()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " !isValid");
            mAd.destroy();
            mAd = null;
        }

        // Example: a finished, valid, unused ad reaches here non-null and is kept, so the price
        // passed to this call is ignored.
        if (mAd != null) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " mAd != null return");
            return;
        }

        LogUtil.writeLog("GdtUtil", getClass().getName() + " start requestAd");
        mAd = new ModelFlowBdAd();
        // The price is stored on the new model only; nothing in this class reads it back.
        mAd.setPrice(price);

        BaiduNativeManager mBaiduNativeManager = new BaiduNativeManager(MyApp.mInstance, "BAIDU_AD_PLACEMENT_ID_H");

        RequestParameters requestParameters = new RequestParameters.Builder().addExtra("use_dialog_frame", "true").build();

        BaiduNativeManager.ExpressAdListener loadListener = new BaiduNativeManager.ExpressAdListener() {

            @Override
            public void onNativeLoad(List<ExpressResponse> list) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onNativeLoad");

                // Here this is the load listener itself, the same object stored as the key before
                // loadExpressAd; the entry is removed at once so the map does not keep finished
                // loads.
                ModelFlowBdAd ad = loadAdMap.get(this);
                loadAdMap.remove(this);

                if (ad != null) {
                    // Marked finished before the list is checked, so an empty result still counts
                    // as finished and the next requestAd replaces it through the noAd branch.
                    ad.setAdFinish(true);

                    if (list == null || list.size() == 0) {
                        ad.setNoAd(true);
                    } else {
                        // Only the first response is used; any further ones in the list are
                        // ignored.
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

                                // The response is bound to whichever activity is on top when the
                                // ad is exposed, not when it loaded; with no top activity the
                                // binding is skipped.
                                ActivityFrame activityFrame = BusinessUtil.getTopActivity();
                                if (activityFrame != null)
                                    expressResponse.bindInteractionActivity(activityFrame);

                                // This listener was put into interactionAdMap before render(), so
                                // exposure reaches the ad's listener whenever one has been set.
                                ModelFlowBdAd ad = interactionAdMap.get(this);
                                if (ad != null && ad.getAdListener() != null)
                                    ad.getAdListener().onAdShow();
                            }

                            @Override
                            public void onAdRenderFail(View view, String msg, int code) {
                                // After a render failure only the interaction entry goes; the
                                // dislike entry stays until its window closes or removeFromHashMap
                                // runs.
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

                                // Example: closing the dislike window a second time finds no
                                // entry, so ad is null and nothing more happens.
                                ModelFlowBdAd ad = dislikeAdMap.get(this);
                                dislikeAdMap.remove(this);

                                // The parent container gets background colour 0 (transparent) and
                                // loses all its children, hiding the ad; without both the express
                                // view and a parent nothing is changed.
                                if (ad != null && ad.getBdAdView() != null) {
                                    if (ad.getBdAdView().getExpressAdView() != null &&
                                            ad.getBdAdView().getExpressAdView().getParent() != null) {
                                        ((ViewGroup)ad.getBdAdView().getExpressAdView().getParent()).setBackgroundColor(0);
                                        ((ViewGroup)ad.getBdAdView().getExpressAdView().getParent()).removeAllViews();
                                    }
                                }
                            }
                        };

                        // Both maps are filled before render() so the render and exposure
                        // callbacks can find this ad.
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
                // Failure and no-ad are handled alike: the ad is flagged empty and finished so the
                // next requestAd destroys it and loads again; the entry is removed whether or not
                // an ad was found.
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

        // The listener was registered in loadAdMap before this call, so even a callback delivered
        // during loadExpressAd finds its ad.
        mBaiduNativeManager.loadExpressAd(requestParameters, loadListener);

        // The SDK manager is kept on the ad only after the load has been issued.
        mAd.setBdAdManager(mBaiduNativeManager);
    }

    /**
     * Null before the first request and after a cleared slot; a non-null ad may still be loading,
     * which isAdFinish reports.
     */
    public ModelFlowBdAd getAd() {
        return mAd;
    }

    /**
     * The ad must be non-null. Entries are removed by the listeners the ad holds and by value.
     */
    public void removeFromHashMap(ModelFlowBdAd ad) {
        // First removes by the listeners the ad holds, then by value; values().remove drops only
        // one matching entry per map, so an ad stored under two listeners keeps one entry. A null
        // ad fails at the first getter.
        if (ad.getExpressDislikeListener() != null)
            dislikeAdMap.remove(ad.getExpressDislikeListener());
        if (ad.getExpressInteractionListener() != null)
            interactionAdMap.remove(ad.getExpressInteractionListener());
        dislikeAdMap.values().remove(ad);
        interactionAdMap.values().remove(ad);
    }

    /**
     * Returns true when no ad is held, so an empty slot counts as finished; otherwise it returns
     * the flag set by the load callbacks.
     */
    public static boolean isAdFinish() {
        ModelFlowBdAd ad = getInstance().getAd();

        if (ad == null) {
            return true;
        }

        return ad.isAdFinish();
    }
}
