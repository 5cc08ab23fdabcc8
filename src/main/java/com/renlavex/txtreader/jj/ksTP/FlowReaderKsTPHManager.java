/*
 * Does the same work as the NP manager, but for the reader's TPH ad position, and keeps its own
 * cached ad and listener maps. Each requestAd either keeps the current ad or drops it and starts a
 * new one-ad load. The loaded ad is muted and rendered, and load, render and interaction callbacks
 * write onto the ModelFlowKsAd they were created for. The model is found by keying each map on the
 * listener object. Callers poll the result through getAd or the static isAdFinish.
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

public class FlowReaderKsTPHManager {
    private static FlowReaderKsTPHManager instance;
    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating a manager.
     */
    public static FlowReaderKsTPHManager getInstance() {
        if (instance == null) {
            synchronized (FlowReaderKsTPHManager.class) {
                if (instance == null) {
                    instance = new FlowReaderKsTPHManager();
                }
            }
        }
        return instance;
    }

    /**
     * The current ad for this slot. adFinish false on a non-null value means a load is pending.
     */
    private ModelFlowKsAd mAd;
    /**
     * Pending load listeners to models. Every onError and onFeedAdLoad path removes its own entry.
     */
    private HashMap<KsLoadManager.FeedAdListener, ModelFlowKsAd> loadAds = new HashMap<>();
    /**
     * Interaction listener to model. Entries are added per loaded ad, and only removeFromHashMap
     * removes them.
     */
    private HashMap<KsFeedAd.AdInteractionListener, ModelFlowKsAd> interactionAds = new HashMap<>();
    /**
     * Render listener to model. The entry is cleared by either render callback.
     */
    private HashMap<KsFeedAd.AdRenderListener, ModelFlowKsAd> renderAds = new HashMap<>();
    // 加载广告
    public void requestAd(int mPrice) {
        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd hashMap size=" + loadAds.size());
        // Used ads are released from the cache but not destroyed, since the caller already took
        // the view.
        if (mAd != null && mAd.isUsed()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " isUsed");
            mAd = null;
        }
        // noAd comes from a load error, an empty result or a failed render. Any of these leads to
        // destroy and a new request.
        if (mAd != null && mAd.isNoAd()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " noAd");
            mAd.destroy();
            mAd = null;
        }
        // Validity is checked only on finished ads. Ads still loading fall through to the early
        // return.
        if (mAd != null && mAd.isAdFinish() && !mAd.isValid()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " !isValid");
            mAd.destroy();
            mAd = null;
        }
        // Example: mAd is loaded, valid and unused. None of the three branches fires, so the
        // cached ad is kept and no new load starts.
        if (mAd != null) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " mAd != null return");
            return;
        }

        LogUtil.writeLog("GdtUtil", getClass().getName() + " start requestAd");

        // The price and creation time are stored on the model. This method uses neither of them
        // again.
        mAd = new ModelFlowKsAd();
        mAd.setPrice(mPrice);
        mAd.setCreateTime(System.currentTimeMillis());

        // adNum(1) asks for one ad at full screen width, which matches reading only list index 0
        // below.
        KsScene mScene = new KsScene.Builder(ConstantsUtil.KS_NativePosIdFlowReaderTPH)
                .width(MethodsUtil.getScreenWidth())
                .adNum(1)
                .build();

        final KsLoadManager mKsLoadManager = KsAdSDK.getLoadManager();
        // Clearing mAd makes isAdFinish return true rather than report an unfinished load that was
        // never sent.
        if (mKsLoadManager == null) {
            mAd = null;
            return;
        }
        KsLoadManager.FeedAdListener myListener = new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onError " + code + "," + msg);
                // The model is looked up by listener identity, so this marks the model this load
                // was made for, whatever mAd holds now.
                ModelFlowKsAd mAd = loadAds.get(this);
                if (mAd != null) {
                    mAd.setNoAd(true);
                    mAd.setAdFinish(true);
                }
                loadAds.remove(this);
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
                // An empty or null result marks the ad finished with no ad, the same as an error.
                if (list == null || list.size() == 0) {
                    ModelFlowKsAd emptyAd = loadAds.get(this);
                    if (emptyAd != null) {
                        emptyAd.setNoAd(true);
                        emptyAd.setAdFinish(true);
                    }
                    loadAds.remove(this);
                    return;
                }
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onFeedAdLoad size=" + list.size());
                // The entry is removed right after lookup, so a second delivery to this listener
                // has no effect.
                ModelFlowKsAd mAd = loadAds.get(this);
                loadAds.remove(this);
                if (mAd != null) {
                    KsFeedAd ksFeedAd = list.get(0);
                    // The ad counts as finished once loaded, though its view arrives only in
                    // onAdRenderSuccess.
                    mAd.setAdFinish(true);
                    mAd.setKsFeedAd(ksFeedAd);
                    int eCpm = ksFeedAd.getECPM();
                    LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onFeedAdLoad ecpm=" + eCpm);
                    ksFeedAd.setVideoSoundEnable(false);
                    KsFeedAd.AdInteractionListener interactionListener = new KsFeedAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onAdClicked");
                        }

                        @Override
                        public void onAdShow() {
                            LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onAdShow");
                            // Forwards the show event to the listener the caller attached to the
                            // model, if any.
                            ModelFlowKsAd mAd = interactionAds.get(this);
                            if (mAd != null) {
                                if (mAd.getAdListener() != null) {
                                    mAd.getAdListener().onAdShow();
                                }
                            }
                        }

                        @Override
                        public void onDislikeClicked() {
                            LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onDislikeClicked");
                            // Dislike clears every child of the ad view's parent, not just the ad
                            // view.
                            ModelFlowKsAd mAd = interactionAds.get(this);
                            if (mAd != null) {
                                if (mAd.getKsAdView() != null) {
                                    if (mAd.getKsAdView().getParent() != null) {
                                        ((ViewGroup)mAd.getKsAdView().getParent()).removeAllViews();
                                    }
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
                    ksFeedAd.setAdInteractionListener(interactionListener);

                    ksFeedAd.setVideoPlayConfig(new KsAdVideoPlayConfig.Builder().videoAutoPlayType(2).build());

                    KsFeedAd.AdRenderListener renderListener = new KsFeedAd.AdRenderListener() {
                        @Override
                        public void onAdRenderSuccess(View view) {
                            LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onAdRenderSuccess " + view.getHeight());
                            // Attaches the rendered view to the model this render was started for.
                            ModelFlowKsAd mAd = renderAds.get(this);
                            renderAds.remove(this);
                            if (mAd != null) {
                                mAd.setKsAdView(view);
                                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onAdRenderSuccess view=" + view + ",feedView=" + mAd.getKsFeedAd().getFeedView(MyApp.mInstance));
                            }
                        }

                        @Override
                        public void onAdRenderFailed(int code, String msg) {
                            LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onAdRenderFailed");
                            ModelFlowKsAd mAd = renderAds.get(this);
                            renderAds.remove(this);
                            if (mAd != null) {
                                // adFinish is already true, so setting noAd is enough to have the
                                // next requestAd destroy and replace the ad.
                                mAd.setNoAd(true);
                            }
                        }
                    };
                    // The maps are filled before render so that early callbacks can find the
                    // model.
                    renderAds.put(renderListener, mAd);
                    interactionAds.put(interactionListener, mAd);
                    ksFeedAd.render(renderListener);
                }
            }
        };
        // The listener is registered before the load call in case the SDK answers during it.
        loadAds.put(myListener, mAd);
        mKsLoadManager.loadConfigFeedAd(mScene, myListener);
    }
    /**
     * Returns the current model in whatever state it is in, or null.
     */
    public ModelFlowKsAd getAd() {
        return mAd;
    }
    /**
     * values().remove takes out only one entry equal to the model. The keyed removal before it
     * handles the listener the model records.
     */
    public void removeFromHashMap(ModelFlowKsAd mAd) {
        if (mAd.getAdInteractionListener() != null) {
            interactionAds.remove(mAd.getAdInteractionListener());
        }
        interactionAds.values().remove(mAd);
    }
    /**
     * Returns true when no ad is cached, so callers do not wait on an empty slot.
     */
    public static boolean isAdFinish() {
        ModelFlowKsAd mAd = FlowReaderKsTPHManager.getInstance().getAd();
        if (mAd == null) {
            return true;
        }
        else {
            boolean isFinish = mAd.isAdFinish();
            return isFinish;
        }
    }
}
