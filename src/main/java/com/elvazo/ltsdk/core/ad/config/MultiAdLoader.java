/*
 * Loads one ad from several sources in parallel and then acts as a single ad controller that
 * forwards calls to the one it chose. startLoad submits one AdRequestTask per AdItem to a fixed
 * pool. Each task adds its AdInstance2 to the shared loadedAds queue or an AdError2 to errors, and
 * counts down the shared latch. A waiter task on the same pool and a scheduled timeout both call
 * finishLoad, and the compare-and-set on finished lets only the first caller report. If anything
 * loaded, the main-thread handler picks an ad with selectAd and reports success to rootListener;
 * otherwise a failure event carries an error.
 */
package com.elvazo.ltsdk.core.ad.config;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements AdController so callers can drive it like one ad, and AdEventListener so each
 * AdRequestTask can pass its ad's events back through onAdEvent.
 */
public class MultiAdLoader implements AdController, AdEventListener {
    public List<AdItem> adSources;
    public int loadTimeoutMs;
    public boolean biddingMode;
    public AdEventListener rootListener;
    public MainThreadHandler mainHandler;
    public WeakReference<Activity> activityRef;
    public AdConfig loadOptions;
    /**
     * Filled from whatever threads deliver each sub-ad's results, and read by finishLoad and the
     * main-thread handler, hence the concurrent queue.
     */
    public ConcurrentLinkedQueue<AdInstance2> loadedAds;
    public ConcurrentLinkedQueue<AdError2> errors;
    /**
     * Its count equals the number of sources. Each task counts it down when its source succeeds,
     * fails or throws, or when it finds the activity gone.
     */
    public CountDownLatch loadLatch;
    /**
     * Shared by the timeout path and the latch path so that finishLoad reports only once.
     */
    public AtomicBoolean finished;
    /**
     * Null until the main-thread handler has picked an ad, so every forwarding method below does
     * nothing before the success event.
     */
    public AdInstance2 currentAd;
    public ExecutorService executor;
    public ScheduledExecutorService scheduler;


    /**
     * Static and holding the loader weakly, so a pending message does not keep a released loader
     * reachable; a message that arrives after the loader is collected does nothing.
     */
    public static class MainThreadHandler extends Handler {
        public WeakReference<MultiAdLoader> loaderRef;

        public MainThreadHandler(MultiAdLoader loader){
            super(Looper.getMainLooper());
            this.loaderRef = new WeakReference<>(loader);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(loaderRef == null){
                return;
            }
            MultiAdLoader loader = loaderRef.get();
            if(loader != null){
                // 101：至少有一个广告加载成功，在主线程挑选并回调
                if(msg.what == 101){
                    if(loader.mainHandler != null)
                        loader.mainHandler.removeMessages(101);
                    // Runs on the main thread. In non-bidding mode poll also removes the chosen ad
                    // from loadedAds, while in bidding mode the chosen ad stays in the queue.
                    AdInstance2 bestAd = loader.selectAd(loader.loadedAds, loader.biddingMode);
                    if(bestAd != null){
                        loader.currentAd = bestAd;
                        if(loader.rootListener != null)
                            loader.rootListener.onAdEvent(new AdEvent2.Builder(101).build());
                    }else{
                        if(loader.rootListener != null)
                            loader.rootListener.onAdEvent(new AdEvent2.Builder(102)
                                    .setError(new AdError2(50004, "广告返回为空！"))
                                    .build());
                    }
                }
            }

        }
    }

    public MultiAdLoader(Activity activity, AdGroup group) {
        this.adSources = group.adItems;
        this.loadTimeoutMs = group.timeoutMs;
        // Only group mode 3 chooses by eCPM; every other mode takes the first ad to arrive.
        this.biddingMode = group.mode == 3;
        this.mainHandler = new MainThreadHandler(this);
        this.activityRef = new WeakReference<>(activity);
        this.loadLatch = new CountDownLatch(this.adSources.size());/**通过CountDownLatch来阻塞，待广告结果返回后再继续往下执行**/
        this.loadedAds = new ConcurrentLinkedQueue<>();
        this.errors = new ConcurrentLinkedQueue<>();
        this.finished = new AtomicBoolean(false);
        loadedAds.clear();
        errors.clear();
        // Pool size is min(sources, 2 × cores), but never below 1. For example, 5 sources on 4
        // cores give 5 threads, 20 sources give 8, and 0 sources give 1. The waiter task submitted
        // in startLoad shares this pool.
        executor = Executors.newFixedThreadPool(Math.max(1, Math.min(adSources.size(), Runtime.getRuntime().availableProcessors() * 2)));
        // Single thread used only to fire the load timeout.
        scheduler = Executors.newSingleThreadScheduledExecutor();
    }

    /**
     * In non-bidding mode, returns and removes the head of the queue, which is the earliest ad to
     * report success. In bidding mode, scans the queue without removing anything and keeps the
     * highest eCPM. Because the comparison is strict, the first of equal values wins: eCPMs 30,
     * 50, 50 return the first 50. Returns null on an empty queue.
     */
    public final AdInstance2 selectAd(ConcurrentLinkedQueue<AdInstance2> loadedAds, boolean biddingMode) {
        if (loadedAds.isEmpty()) return null;
        if (!biddingMode) return loadedAds.poll(); // 取最先到达的
        AdInstance2 best = null;
        long maxECPM = -1L;
        for (AdInstance2 ad : loadedAds) {
            long ecpm = ad.getECPM();
            if (ecpm > maxECPM) {
                maxECPM = ecpm;
                best = ad;
            }
        }
        return best;
    }


    /**
     * With null or empty sources it returns without any listener event. loadOptions is read here,
     * when the tasks are built, so setConfig must come first. rootListener is read only when
     * finishLoad runs.
     */
    public void startLoad() {
        if(adSources == null || adSources.isEmpty()){
            return;
        }
        for (AdItem source : adSources) {
            executor.submit(new AdRequestTask(activityRef, source, loadOptions, loadLatch, loadedAds, errors, MultiAdLoader.this));
        }
        // Timeout path: runs after loadTimeoutMs and passes isTimeout true, so a result with no
        // loaded ad is reported as a timeout.
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                finishLoad(activityRef, biddingMode, loadedAds, errors, rootListener, finished, executor, scheduler, true);
            }
        }, loadTimeoutMs, TimeUnit.MILLISECONDS);
        // Latch path: returns once every source has counted down or the same timeout elapses,
        // whichever is first, and passes isTimeout false.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    loadLatch.await(loadTimeoutMs, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt(); // 保留中断状态
                }
                finishLoad(activityRef, biddingMode, loadedAds, errors, rootListener, finished, executor, scheduler, false);
            }
        });
    }

    /**
     * Called by both the timeout path and the latch path, on pool or scheduler threads. The
     * listener is called directly here only for failures; success is handed to the main-thread
     * handler.
     */
    public final void finishLoad(WeakReference<Activity> activityRef,
                                   boolean biddingMode,
                                   ConcurrentLinkedQueue<AdInstance2> loadedAds,
                                   ConcurrentLinkedQueue<AdError2> errors,
                                   AdEventListener listener,
                                   AtomicBoolean finished,
                                   ExecutorService executor,
                                   ScheduledExecutorService scheduler,
                                   boolean isTimeout) {

        // 超时与全部返回两条路径只会执行一次
        if (!finished.compareAndSet(false, true)) {
            return;
        }

        // Both pools are stopped before reporting, so no further task starts once a result is
        // chosen.
        shutdownExecutor(executor);
        shutdownExecutor(scheduler);
        // destroy() has dropped the activity reference: the root listener has let this loader go,
        // so nothing is reported, and the ads that loaded after destroy are released.
        if (activityRef == null) {
            destroyAds(loadedAds);
            return;
        }
        Activity activity = activityRef.get();
        // A collected or finishing activity turns the result into a cancel failure. Any ads
        // already loaded are destroyed, since nothing will show them.
        if (activity == null || activity.isFinishing()) {
            if (listener != null)
                listener.onAdEvent(new AdEvent2.Builder(102)
                        .setError(new AdError2(20005, "加载错误: 加载取消"))
                        .build());
            destroyAds(loadedAds);
            return;
        }

        // Posts to the main thread instead of calling the listener, because selection and the
        // success event must happen on the main looper.
        if (!loadedAds.isEmpty()) {
            mainHandler.sendEmptyMessage(101);
        } else {
            AdError2 error;
            // On the timeout path with nothing loaded, the timeout error is reported even if some
            // sources already recorded their own errors.
            if(isTimeout){
                error = new AdError2(30002, "请求超时!加载广告超时");
            }else{
                // Reports the first error recorded by any source; the generic error is used only
                // when none was queued. For example, two failed sources report the earlier
                // failure.
                error = errors.isEmpty() ? new AdError2(50004, "广告加载失败") : errors.poll();
            }
            if (listener != null)
                listener.onAdEvent(new AdEvent2.Builder(102)
                        .setError(error)
                        .build());
        }
    }

    /**
     * Iterates without removing, so callers empty the queue themselves. An exception from one ad
     * is printed and the loop goes on to the next.
     */
    public final void destroyAds(ConcurrentLinkedQueue<AdInstance2> ads) {
        for (AdInstance2 ad : ads) {
            try {
                if(ad != null) ad.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Calls shutdown, then allows 100 ms for running tasks to finish before shutdownNow interrupts
     * them. An interrupt during the wait also forces shutdownNow and restores the thread's
     * interrupt flag.
     */
    public final void shutdownExecutor(ExecutorService executor) {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
            try {
                if (!executor.awaitTermination(100, TimeUnit.MILLISECONDS)) {
                    executor.shutdownNow();
                }
            } catch (InterruptedException e) {
                executor.shutdownNow();
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public void load() {
        startLoad();
    }

    @Override
    public void setAdCallback(AdCallback callBack) {
        if(currentAd != null){
           currentAd.setAdCallback(callBack);
        }
    }

    @Override
    public void setConfig(AdConfig config) {
        this.loadOptions = config;
    }

    @Override
    public void onResume() {
        if(currentAd != null){
            currentAd.onResume();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if(currentAd != null){
            currentAd.onActivityPaused(activity);
        }
    }

    @Override
    public void close() {
        if(currentAd != null) currentAd.close();
    }

    @Override
    public void destroy() {
        if (mainHandler != null) {
            // Removes a pending selection message, so no success event can follow destroy.
            mainHandler.removeCallbacksAndMessages(null);
        }
        // The selected ad and every other loaded ad are destroyed before the queue is emptied; the
        // selected one is taken out first, as bidding leaves it in the queue.
        if(currentAd != null)  currentAd.destroy();
        if(loadedAds != null) {
            loadedAds.remove(currentAd);
            destroyAds(loadedAds);
            loadedAds.clear();
        }
        if(errors != null) errors.clear();
        // With activityRef null, a finishLoad that runs later takes its release-only branch and
        // reports nothing.
        if(activityRef != null){
            activityRef.clear();
            activityRef = null;
        }
    }

    @Override
    public int getECPM() {
        // Returns 0 until an ad has been selected.
        return currentAd != null ? currentAd.getECPM() : 0;
    }

    @Override
    public int getVideoDuration() {
        return 0;
    }

    @Override
    public void setBidECPM(int ecpm) {

    }

    @Override
    public void setBidFloor(int floor) {

    }

    @Override
    public void setDownloadConfirmListener(AdEventListener listener) {
        if(currentAd != null) currentAd.setDownloadConfirmListener(listener);
    }

    @Override
    public void setRootEventListener(AdEventListener listener) {
        // setRootEventListener and setDelegateListener both replace the same field, so whichever
        // is called last wins.
        this.rootListener = listener;
    }


    @Override
    public void setSubEventListener(AdEventListener listener) {
        // Has effect only if a root listener is already set, so the order of calls matters.
        if(rootListener != null) rootListener.setDelegateListener(listener);
    }


    @Override
    public void setDelegateListener(AdEventListener listener) {
        this.rootListener = listener;
    }


    /**
     * Receives events forwarded by the sub-ad tasks and rebuilds each one for rootListener. Types
     * 202 and 204 keep their payload, 207 keeps its payload and error, and 210 keeps its payload
     * and video duration. The other listed types pass on their type only, and any type not listed
     * here is dropped.
     */
    @Override
    public void onAdEvent(AdEvent event) {
        switch (event.getType()) {
            case 103:
                if(rootListener != null)
                    rootListener.onAdEvent(new AdEvent2.Builder(103).build());
                break;
            case 104:
                if(rootListener != null)
                    rootListener.onAdEvent(new AdEvent2.Builder(104).build());
                break;
            case 105:
                if(rootListener != null)
                    rootListener.onAdEvent(new AdEvent2.Builder(105).build());
                break;
            case 106:
                if(rootListener != null)
                    rootListener.onAdEvent(new AdEvent2.Builder(106).build());
                break;
            case 107:
                if(rootListener != null)
                    rootListener.onAdEvent(new AdEvent2.Builder(107).build());
                break;
            case 201:
                if(rootListener != null)
                    rootListener.onAdEvent(new AdEvent2.Builder(201).build());
                break;
            case 206:
                if(rootListener != null)
                    rootListener.onAdEvent(new AdEvent2.Builder(206).build());
                break;
            case 202:
                if(rootListener != null)
                    rootListener.onAdEvent(new AdEvent2.Builder(202).setPayload(event.getPayload()).build());
                break;
            case 204:
                if(rootListener != null)
                    rootListener.onAdEvent(new AdEvent2.Builder(204).setPayload(event.getPayload()).build());
                break;
            case 207:
                if(rootListener != null)
                    rootListener.onAdEvent(new AdEvent2.Builder(207).setPayload(event.getPayload()).setError(event.getError()).build());
                break;
            case 210:
                if(rootListener != null)
                    rootListener.onAdEvent(new AdEvent2.Builder(210).setPayload(event.getPayload()).setVideoDuration(event.getVideoDuration()).build());
                break;
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onProgress(int downloadSpeed, int progress) {

    }

    @Override
    public void onReport(int type, int level, String msg) {

    }

    /**
     * Loads one source. It reports the outcome only through the shared queues and latch, and
     * forwards the ad's other events to listener.
     */
    public static class AdRequestTask implements Runnable {
        public final WeakReference<Activity> activityRef;
        public final AdItem source;
        public AdInstance2 ad;
        public final AdConfig options;
        public final CountDownLatch latch;
        public final ConcurrentLinkedQueue<AdInstance2> loadedAds;
        public final ConcurrentLinkedQueue<AdError2> errors;
        public AdEventListener listener;

        public AdRequestTask(WeakReference<Activity> activityRef, AdItem source,
                             AdConfig options,
                             CountDownLatch latch,
                             ConcurrentLinkedQueue<AdInstance2> loadedAds,
                             ConcurrentLinkedQueue<AdError2> errors,
                             AdEventListener listener) {
            this.activityRef = activityRef;
            this.source = source;
            this.latch = latch;
            this.loadedAds = loadedAds;
            this.errors = errors;
            this.listener = listener;
            this.options = options;
        }

        @Override
        public void run() {
            // Checked before creating the ad, so a gone activity still counts down and the waiter
            // is not held until the timeout.
            Activity activity = activityRef.get();
            if(activity == null){
                errors.offer(new AdError2(20005, "加载错误: 请求取消"));
                latch.countDown();
                return;
            }
            try {
                // Assigned before the listener is set, so the inner listener's offer(ad) adds this
                // very instance.
                ad = new AdInstance2(activity, source);

                // Without options from setConfig, each ad gets a fresh DefaultAdConfig.
                if(options == null){
                    ad.setConfig(new DefaultAdConfig());
                }else{
                    ad.setConfig(options);
                }
                ad.setRootEventListener(new AdEventListener() {
                    @Override
                    public void onAdEvent(AdEvent event) {
                        if(event == null) return;
                        // The success and failure types record the outcome and count down; every
                        // other listed type is re-built and forwarded to listener.
                        switch (event.getType()) {
                            case 101:
                                loadedAds.offer(ad);
                                latch.countDown();
                                break;
                            case 102:
                                errors.offer(event.getError());
                                latch.countDown();
                                break;
                            case 105:
                                if(listener != null)
                                    listener.onAdEvent(new AdEvent2.Builder(105).setPayload(event.getPayload()).build());
                                break;
                            case 104:
                                if(listener != null)
                                    listener.onAdEvent(new AdEvent2.Builder(104).setPayload(event.getPayload()).build());
                                break;
                            case 207:
                                if(listener != null)
                                    listener.onAdEvent(new AdEvent2.Builder(207).setPayload(event.getPayload()).setError(event.getError()).build());
                                break;
                            case 202:
                                if(listener != null)
                                    listener.onAdEvent(new AdEvent2.Builder(202).setPayload(event.getPayload()).build());
                                break;
                            case 204:
                                if(listener != null)
                                    listener.onAdEvent(new AdEvent2.Builder(204).setPayload(event.getPayload()).build());
                                break;
                            case 206:
                                if(listener != null)
                                    listener.onAdEvent(new AdEvent2.Builder(206).setPayload(event.getPayload()).build());
                                break;
                            case 106:
                                if(listener != null)
                                    listener.onAdEvent(new AdEvent2.Builder(106).setPayload(event.getPayload()).build());
                                break;
                            case 210:
                                if(listener != null)
                                    listener.onAdEvent(new AdEvent2.Builder(210).setPayload(event.getPayload()).setVideoDuration(event.getVideoDuration()).build());
                                break;
                        }
                    }

                    @Override
                    public void setDelegateListener(AdEventListener listener) {
                        // Redirects this task's forwarded events away from the loader to the given
                        // listener.
                        AdRequestTask.this.listener = listener;
                    }
                });
                // The outcome is recorded only when the listener above receives it.
                ad.load();

            } catch (Exception e) {
                // An exception while creating, configuring or starting the ad records an error and
                // counts down, so the latch can still reach zero.
                errors.offer(new AdError2(20005, "请求异常：" + e.getMessage()));
                latch.countDown();
            }
        }
    }
}
