/*
 * Preloads one feed ad through KsAdSDK and keeps it in a single shared slot, mAd, which callers
 * read through getAd(). requestAd keeps the slot while it still holds an ad that is loading or
 * valid. Otherwise it starts a new load, and the load's callbacks fill in the same ModelFlowKsAd:
 * the load result marks it finished and attaches the KsFeedAd, then rendering either attaches the
 * view or marks it as having no ad. Each SDK callback finds its model through one of three maps
 * keyed by its listener object, so a late callback still updates the model it was created for.
 * isAdFinish lets callers poll the slot, and removeFromHashMap drops interaction-listener entries.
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

public class FlowReaderKsTPLManager {
    /**
     * Created lazily by getInstance; every field below is shared by all callers of the singleton.
     */
    private static FlowReaderKsTPLManager instance;
    private ModelFlowKsAd mAd;
    /**
     * Maps each in-flight load listener to the model it fills. The entry is removed when the load
     * answers with an error, an empty list or ads.
     */
    private HashMap<KsLoadManager.FeedAdListener, ModelFlowKsAd> hashMap = new HashMap<>();
    /**
     * Maps interaction listeners to their model so show and dislike events reach the right ad. In
     * this class, only removeFromHashMap removes entries.
     */
    private HashMap<KsFeedAd.AdInteractionListener, ModelFlowKsAd> interactionListenerMap = new HashMap<>();
    /**
     * Maps render listeners to their model; the entry is removed when either render callback
     * fires.
     */
    private HashMap<KsFeedAd.AdRenderListener, ModelFlowKsAd> renderListenerMap = new HashMap<>();

    public static FlowReaderKsTPLManager getInstance() {
        // Double-checked: once the instance exists, the outer test skips the lock. The inner test
        // stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (FlowReaderKsTPLManager.class) {
                if (instance == null) {
                    instance = new FlowReaderKsTPLManager();
                }
            }
        }
        return instance;
    }

    /**
     * 预请求广告
     */
    public void requestAd(int price) {
        // Decides whether the current slot can stay. A used ad is released, a no-ad result is
        // destroyed, and a finished ad that is no longer valid is destroyed. Anything still left
        // means no new request is made.
        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd hashMap size=" + hashMap.size());
        if (mAd != null && mAd.isUsed()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " isUsed");
            // Only the reference is cleared here; unlike the next two cases, destroy() is not
            // called.
            mAd = null;
        }
        if (mAd != null && mAd.isNoAd()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " noAd");
            mAd.destroy();
            mAd = null;
        }
        // Only finished ads are checked for validity, so a load still in progress is not discarded
        // by this check.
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

        // The new model becomes mAd before the load starts, so calls made during the load see it
        // in the checks above.
        mAd = new ModelFlowKsAd();
        mAd.setPrice(price);
        // Stamped with the time the request starts, not the time the data arrives.
        mAd.setCreateTime(System.currentTimeMillis());

        // Asks for a single ad (adNum 1) laid out at the full screen width.
        KsScene scene = new KsScene.Builder(ConstantsUtil.KS_NativePosIdFlowReaderTPL)
                .width(MethodsUtil.getScreenWidth())
                .adNum(1)
                .build();
        KsLoadManager mLoadManager = KsAdSDK.getLoadManager();
        if (mLoadManager == null) {
            // With no load manager the slot is emptied. isAdFinish then reports true, and the next
            // requestAd starts from scratch.
            mAd = null;
            return;
        }

        // Callbacks look up their model by listener instead of reading mAd, because mAd may be
        // replaced by a newer request before this load answers.
        KsLoadManager.FeedAdListener listener = new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int i, String s) {
                // Inside the anonymous listener, getClass() names the listener class, not the
                // manager.
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onError " + i + "," + s);
                // This local shadows the field: it is the model registered for this listener,
                // which may no longer be the current slot.
                ModelFlowKsAd mAd = hashMap.get(this);
                if (mAd != null) {
                    mAd.setNoAd(true);
                    mAd.setAdFinish(true);
                }
                hashMap.remove(this);
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
                // An empty result is treated like an error: the ad is marked noAd and finished.
                if (list == null || list.size() == 0) {
                    ModelFlowKsAd emptyAd = hashMap.get(this);
                    if (emptyAd != null) {
                        emptyAd.setNoAd(true);
                        emptyAd.setAdFinish(true);
                    }
                    hashMap.remove(this);
                    return;
                }
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onFeedAdLoad size=" + list.size());

                // The entry is removed before the model is used, so a repeated load callback for
                // this listener finds null and does nothing.
                ModelFlowKsAd ad = hashMap.get(this);
                hashMap.remove(this);
                if (ad != null) {
                    // Only the first ad is used, matching adNum 1 in the scene.
                    KsFeedAd ksFeedAd = list.get(0);
                    // The ad is marked finished as soon as its data arrives, before rendering.
                    // Render failure later sets noAd, and render success adds the view.
                    ad.setAdFinish(true);
                    ad.setKsFeedAd(ksFeedAd);
                    LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onFeedAdLoad ecpm=" + ksFeedAd.getECPM());
                    //设置视频播放时是否有声
                    ksFeedAd.setVideoSoundEnable(false);
                    //设置广告数据回调
                    KsFeedAd.AdInteractionListener listener = new KsFeedAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            //广告被点击
                            LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onAdClicked");
                        }

                        /**
                         * 广告展示
                         */
                        @Override
                        public void onAdShow() {
                            LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onAdShow");
                            // The model is looked up through the map, so the ad's own listener, if
                            // one is set, is told the ad was shown.
                            ModelFlowKsAd mAd = interactionListenerMap.get(this);
                            if (null != mAd && mAd.getAdListener() != null) {
                                mAd.getAdListener().onAdShow();
                            }
                        }

                        /**
                         * 关闭广告
                         */
                        @Override
                        public void onDislikeClicked() {
                            LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onDislikeClicked");
                            ModelFlowKsAd mAd = interactionListenerMap.get(this);
                            // Clears every child of the ad view's parent, not only the ad view, so
                            // the whole container empties when the ad is dismissed.
                            if (null != mAd && mAd.getKsAdView() != null && mAd.getKsAdView().getParent() != null) {
                                ((ViewGroup) mAd.getKsAdView().getParent()).removeAllViews();
                            }
                        }

                        @Override
                        public void onDownloadTipsDialogShow() {
                            //广告展示了下载合规信息弹窗
                            LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onDownloadTipsDialogShow");
                        }

                        @Override
                        public void onDownloadTipsDialogDismiss() {
                            //广告隐藏/关闭了下载合规信息弹窗
                            LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onDownloadTipsDialogDismiss");
                        }
                    };
                    ksFeedAd.setAdInteractionListener(listener);
                    //设置详情页播放策略
                    ksFeedAd.setVideoPlayConfig(new KsAdVideoPlayConfig.Builder().videoAutoPlayType(2).build());
                    KsFeedAd.AdRenderListener renderListener = new KsFeedAd.AdRenderListener() {
                        @Override
                        public void onAdRenderFailed(int code, String msg) {
                            LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onAdRenderFailed");

                            ModelFlowKsAd ad = renderListenerMap.get(this);
                            renderListenerMap.remove(this);
                            if (ad != null) {
                                // The data loaded but cannot be shown. Because noAd is set, the
                                // next requestAd destroys this model and loads again.
                                ad.setNoAd(true);
                            }
                        }

                        @Override
                        public void onAdRenderSuccess(View view) {
                            LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onAdRenderSuccess " + view.getHeight());
                            ModelFlowKsAd ad = renderListenerMap.get(this);
                            renderListenerMap.remove(this);
                            if (ad != null) {
                                // onDislikeClicked later detaches the container of this rendered
                                // view.
                                ad.setKsAdView(view);
                                // getFeedView is called with the application instance only to
                                // include it in the log.
                                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onAdRenderSuccess view=" + view + ",feedView=" + ad.getKsFeedAd().getFeedView(MyApp.mInstance));
                            }
                        }
                    };
                    // Both listeners are mapped before render() is called, so a callback delivered
                    // during render() already finds its model.
                    renderListenerMap.put(renderListener, ad);
                    interactionListenerMap.put(listener, ad);
                    ksFeedAd.render(renderListener);//调用 render 方法后会在 onAdRenderSuccess 中返回信息流的 View，您可以在拿到信息流 View 进行相关自定义
                }
            }

        };
        // Registered before loadConfigFeedAd, so a callback delivered at once still finds its
        // model.
        hashMap.put(listener, mAd);
        mLoadManager.loadConfigFeedAd(scene, listener);
    }

    public ModelFlowKsAd getAd() {
        // Returns the slot in whatever state it is in: null, still loading, or finished with or
        // without an ad.
        return mAd;
    }

    /**
     * Drops the interaction-listener entry for this ad, whether or not the ad holds its
     * listener. The ad itself must not be null.
     */
    public void removeFromHashMap(ModelFlowKsAd ad) {
        // The model's own listener is tried first as a key.
        if (ad.getAdInteractionListener() != null) {
            interactionListenerMap.remove(ad.getAdInteractionListener());
        }
        // Removing through values() deletes one entry whose value equals ad. requestAd never
        // stores the listener on the model, so this is the path that finds the entries requestAd
        // creates.
        interactionListenerMap.values().remove(ad);
    }

    /**
     * Returns true when nothing has been requested or the slot was emptied, so an empty slot
     * counts as finished rather than pending.
     */
    public static boolean isAdFinish() {
        ModelFlowKsAd ad = FlowReaderKsTPLManager.getInstance().getAd();
        if (ad == null) {
            return true;
        }
        return ad.isAdFinish();
    }
}
