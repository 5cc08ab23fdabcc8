/*
 * Loads one interstitial ad by trying candidate ads one after another until one loads, fails for
 * good, or a 20-second timer fires. loadAds resets state, starts the timer and asks AdLoader2 for
 * candidates. The loader sends them back through addPendingGroups and addPendingAds, or reports a
 * failure through onFailed. loadNext wraps the next candidate, with groups going first, and sets
 * this manager as its root listener. A 102 from a candidate moves on to the next one, while a 101
 * ends the load and passes the winning ad's later events straight to callback. The idle flag is
 * shared by all these paths: it guards them against running twice and against late events. showAd,
 * playAd and setApkInfoCallback only work once idle is true again.
 */
package com.elvazo.ltsdk.core.ad.config;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插屏混加管理
 */
public class InterstitialAdManager extends AdBaseLoader implements AdEventListener, AdFailureListener{
    /**
     * Created on the first loadAds and reused for later loads.
     */
    public AdLoader2 adLoader;
    /**
     * Receives the final 102 on exhaustion, loader failure or timeout. After a successful load it
     * becomes the winning ad's sub-listener.
     */
    public AdEventListener callback;
    /**
     * Set through setSubEventListener and cleared at the start of every loadAds, so a listener
     * must be set again after each load starts.
     */
    public AdEventListener eventListener;
    public AdEventListener downloadConfirmListener;
    public AdConfig config;
    public Activity activity;

    public List<AdItem> pendingAds = new ArrayList<>();
    /**
     * Groups are drained before single ads in loadNext.
     */
    public List<AdGroup> pendingGroups = new ArrayList<>();
    public AdController currentAd;
    /**
     * False from loadAds until success, exhaustion, loader failure or timeout. While false, a
     * second loadAds is ignored and showing is refused.
     */
    public boolean idle = true;
    public int loadCount = 0;
    public String adSlotId;
    public ApkInfoCallback apkInfoCallback;
    public AdError2 lastError;//暂存错误
    public TimeoutHandler timeoutHandler;

    /**
     * Stores into the base class's status field, which loadAds passes to the loader on every load.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    //------------------超时处理------------------
    private static final int MSG_CALLBACK = 1301;//超时消息

    public InterstitialAdManager(Activity context, String adSlotId, AdEventListener adEventListener) {
        activity = context;
        this.adSlotId = adSlotId;
        callback = adEventListener;
        timeoutHandler = new TimeoutHandler(this);
    }

    public void closeCurrentAd() {
        if (currentAd != null) {
            currentAd.close();
        }
    }

    public void setConfig(AdConfig config) {
        this.config = config;
    }

    //------------------核心播放处理------------------
    public void showAd(Activity context) {//加载立即显示
        // Both checks are needed: idle is also true before the first load, when currentAd is still
        // null.
        if (idle && currentAd != null) {
            currentAd.show(context);
        } else {
            SdkLogger.log("插屏展示失败----> 请等待广告加载成功 !");
        }
    }

    public void playAd() {//加载就绪之后显示
        if (idle && currentAd != null) {
            // Unlike showAd, defers showing to the ad itself until it is ready, and needs no
            // Activity.
            currentAd.showWhenReady();
        } else {
            SdkLogger.log("插屏展示失败----> 请等待广告加载成功 !");
        }
    }

    public int getEcpm() {
        if (currentAd != null) {
            return currentAd.getECPM();
        }
        // Returns 0 when no candidate is held.
        return 0;
    }

    public void setApkInfoCallback(ApkInfoCallback apkInfoCallback) {
        // While loading, the callback is answered at once with a JSON object holding ret 1 and a
        // message, and it is not stored.
        if (!idle) {
            JSONObject object = new JSONObject();
            try {
                object.put("ret", 1);
                object.put("msg", "Please get application data after 'onReceive' callback!");
            } catch (JSONException e) {
                //Should not happen.
            }
            if (apkInfoCallback != null) {
                apkInfoCallback.downloadApkInfo(object.toString());
            }
            return;
        }
        this.apkInfoCallback = apkInfoCallback;
        if (currentAd != null) {
            // Also passed to the held ad, so the callback applies to the ad that just loaded.
            currentAd.setApkInfoCallback(apkInfoCallback);
        }
    }

    public void loadAds() {
        if (!idle) { //加载没有结束
            return;
        }
        //重置相关标识
        eventListener = null;
        currentAd = null;

        // Clears any earlier timeout before scheduling a new one 20000 ms (20 s) ahead, so only
        // one timer is pending.
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(MSG_CALLBACK);
        }
        if (timeoutHandler != null) {
            timeoutHandler.sendEmptyMessageDelayed(MSG_CALLBACK, 20000L);
        }
        // Must be set before adLoader.load(): candidates handed back through addPendingAds or
        // addPendingGroups reach loadNext, which returns at once while idle is true.
        idle = false;
        lastError = null;
        pendingAds.clear();
        pendingGroups.clear();

        if (adLoader == null) {
            adLoader = new AdLoader2(activity, "6", adSlotId, 1, this);
        }
        adLoader.setStatus(status);
        adLoader.setLoadCount(loadCount);
        adLoader.load();

        AdReporter.getInstance().report(activity, adSlotId, "2");
        AdReporter.getInstance().report(activity, adSlotId, "0");
        AdReporter.getInstance().report(activity, adSlotId, "1");
    }

    public void setDownloadConfirmListener(AdEventListener listener) {
        downloadConfirmListener = listener;
    }

    /* 根据广告组中存在的资源来构建输出实体 */
    public final void loadNext() {
        // Runs only during a load, so candidates arriving after success, failure or timeout start
        // nothing.
        if (idle) { //加载结束.
            return;
        }
        if (currentAd != null) {
            // The previous candidate is destroyed before the next one is built, so only one
            // candidate is live at a time.
            currentAd.destroy();
        }
        currentAd = null;
        if (pendingGroups.size() > 0) {//首先加载广告组
            AdGroup group = pendingGroups.remove(0);
            List<AdItem> ads = group.items;
            // Example: with queued groups A (3 items), B (0) and C (1), A becomes a
            // GroupAdInstance. On its failure B is skipped through recursion, and C's single item
            // is removed and wrapped alone.
            if (ads.size() > 1) {
                currentAd  = new GroupAdInstance(activity, group);
            } else if (ads.size() > 0) {
                AdItem item = ads.remove(0);
                currentAd = new InterstitialAdWrapper(activity, item);
            } else {
                loadNext();
                return;
            }
        } else if (pendingAds.size() > 0) {
            AdItem item = pendingAds.remove(0);
            currentAd = new InterstitialAdWrapper(activity, item);
        } else { //广告加载失败
            // No candidate is left: the load ends, the timer is cancelled, and the last candidate
            // error is reported, or a default error when none was recorded.
            idle = true;
            notifyFinished(adSlotId);
            if (timeoutHandler != null) {
                timeoutHandler.removeMessages(MSG_CALLBACK);
            }
            if (callback != null) {
                AdError2 error = lastError != null ? lastError : new AdError2();
                callback.onEvent(new AdEvent2.Builder(102).setError(error).build());
            }
            return;
        }
        //轮询过程
        if (currentAd != null) {
            // Setting itself as root listener sends each candidate's 101 and 102 back into
            // onEvent, which drives the loop.
            currentAd.setRootEventListener(this);
            currentAd.setConfig(config != null ? config : new DefaultAdConfig());
            currentAd.setDownloadConfirmListener(downloadConfirmListener);
            currentAd.showAd();
        }
    }

    /**
     * 事件回调
     */
    @Override
    public void onEvent(AdEvent event) {
        if (event == null) return;
        int type = event.getType();
        switch (type) {
            case 101: // 加载成功
                // Only the first success during a load counts. After a timeout idle is already
                // true, so a late 101 is ignored.
                if (!idle) {
                    idle = true;
                    if (timeoutHandler != null) {
                        timeoutHandler.removeMessages(MSG_CALLBACK);
                    }
                    if (currentAd != null) {
                        // From here on the loaded ad reports to callback directly.
                        currentAd.setSubEventListener(callback);
                    }
                    if (eventListener != null) {
                        eventListener.onEvent(new AdEvent2.Builder(101).build());
                    }
                }
                break;
            case 102: // 加载失败，尝试下一个
                if (!idle) {
                    // The error is kept so that exhaustion can report the last candidate's
                    // failure.
                    lastError = event.getError();
                    loadNext();
                }
                break;
            // Playback and interaction events are forwarded whatever the idle state, and only to
            // eventListener.
            case 202:
                if (eventListener != null) {
                    eventListener.onEvent(new AdEvent2.Builder(202).build());
                }
                break;
            case 206:
                if (eventListener != null) {
                    eventListener.onEvent(new AdEvent2.Builder(206).build());
                }
                break;
            case 204:
                if (eventListener != null) {
                    eventListener.onEvent(new AdEvent2.Builder(204).build());
                }
                break;
            case 207:
                if (eventListener != null) {
                    AdEvent2.Builder builder = new AdEvent2.Builder(207);
                    // The incoming error is replaced by a fixed code 50003 and message, so the
                    // candidate's own error is not passed on.
                    builder.setError(50003, "视频素材播放错误!");
                    eventListener.onEvent(builder.build());
                }
                break;
            case 210:
                if (eventListener != null) {
                    AdEvent2.Builder builder = new AdEvent2.Builder(210);
                    builder.setVideoDuration(event.getVideoDuration());
                    eventListener.onEvent(builder.build());
                }
                break;
            case 104:
                if (eventListener != null) {
                    eventListener.onEvent(new AdEvent2.Builder(104).build());
                }
                break;
            case 105:
                if (eventListener != null) {
                    eventListener.onEvent(new AdEvent2.Builder(105).build());
                }
                break;
            case 106:
                if (eventListener != null) {
                    eventListener.onEvent(new AdEvent2.Builder(106).build());
                }
                break;
        }
    }

    @Override
    public void setSubEventListener(AdEventListener listener) {
        // Replaces the forwarding target; loadAds clears it again.
        eventListener = listener;
    }

    @Override
    public void onFailed(AdError2 error) {
        // A failure from the loader ends the load only once: idle guards against a second report
        // after a timeout or exhaustion.
        if (!idle) {
            idle = true;
            if (timeoutHandler != null) {
                timeoutHandler.removeMessages(MSG_CALLBACK);
            }
            if (callback != null) {
                error = error != null ? error : new AdError2();
                callback.onEvent(new AdEvent2.Builder(102).setError(error).build());
            }
        }
    }

    @Override
    public void addPendingAds(List<AdItem> data) {
        // An appended batch starts the next candidate only when none is loading. This is a no-op
        // once the load has ended.
        this.pendingAds.addAll(data);
        // A new candidate starts only when none is held; otherwise the batch waits until the
        // current one fails.
        if (currentAd == null) {
            loadNext();
        }
    }

    @Override
    public void addPendingGroups(List<AdGroup> data) {
        this.pendingGroups.addAll(data);
        if (currentAd == null) {
            loadNext();
        }
    }

    public void release() {
        if (currentAd != null) {
            currentAd.destroy();
            currentAd = null;
        }
        if (timeoutHandler != null) {
            // Drops every pending message, including the timeout. A later loadAds then schedules
            // no timer, because timeoutHandler is null.
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
        activity = null;
    }

    /**
     * Holds the manager weakly, so a pending 20 s message does not keep it alive.
     */
    public static class TimeoutHandler extends Handler {
        public WeakReference<InterstitialAdManager> manager;

        public TimeoutHandler(InterstitialAdManager manager) {
            super(Looper.getMainLooper());
            this.manager = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (manager == null) return;
            InterstitialAdManager mgr = manager.get();
            if (mgr != null && msg.what == MSG_CALLBACK) {
                // On timeout the load is marked over and the held ad is told. The last candidate
                // error is reported, or code 30002 when none was recorded.
                mgr.idle = true;//超时
                if (mgr.currentAd != null) {
                    mgr.currentAd.onTimeout();
                }
                if (mgr.callback != null) {
                    AdError2 error = mgr.lastError != null ? mgr.lastError : new AdError2(30002, "请求超时!");
                    mgr.callback.onEvent(new AdEvent2.Builder(102).setError(error).build());
                }
            }
        }
    }


}
