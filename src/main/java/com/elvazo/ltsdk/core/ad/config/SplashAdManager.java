/*
 * Runs one splash-ad request for a placement. requestAds starts up to three source loaders, and
 * the first non-empty list of groups or items they return becomes a queue. nextAd walks that
 * queue, wrapping each entry in a SplashGroupAd or SplashSingleAd and loading it until one shows
 * or the queue runs out. In the show-immediately mode the chosen ad is loaded and shown in the
 * container passed to the constructor; in the preload mode it is only loaded and later attached
 * with showIn. The flag ready is true whenever no request is in flight, and the show,
 * empty-result, exhausted-queue, onFailed and timeout paths all set it back, so a new requestAds
 * is allowed and late loader results and queue steps do nothing. A main-looper TimeoutHandler
 * posts message 1088 to fail the request 5 s after it starts, or 3 s after a show-phase event.
 */
package com.elvazo.ltsdk.core.ad.config;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.elvazo.ltsdk.core.qy.w.LTAdQYContainer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashAdManager extends AdBaseLoader implements AdEventListener, AdFailureListener {
    /**
     * Becomes true once a loader result has been queued; onGroupsLoaded and onItemsLoaded check it
     * so only the first result of a request is used.
     */
    public boolean loading = false;
    public boolean shown = false;
    /**
     * True means idle or finished. It starts true so that the first requestAds passes its guard.
     */
    public boolean ready = true;
    /**
     * Set by the chosen constructor: true loads and shows at once, false only loads and waits for
     * showIn.
     */
    public boolean showMode = true;
    public Activity activity;
    /**
     * The view every wrapper renders into; init creates it on the activity, and it is what gets
     * attached to container.
     */
    public ViewGroup adContainer;
    public ViewGroup container;
    public String posId;
    public SplashEventAdapter listener;
    /**
     * This list and adGroups are filled from a single loader result per request and consumed from
     * the front by nextAd.
     */
    public List<AdItem> adItems = new ArrayList<>();
    public List<AdGroup> adGroups = new ArrayList<>();
    public KsSplashLoader ksLoader;
    public AdLoader2 gdtLoader;
    public TtSplashLoader ttLoader;
    public SplashAdWrapper adWrapper;
    public TimeoutHandler timeoutHandler;
    /**
     * Passed to every source loader in requestAds; nothing in this class changes it from 0.
     */
    public int loadTimeout = 0;
    /**
     * Error from the latest failed wrapper, cleared per request; failure reports prefer it over a
     * generic AdError2.
     */
    public AdError2 lastError;
    public AdEventListener downloadListener;
    public ApkInfoCallback adInfo;

    /**
     * 加载并展示开屏广告
     *
     * @param activity   Activity
     * @param container  广告容器
     * @param posId      广告ID
     * @param listener   广告回调
     */
    public SplashAdManager(Activity activity, String posId, ViewGroup container, SplashEventAdapter listener) {
        // init must run first because it creates adContainer, which is attached just below.
        this.init(true, activity, posId, listener);
        this.container = container;
        // Emptying the container leaves adContainer as its only child.
        this.container.removeAllViews();
        this.container.addView(this.adContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 异步获取开屏广告
     *
     * @param activity  Activity
     * @param posId     广告ID
     * @param listener  广告回调
     */
    public SplashAdManager(Activity activity,String posId, SplashEventAdapter listener) {
        this.init(false, activity, posId, listener);
    }

    /**
     * Called by TimeoutHandler when message 1088 fires; it only forwards to the inherited
     * reportLoadFailure.
     */
    public static void startLoad(SplashAdManager splash, String posId) {
        splash.reportLoadFailure(posId);
    }

    /**
     * 释放广告
     */
    public void release() {
        if (this.ksLoader != null) {
            this.ksLoader.release();
        }
        if (this.ttLoader != null) {
            this.ttLoader.release();
        }
        if (this.gdtLoader != null) {
            this.gdtLoader.release();
        }
        if (this.adWrapper != null) {
            this.adWrapper.destroy();
        }
        if (this.timeoutHandler != null) {
            // A pending 5 s or 3 s timeout must not report a failure for the released ad.
            this.timeoutHandler.removeCallbacksAndMessages(null);
        }
        // With activity null, a later nextAd goes to its failure branch even if the queues still
        // hold entries.
        this.activity = null;
    }

    public void setTimeout(int timeout) {
        // Writes the inherited timeout, which requestAds passes only to the second loader's
        // setTimeout; the 5 s and 3 s timers do not use it.
        this.timeout = timeout;
    }

    /**
     * 展示到容器中
     *
     * @param viewGroup 展示的容器
     */
    public void showIn(ViewGroup viewGroup) {
        if (null == viewGroup) {
            return;
        }
        if (showMode) {
            SdkLogger.log("开屏广告已经选择加载并且展示模式，不能调用只获取广告的接口----->");
            return;
        }
        if (shown) {
            SdkLogger.log("开屏广告已经展示过，请重新加载----->");
            return;
        }
        this.container = viewGroup;
        this.container.removeAllViews();
        this.container.addView(this.adContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // With no wrapper yet, the container is attached but nothing is shown and no timer is
        // armed.
        if (adWrapper != null) {
            if (timeoutHandler != null) {
                timeoutHandler.removeMessages(1088);
            }
            if (timeoutHandler != null) {
                // Gives the show 3 s; a 103 event cancels this, otherwise TimeoutHandler reports a
                // failure.
                timeoutHandler.sendEmptyMessageDelayed(1088, 3000);
            }
            adWrapper.show();
        }
    }

    @Override
    public void onAdEvent(AdEvent event) {
        if (null == event) {
            return;
        }
        switch (event.getType()) {
            case 101:
                // In preload mode the timer is cancelled here and not re-armed, so the request has
                // no timeout until showIn arms one.
                if (timeoutHandler != null) {
                    timeoutHandler.removeMessages(1088);
                }
                // 加载并展示模式下重新计时
                if (timeoutHandler != null && showMode) {
                    timeoutHandler.sendEmptyMessageDelayed(1088, 3000);
                }
                if (null != listener) {
                    listener.onEvent(new AdEvent2.Builder(101).build());
                }
                break;
            case 102:
                // 广告请求失败，尝试下一个广告
                if (event.getError() != null) {
                    this.lastError = event.getError();
                }
                // The failed wrapper is released before the next one is tried.
                if (!this.ready && this.adWrapper != null) {
                    this.adWrapper.destroy();
                }
                // nextAd returns at once if the request already ended, for example after a
                // timeout.
                this.nextAd();
                break;
            case 103:
                // 广告展示
                this.ready = true;
                // shown blocks further showIn calls until requestAds resets it.
                this.shown = true;
                if (timeoutHandler !=null) {
                    timeoutHandler.removeMessages(1088);
                }
                if (null != listener) {
                    listener.onEvent(new AdEvent2.Builder(103).build());
                }
                break;
            // Types 104, 105 and 114 are forwarded without payload; 112 carries the event data
            // along.
            case 104:
                if (null != listener) {
                    listener.onEvent(new AdEvent2.Builder(104).build());
                }
                break;
            case 105:
                if (null != listener) {
                    listener.onEvent(new AdEvent2.Builder(105).build());
                }
                break;
            case 112:
                if (null != listener) {
                    listener.onEvent(new AdEvent2.Builder(112).setData(event.getData()).build());
                }
                break;
            case 114:
                if (null != listener) {
                    listener.onEvent(new AdEvent2.Builder(114).build());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAdReady(AdEventListener listener) {
    }

    public void onAdInfoLoaded(ApkInfoCallback info) {
        // Before the request finishes and before the ad has loaded, the caller gets an error reply
        // in JSON with ret = 1 instead of the data.
        if (!this.ready && !this.isReady()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ret", 1);
                jsonObject.put("msg", "Please get app data after 'onAdLoaded' callback!");
            } catch (JSONException e) {
            }
            if (info != null) {
                info.downloadApkInfo(jsonObject.toString());
            }
            return;
        }
        // The callback is kept and handed to the wrapper; with no wrapper, info gets no reply.
        this.adInfo = info;
        if (this.adWrapper != null) {
            this.adWrapper.fetchApkInfo(info);
        }
    }

    @Override
    public void onGroupsLoaded(List<AdGroup> groups) {
        // Drops any result after the first one of a request, and every result once the request has
        // ended. Because onItemsLoaded sets loading too, groups and items are never both filled in
        // one request.
        if (loading || this.ready) {
            return;
        }
        // An empty result ends the whole request at once, so results still to come from other
        // loaders are ignored.
        if (null == groups || groups.isEmpty()) {
            this.loading = false;
            this.ready = true;
            if (timeoutHandler != null) {
                timeoutHandler.removeMessages(1088);
            }
            if (listener != null) {
                listener.onEvent(new AdEvent2.Builder(102).setData(this.lastError == null ? new AdError2() : this.lastError).build());
            }
            return;
        }
        this.adGroups.addAll(groups);
        this.loading = true;
        this.nextAd();
    }

    @Override
    public void onItemsLoaded(List<AdItem> items) {
        // Same guard as onGroupsLoaded; whichever of the two methods is called first wins.
        if (loading || this.ready) {
            return;
        }
        if (null == items || items.isEmpty()) {
            this.loading = false;
            this.ready = true;
            if (timeoutHandler != null) {
                timeoutHandler.removeMessages(1088);
            }
            if (listener != null) {
                listener.onEvent(new AdEvent2.Builder(102).setData(this.lastError == null ? new AdError2() : this.lastError).build());
            }
            return;
        }
        this.adItems.addAll(items);
        this.loading = true;
        this.nextAd();
    }

    /**
     * Does not touch ready, so a manager built this way is idle until requestAds runs.
     */
    public final void init(boolean showMode, Activity activity, String posId, SplashEventAdapter listener) {
        this.showMode = showMode;
        this.shown = false;
        this.posId = posId;
        this.activity = activity;
        this.listener = listener;
        this.timeoutHandler = new TimeoutHandler(this);
        this.adContainer = new LTAdQYContainer(activity);
    }

    public void loadAndShow() {
        if (!showMode) {
            SdkLogger.log("开屏广告已经选择非加载并且展示模式，不能调用加载并展示广告的接口----->");
            return;
        }
        this.requestAds();
    }

    /**
     * Returns -1 when no wrapper exists, for example before a load or while nextAd is replacing a
     * failed one.
     */
    public int getECPM() {
        if (this.adWrapper == null) {
            return -1;
        }
        return this.adWrapper.getECPM();
    }

    public void preload() {
        if (showMode) {
            SdkLogger.log("开屏广告已经选择加载并且展示模式，不能调用只获取广告的接口----->");
            return;
        }
        this.requestAds();
    }

    public boolean isReady() {
        return adWrapper != null && adWrapper.isReady();
    }

    public void setDownloadListener(AdEventListener adListener) {
        this.downloadListener = adListener;
    }

    public final void requestAds() {
        // A second call while a request is in flight is ignored.
        if (!this.ready) {
            return;
        }
        this.loading = false;
        this.shown = false;
        this.ready = false;
        this.lastError = null;
        // The queues are cleared so entries left from an earlier request are not tried again.
        if (!this.adItems.isEmpty()) {
            this.adItems.clear();
        }
        if (!this.adGroups.isEmpty()) {
            this.adGroups.clear();
        }
        // The first loader runs only when the splash config string is empty; the other two run on
        // every request.
        if (TextUtils.isEmpty(AdConfig4.getSplashConfig())) {
            // Each loader is created once and reused by later requests; release frees them.
            if (this.ksLoader == null) {
                this.ksLoader = new KsSplashLoader(this.activity, "1", this.posId,
                        1, this);
            }
            this.ksLoader.setTimeout(this.loadTimeout);
            this.ksLoader.load();
        }
        if (this.gdtLoader == null) {
            this.gdtLoader = new AdLoader2(this.activity, "1", this.posId,
                    1, this);
        }
        this.gdtLoader.setLoadTimeout(this.loadTimeout);
        this.gdtLoader.setTimeout(timeout);
        this.gdtLoader.load();

        if (this.ttLoader == null) {
            this.ttLoader = new TtSplashLoader(this.activity, "1", this.posId,
                    1, this);
        }
        this.ttLoader.setTimeout(this.loadTimeout);
        this.ttLoader.load();

        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(1088);
        }
        if (timeoutHandler != null) {
            // 总超时为5s
            timeoutHandler.sendEmptyMessageDelayed(1088, 5000);
        }
    }

    /**
     * Tries the next queued entry. Example: groups [G1 with no items, G2 with 3 items] gives no
     * wrapper for G1, the recursive call takes G2, and because it has more than one item it
     * becomes a SplashGroupAd.
     */
    public final void nextAd() {
        if (this.ready) {
            return;
        }
        // Cleared first so getECPM, isReady and showIn never reach the failed wrapper while the
        // next one is chosen.
        this.adWrapper = null;
        // Groups are only used while an activity exists; without one, the failure branch runs even
        // if groups remain.
        if (this.adGroups.isEmpty() || activity == null) {
            if (this.adItems.size() > 0 && this.activity != null) {
                // 初始化独立广告
                AdItem adItem = this.adItems.remove(0);
                if (adItem != null) {
                    this.adWrapper = new SplashSingleAd(this.activity, adItem, this.adContainer, null, this.showMode, this);
                }
            } else {
                this.loading = false;
                this.ready = true;
                // This queue-exhaustion path, unlike onFailed, also calls reportLoadFailure.
                reportLoadFailure(this.posId);
                if (this.timeoutHandler != null) {
                    this.timeoutHandler.removeCallbacksAndMessages(null);
                }
                if (null != listener) {
                    listener.onEvent(new AdEvent2.Builder(102)
                            .setData(this.lastError == null ? new AdError2() : this.lastError).build());
                }
                return;
            }
        } else {
            // 初始化分组广告
            AdGroup adGroup = this.adGroups.remove(0);
            List<AdItem> items;
            if ((items = adGroup.items) != null && !items.isEmpty()) {
                // A group with several items is run as a group. A group with one item has that
                // item removed and run on its own.
                if (items.size() > 1) {
                    this.adWrapper = new SplashGroupAd(this.activity, adGroup, this.adContainer,
                            null, this.showMode, this);
                } else {
                    AdItem adItem = items.remove(0);
                    if (adItem != null) {
                        this.adWrapper = new SplashSingleAd(this.activity, adItem, this.adContainer,
                                null, this.showMode, this);
                    }
                }
            }
        }
        if (this.adWrapper != null) {
            // The download listener is set before load so that the wrapper has it from the first
            // callback.
            this.adWrapper.setDownloadConfirmListener(this.downloadListener);
            if (this.showMode) {
                this.adWrapper.loadAndShow();
            } else {
                this.adWrapper.load();
            }
        } else {
            // Each pass removes one group or item or ends the request, so this recursion stops
            // once the queue is empty.
            this.nextAd();
        }
    }

    @Override
    public void onFailed(AdError2 error) {
        // Once the request has ended, a failure report is ignored; otherwise it ends the request
        // with the given error or a generic AdError2.
        if (this.ready) {
            return;
        }
        this.loading = false;
        this.ready = true;
        if (this.timeoutHandler != null) {
            this.timeoutHandler.removeMessages(1088);
        }
        if (null != listener) {
            listener.onEvent(new AdEvent2.Builder(102)
                    .setData(null == error ? new AdError2() : error).build());
        }
    }

    /**
     * Runs on the main looper, so timeout callbacks reach the listener on the main thread. It
     * holds the manager through a WeakReference so a pending message does not keep the manager and
     * its activity alive.
     */
    public static class TimeoutHandler extends Handler {
        public WeakReference<SplashAdManager> ownerRef;

        public TimeoutHandler(SplashAdManager owner) {
            super(Looper.getMainLooper());
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (this.ownerRef == null) {
                return;
            }
            SplashAdManager splash = this.ownerRef.get();
            if (splash == null) {
                return;
            }
            try {
                if (msg.what == 1088) {
                    // ready is set before the listener is called so that loader results and queue
                    // steps arriving afterward hit their guards and do nothing.
                    splash.ready = true;
                    splash.timeoutHandler.removeMessages(1088);
                    if (splash.listener != null) {
                        // The generic 30002 timeout error is used only when no wrapper error was
                        // recorded.
                        splash.listener.onEvent(new AdEvent2.Builder(102)
                                .setData(splash.lastError == null ?
                                        new AdError2(30002, "请求超时!") : splash.lastError).build());
                    }
                    if (splash.adWrapper != null) {
                        // The current wrapper is told about the timeout so that it can react after
                        // the failure has been reported.
                        splash.adWrapper.onTimeout();
                    }
                    SplashAdManager.startLoad(splash, splash.posId);
                }
            } catch (Throwable ignored) {
            }
        }
    }
}
