/*
 * Wraps one loaded AdData and forwards most calls to it, while holding a copy of the AdItem
 * config, an ExpressAdImpl renderer and the LTAdQYContainer built by createView. The constructor
 * makes the wrapper the wrapped ad's listener, so ad events arrive in onEvent. onEvent drives the
 * renderer and passes selected event types on as new AdEvent2 objects to the outer listener set
 * through setListener. On event 104, when adInfo.retryEnabled is 1, an EcpmPollHandler checks the
 * container once a second, up to ten times, and calls reportViewObstructed when the visible
 * percent is 41 to 100. destroy releases the ad and renderer unless ecpmMode 1 keeps an unblocked
 * ad alive.
 */
package com.elvazo.ltsdk.core.ad.config;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elvazo.ltsdk.core.qy.w.LTAdQYContainer;

import java.lang.ref.WeakReference;
import java.util.List;

public class AdDataWrapper implements AdData, AdEventListener {

    /**
     * Holds the wrapper only through a WeakReference, so a pending delayed message does not keep a
     * discarded wrapper reachable; once the wrapper is collected, messages are ignored.
     */
    public static class EcpmPollHandler extends Handler {
        public WeakReference<AdDataWrapper> ref;

        public EcpmPollHandler(AdDataWrapper wrapper) {
            this.ref = new WeakReference<>(wrapper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                AdDataWrapper wrapper = ref.get();
                if (wrapper == null) {
                    return;
                }
                // Only message 100 is handled, and only while retryCount, which is shared with the
                // wrapper and never reset, is below ten.
                if (msg.what == 100 && wrapper.retryCount < 10) {
                    if (wrapper.container != null) {
                        // 检查视图遮挡比例
                        int percent = ContainerUtils.getVisiblePercent(wrapper.container);
                        // A percent from 41 to 100 reports once and returns without rescheduling,
                        // which ends the polling. For example, 55 reports and stops, while 30
                        // counts as a retry and schedules the next check one second later.
                        if (percent > 40 && percent < 101) {
                            AdDataWrapper.reportObstructed(wrapper, percent);
                            return;
                        }
                    }
                    // Counting before the second test caps polling at ten checks: the check made
                    // at retryCount 9 raises it to 10, and nothing more is scheduled.
                    wrapper.retryCount++;
                    if (wrapper.pollHandler != null && wrapper.retryCount < 10) {
                        wrapper.pollHandler.sendEmptyMessageDelayed(100, 1000L);
                    }
                }
            } catch (Exception | Error e) {
            }
        }
    }

    /**
     * Set from adInfo.copy() in the constructor; for a ReportedAd its source is then replaced with
     * that ad's item.
     */
    public AdItem adInfo;
    /**
     * The wrapped ad. destroy sets it to null, after which the guarded getters return "", 0 or
     * hasFailed.
     */
    public AdData ad;
    /**
     * Outer listener for the rebuilt events; it may be null, and every forward in onEvent checks
     * it first.
     */
    public AdEventListener listener;
    /**
     * Created on the first createView with the container's context and reused by later createView
     * calls.
     */
    public AdInstance renderer;
    public LTAdQYContainer container;
    /**
     * Created only on event 104 when adInfo.retryEnabled is 1.
     */
    public EcpmPollHandler pollHandler;
    public int retryCount = 0;
    /**
     * Set when the bid token check on event 104 fails; isBlocked returns it only after ad has been
     * cleared.
     */
    public boolean hasFailed = false;

    /**
     * A value of 1 turns on autoplay. It is stored so that a renderer created later by createView
     * still picks it up.
     */
    public int playState;

    /**
     * The params most recently passed to a createView overload; the two-argument createView builds
     * a default only while this is null.
     */
    public FrameLayout.LayoutParams layoutParams;

    /**
     * Both arguments must be non-null, because adInfo.copy() and ad.setListener are called without
     * checks.
     */
    public AdDataWrapper(AdItem adInfo, AdData ad) {
        this.ad = ad;
        this.adInfo = adInfo.copy();
        if (this.ad instanceof ReportedAd) {
            this.adInfo.source = ((ReportedAd) this.ad).item;
        }
        this.ad.setListener(this);
    }

    /**
     * Static entry used by EcpmPollHandler to reach reportViewObstructed.
     */
    public static void reportObstructed(AdDataWrapper wrapper, int percent) {
        wrapper.reportViewObstructed(percent);
    }

    @Override
    public View createView(ViewGroup adContainer, List<View> clickViews) {
        // The default is 30 by 9 density-independent pixels, aligned bottom-right. At density 3.0
        // that gives 90 by 27 px; the int cast truncates, so at density 2.75 it gives 82 by 24 px.
        if (layoutParams == null) {
            Resources resources = adContainer.getContext().getResources();
            float density = resources.getDisplayMetrics().density;
            layoutParams = new FrameLayout.LayoutParams((int)(density * 30), (int)(density * 9));
            layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        }
        // Goes through the three-argument overload, which creates the renderer and binds it to the
        // container.
        container = (LTAdQYContainer)createView(adContainer, clickViews, layoutParams);
        return container;
    }

    @Override
    public View createView(ViewGroup adContainer, List<View> clickViews, View closeView, FrameLayout.LayoutParams layoutParams, AdViewParams viewParams) {
        this.layoutParams = layoutParams;
        // The cast requires the wrapped ad to return an LTAdQYContainer; any other view type
        // throws ClassCastException.
        container = (LTAdQYContainer)ad.createView(adContainer, clickViews, closeView, layoutParams, viewParams);
        if (renderer == null) {
            renderer = new ExpressAdImpl(adContainer.getContext(), 1, adInfo);
        }
        // Autoplay is applied on every createView, so a play state set before the renderer existed
        // still takes effect.
        renderer.setAutoPlay(playState == 1);
        //设置容器查找并绑定View
        renderer.bind(container);
        return container;
    }

    @Override
    public View createView(ViewGroup adContainer, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
        // Same cast requirement as the five-argument overload: the wrapped ad must return an
        // LTAdQYContainer.
        container = (LTAdQYContainer)ad.createView(adContainer, clickViews, layoutParams);
        if (renderer == null) {
            renderer = new ExpressAdImpl(adContainer.getContext(), 1, adInfo);
        }
        renderer.setAutoPlay(playState == 1);
        //设置容器查找并绑定View
        renderer.bind(container);
        return container;
    }

    @Override
    public void click() {
        ad.click();
    }

    @Override
    public void setPlayState(int playState) {
        // The state is stored even when no renderer exists yet; createView applies it later.
        this.playState = playState;
        if (renderer != null) {
            renderer.setAutoPlay(playState == 1);
        }
    }

    @Override
    public void notifyProgress(int ecpm, int minEcpm) {
        if (ad != null) {
            ad.notifyProgress(ecpm, minEcpm);
        }
    }

    @Override
    public void notifyEvent(int eventType, int eventCode, String eventData) {
        if (ad != null) {
            ad.notifyEvent(eventType, eventCode, eventData);
        }
    }

    @Override
    public void onEvent(AdEvent event) {
        // A null event is ignored. Types 103, 104, 105, 106 and 206 act on the renderer and do
        // nothing before createView has created it. Forwarded events carry only their type, except
        // 108, which also carries the original error. Unlisted types are dropped.
        if (event == null) {
            return;
        }
        switch (event.getType()) {
            case 103:
                if (renderer != null) {
                    renderer.startPlay();
                }
                break;
            case 104:
                if (renderer != null) {
                    // The ecpm value stays 0 when ad is null. The token takes the ad's raw eCPM
                    // twice, plus the wrapper's converted getECPM.
                    int ecpm = 0;
                    if (ad != null) {
                        ecpm = ad.getECPM();
                    }
                    String bidToken = renderer.getBidToken(ad, ecpm, ecpm, getECPM());
                    // Runs after the token is built, so the token uses eCPM values read before
                    // setBidECPM.
                    updateBidEcpm();
                    boolean ok = renderer.checkBidToken(bidToken);
                    if (!ok) {
                        AdEvent2 newEvent = new AdEvent2.Builder(104)
                                .build();
                        if (listener != null) {
                            listener.onEvent(newEvent);
                        }
                        // Marks the failure so that isBlocked can still report it after destroy
                        // clears ad.
                        hasFailed = true;
                    }
                    //开始做曝光检查
                    if (pollHandler == null && adInfo != null) {
                        // The handler is created only once, and only when the config enables
                        // retries; otherwise no visibility polling happens.
                        if (adInfo.retryEnabled == 1) {
                            pollHandler = new EcpmPollHandler(this);
                        }
                    }
                    // The hasMessages check stops a repeated 104 from queueing a second poll
                    // chain.
                    if (pollHandler != null && !pollHandler.hasMessages(100)) {
                        pollHandler.sendEmptyMessageDelayed(100, 1000L);
                    }
                }
                break;
            case 105:
                if (renderer != null) {
                    String lossToken = renderer.buildLossToken(ad);
                    boolean ok = renderer.checkLossToken(lossToken);
                    if (!ok) {
                        AdEvent2 newEvent = new AdEvent2.Builder(105)
                                .build();
                        if (listener != null) {
                            listener.onEvent(newEvent);
                        }
                    }
                }
                break;
            case 106:
                if (renderer != null) {
                    renderer.onClose();
                }
                break;
            case 108:
                if (listener != null) {
                    AdEvent2 newEvent = new AdEvent2.Builder(108).setExtra(event.getError()).build();
                    listener.onEvent(newEvent);
                }
                break;
            case 111:
                if (listener != null) {
                    AdEvent2 newEvent = new AdEvent2.Builder(111).build();
                    listener.onEvent(newEvent);
                }
                break;
            case 202:
                if (listener != null) {
                    AdEvent2 newEvent = new AdEvent2.Builder(202).build();
                    listener.onEvent(newEvent);
                }
                break;
            case 203:
                if (listener != null) {
                    AdEvent2 newEvent = new AdEvent2.Builder(203).build();
                    listener.onEvent(newEvent);
                }
                break;
            case 204:
                if (listener != null) {
                    AdEvent2 newEvent = new AdEvent2.Builder(204).build();
                    listener.onEvent(newEvent);
                }
                break;
            case 205:
                if (listener != null) {
                    AdEvent2 newEvent = new AdEvent2.Builder(205).build();
                    listener.onEvent(newEvent);
                }
                break;
            case 206:
                if (renderer != null) {
                    renderer.onComplete();
                }
                // With bidMode 1 and playMode 3, the renderer still gets onComplete, but the
                // listener is not told. adInfo is read here without a null check.
                if (!(adInfo.bidMode == 1 && adInfo.playMode == 3)) {
                    if (listener != null) {
                        AdEvent2 newEvent = new AdEvent2.Builder(206).build();
                        listener.onEvent(newEvent);
                    }
                }
                break;
            case 207:
                if (listener != null) {
                    AdEvent2 newEvent = new AdEvent2.Builder(207).build();
                    listener.onEvent(newEvent);
                }
                break;
            case 210:
                if (listener != null) {
                    AdEvent2 newEvent = new AdEvent2.Builder(210).build();
                    listener.onEvent(newEvent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void setCallback(ApkInfoCallback apkInfoCallback) {
        ad.setCallback(apkInfoCallback);
    }

    @Override
    public void pause() {
        ad.pause();
    }

    /**
     * 上报检查遮挡
     */
    public final void reportViewObstructed(int percent) {
        // Nothing is reported without a config or container. Otherwise an ErrorReport for the slot
        // goes out with code 40041 and the percent appended to its message.
        if (adInfo == null || container == null) {
            return;
        }
        ErrorReport report = new ErrorReport(adInfo.slotId, "", 40041, "视图遮挡:" + percent);
        report.report();
    }

    @Override
    public void setAdListener(AdEventListener listener) {
        ad.setAdListener(listener);
    }

    @Override
    public int getAdType() {
        return ad.getAdType();
    }

    @Override
    public void startPlay() {
        ad.startPlay();
    }

    @Override
    public void stop() {
        ad.stop();
    }

    @Override
    public void play() {
        ad.play();
    }

    @Override
    public int getPlayStatus() {
        return ad.getPlayStatus();
    }

    @Override
    public String getDescription() {
        if (ad == null) {
            return "";
        }
        return ad.getDescription();
    }

    @Override
    public AdVideo getVideo() {
        return ad.getVideo();
    }

    @Override
    public int getPriority() {
        if (ad == null) {
            return 0;
        }
        return ad.getPriority();
    }

    @Override
    public boolean isBlocked() {
        // Delegates while the ad exists; after destroy clears it, the result falls back to
        // hasFailed.
        if (ad != null) {
            return ad.isBlocked();
        }
        return hasFailed;
    }

    @Override
    public void setVideoMute(boolean mute) {
        ad.setVideoMute(mute);
    }

    @Override
    public String getLandingUrl() {
        // A non-empty landingUrl in the config overrides the ad's own URL.
        if (adInfo != null && !TextUtils.isEmpty(adInfo.landingUrl)) {
            return adInfo.landingUrl;
        }
        return ad.getLandingUrl();
    }

    public final void updateBidEcpm() {
        // Acts only when BidUtils.isBidding says so: the ad's raw eCPM is converted by
        // BidUtils.convertEcpm and written back to the ad as its bid eCPM.
        if (BidUtils.isBidding(adInfo) && ad != null) {
            int ecpm = BidUtils.convertEcpm(ad.getECPM());
            ad.setBidECPM(ecpm);
        }
    }

    @Override
    public void destroy() {
        // With ecpmMode 1 and an unblocked ad, the method returns before releasing anything, so
        // the ad, renderer and any pending poll all stay alive. Otherwise the ad is destroyed and
        // cleared, the queued poll is removed and the renderer is destroyed.
        if (adInfo != null && adInfo.ecpmMode == 1 && !isBlocked()) {
            return;
        }
        if (ad != null) {
            ad.destroy();
            ad = null;
        }
        if (pollHandler != null) {
            pollHandler.removeMessages(100);
        }
        if (renderer != null) {
            renderer.destroy();
        }
    }

    @Override
    public int getAppStatus() {
        return ad.getAppStatus();
    }

    @Override
    public int getECPM() {
        try {
            // bidMode 1 returns the ad's raw eCPM. Otherwise BidUtils.getBidType chooses: type 2
            // converts the configured adInfo.bidEcpm, and type 3 converts the ad's reported eCPM.
            // Any other type, a missing input or a thrown error gives 0.
            if (adInfo == null || ad == null) {
                return 0;
            }
            if (adInfo.bidMode == 1) {
                return ad.getECPM();
            }
            int bidType = BidUtils.getBidType(adInfo);
            switch (bidType) {
                case 2:
                    return BidUtils.convertEcpm(adInfo, adInfo.bidEcpm);
                case 3:
                    return BidUtils.convertEcpm(adInfo, ad.getECPM());
            }
        } catch (Throwable e) { }
        return 0;
    }

    @Override
    public String getIconUrl() {
        if (ad == null) {
            return "";
        }
        return ad.getIconUrl();
    }

    @Override
    public List<String> getImgList() {
        return ad.getImgList();
    }

    @Override
    public String getImgUrl() {
        if (ad == null) {
            return "";
        }
        return ad.getImgUrl();
    }

    @Override
    public int getInteractionType() {
        if (ad == null) {
            return 0;
        }
        return ad.getInteractionType();
    }

    @Override
    public View getMediaView(Context context) {
        return ad.getMediaView(context);
    }

    @Override
    public View getMediaView(Context context, boolean isPolicy) {
        return ad.getMediaView(context, isPolicy);
    }

    @Override
    public int getProgress() {
        return ad.getProgress();
    }

    @Override
    public String getTitle() {
        if (ad == null) {
            return "";
        }
        return ad.getTitle();
    }

    @Override
    public int getVideoCurrentPosition() {
        return ad.getVideoCurrentPosition();
    }

    @Override
    public int getVideoDuration() {
        return ad.getVideoDuration();
    }

    @Override
    public void pauseDownload() {
        ad.pauseDownload();
    }

    @Override
    public void resumeDownload() {
        ad.resumeDownload();
    }

    @Override
    public void setBidECPM(int ecpm) {
        // Ignored once destroy has cleared the ad.
        if (ad != null) {
            ad.setBidECPM(ecpm);
        }
    }
}
