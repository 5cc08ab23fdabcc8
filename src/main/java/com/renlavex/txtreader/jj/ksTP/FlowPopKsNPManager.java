/*
 * Keeps one feed ad for a single placement in a singleton, hands it out through getAd, and starts
 * a new load only when the held ad is gone or spent. requestAd drops the held ad if it was used,
 * reported no ad, or finished loading but is no longer valid; it then asks the SDK for one ad at
 * screen width. Every SDK callback is an anonymous listener, so loadAdMap, renderAdMap and
 * interactionAdMap link each listener to the ad it serves. Results therefore land on the ad that
 * made the request even after mAd has moved on. A successful load stores the first ad, mutes it
 * and renders it, and the render callback stores the view.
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

public class FlowPopKsNPManager {
    private static FlowPopKsNPManager instance;

    /**
     * Lazily creates the shared instance; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static FlowPopKsNPManager getInstance() {
        if (instance == null) {
            synchronized (FlowPopKsNPManager.class) {
                if (instance == null) {
                    instance = new FlowPopKsNPManager();
                }
            }
        }
        return instance;
    }

    /**
     * The ad currently held: null when nothing has been requested, otherwise an ad that may still
     * be loading, may be loaded, or may be marked no-ad until the next requestAd replaces it.
     */
    private ModelFlowKsAd mAd;

    //每个回调对应的广告
    private HashMap<KsLoadManager.FeedAdListener, ModelFlowKsAd> loadAdMap = new HashMap<>();

    /**
     * Filled when a load succeeds, so onAdShow and onDislikeClicked can find their ad; entries
     * leave this map only through removeFromHashMap.
     */
    private HashMap<KsFeedAd.AdInteractionListener, ModelFlowKsAd>
            interactionAdMap = new HashMap<>();

    /**
     * Each entry lives from just before render until the first render callback, which removes it.
     */
    private HashMap<KsFeedAd.AdRenderListener, ModelFlowKsAd>
            renderAdMap = new HashMap<>();

    /**
     * price is only stored on a newly created ad; when an ad is still held the call returns
     * without using it.
     */
    public void requestAd(int price) {
        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd hashMap size=" + loadAdMap.size());
        // Example: once a shown ad is marked used, the next call clears mAd here without
        // destroying it, passes the checks below and starts a fresh load.
        if (mAd != null && mAd.isUsed()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " isUsed");
            //已经用掉，换一个
            mAd = null;
        }
        if (mAd != null && mAd.isNoAd()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " noAd");
            //没有广告
            mAd.destroy();
            mAd = null;
        }
        // An ad that is still loading is kept even if isValid would be false, because isAdFinish
        // guards the check and only finished ads are tested.
        if (mAd != null && mAd.isAdFinish() && !mAd.isValid()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " !isValid");
            //失效
            mAd.destroy();
            mAd = null;
        }
        // A non-null mAd reaches this point only while a load is pending or a loaded ad is still
        // usable, so repeated calls never stack requests.
        if (mAd != null) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " mAd != null return");
            return;
        }
        LogUtil.writeLog("GdtUtil", getClass().getName() + " start requestAd");
        mAd = new ModelFlowKsAd();
        mAd.setPrice(price);
        mAd.setCreateTime(System.currentTimeMillis());
        //构建广告请求对象
        KsScene scene = new KsScene.Builder(
                ConstantsUtil.KS_NativePosIdFlowPopNP)
                .width(MethodsUtil.getScreenWidth())//View宽度
                .adNum(1)//请求广告数量
                .build();
        //获取SDK的信息流广告加载管理类
        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        // With no load manager the new ad is marked no-ad and finished, so isAdFinish returns true
        // and the next requestAd destroys it and tries again.
        if (loadManager == null) {
            mAd.setNoAd(true);
            mAd.setAdFinish(true);
            return;
        }
        KsLoadManager.FeedAdListener feedAdListener = new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int i, final String s) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onError " + i + "," + s);
                // Looks the ad up by this listener instead of using mAd, since mAd may already
                // point to a newer request.
                ModelFlowKsAd ad = loadAdMap.get(this);
                if (ad != null) {
                    ad.setNoAd(true);
                    ad.setAdFinish(true);
                }
                loadAdMap.remove(this);
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
                // A null or empty list is handled like an error: the ad is marked no-ad and
                // finished, and the listener entry is dropped.
                if (list == null || list.size() == 0) {
                    ModelFlowKsAd emptyAd = loadAdMap.get(this);
                    if (emptyAd != null) {
                        emptyAd.setNoAd(true);
                        emptyAd.setAdFinish(true);
                    }
                    loadAdMap.remove(this);
                    return;
                }
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onFeedAdLoad size=" + list.size());
                ModelFlowKsAd ad = loadAdMap.get(this);
                loadAdMap.remove(this);
                // A missing entry means this listener was already handled, so nothing is stored.
                if (ad == null) {
                    return;
                }
                // The scene asks for one ad, so only the first element is used.
                KsFeedAd mKsFeedAd = list.get(0);
                // Finish is set before rendering, so isAdFinish can report true while the view is
                // still pending; a later render failure only adds the no-ad flag.
                ad.setAdFinish(true);
                ad.setKsFeedAd(mKsFeedAd);
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onFeedAdLoad ecpm=" + mKsFeedAd.getECPM());
                mKsFeedAd.setVideoSoundEnable(false);
                KsFeedAd.AdInteractionListener interactionListener = new KsFeedAd.AdInteractionListener() {
                  @Override
                  public void onAdClicked() {
                      LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onAdClicked");
                  }

                  @Override
                  public void onAdShow() {
                      LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onAdShow");
                      ModelFlowKsAd ad = interactionAdMap.get(this);
                      if (ad != null && ad.getAdListener() != null) {
                          ad.getAdListener().onAdShow();
                      }
                  }

                  @Override
                  public void onDislikeClicked() {
                      LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onDislikeClicked");
                      ModelFlowKsAd ad = interactionAdMap.get(this);
                      if (ad != null && ad.getKsAdView() != null) {
                          // removeAllViews clears every child of the parent container, not only
                          // the ad view.
                          if (ad.getKsAdView().getParent() != null) {
                              ((ViewGroup) ad.getKsAdView().getParent()).removeAllViews();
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
                mKsFeedAd.setAdInteractionListener(interactionListener);
                KsAdVideoPlayConfig videoPlayConfig = new KsAdVideoPlayConfig.Builder()
                        .videoAutoPlayType(2)
                        .build();
                mKsFeedAd.setVideoPlayConfig(videoPlayConfig);
                // Success saves the rendered view on the ad found in renderAdMap; failure marks
                // that ad no-ad so the next requestAd discards it.
                KsFeedAd.AdRenderListener renderListener = new KsFeedAd.AdRenderListener() {
                    @Override
                    public void onAdRenderSuccess(View view) {
                        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onAdRenderSuccess " + view.getHeight());
                        ModelFlowKsAd ad = renderAdMap.get(this);
                        renderAdMap.remove(this);
                        if (ad == null) {
                            return;
                        }
                        ad.setKsAdView(view);
                        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onAdRenderSuccess view=" + view
                                + ",feedView=" + ad.getKsFeedAd().getFeedView(MyApp.mInstance));
                    }

                    @Override
                    public void onAdRenderFailed(int i1, final String s1) {
                        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onAdRenderFailed");
                        ModelFlowKsAd ad = renderAdMap.get(this);
                        renderAdMap.remove(this);
                        if (ad == null) {
                            return;
                        }
                        ad.setNoAd(true);
                    }
                };
                // Both maps are filled before render is called, so a callback delivered during
                // render already finds its ad.
                renderAdMap.put(renderListener, ad);
                interactionAdMap.put(interactionListener, ad);
                mKsFeedAd.render(renderListener);
            }
        };
        // Registered before the load starts for the same reason: a callback arriving at once must
        // find its ad.
        loadAdMap.put(feedAdListener, mAd);
        loadManager.loadConfigFeedAd(scene, feedAdListener);
    }

    public ModelFlowKsAd getAd() {
        return mAd;
    }

    /**
     * Drops an ad from interactionAdMap, first by the listener the ad reports and then by value.
     */
    public void removeFromHashMap(ModelFlowKsAd ad) {
        if (ad.getAdInteractionListener() != null) {
            interactionAdMap.remove(ad.getAdInteractionListener());
        }
        // Removes a single entry whose value equals ad; requestAd adds one interaction entry per
        // loaded ad, so one removal covers it.
        interactionAdMap.values().remove(ad);
    }

    /**
     * Reports true when nothing is held, so having no ad counts as finished.
     */
    public static boolean isAdFinish() {
        ModelFlowKsAd ad = getInstance().getAd();
        if (ad == null) {
            return true;
        }
        return ad.isAdFinish();
    }

}
