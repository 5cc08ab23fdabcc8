/*
 * Runs one rewarded-video load at a time for a placement. loadAd starts a request and a 20-second
 * timeout, the request loader delivers candidate groups and single ads, and loadNext tries them
 * one by one until one reports 101 or all of them fail. The loaded flag is the shared state: true
 * means no load is running, and every path that ends a load (success, exhaustion, onFailed,
 * timeout) sets it and cancels timeout message 1301. Failure goes to the constructor's callback as
 * 102 and success goes to adListener as 101; after that, the winning controller's events are
 * relayed through onAdEvent and showAd plays it.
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

public class RewardVideoAdLoader extends AdBaseLoader implements AdEventListener, AdFailureListener {
    /**
     * Nulled by release; every use checks it for null first.
     */
    public TimeoutHandler timeoutHandler;

    public String posId;

    public AdEventListener adListener;
    public AdEventListener downloadConfirmListener;
    public AdEventListener callback;
    /**
     * Candidates waiting to be tried; queued batches are used before any single ads. Both lists
     * are cleared at the start of each loadAd.
     */
    public List<AdItem> pendingAds = new ArrayList<>();
    public List<AdGroup> pendingBatches = new ArrayList<>();
    public Activity activity;

    /**
     * The candidate being loaded or, after success, the one to show; loadNext destroys it before
     * moving to the next candidate.
     */
    public AdController currentAdInstance;

    /**
     * Error from the latest failed candidate, reported when the candidates run out or the timeout
     * fires; null yields a default error.
     */
    public AdError lastError;

    /**
     * True means no load is running, so it starts true to let the first loadAd through; loadAd
     * sets it false and each end of a load sets it back.
     */
    public boolean loaded = true;
    public DownloadInfoCallback downloadInfoCallback;

    public int retryCount = 0;

    public AdRequestLoader loader;

    public RewardVideoAdLoader(Activity act, String posId, AdEventListener callback) {
        super();
        this.activity = act;
        this.callback = callback;
        this.posId = posId;

        timeoutHandler = new TimeoutHandler(this);
    }

    /**
     * Removing all messages means a pending timeout raises no 102 after release; with the handler
     * and activity dropped, a later loadAd starts no timeout.
     */
    public void release() {
        if (currentAdInstance != null) {
            currentAdInstance.destroy();
            currentAdInstance = null;
        }

        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }

        activity = null;
    }

    public void setBidFloor(int bidFloor) {
        this.bidFloor = bidFloor;
    }

    @Override
    public void onAdEvent(AdEvent event) {
        if (event == null) {
            return;
        }

        switch (event.getType()) {
            case 201:
                if (adListener != null) {
                    adListener.onAdEvent(new SimpleAdEvent.Builder(201).build());
                }
                break;
            case 206:
                if (adListener != null) {
                    adListener.onAdEvent(new SimpleAdEvent.Builder(206).build());
                }
                break;
            case 101:
                // A 101 that arrives after the load has already ended, through a timeout or
                // failure, is ignored.
                if (loaded) {
                    return;
                }

                loaded = true;

                if (timeoutHandler != null) {
                    timeoutHandler.removeMessages(1301);
                }

                if (currentAdInstance != null) {
                    currentAdInstance.setSubEventListener(callback);
                }

                if (adListener != null) {
                    adListener.onAdEvent(new SimpleAdEvent.Builder(101).build());
                }
                break;
            case 102:
                // A candidate failure moves on to the next candidate instead of ending the load,
                // and its error is kept for the final report.
                if (loaded) {
                    return;
                }
                lastError = event.getError();
                loadNext();
                break;
            case 103:
                if (adListener != null) {
                    adListener.onAdEvent(new SimpleAdEvent.Builder(103).build());
                }
                break;
            case 104:
                if (adListener != null) {
                    adListener.onAdEvent(new SimpleAdEvent.Builder(104).build());
                }
                break;
            case 105:
                if (adListener != null) {
                    adListener.onAdEvent(new SimpleAdEvent.Builder(105).build());
                }
                break;
            case 106:
                if (adListener != null) {
                    adListener.onAdEvent(new SimpleAdEvent.Builder(106).build());
                }
                break;
            case 107:
                if (adListener != null) {
                    adListener.onAdEvent(new SimpleAdEvent.Builder(107).build());
                }
                break;
            case 207:
                if (adListener != null) {
                    adListener.onAdEvent(new SimpleAdEvent.Builder(207).setError(event.getError()).build());
                }
                break;

        }
    }

    @Override
    public void setAdEventListener(AdEventListener listener) {
        adListener = listener;
    }

    public void setDownloadInfoCallback(DownloadInfoCallback callback) {
        // While a load is running, the callback is answered at once with a JSON object whose ret
        // is 1; otherwise it is stored and passed to the current controller.
        if (!loaded) {
            JSONObject info = new JSONObject();
            try {
                info.put("ret", 1);
                info.put("msg", "Please get app data after 'onAdLoaded' callback!");
            } catch (JSONException e) {
            }
            if (callback != null) {
                callback.downloadApkInfo(info.toString());
            }
        } else {
            downloadInfoCallback = callback;

            if (currentAdInstance != null) {
                currentAdInstance.setDownloadInfoCallback(callback);
            }
        }
    }

    @Override
    public void onBatchLoaded(List<AdGroup> groups) {
        pendingBatches.addAll(groups);
        // A batch starts the next candidate only when none is loading.
        if (currentAdInstance == null) {
            loadNext();
        }
    }

    public int getCurrentECPM() {
        if (currentAdInstance != null) {
            return currentAdInstance.getECPM();
        } else {
            return 0;
        }
    }

    public void setDownloadConfirmListener(AdEventListener listener) {
        downloadConfirmListener = listener;
    }

    @Override
    public void onAdsLoaded(List<AdItem> ads) {
        pendingAds.addAll(ads);
        if (currentAdInstance == null) {
            loadNext();
        }
    }

    public final void loadNext() {
        if (loaded) {
            return;
        }

        if (currentAdInstance != null) {
            currentAdInstance.destroy();
        }
        currentAdInstance = null;

        // Example: batches holding a group of 3 and a group of 1, plus one single ad, are tried as
        // a MultiAdLoader, then a SingleAdLoader for that group's only item, then a SingleAdLoader
        // for the single ad; an empty group is skipped by recursing.
        if (pendingBatches.size() > 0) {
            AdGroup group = pendingBatches.remove(0);
            List<AdItem> ads = group.ads;

            if (ads.size() > 1) {
                currentAdInstance = new MultiAdLoader(activity, group);
            } else if (ads.size() > 0) {
                // Removing the item also empties the group's list.
                AdItem ad = ads.remove(0);
                currentAdInstance = new SingleAdLoader(activity, ad);
            } else {
                loadNext();
                return;
            }
        } else if (pendingAds.size() > 0) {
            AdItem ad = pendingAds.remove(0);
            currentAdInstance = new SingleAdLoader(activity, ad);
        } else {
            // Nothing is left to try, so the load ends as a failure carrying the last candidate
            // error.
            loaded = true;

            reportLoadFailure(posId);

            if (timeoutHandler != null) {
                timeoutHandler.removeMessages(1301);
            }
            if (callback != null) {
                callback.onAdEvent(new SimpleAdEvent.Builder(102).setError(lastError == null ? new AdError() : lastError).build());
            }
            return;
        }


        // Each candidate gets the floor, this loader as its root listener and the confirm listener
        // before load, so its 101 or 102 comes back into onAdEvent.
        if (currentAdInstance != null) {
            currentAdInstance.setBidFloor(bidFloor);
            currentAdInstance.setRootEventListener(this);
            currentAdInstance.setDownloadConfirmListener(downloadConfirmListener);
            currentAdInstance.load();
        }
    }

    public void loadAd() {

        // Ignored while a load is already running.
        if (!loaded) {
            return;
        }

        // Clearing the listener here means setAdEventListener must be called after loadAd to
        // receive events.
        adListener = null;
        currentAdInstance = null;

        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(1301);
        }

        if (timeoutHandler != null) {
            // Message 1301 fires after 20000 ms, or 20 s, unless success, onFailed or running out
            // of candidates removes it first.
            timeoutHandler.sendEmptyMessageDelayed(1301, 20000);
        }

        loaded = false;
        lastError = null;

        pendingAds.clear();
        pendingBatches.clear();

        // Created once and reused by later loads, with the current floor and retry count applied
        // each time.
        if (loader == null) {
            loader = new AdRequestLoader(activity, "3", posId, 1, this);
        }

        loader.setBidFloor(bidFloor);
        loader.setRetryCount(retryCount);
        loader.load();
        AdReporter.getInstance().report(activity,posId,"0");
        AdReporter.getInstance().report(activity,posId,"1");

    }

    public void showAd() {

        // Shows only after a load has ended and a controller remains; otherwise only a warning is
        // logged.
        if (loaded && currentAdInstance != null) {
            currentAdInstance.show();
        }else {
            SdkLog.warn("激励视频展示失败----> 请等待广告加载成功 !");
        }
    }

    @Override
    public void onFailed(AdError error) {
        // Ends the load at once even if candidates remain. The pending lists are left as they are.
        // It is ignored when no load is running.
        if (loaded) {
            return;
        }
        loaded = true;

        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(1301);
        }

        if (callback != null) {
            callback.onAdEvent(new SimpleAdEvent.Builder(102).setError(error == null ? new AdError() : error).build());
        }
    }


    public static class TimeoutHandler extends Handler {

        // WeakReference to the outer class's instance.
        public WeakReference<RewardVideoAdLoader> mOwner;

        public TimeoutHandler(RewardVideoAdLoader manager) {
            super(Looper.getMainLooper());
            mOwner = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (mOwner == null) {
                return;
            }
            RewardVideoAdLoader manager = mOwner.get();
            if (manager == null) {
                return;
            }

            // The timeout ends the load even if candidates remain, tells the current controller
            // through onTimeout, and reports 102 with the last candidate error or, if there is
            // none, error 30002.
            if (msg.what == 1301) {
                manager.loaded = true;

                if (manager.currentAdInstance != null) {
                    manager.currentAdInstance.onTimeout();
                }

                if (manager.callback != null) {
                    manager.callback.onAdEvent(new SimpleAdEvent.Builder(102).setError(manager.lastError == null ? new AdError(30002, "请求超时!") : manager.lastError).build());
                }
            }
        }

    }
}
