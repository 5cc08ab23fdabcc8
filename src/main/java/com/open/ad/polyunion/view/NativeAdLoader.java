/*
 * Requests native, feed, draw and express ads from many ad SDKs and turns each delivered ad into a
 * NativeAdsResponse wrapper for a subclass to show. Each load method first reports the request,
 * then builds the SDK request. In the SDK's load callback it cancels the timer, rejects empty
 * results, copies the price into the AdData and, in loadMode 1 with biddingType 2, checks it
 * against the competing and floor prices. It then wraps the ads, fills the AdRecord through
 * reportResult, and ends in onAdsReady or onLoadFailed. loadAdAsync posts the subclass's
 * onRequestAds and starts a CountDownTimer whose expiry sets the shared finished flag, after which
 * record updates stop.
 */
package com.open.ad.polyunion.view;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.alimm.tanx.core.ad.ad.feed.ITanxFeedAd;
import com.alimm.tanx.core.ad.ad.template.rendering.feed.ITanxFeedExpressAd;
import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;
import com.alimm.tanx.core.ad.listener.ITanxAdLoader;
import com.alimm.tanx.core.ad.loader.ITanxRequestLoader;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.ui.TanxSdk;
import com.anythink.nativead.api.ATNative;
import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.bbt.zmsdk.api.AdParams;
import com.bbt.zmsdk.api.mixNative.NativeLoadListener;
import com.bbt.zmsdk.bbtsdk.api.BbtSDK;
import com.bbt.zmsdk.config.exception.BbtError;
import com.bwt.top.ad.bean.NativeAdInfo;
import com.bwt.top.ad.bean.UnifiedAdInfo;
import com.bwt.top.ad.impl.UnifiedAD;
import com.bwt.top.ad.listener.NativeAdListener;
import com.bwt.top.ad.listener.UnifiedADListener;
import com.bwt.top.ad.utils.AdUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jd.ad.sdk.dl.addata.JADMaterialData;
import com.jd.ad.sdk.dl.model.JADSlot;
import com.jd.ad.sdk.feed.JADFeed;
import com.jd.ad.sdk.feed.JADFeedListener;
import com.jd.ad.sdk.nativead.JADNative;
import com.jd.ad.sdk.nativead.JADNativeLoadListener;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.open.ad.cloooud.api.CNativeVideoAd;
import com.open.ad.polyunion.AdActionReporter;
import com.open.ad.polyunion.AdResponse;
import com.open.ad.polyunion.AdRecord;
import com.open.ad.polyunion.DeviceInfoProvider;
import com.open.ad.polyunion.DownloadConfirmHelper;
import com.open.ad.polyunion.MainThreadPoster;
import com.open.ad.polyunion.ThreadPoster;
import com.open.ad.polyunion.util.Log;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.qumeng.advlib.api.AiClkAdManager;
import com.qumeng.advlib.core.AdRequestParam;
import com.qumeng.advlib.core.IMultiAdObject;
import com.qumeng.advlib.core.IMultiAdRequest;
import com.qy.sdk.ads.QYError;
import com.qy.sdk.ads.nativ.QYNativeExpress;
import com.qy.sdk.ads.nativ.QYNativeExpressData;
import com.qy.sdk.ads.nativ.QYNativeExpressLoadListener;
import com.qy.sdk.ads.nativ.QYNativeLoadListener;
import com.qy.sdk.ads.nativ.QYNativeRender;
import com.qy.sdk.ads.nativ.QYNativeRenderData;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.natives.WindNativeAdData;
import com.sigmob.windad.natives.WindNativeAdRequest;
import com.sigmob.windad.natives.WindNativeUnifiedAd;
import com.zj.zjsdk.api.v2.express.ZJNativeExpressAd;
import com.zj.zjsdk.api.v2.express.ZJNativeExpressAdLoadListener;
import com.zj.zjsdk.api.v2.nativead.ZJNativeAd;
import com.zj.zjsdk.api.v2.nativead.ZJNativeAdLoadListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Subclasses supply onRequestAds to start a load, and onAdsReady and onLoadFailed to receive the
 * outcome. The shown code only ever sets finished to true, so an instance that has timed out keeps
 * suppressing record updates and most failure callbacks for any later load it runs.
 */
public abstract class NativeAdLoader {
    /**
     * Read by the wrapper factories, by the native-ad check in loadGdtNativeAd, by the custom
     * parameters in loadBaiduNativeAd and by the download-confirm dialog switch in the GDT paths.
     */
    public AdRequestConfig requestConfig;
    /**
     * Each successful callback replaces this with a new list before adding wrappers. The BWT and
     * JD exposure, click and close callbacks later act on element 0 of whatever list is current,
     * so a later load on the same instance changes which wrapper those events reach.
     */
    public List<NativeAdsResponse> responses;
    // 超时timer
    public CountDownTimer timeoutTimer;
    // 视频投放策略
    public AdRequestConfig.VideoAutoPlayPolicy videoAutoPlayPolicy = AdRequestConfig.VideoAutoPlayPolicy.ALWAYS;
    // 视频是否有声
    public boolean videoVoiceOn = false;
    /**
     * Passed to setEnableDetailPage in loadGdtNativeAd's VideoOption. The constructor always
     * overwrites the true default with the value from requestConfig.
     */
    public boolean adDetailPageEnabled = true;

    /**
     * When false, any load method called with request=true asks its SDK for exactly one ad,
     * whatever adCount says; see the loadCount steps in each loader.
     */
    public boolean biddingMode;

    /**
     * Copies sizes, ad count, video and download settings out of requestConfig. requestConfig must
     * be non-null or the first getter throws. Field initializers run before this body, so every
     * default written on these fields is replaced here, and requestConfig is their only real
     * source.
     */
    public NativeAdLoader(AdRequestConfig requestConfig, AdResponse.AdData adData, boolean biddingMode) {
        this.biddingMode = biddingMode;
        this.requestConfig = requestConfig;
        // Stored in the field, but each load method takes its own parameter named adRequest, which
        // shadows this field inside those methods.
        this.adRequest = adData;
        this.heightDp = requestConfig.getHeightDp();
        this.widthDp = requestConfig.getWidthDp() ;
        this.videoAutoPlayPolicy = requestConfig.getVideoAutoPlayPolicy();
        this.requestAdCount = requestConfig.getRequestAdCount();
        this.videoVoiceOn = requestConfig.isVideoVoiceOn();
        this.confirmDownloadWhenNoWifi = requestConfig.confirmDownloadWhenNoWifi();
        this.adDetailPageEnabled = requestConfig.isAdDetailPageEnabled();
    }

    // --- 广点通---
    public NativeExpressAD expressAd;
    /**
     * Assigned by loadNativeVideoAd, which keeps the CNativeVideoAd reachable from this loader
     * after that method returns.
     */
    public CNativeVideoAd videoAd;

    // ---Anythink---
    public ATNative anythinkNative;

    // 广告物料宽高（单位dp）
    public int heightDp = 0;

    /**
     * Like heightDp, this is in dp. loadTtFeedAd multiplies both by the display density to get
     * pixels. loadGdtExpressAd turns a heightDp of 0 into WRAP_CONTENT, and the JD loaders turn it
     * into 100.
     */
    public int widthDp = 0;

    /**
     * Used as the load count when a loader is called with request=false. It is capped at 10 for
     * the GDT and TT loaders and at 5 for the KS loaders.
     */
    public int requestAdCount = 1; // 加载广告条数（默认一条）

    /**
     * Set only by the timeout's onFinish and never reset in this class. Once it is true,
     * reportResult and reportFailure do nothing, and most SDK failure callbacks return right after
     * reporting their error. The AtomicBoolean keeps the flag visible across the timer's thread
     * and the SDK callback threads.
     */
    public AtomicBoolean finished = new AtomicBoolean(false);

    // 非wifi网络下载前提示
    public boolean confirmDownloadWhenNoWifi = true;

    /**
     * The value from the constructor; the loaders use their own adRequest parameter instead.
     */
    public AdResponse.AdData adRequest;

    // --- gdt信息流result ---
    public void loadGdtNativeAd(final Context context, AdResponse.AdData adRequest, final AdRecord adRecord, boolean request, int count) {
        // Loads GDT self-render ads with NativeUnifiedAD. Results pass through the bidding check
        // and duplicate removal, then go to handleGdtSelfRenderAds, which builds the wrappers. A
        // null context returns before anything is reported, so only a running timer can end such a
        // load.
        if (context == null) {
            return;
        }
        // The request event is sent before any SDK call, so every attempt that passes the context
        // check is counted even if the SDK never answers.
        AdActionReporter.getInstance().reportRequest(adRequest);
        NativeADUnifiedListener listener = new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                // The timer is stopped first, so a result that arrives just before expiry is not
                // also treated as a timeout.
                cancelTimeout();
                // A null list, an empty list or a null first ad counts as a failure. The error
                // event is sent even after a timeout; only the record update and onLoadFailed are
                // skipped once finished is set.
                if (list == null || list.size() == 0 || list.get(0) == null) {
                    AdActionReporter.getInstance().reportError(adRequest, "40000", "onADLoaded: list null");
                    if (finished.get()) {
                        return;
                    }
                    reportResult(adRecord, adRequest, "onADLoaded: list null");
                    onLoadFailed(adRecord, "onFeedAdLoad: ads null");
                } else {
                    NativeUnifiedADData nativeUnifiedADData = null;
                    if (list != null) {
                        nativeUnifiedADData = list.get(0);
                    }
                    // loadStatus 3 is written only in loadMode 1 when the load config lists more
                    // than one source.
                    if (nativeUnifiedADData != null && adRequest.getLoadConfig() != null && adRequest.getLoadMode() == 1 && adRequest.getLoadConfig().getSourceCount() > 1) {
                        adRequest.setLoadStatus(3);
                    }

                    if (null != nativeUnifiedADData) {
                        // getECPM is divided by 100 to reach the scale of the competing and floor
                        // prices: an ECPM of 1250 becomes 12.5. This happens for every delivered
                        // first ad, bidding or not.
                        adRequest.setEcpm(nativeUnifiedADData.getECPM() / 100.f);
                    }
                    // In bidding, the first ad must reach both thresholds, and equal prices pass
                    // because the tests are strict less-than. Example: ECPM 900 gives 9.0. With a
                    // competing price of 10.0 and a floor of 5.0, the reason is "Bidding failure".
                    // With a floor of 12.0, the floor-price reason replaces it.
                    if (adRequest.getBiddingType() == 2 && adRequest.getLoadMode() == 1 && nativeUnifiedADData != null) {
                        //竞价逻辑
                        if (nativeUnifiedADData.getECPM() / 100.f < adRequest.getCompetingPrice() || nativeUnifiedADData.getECPM() / 100.f < adRequest.getFloorPrice()) {
                            String reason = "Bidding failure";
                            if (nativeUnifiedADData.getECPM() / 100.f < adRequest.getFloorPrice()) {
                                reason = "Bidding failure :竞价价格小于最低价";
                            }
                            Log.i("GDT NativeSelfRenderAD onADLoaded" + reason);
                            // On a loss the SDK is notified with this ad's own price truncated to
                            // int, argument 1 and the literal "WinAdnID". reportFill is still sent
                            // because the ad was delivered.
                            nativeUnifiedADData.sendLossNotification((int) adRequest.getEcpm(), 1, "WinAdnID");
                            AdActionReporter.getInstance().reportFill(adRequest);
                            reportResult(adRecord, adRequest, reason);
                            onLoadFailed(adRecord, reason);
                            return;
                        } else {
                            // A win sets bidWin and sends the SDK the raw ECPM, not the divided
                            // value.
                            adRequest.setBidWin(true);
                            nativeUnifiedADData.sendWinNotification(nativeUnifiedADData.getECPM());
                        }
                    }

                    if (nativeUnifiedADData != null) {
                        // The bid ECPM is set from the ad's own ECPM for the first ad whether or
                        // not bidding ran.
                        nativeUnifiedADData.setBidECPM(nativeUnifiedADData.getECPM());
                    }
                    // 非原生广告不支持视频类型
                    if (!requestConfig.isNativeAd() && list.get(0).getAdPatternType() == 2) {
                        AdActionReporter.getInstance().reportError(adRequest, "40000", "onFeedAdLoad: ads null，NativeInterstialAd does not support NATIVE_AD_MEDIA_TYPE_VIDEO type");
                        reportResult(adRecord, adRequest, "onFeedAdLoad: ads null，NativeInterstialAd does not support NATIVE_AD_MEDIA_TYPE_VIDEO type");
                        onLoadFailed(adRecord, "onFeedAdLoad: ads null，NativeInterstialAd does not support NATIVE_AD_MEDIA_TYPE_VIDEO type");
                        return;
                    }
                    // Removes, in place, later entries that equalsAdData reports as equal to an
                    // earlier one, so the list handed on can be shorter than what the SDK
                    // returned.
                    removeDuplicateAds(list);
                    if (list.isEmpty()) {
                        AdActionReporter.getInstance().reportError(adRequest, "40000", "onADLoaded: list null");
                        reportResult(adRecord, adRequest, "onFeedAdLoad: ads null");
                        onLoadFailed(adRecord, "onFeedAdLoad: ads null");
                        return;
                    }
                    AdActionReporter.getInstance().reportFill(adRequest);
                    // Translates the enum into the integer that setAutoPlayPolicy takes: NEVER
                    // keeps 2, WIFI gives 0, and ALWAYS or any other value gives 1.
                    int videoPolicy = 2;
                    switch (videoAutoPlayPolicy) {
                        case NEVER:
                            break;
                        case WIFI:
                            videoPolicy = 0;
                            break;
                        default:
                            videoPolicy = 1;
                            break;
                    }
                    Log.i("GDT NativeSelfRenderAD onADLoaded 请求成功 ecpm:" + adRequest.getEcpm());
                    // Autoplay is muted unless videoVoiceOn is set. The progress bar and user
                    // control are off, and the detail page follows adDetailPageEnabled. The same
                    // option object is passed to every wrapper.
                    VideoOption option = new VideoOption.Builder()
                            .setAutoPlayMuted(!videoVoiceOn)
                            .setAutoPlayPolicy(videoPolicy)
                            .setNeedProgressBar(false)
                            .setEnableUserControl(false)
                            .setEnableDetailPage(adDetailPageEnabled)
                            .build();
                    // 处理GDT原生自渲染广告
                    handleGdtSelfRenderAds(context, list, adRequest, adRecord, option, count);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                // This follows the same order as the empty-list path: cancel the timer, report the
                // error unconditionally, then update the record and call onLoadFailed only if the
                // timeout has not fired.
                cancelTimeout();
                Log.i("GDT SelfRender onNoAD 请求失败" + adError.getErrorMsg());
                AdActionReporter.getInstance().reportError(adRequest, "40000", "onNoAD: " + adError.getErrorCode() + adError.getErrorMsg());
                if (finished.get()) {
                    return;
                }
                reportResult(adRecord, adRequest, "onNoAD: " + adError.getErrorCode() + adError.getErrorMsg());
                onLoadFailed(adRecord, "onNoAD: " + adError.getErrorCode() + adError.getErrorMsg());
            }
        };
        NativeUnifiedAD unifiedNativeAD;
        // A non-empty bid token selects the constructor that also takes it. TextUtils.isEmpty
        // treats null as empty, so a missing token uses the plain constructor.
        if (TextUtils.isEmpty(adRequest.getBidToken())) {
            unifiedNativeAD = new NativeUnifiedAD(context, adRequest.getSlotId(), listener);
        } else {
            unifiedNativeAD = new NativeUnifiedAD(context, adRequest.getSlotId(), listener, adRequest.getBidToken());
        }
        // With request=true the count is adCount capped at 10, forced back to 1 outside
        // biddingMode. Otherwise it is requestAdCount capped at 10. Example: adCount 3 gives 3 in
        // bidding mode and 1 otherwise; requestAdCount 15 gives 10.
        int loadCount = 1;
        if (request) {
            loadCount = Math.min(adRequest.getAdCount(), 10);
            if (!biddingMode) {
                loadCount = 1;
            }
        } else {
            loadCount = Math.min(requestAdCount, 10);
        }
        // Starts the request; the outcome arrives in one of the listener methods above.
        unifiedNativeAD.loadData(loadCount);
    }

    /**
     * 取消超时
     **/
    public void cancelTimeout() {
        // The field is nulled after cancel, so the many callbacks that call this can repeat it
        // without effect, and a cancelled timer is never cancelled twice.
        if (this.timeoutTimer != null) {
            this.timeoutTimer.cancel();
            this.timeoutTimer = null;
        }
    }

    /**
     * Reached from every failure path: SDK errors, empty results, lost bids, the timeout and the
     * catch blocks. The catch blocks call it without updating the record first.
     */
    public abstract void onLoadFailed(AdRecord record, String reason);

    // 启动加载超时计时，超时后按失败处理
    public void startTimeout(AdResponse.AdData adData, AdRecord record) {
        // With null data or a null record no timer is created, so the load can only end through an
        // SDK callback.
        if (adData == null || record == null) {
            return;
        }
        // Reads the load config's timeout, or its biddingTimeout in loadMode 1, both treated as
        // seconds. getLoadConfig must be non-null here.
        double timeout = adData.getLoadConfig().getTimeout();
        if (adData.getLoadMode() == 1) {
            timeout = adData.getLoadConfig().getBiddingTimeout();
        }
        // A value of 0 means 2000 ms; any other value is seconds times 1000, truncated to long, so
        // 1.5 becomes 1500 ms. The 100 ms tick interval has no effect because onTick is empty.
        this.timeoutTimer = new CountDownTimer(timeout == 0 ? 2000 : (long) (timeout * 1000), 100L) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() { // Timeout
                // The order matters. The record is filled before finished is set, because
                // reportResult writes nothing once finished is true. Setting the flag afterwards
                // makes late SDK callbacks skip their record update and onLoadFailed.
                cancelTimeout();
                reportResult(record, adData, "onError: Timeout");
                finished.set(true);
                onLoadFailed(record, "Timeout");
            }
        };
        // Counting starts here, right after loadAdAsync has posted the request.
        this.timeoutTimer.start();
    }

    /**
     * Receives the wrappers, adData.getAdCount() as requestCount, and the count given to the load
     * method. Every loader calls it only after reportResult has written "success" into the record,
     * though the list may still be empty when no wrapper could be built.
     */
    public abstract void onAdsReady(Context context, AdRecord adRecord, List<NativeAdsResponse> response, int requestCount, AdResponse.AdData adData, int count);

    public void onAdsLoaded(Context context, List<NativeAdsResponse> responses) {

    }

    /**
     * The subclass's request step. It runs from the Runnable posted by loadAdAsync with the same
     * context, data, count and record.
     */
    public abstract void onRequestAds(Context context, AdResponse.AdData adData, int count, AdRecord adRecord);

    public void loadAdAsync(final Context context, final AdResponse.AdData adData, final AdRecord record, final int count) {
        // Returns silently when context is null or the slot id is null or blank. This happens
        // before markRequested, so such data is neither marked nor timed. adData itself must be
        // non-null.
        if (context == null || adData.getSlotId() == null || "".equals(adData.getSlotId().trim())) {
            return;
        }
        // The data is marked before posting, so the mark is already set when onRequestAds runs.
        adData.markRequested();
        // The request runs wherever ThreadPoster delivers it, while startTimeout below runs as
        // soon as post returns.
        ThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                onRequestAds(context, adData, count, record);
            }
        });
        startTimeout(adData, record);
    }


    /**
     * Loads one mixed native ad through BbtSDK.loadMixNative and wraps it with createFromBbsAd.
     * The express and image areas are sized from widthDp and heightDp; a null context returns
     * before anything is reported.
     */
    public void loadBbtNativeAd(final Context context, AdResponse.AdData adRequest, final AdRecord adRecord, boolean request, final int count) {
        if (context == null) {
            return;
        }
        AdActionReporter.getInstance().reportRequest(adRequest);
        // setExpressAutoHeight and setExpressFullWidth are applied after the explicit express
        // width and height in the same builder chain.
        BbtSDK.loadMixNative(context, new AdParams.Builder(adRequest.getSlotId())
                .setExpressHeight(heightDp)
                .setExpressWidth(widthDp)
                .setExpressAutoHeight()
                .setExpressFullWidth()
                .setImageAcceptedHeight(heightDp)
                .setImageAcceptedWidth(widthDp).build(), new NativeLoadListener() {

            @Override
            public void onNativeAdLoaded(com.bbt.zmsdk.api.mixNative.NativeAd resp) {
                // The whole success path sits in a try. Any exception from reading the price or
                // building the wrapper ends in onLoadFailed with a fixed message, and that catch
                // skips both reportResult and the finished check.
                try {
                    cancelTimeout();
                    if (resp == null) {
                        AdActionReporter.getInstance().reportError(adRequest, "40000", "onFeedAdLoad: ads null");
                        if (finished.get()) {
                            return;
                        }
                        reportResult(adRecord, adRequest, "onFeedAdLoad: ads null");
                        onLoadFailed(adRecord, "onFeedAdLoad: ads null");
                    } else {
                        // Outside bidding, the price is copied only in loadMode 1 with several
                        // sources. Otherwise ecpm keeps whatever value adRequest already had.
                        if (adRequest.getLoadConfig() != null && adRequest.getLoadMode() == 1 && adRequest.getLoadConfig().getSourceCount() > 1) {
                            adRequest.setLoadStatus(3);
                            adRequest.setEcpm(resp.getECPM() / 100.f);
                        }
                        // In bidding the price starts at 0 and is taken only from a positive ECPM,
                        // so a missing price loses against any positive competing or floor price.
                        // Example: ECPM 800 gives 8.0; a competing price of 10.0 makes it lose.
                        if (adRequest.getBiddingType() == 2 && adRequest.getLoadMode() == 1) {
                            float ecpm = 0;
                            if (resp.getECPM() > 0) {
                                ecpm = resp.getECPM() / 1.f;
                                adRequest.setEcpm(ecpm / 100.f);
                            }
                            if (ecpm / 100.f < adRequest.getCompetingPrice() || ecpm / 100.f < adRequest.getFloorPrice()) {
                                String reason = "Bidding failure";
                                if (ecpm / 100.f < adRequest.getFloorPrice()) {
                                    reason = "Bidding failure :竞价价格小于最低价";
                                }
                                Log.i("loadBBSNativeAd NativeSelfRenderAD onADLoaded" + reason);
                                AdActionReporter.getInstance().reportFill(adRequest);
                                reportResult(adRecord, adRequest, reason);
                                onLoadFailed(adRecord, reason);
                                return;
                            } else {
                                adRequest.setBidWin(true);
                            }
                        }
                        // A fresh list for each success, holding one wrapper because this SDK
                        // hands back a single ad object.
                        responses = new ArrayList<>();
                        NativeAdsResponse nativeAdsResponse = NativeAdsResponse.createFromBbsAd(context, resp, adRequest, requestConfig);
                        responses.add(nativeAdsResponse);
                        AdActionReporter.getInstance().reportFill(adRequest);
                        Log.i("loadBBSNativeAd onFeedAdLoad: 请求成功" + adRequest.getEcpm());
                        reportResult(adRecord, adRequest, "success");
                        onAdsReady(context, adRecord, responses, adRequest.getAdCount(), adRequest, count);
                    }
                } catch (Throwable e) {
                    onLoadFailed(adRecord, "onFeedAdLoad: ads null");
                }
            }

            @Override
            public void onAdFailed(BbtError i) {
                // This failure path uses the same order as the others: cancel the timer, report
                // the error, then skip the record and onLoadFailed once finished is set.
                cancelTimeout();

                Log.i("loadBBSNativeAd onError:请求失败 " + "code--" + i.getCode() + "--message--" + i.getMsg());
                AdActionReporter.getInstance().reportError(adRequest, "40000", "onError: " + i.getCode() + i.getMsg());
                if (finished.get()) {
                    return;
                }
                reportResult(adRecord, adRequest, "onError: " + i.getCode() + i.getMsg());
                onLoadFailed(adRecord, "onError: " + i.getCode() + i.getMsg());
            }
        });
    }

    // --- toutiao信息流result ---
    public void loadTtFeedAd(final Context context, AdResponse.AdData adRequest, final AdRecord adRecord, boolean request, final int count) {
        // Loads TT self-render feed ads with a new TTAdNative for each call and wraps them with
        // createFromTtFeed. A null context returns before anything is reported.
        if (context == null) {
            return;
        }
        AdActionReporter.getInstance().reportRequest(adRequest);
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(context);
        // Same count rule as the GDT loaders: adCount capped at 10 and forced to 1 outside
        // biddingMode when request is true, otherwise requestAdCount capped at 10.
        int loadCount = 1;
        if (request) {
            loadCount = Math.min(adRequest.getAdCount(), 10);
            if (!biddingMode) {
                loadCount = 1;
            }
        } else {
            loadCount = Math.min(requestAdCount, 10);
        }
        // The image size is requested in pixels, derived from dp and density: widthDp 360 at
        // density 3.0 gives 1080. The fractional part is truncated by the int cast.
        DisplayMetrics dm = DeviceInfoProvider.getDisplayMetrics(context);
        ttAdNative.loadFeedAd(new com.bytedance.sdk.openadsdk.AdSlot.Builder()
                .setCodeId(adRequest.getSlotId())
                .setImageAcceptedSize((int) (widthDp * dm.density), (int) (heightDp * dm.density))
                .setSupportDeepLink(true)
                .setAdCount(loadCount)
                .setUserID("")
                .setOrientation(1)
                .setMediaExtra("")
                .build(), new TTAdNative.FeedAdListener() {

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                // Any Throwable in the success path ends in onLoadFailed with a fixed message and
                // no reportResult. That includes a NumberFormatException from the price string.
                try {
                    cancelTimeout();
                    if (list == null || list.isEmpty() || list.get(0) == null) {
                        AdActionReporter.getInstance().reportError(adRequest, "40000", "onFeedAdLoad: ads null");
                        if (finished.get()) {
                            return;
                        }
                        reportResult(adRecord, adRequest, "onFeedAdLoad: ads null");
                        onLoadFailed(adRecord, "onFeedAdLoad: ads null");
                    } else {
                        // In loadMode 1 with several sources, loadStatus becomes 3. ecpm is then
                        // taken from the mediation manager's best-ECPM string, parsed as float and
                        // divided by 100, so "1500" gives 15.0. An empty string leaves ecpm
                        // unchanged.
                        if (list.get(0) != null && adRequest.getLoadConfig() != null && adRequest.getLoadMode() == 1 && adRequest.getLoadConfig().getSourceCount() > 1) {
                            adRequest.setLoadStatus(3);
                            if (!TextUtils.isEmpty(list.get(0).getMediationManager().getBestEcpm().getEcpm())) {
                                adRequest.setEcpm(Float.parseFloat(list.get(0).getMediationManager().getBestEcpm().getEcpm()) / 100.f);
                            }
                        }

                        // In bidding, an empty price string keeps the local ecpm at 0, which loses
                        // against any positive competing or floor price. A non-empty one is stored
                        // into adRequest before the comparison.
                        if (adRequest.getBiddingType() == 2 && adRequest.getLoadMode() == 1 && list.get(0) != null) {
                            float ecpm = 0;
                            if (!TextUtils.isEmpty(list.get(0).getMediationManager().getBestEcpm().getEcpm())) {
                                ecpm = Float.parseFloat(list.get(0).getMediationManager().getBestEcpm().getEcpm());
                                adRequest.setEcpm(ecpm / 100.f);
                            }
                            if (ecpm / 100.f < adRequest.getCompetingPrice() || ecpm / 100.f < adRequest.getFloorPrice()) {
                                String reason = "Bidding failure";
                                if (ecpm / 100.f < adRequest.getFloorPrice()) {
                                    reason = "Bidding failure :竞价价格小于最低价";
                                }
                                Log.i("GDT NativeSelfRenderAD onADLoaded" + reason);
                                AdActionReporter.getInstance().reportFill(adRequest);
                                reportResult(adRecord, adRequest, reason);
                                onLoadFailed(adRecord, reason);
                                return;
                            }
                            adRequest.setBidWin(true);
                        }
                        if (list.isEmpty()) {
                            AdActionReporter.getInstance().reportError(adRequest, "40000", "onADLoaded: list null");
                            reportResult(adRecord, adRequest, "onFeedAdLoad: ads null");
                            onLoadFailed(adRecord, "onFeedAdLoad: ads null");
                            return;
                        }
                        responses = new ArrayList<>();
                        // 处理自渲染广告物料
                        for (int i = 0; i < list.size(); i++) {
                            TTFeedAd ttFeedAd = list.get(i);
                            if (ttFeedAd == null) {
                                continue;
                            }
                            bindVideoListener(context, ttFeedAd);
                            NativeAdsResponse nativeAdsResponse = NativeAdsResponse.createFromTtFeed(context, ttFeedAd, adRequest);
                            if (nativeAdsResponse != null) {
                                // setActivityForDownloadApp is called only for download-type ads,
                                // and only when the context really is an Activity.
                                if (ttFeedAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD &&
                                        context instanceof Activity) {
                                    ttFeedAd.setActivityForDownloadApp((Activity) context);
                                }
                                responses.add(nativeAdsResponse);
                            }
                        }
                        AdActionReporter.getInstance().reportFill(adRequest);
                        Log.i("ttAdNative onFeedAdLoad: 请求成功" + adRequest.getEcpm());
                        reportResult(adRecord, adRequest, "success");
                        // requestCount is the data's adCount, not the capped loadCount sent to the
                        // SDK.
                        onAdsReady(context, adRecord, responses, adRequest.getAdCount(), adRequest, count);
                    }
                } catch (Throwable e) {
                    onLoadFailed(adRecord, "onFeedAdLoad: ads null");
                }
            }

            @Override
            public void onError(int code, String message) {
                cancelTimeout();
                Log.i("ttAdNative onError:请求失败 " + "code--" + code + "--message--" + message);
                AdActionReporter.getInstance().reportError(adRequest, "40000", "onError: " + code + message);
                if (finished.get()) {
                    return;
                }
                reportResult(adRecord, adRequest, "onError: " + code + message);
                onLoadFailed(adRecord, "onError: " + code + message);
            }

        });
    }

    // 绑定视频广告的回调
    public final void bindVideoListener(Context context, TTFeedAd feedAd) {
        // A null context or ad is ignored.
        if (context == null || feedAd == null) {
            return;
        }
        // Only the two video image modes get a listener. It logs load and error events; the
        // playback callbacks below are empty.
        if (feedAd.getImageMode() == TTAdConstant.IMAGE_MODE_VIDEO ||
                feedAd.getImageMode() == TTAdConstant.IMAGE_MODE_VIDEO_VERTICAL) {
            feedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                @Override
                public void onVideoLoad(TTFeedAd ttFeedAd) {
                    Log.i("TTSDK TTSelfRenderAdVideoListener onVideoLoad");
                }

                @Override
                public void onVideoError(int errorCode, int extraCode) {
                    Log.i("TTSDK TTSelfRenderAdVideoListener onVideoError");
                }

                @Override
                public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {//视频开始播放
                }

                @Override
                public void onVideoAdPaused(TTFeedAd ttFeedAd) {//视频暂停
                }

                @Override
                public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {//视频继续播放
                }

                @Override
                public void onProgressUpdate(long current, long duration) {//视频进度
                }

                @Override
                public void onVideoAdComplete(TTFeedAd ttFeedAd) {//视频播放完成
                }
            });
        }
    }

    // --- toutiao draw信息流result ---
    public void loadTtDrawAd(final Context context, AdResponse.AdData adRequest, final AdRecord adRecord, boolean request, final int count) {
        // Loads TT draw feed ads and wraps them with createFromTtDraw. A null context returns
        // before anything is reported.
        if (context == null) {
            return;
        }
        AdActionReporter.getInstance().reportRequest(adRequest);
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(context);
        Log.i("TT NativeExpressAd setExpressViewAcceptedSize width: " + widthDp + "--height: " + heightDp);
        int loadCount = 1;
        if (request) {
            loadCount = Math.min(adRequest.getAdCount(), 10);
            if (!biddingMode) {
                loadCount = 1;
            }
        } else {
            loadCount = Math.min(requestAdCount, 10);
        }
        // widthDp and heightDp are sent as the express size, and the image size is fixed at 640 by
        // 320. Autoplay is off only for NEVER, so WIFI also enables it here.
        ttAdNative.loadDrawFeedAd(new com.bytedance.sdk.openadsdk.AdSlot.Builder()
                .setCodeId(adRequest.getSlotId()) //广告位id
                .setExpressViewAcceptedSize(widthDp, heightDp)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(loadCount)
                .setIsAutoPlay(videoAutoPlayPolicy == AdRequestConfig.VideoAutoPlayPolicy.NEVER ? false : true)
                .build(), new TTAdNative.DrawFeedAdListener() {
            @Override
            public void onError(int code, String message) {
                cancelTimeout();
                Log.i("TT NativeExpressAd onError: 请求失败" + code + message);
                AdActionReporter.getInstance().reportError(adRequest, "40000", "onError: " + code + message);
                if (finished.get()) {
                    return;
                }
                reportResult(adRecord, adRequest, "onError: " + code + message);
                onLoadFailed(adRecord, "onError: " + code + message);
            }

            @Override
            public void onDrawFeedAdLoad(List<TTDrawFeedAd> list) {
                try {
                    cancelTimeout();
                    if (list == null || list.size() == 0 || list.get(0) == null) {
                        AdActionReporter.getInstance().reportError(adRequest, "40000", "onNativeExpressAdLoad: ads null");
                        if (finished.get()) {
                            return;
                        }
                        reportResult(adRecord, adRequest, "onNativeExpressAdLoad: ads null");
                        onLoadFailed(adRecord, "onNativeExpressAdLoad: ads null");
                    } else {
                        // Unlike the feed path, the mediation manager is null-checked before its
                        // price is read.
                        if (list.get(0) != null && adRequest.getLoadConfig() != null && adRequest.getLoadMode() == 1 && adRequest.getLoadConfig().getSourceCount() > 1) {
                            adRequest.setLoadStatus(3);
                        }
                        if (list.get(0) != null && list.get(0).getMediationManager() != null && !TextUtils.isEmpty(list.get(0).getMediationManager().getBestEcpm().getEcpm())) {
                            adRequest.setEcpm(Float.parseFloat(list.get(0).getMediationManager().getBestEcpm().getEcpm()) / 100.f);
                        }
                        // reportFill is sent before the bidding check, so a lost bid still counts
                        // as a fill, and this path sends no fill event again later.
                        AdActionReporter.getInstance().reportFill(adRequest);
                        // In bidding, ecpm is overwritten even when the price string is empty,
                        // becoming 0.0, which then fails against any positive threshold. A lost
                        // bid sends no notification to the SDK.
                        if (adRequest.getBiddingType() == 2 && adRequest.getLoadMode() == 1 && list.get(0) != null) {
                            float ecpm = 0;
                            if (!TextUtils.isEmpty(list.get(0).getMediationManager().getBestEcpm().getEcpm())) {
                                ecpm = Float.parseFloat(list.get(0).getMediationManager().getBestEcpm().getEcpm());
                            }
                            adRequest.setEcpm(ecpm / 100.f);

                            //竞价逻辑
                            if (ecpm / 100.f < adRequest.getCompetingPrice() || ecpm / 100.f < adRequest.getFloorPrice()) {
                                String reason = "Bidding failure";
                                if (ecpm / 100.f < adRequest.getFloorPrice()) {
                                    reason = "Bidding failure :竞价价格小于最低价";
                                }
                                Log.i("GDT onADLoaded: " + reason);
                                reportResult(adRecord, adRequest, reason);
                                onLoadFailed(adRecord, reason);
                                return;
                            } else {
                                adRequest.setBidWin(true);
                            }
                        }
                        Log.i("TT NativeExpressAd onNativeExpressAdLoad 请求成功" + adRequest.getEcpm());
                        responses = new ArrayList<>();
                        // 处理广告物料
                        for (int i = 0; i < list.size(); i++) {
                            TTDrawFeedAd drawFeedAd = list.get(i);
                            if (drawFeedAd != null) {
                                // Video ads allow their playback to be interrupted before they are
                                // wrapped. Null entries are skipped.
                                if (drawFeedAd.getImageMode() == TTAdConstant.IMAGE_MODE_VIDEO ||
                                        drawFeedAd.getImageMode() == TTAdConstant.IMAGE_MODE_VIDEO_VERTICAL) {
                                    drawFeedAd.setCanInterruptVideoPlay(true);
                                }
                                NativeAdsResponse nativeAdsResponse = NativeAdsResponse.createFromTtDraw(context, drawFeedAd, adRequest);
                                if (nativeAdsResponse != null) {
                                    responses.add(nativeAdsResponse);
                                }
                            }
                        }
                        reportResult(adRecord, adRequest, "success");
                        onAdsReady(context, adRecord, responses, adRequest.getAdCount(), adRequest, count);
                    }
                } catch (Throwable e) {
                    // e.getMessage() can be null, so onLoadFailed may receive a null reason from
                    // this catch.
                    onLoadFailed(adRecord, e.getMessage());
                }
            }
        });
    }

    // --- toutiao模板信息流result ---
    public void loadTtExpressAd(final Context context, AdResponse.AdData adRequest, final AdRecord adRecord, boolean request, final int count) {
        // Loads TT express ads with the same slot settings as loadTtDrawAd, but calls
        // loadNativeExpressAd and wraps with createFromTtExpress. A null context returns silently.
        if (context == null) {
            return;
        }
        AdActionReporter.getInstance().reportRequest(adRequest);
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(context);
        Log.i("TT NativeExpressAd setExpressViewAcceptedSize width: " + widthDp + "--height: " + heightDp);
        // The count rule matches the other TT loaders: at most 10, and 1 when request is true
        // outside biddingMode.
        int loadCount = 1;
        if (request) {
            loadCount = Math.min(adRequest.getAdCount(), 10);
            if (!biddingMode) {
                loadCount = 1;
            }
        } else {
            loadCount = Math.min(requestAdCount, 10);
        }
        ttAdNative.loadNativeExpressAd(new com.bytedance.sdk.openadsdk.AdSlot.Builder()
                .setCodeId(adRequest.getSlotId()) //广告位id
                .setExpressViewAcceptedSize(widthDp, heightDp)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(loadCount)
                .setIsAutoPlay(videoAutoPlayPolicy == AdRequestConfig.VideoAutoPlayPolicy.NEVER ? false : true)
                .build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                cancelTimeout();
                Log.i("TT NativeExpressAd onError:请求失败 " + code + message);
                AdActionReporter.getInstance().reportError(adRequest, "40000", "onError: " + code + message);
                if (finished.get()) {
                    return;
                }
                reportResult(adRecord, adRequest, "onError: " + code + message);
                onLoadFailed(adRecord, "onError: " + code + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                try {
                    cancelTimeout();
                    if (list == null || list.size() == 0 || list.get(0) == null) {
                        AdActionReporter.getInstance().reportError(adRequest, "40000", "onNativeExpressAdLoad: ads null");
                        if (finished.get()) {
                            return;
                        }
                        reportResult(adRecord, adRequest, "onNativeExpressAdLoad: ads null");
                        onLoadFailed(adRecord, "onNativeExpressAdLoad: ads null");
                    } else {
                        if (list.get(0) != null && adRequest.getLoadConfig() != null && adRequest.getLoadMode() == 1 && adRequest.getLoadConfig().getSourceCount() > 1) {
                            adRequest.setLoadStatus(3);
                        }
                        // The price is taken when the first ad has a mediation manager and a
                        // non-empty best-ECPM string. reportFill follows before bidding, so a lost
                        // bid is still counted as filled.
                        if (list.get(0) != null && list.get(0).getMediationManager() != null && !TextUtils.isEmpty(list.get(0).getMediationManager().getBestEcpm().getEcpm())) {
                            adRequest.setEcpm(Float.parseFloat(list.get(0).getMediationManager().getBestEcpm().getEcpm()) / 100.f);
                        }
                        AdActionReporter.getInstance().reportFill(adRequest);
                        // Bidding overwrites ecpm even with an empty price string, giving 0.0. The
                        // ad must then reach both the competing price and the floor price, and a
                        // loss sends nothing back to the SDK.
                        if (adRequest.getBiddingType() == 2 && adRequest.getLoadMode() == 1 && list.get(0) != null) {
                            float ecpm = 0;
                            if (!TextUtils.isEmpty(list.get(0).getMediationManager().getBestEcpm().getEcpm())) {
                                ecpm = Float.parseFloat(list.get(0).getMediationManager().getBestEcpm().getEcpm());
                            }
                            adRequest.setEcpm(ecpm / 100.f);

                            //竞价逻辑
                            if (ecpm / 100.f < adRequest.getCompetingPrice() || ecpm / 100.f < adRequest.getFloorPrice()) {
                                String reason = "Bidding failure";
                                if (ecpm / 100.f < adRequest.getFloorPrice()) {
                                    reason = "Bidding failure :竞价价格小于最低价";
                                }
                                Log.i("TT onADLoaded: " + reason);
                                reportResult(adRecord, adRequest, reason);
                                onLoadFailed(adRecord, reason);
                                return;
                            } else {
                                adRequest.setBidWin(true);
                            }
                        }
                        Log.i("TT NativeExpressAd onNativeExpressAdLoad 请求成功" + adRequest.getEcpm());
                        responses = new ArrayList<>();
                        // 处理广告物料
                        for (int i = 0; i < list.size(); i++) {
                            TTNativeExpressAd downAdData = list.get(i);
                            if (downAdData != null) {
                                // Video image modes allow playback interruption. Every non-null ad
                                // is wrapped, and null wrappers are dropped.
                                if (downAdData.getImageMode() == TTAdConstant.IMAGE_MODE_VIDEO ||
                                        downAdData.getImageMode() == TTAdConstant.IMAGE_MODE_VIDEO_VERTICAL) {
                                    downAdData.setCanInterruptVideoPlay(true);
                                }
                                NativeAdsResponse nativeAdsResponse = NativeAdsResponse.createFromTtExpress(context, downAdData, adRequest);
                                if (nativeAdsResponse != null) {
                                    responses.add(nativeAdsResponse);
                                }
                            }
                        }
                        reportResult(adRecord, adRequest, "success");
                        onAdsReady(context, adRecord, responses, adRequest.getAdCount(), adRequest, count);
                    }
                } catch (Throwable e) {
                    // As in the draw path, the reason passed on can be null when the exception
                    // carries no message.
                    onLoadFailed(adRecord, e.getMessage());
                }
            }
        });
    }

    // --- baidu模板信息流result ---
    public void loadBaiduExpressAd(final Context context, AdResponse.AdData adRequest, final AdRecord adRecord, final int count) {
        // Loads Baidu express ads and wraps them with createFromBaiduExpress. The manager gets the
        // caller's context as given, whereas loadBaiduNativeAd uses the application context.
        if (context == null) {
            return;
        }
        AdActionReporter.getInstance().reportRequest(adRequest);
        BaiduNativeManager baiduNativeManager = new BaiduNativeManager(context, adRequest.getSlotId());
        // confirmDownloadWhenNoWifi selects policy value 1 when true and 3 when false. No other
        // request parameter is set.
        final RequestParameters requestParameters =
                new RequestParameters.Builder()
                        .downloadAppConfirmPolicy(confirmDownloadWhenNoWifi ? 1 : 3)
                        .build();
        baiduNativeManager.loadExpressAd(requestParameters, new BaiduNativeManager.ExpressAdListener() {
            @Override
            public void onNativeLoad(List<ExpressResponse> list) {
                cancelTimeout();
                if (list == null || list.size() == 0 || list.get(0) == null) {
                    AdActionReporter.getInstance().reportError(adRequest, "40000", "BaiduExpressSDK FeedAd onNativeLoad null");
                    if (finished.get()) {
                        return;
                    }
                    reportResult(adRecord, adRequest, "Null or empty ad list");
                    onLoadFailed(adRecord, "Null or empty ad list");
                } else {
                    ExpressResponse expressResponse = list.get(0);
                    // Here loadStatus 3 also requires a non-empty ECPM level string.
                    if (expressResponse != null && adRequest.getLoadConfig() != null && adRequest.getLoadMode() == 1 && adRequest.getLoadConfig().getSourceCount() > 1 && !TextUtils.isEmpty(expressResponse.getECPMLevel())) {
                        adRequest.setLoadStatus(3);
                    }
                    // The ECPM level is a string. A null or unparsable value is caught and logged,
                    // ecpm keeps its earlier value, and reportFill still follows.
                    if (null != expressResponse) {
                        try {
                            adRequest.setEcpm(Float.parseFloat(expressResponse.getECPMLevel()) / 100.f);
                        } catch (Throwable e) {
                            Log.i("baiDu onADLoaded: " + e.getMessage());
                        }
                    }
                    AdActionReporter.getInstance().reportFill(adRequest);
                    // Bidding runs only when the level string is non-empty. An empty level skips
                    // bidding entirely, and the ad goes on without bidWin being set.
                    if (adRequest.getBiddingType() == 2 && adRequest.getLoadMode() == 1 && expressResponse != null && !TextUtils.isEmpty(expressResponse.getECPMLevel())) {
                        adRequest.setEcpm(Float.parseFloat(expressResponse.getECPMLevel()) / 100.f);

                        //竞价逻辑
                        if (Float.parseFloat(expressResponse.getECPMLevel()) / 100.f < adRequest.getCompetingPrice() || Float.parseFloat(expressResponse.getECPMLevel()) / 100.f < adRequest.getFloorPrice()) {
                            String reason = "Bidding failure";
                            if (Float.parseFloat(expressResponse.getECPMLevel()) / 100.f < adRequest.getFloorPrice()) {
                                reason = "Bidding failure :竞价价格小于最低价";
                            }
                            Log.i("baiDu onADLoaded: " + reason);
                            // The loss is reported with the competing price as ecpm, adn 1 and
                            // reason "203". The result callback passed to biddingFail ignores what
                            // the SDK returns.
                            LinkedHashMap<String, Object> biddingFailMap = new LinkedHashMap<>();
                            biddingFailMap.put("ecpm", adRequest.getCompetingPrice());
                            biddingFailMap.put("adn", 1);
                            biddingFailMap.put("reason", "203");
                            expressResponse.biddingFail(biddingFailMap, (result, message, extra) -> {
                            });
                            reportResult(adRecord, adRequest, reason);
                            onLoadFailed(adRecord, reason);
                            return;
                        } else {
                            adRequest.setBidWin(true);
                            // A win reports the level string itself as ecpm, not the divided
                            // value. The callback again ignores the result.
                            LinkedHashMap<String, Object> winDataMap = new LinkedHashMap<>();
                            winDataMap.put("ecpm", expressResponse.getECPMLevel());
                            expressResponse.biddingSuccess(winDataMap, (result, message, extra) -> {
                            });
                        }
                    }
                    Log.i("BaiduExpressSDK FeedAd onNativeLoad 请求成功" + adRequest.getEcpm());
                    // Every non-null response is wrapped with requestConfig, and non-null wrappers
                    // are kept.
                    responses = new ArrayList<>();
                    // 处理广告物料
                    for (int i = 0; i < list.size(); i++) {
                        ExpressResponse nativeResponse = list.get(i);
                        if (nativeResponse == null) {
                            continue;
                        }
                        NativeAdsResponse nativeAdsResponse = NativeAdsResponse.createFromBaiduExpress(context, nativeResponse, adRequest, requestConfig);
                        if (nativeAdsResponse != null) {
                            responses.add(nativeAdsResponse);
                        }
                    }
                    reportResult(adRecord, adRequest, "success");
                    onAdsReady(context, adRecord, responses, adRequest.getAdCount(), adRequest, count);
                }
            }

            @Override
            public void onNativeFail(int code, String message, ExpressResponse adData) {
                // The fail and no-ad callbacks build the same message text and follow the usual
                // order: cancel the timer, report the error, then skip the rest once finished is
                // set.
                cancelTimeout();
                Log.w("onLoadFail reason:" + message + "errorCode:" + code);
                String msg = "BaiduExpressSDK FeedAd onNoAd---code--" + code + "--msg--" + message;
                AdActionReporter.getInstance().reportError(adRequest, "40000", msg);
                if (finished.get()) {
                    return;
                }
                reportResult(adRecord, adRequest, msg);
                onLoadFailed(adRecord, msg);
            }

            @Override
            public void onNoAd(int code, String message, ExpressResponse adData) {
                cancelTimeout();
                Log.i("BaiduExpressSDK onNoAd reason:" + message);
                String msg = "BaiduExpressSDK FeedAd onNoAd---code--" + code + "--msg--" + message;
                AdActionReporter.getInstance().reportError(adRequest, "40000", msg);
                if (finished.get()) {
                    return;
                }
                reportResult(adRecord, adRequest, msg);
                onLoadFailed(adRecord, msg);
            }

            @Override
            public void onLpClosed() {
                Log.i("onLpClosed.");
            }

            @Override
            public void onVideoDownloadSuccess() {
            }

            @Override
            public void onVideoDownloadFailed() {
            }
        });
    }

    // --- baidu自渲染信息流result ---
    public void loadBaiduNativeAd(final Context context, AdResponse.AdData adRequest, final AdRecord adRecord, boolean request, final int count) {
        // Loads Baidu self-render feed ads and wraps them with createFromBaidu. A null context
        // returns before anything is reported.
        if (context == null) {
            return;
        }
        AdActionReporter.getInstance().reportRequest(adRequest);

        // The manager is built with the application context rather than the context passed in.
        BaiduNativeManager baiduNativeManager = new BaiduNativeManager(context.getApplicationContext(), adRequest.getSlotId());
        // Parameters configured on requestConfig take precedence. A default built from
        // confirmDownloadWhenNoWifi is used only when they are absent.
        RequestParameters requestParameters = requestConfig.getBaiduNativeRequestParameters();
        if (requestParameters == null) {
            requestParameters = new RequestParameters.Builder().downloadAppConfirmPolicy(confirmDownloadWhenNoWifi ? 1 : 3).build();
        }
        baiduNativeManager.loadFeedAd(requestParameters, new BaiduNativeManager.FeedAdListener() {
            @Override
            public void onNativeFail(int i, String s, NativeResponse nativeResponse) {
                cancelTimeout();
                String msg = "onNativeFail:" + i + "," + s;
                Log.i("BaiduSDK FeedAd onNativeFail:请求失败 " + msg);
                AdActionReporter.getInstance().reportError(adRequest, "40000", msg);
                if (finished.get()) {
                    return;
                }
                reportResult(adRecord, adRequest, msg);
                onLoadFailed(adRecord, "onNativeFail:" + i + "," + s);
            }

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                cancelTimeout();
                // An empty or null result fails. This path returns explicitly instead of using an
                // else branch.
                if (list == null || list.size() == 0 || list.get(0) == null) {
                    AdActionReporter.getInstance().reportError(adRequest, "40000", "BaiduSDK FeedAd onNativeLoad null");
                    if (finished.get()) {
                        return;
                    }
                    reportResult(adRecord, adRequest, "Null or empty ad list");
                    onLoadFailed(adRecord, "Null or empty ad list");
                    return;
                }

                NativeResponse nativeResponse = list.get(0);
                // loadStatus 3 needs loadMode 1, several sources and a non-empty ECPM level. A
                // failed parse of the level is swallowed and leaves ecpm unchanged.
                if (nativeResponse != null && adRequest.getLoadConfig() != null && adRequest.getLoadMode() == 1 && adRequest.getLoadConfig().getSourceCount() > 1 && !TextUtils.isEmpty(nativeResponse.getECPMLevel())) {
                    adRequest.setLoadStatus(3);
                }
                if (null != nativeResponse) {
                    try {
                        adRequest.setEcpm(Float.parseFloat(nativeResponse.getECPMLevel()) / 100.f);
                    } catch (Throwable e) {
                        // 价格无法解析时不设置ecpm
                    }
                }
                // Bidding needs a non-empty level. It compares the level divided by 100 with both
                // thresholds, so "1500" gives 15.0.
                if (adRequest.getBiddingType() == 2 && adRequest.getLoadMode() == 1 && nativeResponse != null && !TextUtils.isEmpty(nativeResponse.getECPMLevel())) {
                    adRequest.setEcpm(Float.parseFloat(nativeResponse.getECPMLevel()) / 100.f);

                    //竞价逻辑
                    if (Float.parseFloat(nativeResponse.getECPMLevel()) / 100.f < adRequest.getCompetingPrice() || Float.parseFloat(nativeResponse.getECPMLevel()) / 100.f < adRequest.getFloorPrice()) {
                        String reason = "Bidding failure";
                        if (Float.parseFloat(nativeResponse.getECPMLevel()) / 100.f < adRequest.getFloorPrice()) {
                            reason = "Bidding failure :竞价价格小于最低价";
                        }
                        Log.i("baiDuChannel NativeSelfRenderAD onADLoaded" + reason);
                        // Same loss report as the express path: competing price, adn 1 and reason
                        // "203". reportFill is then sent, because the ad was delivered.
                        LinkedHashMap<String, Object> biddingFailMap = new LinkedHashMap<>();
                        biddingFailMap.put("ecpm", adRequest.getCompetingPrice());
                        biddingFailMap.put("adn", 1);
                        biddingFailMap.put("reason", "203");
                        nativeResponse.biddingFail(biddingFailMap, (result, message, extra) -> {
                        });
                        AdActionReporter.getInstance().reportFill(adRequest);
                        reportResult(adRecord, adRequest, reason);
                        onLoadFailed(adRecord, reason);
                        return;
                    } else {
                        adRequest.setBidWin(true);
                        // A win reports the raw level string as ecpm.
                        LinkedHashMap<String, Object> winDataMap = new LinkedHashMap<>();
                        winDataMap.put("ecpm", nativeResponse.getECPMLevel());
                        nativeResponse.biddingSuccess(winDataMap, (result, message, extra) -> {
                        });
                    }
                }


                if (list.isEmpty()) {
                    reportResult(adRecord, adRequest, "onFeedAdLoad: ads null");
                    onLoadFailed(adRecord, "onFeedAdLoad: ads null");
                    return;
                }
                Log.i("BaiduSDK FeedAd onNativeLoad 请求成功 ecpm" + adRequest.getEcpm());
                responses = new ArrayList<>();
                // 处理自渲染广告物料
                for (int i = 0; i < list.size(); i++) {
                    NativeResponse item = list.get(i);
                    if (item == null) {
                        continue;
                    }
                    NativeAdsResponse nativeAdsResponse = NativeAdsResponse.createFromBaidu(context, item, adRequest, requestConfig);
                    if (nativeAdsResponse != null) {
                        responses.add(nativeAdsResponse);
                    }
                }
                AdActionReporter.getInstance().reportFill(adRequest);
                reportResult(adRecord, adRequest, "success");
                onAdsReady(context, adRecord, responses, adRequest.getAdCount(), adRequest, count);
            }

            @Override
            public void onNoAd(int i, String s, NativeResponse nativeResponse) {

                cancelTimeout();
                String msg = "onLoadFail:" + i + "," + s;
                Log.i("BaiduSDK FeedAd onLoadFail:请求失败 " + msg);
                AdActionReporter.getInstance().reportError(adRequest, "40000", msg);
                if (finished.get()) {
                    return;
                }
                reportResult(adRecord, adRequest, "Null or empty ad list");
                onLoadFailed(adRecord, "onLoadFail:" + i + "," + s);
            }

            @Override
            public void onLpClosed() {
                Log.i("BaiduSDK FeedAd onLpClosed");
            }

            @Override
            public void onVideoDownloadSuccess() {
                Log.i("BaiduSDK FeedAd onVideoDownloadSuccess");
            }

            @Override
            public void onVideoDownloadFailed() {
                Log.i("BaiduSDK FeedAd onVideoDownloadFailed");
            }
        });
    }
    /**
     * Loads one ZJ self-render ad by slot id. context is only passed on to the wrapper factory;
     * there is no null check before the request is reported.
     */
    public void loadZjFeedAd(final Context context, AdResponse.AdData adRequest, final AdRecord adRecord, final int count) {
        AdActionReporter.getInstance().reportRequest(adRequest);
        // The literal 1 is the number of ads requested, so the later loop wraps what the SDK
        // returns for that count.
        ZJNativeAd.loadAd(adRequest.getSlotId(), 1, new ZJNativeAdLoadListener() {
            @Override
            public void onAdLoaded(List<ZJNativeAd> adList) {
                cancelTimeout();
                // Only emptiness is tested, so adList must be non-null when the SDK calls back.
                if (adList.isEmpty()) {
                    AdActionReporter.getInstance().reportError(adRequest, "40000", "ZJ onFeedAdLoad adList null");
                    if (finished.get()) {
                        return;
                    }
                    reportResult(adRecord, adRequest, "ZJ onFeedAdLoad adList null");
                    onLoadFailed(adRecord, "ZJ onFeedAdLoad adList null");
                    return;
                }
                ZJNativeAd zjNativeAd = adList.get(0);
                // ecpm is overwritten only by a positive price, so a zero price keeps any earlier
                // value.
                if (zjNativeAd.getECPM() > 0) {
                    adRequest.setEcpm(zjNativeAd.getECPM() / 100.f);
                }
                AdActionReporter.getInstance().reportFill(adRequest);
                // A lost bid is recorded and fails the load without notifying the SDK. reportFill
                // has already been sent above.
                if (adRequest.getBiddingType() == 2 && adRequest.getLoadMode() == 1) {
                    //竞价逻辑
                    if (zjNativeAd.getECPM() / 100.f < adRequest.getCompetingPrice() || zjNativeAd.getECPM() / 100.f < adRequest.getFloorPrice()) {
                        String reason = "Bidding failure";
                        if (zjNativeAd.getECPM() / 100 < adRequest.getFloorPrice()) {
                            reason = "Bidding failure :竞价价格小于最低价";
                        }
                        Log.i("ZJ loadZJSelfRenderAd onADLoaded: " + reason);
                        reportResult(adRecord, adRequest, reason);
                        onLoadFailed(adRecord, reason);
                        return;
                    }
                    adRequest.setBidWin(true);
                }
                responses = new ArrayList<>();
                // 处理自渲染广告物料
                for (int i = 0; i < adList.size(); i++) {
                    // Each ad is wrapped with requestConfig, and null wrappers are dropped.
                    NativeAdsResponse nativeAdsResponse = NativeAdsResponse.createFromZjNative(context, adList.get(i), adRequest, requestConfig);
                    if (nativeAdsResponse != null) {
                        responses.add(nativeAdsResponse);
                    }
                }
                Log.i("ZJ loadZJSelfRenderAd onADLoaded 请求成功 ecpm:" + adRequest.getEcpm());
                reportResult(adRecord, adRequest, "success");
                onAdsReady(context, adRecord, responses, adRequest.getAdCount(), adRequest, count);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                cancelTimeout();
                AdActionReporter.getInstance().reportError(adRequest, "40000", "onError: " + errorMsg);
                if (finished.get()) {
                    return;
                }
                Log.i("ZJ loadZJSelfRenderAd onError 请求失败");
                reportResult(adRecord, adRequest, "onError: " + errorMsg);
                onLoadFailed(adRecord, "onError: " + errorMsg);
            }
        });
    }
    public void loadNativeVideoAd(Context context, AdResponse.AdData adRequest, final AdRecord adRecord, boolean request, final int count) {
        // Creates a CNativeVideoAd sized from widthDp and heightDp, keeps it in videoAd and
        // configures it. CNativeVideoListener is given this loader, the record, the data, the
        // context and count.
        if (context == null) {
            return;
        }
        AdActionReporter.getInstance().reportRequest(adRequest);
        videoAd = new CNativeVideoAd(context, adRequest.getSlotId(), widthDp, heightDp);
        videoAd.setListener(new CNativeVideoListener(this, adRecord, adRequest, context, count));
        // Shake settings come from the ad data, and sound comes from videoVoiceOn.
        videoAd.setShakeEnable(adRequest.isShakeEnabled());
        videoAd.setShakeLevel(adRequest.getShakeLevel());
        videoAd.setVoiceOn(videoVoiceOn);
    }
    // --- qumeng广告模板信息流result ---
    public void loadQmNativeAd(final Context context, AdResponse.AdData adRequest, final AdRecord adRecord, final int count) {
        // Loads one QM ad object with adType 3 and wraps it with createFromQmView. No context
        // check is made here.
        AdActionReporter.getInstance().reportRequest(adRequest);
        // createAdRequest may return null. In that case the request below is skipped and nothing
        // is reported, so only a running timer can end the load.
        IMultiAdRequest adRequestLoad = AiClkAdManager.getInstance().createAdRequest();
        AdRequestParam adRequestParam = new AdRequestParam.Builder()
                .adslotID(adRequest.getSlotId()) // 广告位id
                .adType(3)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject iAdTypeFeedNative) {
                        cancelTimeout();
                        // A null ad object means no fill and is handled like an empty list
                        // elsewhere.
                        if (iAdTypeFeedNative == null) { //广告填充失败
                            AdActionReporter.getInstance().reportError(adRequest, "40000", "QM onFeedAdLoad adList null");
                            if (finished.get()) {
                                return;
                            }
                            reportResult(adRecord, adRequest, "QM onFeedAdLoad adList null");
                            onLoadFailed(adRecord, "QM onFeedAdLoad adList null");
                        } else {
                            // A positive ECPM is divided by 100, so 600 gives 6.0. A lost bid
                            // fails without notifying the SDK.
                            if (iAdTypeFeedNative.getECPM() > 0) {
                                adRequest.setEcpm(iAdTypeFeedNative.getECPM() / 100.f);
                            }
                            AdActionReporter.getInstance().reportFill(adRequest);
                            if (adRequest.getBiddingType() == 2 && adRequest.getLoadMode() == 1) {
                                //竞价逻辑
                                if (iAdTypeFeedNative.getECPM() / 100.f < adRequest.getCompetingPrice() || iAdTypeFeedNative.getECPM() / 100.f < adRequest.getFloorPrice()) {
                                    String reason = "Bidding failure";
                                    if (iAdTypeFeedNative.getECPM() / 100 < adRequest.getFloorPrice()) {
                                        reason = "Bidding failure :竞价价格小于最低价";
                                    }
                                    Log.i("QM NativeExpressAd onADLoaded: " + reason);
                                    reportResult(adRecord, adRequest, reason);
                                    onLoadFailed(adRecord, reason);
                                    return;
                                }
                                adRequest.setBidWin(true);
                            }
                            Log.i("QM NativeExpressAd onADLoaded 请求成功" + adRequest.getEcpm());
                            responses = new ArrayList<>();
                            // Title, first image URL and description are copied into adRequest
                            // only after a wrapper exists. Only then are the record and onAdsReady
                            // reached.
                            NativeAdsResponse nativeAdsResponse = NativeAdsResponse.createFromQmView(context, iAdTypeFeedNative, adRequest, requestConfig);
                            if (nativeAdsResponse != null) {
                                responses.add(nativeAdsResponse);
                                adRequest.setTitle(iAdTypeFeedNative.getTitle());
                                if (iAdTypeFeedNative.getImageUrls().size() > 0) {
                                    adRequest.setImageUrl(iAdTypeFeedNative.getImageUrls().get(0));
                                }
                                adRequest.setDescription(iAdTypeFeedNative.getDesc());
                                reportResult(adRecord, adRequest, "success");
                                onAdsReady(context, adRecord, responses, adRequest.getAdCount(), adRequest, count);
                            }
                        }
                    }

                    @Override
                    public void onAdFailed(String msg) {
                        cancelTimeout();
                        AdActionReporter.getInstance().reportError(adRequest, "40000", "onError: " + msg);
                        if (finished.get()) {
                            return;
                        }
                        Log.i("QM NativeExpressAd onError 请求失败");
                        reportResult(adRecord, adRequest, "onError: " + msg);
                        onLoadFailed(adRecord, "onError: " + msg);
                    }
                })
                .build();
        if (adRequestLoad != null) {
            adRequestLoad.invokeADV(adRequestParam);
        }
    }
    //----qumeng模板信息流----
    public void loadQmFeedAd(final Context context, AdResponse.AdData adRequest, final AdRecord adRecord, final int count) {
        // Same request and bidding flow as loadQmNativeAd; only the wrapper differs, built with
        // createFromQmAd and the extra argument 1.
        AdActionReporter.getInstance().reportRequest(adRequest);
        IMultiAdRequest adRequestLoad = AiClkAdManager.getInstance().createAdRequest();
        AdRequestParam adRequestParam = new AdRequestParam.Builder()
                .adslotID(adRequest.getSlotId()) // 广告位id
                .adType(3)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject iAdTypeFeedNativeAd) {
                        cancelTimeout();
                        if (iAdTypeFeedNativeAd == null) {//广告填充失败
                            AdActionReporter.getInstance().reportError(adRequest, "40000", "QM onFeedAdLoad adList null");
                            if (finished.get()) {
                                return;
                            }
                            reportResult(adRecord, adRequest, "QM onFeedAdLoad adList null");
                            onLoadFailed(adRecord, "QM onFeedAdLoad adList null");
                        } else {
                            if (iAdTypeFeedNativeAd.getECPM() > 0) {
                                adRequest.setEcpm(iAdTypeFeedNativeAd.getECPM() / 100.f);
                            }
                            AdActionReporter.getInstance().reportFill(adRequest);

                            if (adRequest.getBiddingType() == 2 && adRequest.getLoadMode() == 1) {
                                //竞价逻辑
                                if (iAdTypeFeedNativeAd.getECPM() / 100.f < adRequest.getCompetingPrice() || iAdTypeFeedNativeAd.getECPM() / 100.f < adRequest.getFloorPrice()) {
                                    String reason = "Bidding failure";
                                    if (iAdTypeFeedNativeAd.getECPM() / 100 < adRequest.getFloorPrice()) {
                                        reason = "Bidding failure :竞价价格小于最低价";
                                    }
                                    Log.i("QM NativeExpressAd onADLoaded: " + reason);
                                    reportResult(adRecord, adRequest, reason);
                                    onLoadFailed(adRecord, reason);
                                    return;
                                }
                                adRequest.setBidWin(true);
                            }


                            Log.i("QM NativeExpressAd onADLoaded 请求成功" + adRequest.getEcpm());
                            responses = new ArrayList<>();
                            // A non-null wrapper also copies title, first image URL and
                            // description into adRequest before success is recorded.
                            NativeAdsResponse nativeAdsResponse = NativeAdsResponse.createFromQmAd(context, iAdTypeFeedNativeAd, adRequest, requestConfig, 1);
                            if (nativeAdsResponse != null) {
                                responses.add(nativeAdsResponse);
                                adRequest.setTitle(iAdTypeFeedNativeAd.getTitle());
                                if (iAdTypeFeedNativeAd.getImageUrls().size() > 0) {
                                    adRequest.setImageUrl(iAdTypeFeedNativeAd.getImageUrls().get(0));
                                }
                                adRequest.setDescription(iAdTypeFeedNativeAd.getDesc());
                                reportResult(adRecord, adRequest, "success");
                                onAdsReady(context, adRecord, responses, adRequest.getAdCount(), adRequest, count);
                            }
                        }
                    }

                    @Override
                    public void onAdFailed(String msg) {
                        cancelTimeout();
                        AdActionReporter.getInstance().reportError(adRequest, "40000", "onError: " + msg);
                        if (finished.get()) {
                            return;
                        }
                        Log.i("QM NativeExpressAd onError 请求失败");
                        reportResult(adRecord, adRequest, "onError: " + msg);
                        onLoadFailed(adRecord, "onError: " + msg);
                    }
                })
                .build();
        if (adRequestLoad != null) {
            adRequestLoad.invokeADV(adRequestParam);
        }
    }

    // --- anythink模板信息流result ---
    public void loadAnythinkNativeAd(Context context, AdResponse.AdData adRequest, final AdRecord adRecord, boolean request, final int count) {
        // Creates an ATNative, keeps it in anythinkNative and starts it with makeAdRequest.
        // AnythinkNativeListener is given this loader, the data, the record, the context, an empty
        // list to collect wrappers, and count.
        Log.i("Taku NativeExpressAD ");
        final ArrayList<NativeAdsResponse> nativeAdsResponses = new ArrayList();
        AdActionReporter.getInstance().reportRequest(adRequest);
        anythinkNative = new ATNative(context, adRequest.getSlotId(), new AnythinkNativeListener(this, adRequest, adRecord, context, nativeAdsResponses, count));
        anythinkNative.makeAdRequest();
    }
    // --- wind自渲染信息流result ---

    public void loadWindNativeAd(final Context context, AdResponse.AdData adRequest, final AdRecord adRecord, final int count) {
        AdActionReporter.getInstance().reportRequest(adRequest);
        // The request is built from the slot id with "", 3 and null, passed as they are, then
        // wrapped in a WindNativeUnifiedAd.
        WindNativeAdRequest windNativeAdRequest = new WindNativeAdRequest(adRequest.getSlotId(), "", 3, null);
        WindNativeUnifiedAd windDevNativeAd = new WindNativeUnifiedAd(windNativeAdRequest);
        windDevNativeAd.setNativeAdLoadListener(new WindNativeUnifiedAd.WindNativeAdLoadListener() {

            @Override
            public void onAdError(WindAdError windAdError, String s) {
                cancelTimeout();
                AdActionReporter.getInstance().reportError(adRequest, "40000", "onError: " + windAdError.getErrorCode() + windAdError.getMessage());
                if (finished.get()) {
                    return;
                }
                Log.i("wind NativeSelfRenderAd onError 请求失败" + windAdError);
                reportResult(adRecord, adRequest, "onError: " + windAdError.getErrorCode() + windAdError.getMessage());
                onLoadFailed(adRecord, "onError: " + windAdError.getErrorCode() + windAdError.getMessage());
            }

            @Override
            public void onAdLoad(List<WindNativeAdData> list, String s) {
                cancelTimeout();
                // A null list, an empty list or a null first ad counts as no fill, with the usual
                // finished check before the record is updated.
                if (list == null || list.size() == 0 || list.get(0) == null) {
                    AdActionReporter.getInstance().reportError(adRequest, "40000", "onNativeAdLoad adList null");
                    if (finished.get()) {
                        return;
                    }
                    reportResult(adRecord, adRequest, "onNativeAdLoad adList null");
                    onLoadFailed(adRecord, "onNativeAdLoad adList null");
                } else {

                    if (null != list.get(0)) {
                        int ecpm = 0;
                        WindNativeAdData windNativeAdData = list.get(0);
                        // The price arrives as a string and is parsed with Integer.parseInt, so
                        // "1200" gives 12.0. An empty string leaves 0, making ecpm 0.0, and a
                        // non-integer string throws out of the callback.
                        if (windNativeAdData != null && !TextUtils.isEmpty(windNativeAdData.getEcpm())) {
                            ecpm = Integer.parseInt(windNativeAdData.getEcpm());
                        }
                        if (windNativeAdData != null) {
                            adRequest.setEcpm(ecpm / 100.f);
                        }
                    }

                    AdActionReporter.getInstance().reportFill(adRequest);
                    // The comparison uses adRequest's ecpm, which was already divided by 100
                    // above. A loss sends nothing to the SDK.
                    if (adRequest.getBiddingType() == 2 && adRequest.getLoadMode() == 1) {
                        //竞价逻辑（ecpm已换算为元）
                        if (adRequest.getEcpm() < adRequest.getCompetingPrice() || adRequest.getEcpm() < adRequest.getFloorPrice()) {
                            String reason = "Bidding failure";
                            if (adRequest.getEcpm() < adRequest.getFloorPrice()) {
                                reason = "Bidding failure :竞价价格小于最低价";
                            }
                            Log.i("wind NativeAd onADLoaded" + reason);
                            reportResult(adRecord, adRequest, reason);
                            onLoadFailed(adRecord, reason);
                            return;
                        }
                        adRequest.setBidWin(true);
                    }
                    responses = new ArrayList<>();
                    // 处理自渲染广告物料
                    for (int i = 0; i < list.size(); i++) {
                        // Each wrapper also receives windDevNativeAd, the object that loaded it.
                        NativeAdsResponse nativeAdsResponse = NativeAdsResponse.createFromWind(context, windDevNativeAd, list.get(i), adRequest, requestConfig);
                        if (nativeAdsResponse != null) {
                            responses.add(nativeAdsResponse);
                        }
                    }
                    Log.i("wind NativeAd onADLoaded 请求成功 ecpm:" + adRequest.getEcpm());
                    reportResult(adRecord, adRequest, "success");
                    onAdsReady(context, adRecord, responses, adRequest.getAdCount(), adRequest, count);
                }
            }
        });
        // loadAd runs only after the listener is set, so a fast result still reaches it.
        windDevNativeAd.loadAd();
    }
    // --- zj模板信息流result ---

    public void loadZjExpressAd(final Context context, AdResponse.AdData adRequest, final AdRecord adRecord, final int count) {
        // Loads one ZJ express ad and wraps it with createFromZjExpress.
        AdActionReporter.getInstance().reportRequest(adRequest);
        // context is cast to Activity without a check. Any other Context type throws
        // ClassCastException before the request starts.
        ZJNativeExpressAd.loadAd(
                (Activity) context,
                adRequest.getSlotId(),
                1,
                new ZJNativeExpressAdLoadListener() {
                    @Override
                    public void onAdLoaded(List<ZJNativeExpressAd> adList) {
                        cancelTimeout();
                        if (adList.isEmpty()) {
                            AdActionReporter.getInstance().reportError(adRequest, "40000", "ZJ onFeedAdLoad adList null");
                            if (finished.get()) {
                                return;
                            }
                            reportResult(adRecord, adRequest, "ZJ onFeedAdLoad adList null");
                            onLoadFailed(adRecord, "ZJ onFeedAdLoad adList null");
                            return;
                        }
                        ZJNativeExpressAd zjNativeExpressAd = adList.get(0);
                        // Only a positive ECPM overwrites ecpm. In bidding, a loss is recorded
                        // without notifying the SDK.
                        if (zjNativeExpressAd.getECPM() > 0) {
                            adRequest.setEcpm(zjNativeExpressAd.getECPM() / 100.f);
                        }

                        AdActionReporter.getInstance().reportFill(adRequest);

                        if (adRequest.getBiddingType() == 2 && adRequest.getLoadMode() == 1) {
                            //竞价逻辑
                            if (zjNativeExpressAd.getECPM() / 100.f < adRequest.getCompetingPrice() || zjNativeExpressAd.getECPM() / 100.f < adRequest.getFloorPrice()) {
                                String reason = "Bidding failure";
                                if (zjNativeExpressAd.getECPM() / 100 < adRequest.getFloorPrice()) {
                                    reason = "Bidding failure :竞价价格小于最低价";
                                }
                                Log.i("ZJ NativeExpressAd onADLoaded: " + reason);
                                reportResult(adRecord, adRequest, reason);
                                onLoadFailed(adRecord, reason);
                                return;
                            }
                            adRequest.setBidWin(true);
                        }
                        responses = new ArrayList<>();
                        // 处理广告物料
                        for (int i = 0; i < adList.size(); i++) {
                            // Every ad is wrapped with requestConfig. A null wrapper is skipped,
                            // but the load still counts as success.
                            NativeAdsResponse nativeAdsResponse = NativeAdsResponse.createFromZjExpress(context, adList.get(i), adRequest, requestConfig);
                            if (nativeAdsResponse != null) {
                                responses.add(nativeAdsResponse);

                            }
                        }
                        Log.i("ZJ NativeAd onADLoaded 请求成功 ecpm:" + adRequest.getEcpm());
                        reportResult(adRecord, adRequest, "success");
                        onAdsReady(context, adRecord, responses, adRequest.getAdCount(), adRequest, count);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        cancelTimeout();
                        AdActionReporter.getInstance().reportError(adRequest, "40000", "onError: " + errorMsg);
                        if (finished.get()) {
                            return;
                        }
                        Log.i("ZJ NativeExpressAd onError 请求失败");
                        reportResult(adRecord, adRequest, "onError: " + errorMsg);
                        onLoadFailed(adRecord, "onError: " + errorMsg);
                    }
                }
        );
    }

    /**
     * Builds GDT self-render wrappers from the deduplicated list with the given VideoOption, then
     * reports success or failure. A null context returns without any report.
     */
    public final void handleGdtSelfRenderAds(Context context, List<NativeUnifiedADData> list, AdResponse.AdData requestAdData, final AdRecord adRecord, VideoOption option, int count) {
        if (context == null) {
            return;
        }
        // The responses field is replaced, so earlier wrappers are no longer reachable from it.
        responses = new ArrayList<>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                NativeUnifiedADData unifiedADData = list.get(i);
                if (unifiedADData == null) {
                    continue;
                }
                // The shared download confirmation listener is attached to each ad only when
                // requestConfig asks for the dialog.
                if (requestConfig.isShowDownloadConfirmDialog()) {
                    unifiedADData.setDownloadConfirmListener(DownloadConfirmHelper.downloadConfirmListener);
                }
                Log.i("GDT NativeSelfRenderAd ECPM: " + unifiedADData.getECPMLevel());
                NativeAdsResponse nativeAdsResponse = NativeAdsResponse.createFromGdtNative(context, requestConfig, unifiedADData, option, requestAdData);
                if (nativeAdsResponse != null) {
                    // Self-render wrappers get dismiss-listener mode 1, while the express and Tanx
                    // paths pass 0.
                    nativeAdsResponse.setGDTDownloadConfirmDialogDismissListener(1);
                    responses.add(nativeAdsResponse);
                }
            }
        }
        // The load fails if every entry was null or produced no wrapper, so this path never gives
        // onAdsReady an empty list.
        if (responses.isEmpty()) {
            reportResult(adRecord, requestAdData, "onFeedAdLoad: ads null");
            onLoadFailed(adRecord, "onFeedAdLoad: ads null");
            return;
        }
        reportResult(adRecord, requestAdData, "success");
        onAdsReady(context, adRecord, responses, requestAdData.getAdCount(), requestAdData, count);
    }

    /**
     * Runs an O(n squared) in-place removal of entries that equalsAdData calls equal to an earlier
     * one, keeping the first occurrence. A null list is ignored.
     */
    public final void removeDuplicateAds(List<NativeUnifiedADData> list) {
        if (list != null) {
            // The size <= 10 test is part of the loop condition, so a list longer than 10 is
            // returned unchanged, and an empty list skips the loop.
            for (int i = 0, size = list.size(); i < size && size > 0 && size <= 10; i++) {
                NativeUnifiedADData originalAd = list.get(i);
                for (int j = i + 1; j < size; j++) {
                    if (originalAd.equalsAdData(list.get(j))) {
                        // After a removal, j steps back and size shrinks, so the element that slid
                        // into slot j is compared too. Example: [A, B, A2, A3] with A equal to A2
                        // and A3 removes A2, then A3 as it moves into slot 2, leaving [A, B].
                        list.remove(j);
                        j--;
                        size--;
                    }
                }
            }
        }
    }

    /**
     * Loads GDT template ads with NativeExpressAD, kept in expressAd. Each returned view is
     * wrapped with createFromGdtExpress into a local list rather than responses; a null context
     * returns silently.
     */
    public void loadGdtExpressAd(final Context context, AdResponse.AdData adRequest, final AdRecord adRecord, boolean request, int count) {
        if (context == null) {
            return;
        }
        final List<NativeAdsResponse> nativeAdsResponses = new ArrayList();
        AdActionReporter.getInstance().reportRequest(adRequest);
        // A one-element array lets the anonymous listener store and read a wrapper. The loop
        // overwrites it for every ad, so render, exposure, click and close events are forwarded to
        // the last wrapper created.
        final NativeAdsResponse[] nativeExpressAd = new NativeAdsResponse[1];
        NativeExpressAD.NativeExpressADListener listener = new NativeExpressAD.NativeExpressADListener() {

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                cancelTimeout();
                if (list == null || list.size() == 0 || list.get(0) == null) {
                    Log.i("GDT onADLoaded: list null 请求失败");
                    AdActionReporter.getInstance().reportError(adRequest, "40000", "GDT onADLoaded: list null");
                    if (finished.get()) {
                        return;
                    }
                    reportResult(adRecord, adRequest, "GDT onADLoaded: list null");
                    onLoadFailed(adRecord, "GDT onADLoaded: list null");
                } else {
                    NativeExpressADView expressADView = null;
                    if (list != null) {
                        expressADView = list.get(0);
                    }
                    // loadStatus 3 needs loadMode 1 with several sources. ecpm is then set from
                    // the first view's ECPM divided by 100, bidding or not.
                    if (expressADView != null && adRequest.getLoadConfig() != null && adRequest.getLoadMode() == 1 && adRequest.getLoadConfig().getSourceCount() > 1) {
                        adRequest.setLoadStatus(3);
                    }
                    if (expressADView != null) {
                        adRequest.setEcpm(expressADView.getECPM() / 100.f);
                    }
                    // In bidding, the first view must reach both thresholds, with equal prices
                    // passing. On a loss the SDK gets ecpm truncated to int, argument 1 and
                    // "WinAdnID", and reportFill is still sent.
                    if (adRequest.getBiddingType() == 2 && adRequest.getLoadMode() == 1 && expressADView != null) {
                        adRequest.setEcpm(expressADView.getECPM() / 100.f);
                        //竞价逻辑
                        if (expressADView.getECPM() / 100.f < adRequest.getCompetingPrice() ||
                                expressADView.getECPM() / 100.f < adRequest.getFloorPrice()) {
                            String reason = "Bidding failure";
                            if (expressADView.getECPM() / 100.f < adRequest.getFloorPrice()) {
                                reason = "Bidding failure :竞价价格小于最低价";
                            }
                            Log.i("GDT onADLoaded: " + reason);
                            expressADView.sendLossNotification((int) adRequest.getEcpm(), 1, "WinAdnID");
                            AdActionReporter.getInstance().reportFill(adRequest);
                            reportResult(adRecord, adRequest, reason);
                            onLoadFailed(adRecord, reason);
                            return;
                        } else {
                            adRequest.setBidWin(true);
                            expressADView.sendWinNotification(expressADView.getECPM());
                        }
                    }
                    if (expressADView != null) {
                        // The bid ECPM is set on the first view after bidding, from its own ECPM.
                        expressADView.setBidECPM(expressADView.getECPM());
                    }

                    if (list.isEmpty()) {
                        AdActionReporter.getInstance().reportError(adRequest, "40000", "onADLoaded: list null");
                        reportResult(adRecord, adRequest, "onADLoaded: list null");
                        onLoadFailed(adRecord, "onFeedAdLoad: ads null");
                        return;
                    }
                    Log.i("GDT NativeExpressAD onADLoaded 请求成功" + adRequest.getEcpm());

                    // 处理广告物料
                    for (int i = 0; i < list.size(); i++) {
                        NativeExpressADView gdtNativeADData = list.get(i);
                        if (gdtNativeADData == null) {
                            continue;
                        }
                        // 下载前弹出二次确认弹窗
                        if (requestConfig.isShowDownloadConfirmDialog()) {
                            gdtNativeADData.setDownloadConfirmListener(DownloadConfirmHelper.downloadConfirmListener);
                        }
                        // Views without a wrapper are skipped. Only the ones that were wrapped are
                        // added and later reach onAdsReady.
                        nativeExpressAd[0] = NativeAdsResponse.createFromGdtExpress(context, requestConfig, gdtNativeADData, adRequest);
                        if (nativeExpressAd[0] == null) {
                            continue;
                        }
                        // Express wrappers use dismiss-listener mode 0.
                        nativeExpressAd[0].setGDTDownloadConfirmDialogDismissListener(0);
                        nativeAdsResponses.add(nativeExpressAd[0]);
                    }
                    AdActionReporter.getInstance().reportFill(adRequest);
                    reportResult(adRecord, adRequest, "success");
                    onAdsReady(context, adRecord, nativeAdsResponses, adRequest.getAdCount(), adRequest, count);
                }

            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                // nativeExpressAd[0] is assigned only inside onADLoaded, so these forwards depend
                // on that callback having run first.
                nativeExpressAd[0].onRenderSuccess(nativeExpressADView);
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                nativeExpressAd[0].onRenderFail(nativeExpressADView);
                // In biddingType 2, a failed render also sends a loss notification with ecpm
                // truncated to int and argument 2.
                if (adRequest.getBiddingType() == 2) {
                    nativeExpressADView.sendLossNotification((int) adRequest.getEcpm(), 2, "WinAdnID");
                }
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                nativeExpressAd[0].onADExposure(nativeExpressADView);
                // Exposure always sends a win notification with the view's own ECPM, whatever the
                // bidding type.
                nativeExpressADView.sendWinNotification(nativeExpressADView.getECPM());
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                nativeExpressAd[0].onADClicked(nativeExpressADView);
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                nativeExpressAd[0].onADClosed(nativeExpressADView);
            }

            @Override
            public void onADLeftApplication(NativeExpressADView view) {
                Log.i("GDT NativeExpressAD onADLeftApplication");
            }

            @Override
            public void onNoAD(AdError adError) {
                cancelTimeout();
                Log.i("GDT NativeExpressAD onNoAD 请求失败" + adError.getErrorCode() + adError.getErrorMsg());
                AdActionReporter.getInstance().reportError(adRequest, "40000", "onNoAD: " + adError.getErrorCode() + adError.getErrorMsg());
                if (finished.get()) {
                    return;
                }
                reportResult(adRecord, adRequest, "onNoAD: " + adError.getErrorCode() + adError.getErrorMsg());
                onLoadFailed(adRecord, "onNoAD: " + adError.getErrorCode() + adError.getErrorMsg());
            }
        };
        // As in the self-render path, a non-empty bid token selects the constructor that takes it.
        if (TextUtils.isEmpty(adRequest.getBidToken())) {
            // A heightDp of 0 becomes WRAP_CONTENT. Width is passed in dp as is.
            expressAd = new NativeExpressAD(context,
                    (new ADSize(widthDp, heightDp != 0 ? heightDp : ViewGroup.LayoutParams.WRAP_CONTENT)),
                    adRequest.getSlotId(),
                    listener);
        } else {
            expressAd = new NativeExpressAD(context,
                    (new ADSize(widthDp, heightDp != 0 ? heightDp : ViewGroup.LayoutParams.WRAP_CONTENT)),
                    adRequest.getSlotId(),
                    listener, adRequest.getBidToken());
        }
        // Same enum-to-integer mapping as the self-render path. Here only the autoplay policy and
        // mute flag are set, with no detail-page or progress-bar options.
        int videoPolicy = 2;
        switch (this.videoAutoPlayPolicy) {
            case NEVER:
                break;
            case WIFI:
                videoPolicy = 0;
                break;
            default:
                videoPolicy = 1;
                break;
        }
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayPolicy(videoPolicy)
                .setAutoPlayMuted(!videoVoiceOn)
                .build();
        expressAd.setVideoOption(videoOption);
        // Same count rule as the other GDT loader: capped at 10, and 1 when request is true
        // outside biddingMode.
        int loadCount = 1;
        if (request) {
            loadCount = Math.min(adRequest.getAdCount(), 10);
            if (!biddingMode) {
                loadCount = 1;
            }
        } else {
            loadCount = Math.min(requestAdCount, 10);
        }
        expressAd.loadAD(loadCount);
    }

    /**
     * Loads KS self-render ads through KsLoadManager and wraps them with createFromKsNative. A
     * null context returns before anything is reported.
     */
    public void loadKsNativeAd(final Context context, AdResponse.AdData adRequest, final AdRecord adRecord, boolean request, int count) {
        if (context == null) {
            return;
        }
        AdActionReporter.getInstance().reportRequest(adRequest);
        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        // KS counts are capped at 5 rather than 10. Example: adCount 8 in bidding mode asks for 5.
        int loadCount = 1;
        if (request) {
            loadCount = Math.min(adRequest.getAdCount(), 5);
            if (!biddingMode) {
                loadCount = 1;
            }
        } else {
            loadCount = Math.min(requestAdCount, 5);
        }
        // A null load manager fails at once through reportResult and onLoadFailed. This path sends
        // no error event, and it still touches the record only if the timeout has not fired.
        if (loadManager != null) {

            // The slot id must be a decimal number. Long.parseLong throws NumberFormatException
            // otherwise, before any callback.
            final KsScene scene = new KsScene.Builder(Long.parseLong(adRequest.getSlotId())) // 此参数传入long型的posId
                    .adNum(loadCount) // 请求广告数量
                    .build();
            // A non-empty bid token is attached to the scene before loading.
            if (!TextUtils.isEmpty(adRequest.getBidToken())) {
                scene.setBidResponse(adRequest.getBidToken());
            }
            loadManager.loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
                @Override
                public void onError(int i, String s) {
                    cancelTimeout();
                    AdActionReporter.getInstance().reportError(adRequest, "40000", "onError: " + i + s);
                    if (finished.get()) {
                        return;
                    }
                    Log.i("KS NativeExpressAd onError 请求失败" + s);
                    reportResult(adRecord, adRequest, "onError: " + i + s);
                    onLoadFailed(adRecord, "onError: " + i + s);
                }

                @Override
                public void onNativeAdLoad(List<KsNativeAd> adList) {
                    cancelTimeout();
                    if (adList == null || adList.size() == 0 || adList.get(0) == null) {
                        AdActionReporter.getInstance().reportError(adRequest, "40000", "onNativeAdLoad adList null");
                        if (finished.get()) {
                            return;
                        }
                        reportResult(adRecord, adRequest, "onNativeAdLoad adList null");
                        onLoadFailed(adRecord, "onNativeAdLoad adList null");
                    } else {
                        KsNativeAd ksNativeAd = adList.get(0);
                        if (ksNativeAd != null && adRequest.getLoadConfig() != null && adRequest.getLoadMode() == 1 && adRequest.getLoadConfig().getSourceCount() > 1) {
                            adRequest.setLoadStatus(3);
                        }
                        // Outside bidding, ecpm is overwritten only by a positive price. In
                        // bidding it is always overwritten, even by 0.
                        if (ksNativeAd != null && ksNativeAd.getECPM() > 0) {
                            adRequest.setEcpm(ksNativeAd.getECPM() / 100.f);
                        }
                        if (adRequest.getBiddingType() == 2 && adRequest.getLoadMode() == 1 && ksNativeAd != null) {
                            adRequest.setEcpm(ksNativeAd.getECPM() / 100.f);
                            //竞价逻辑
                            if (ksNativeAd.getECPM() / 100.f < adRequest.getCompetingPrice()
                                    || ksNativeAd.getECPM() / 100.f < adRequest.getFloorPrice()) {
                                String reason = "Bidding failure";
                                if (ksNativeAd.getECPM() / 100.f < adRequest.getFloorPrice()) {
                                    reason = "Bidding failure :竞价价格小于最低价";
                                }
                                Log.i("KS NativeAd onADLoaded" + reason);
                                AdActionReporter.getInstance().reportFill(adRequest);
                                reportResult(adRecord, adRequest, reason);
                                onLoadFailed(adRecord, reason);
                                return;
                            }
                            // On a win the SDK gets the price divided by integer 100, so ECPM 1550
                            // gives 15.
                            ksNativeAd.setBidEcpm(ksNativeAd.getECPM() / 100);
                            adRequest.setBidWin(true);
                        }


                        if (adList.isEmpty()) {
                            AdActionReporter.getInstance().reportError(adRequest, "40000", "onNativeAdLoad adList null");
                            reportResult(adRecord, adRequest, "onNativeAdLoad adList null");
                            onLoadFailed(adRecord, "onNativeAdLoad adList null");
                            return;
                        }
                        AdActionReporter.getInstance().reportFill(adRequest);
                        responses = new ArrayList<>();
                        for (int i = 0; i < adList.size(); i++) {
                            // Each ad gets its own play config, with sound from videoVoiceOn and
                            // dataFlowAutoStart switched off.
                            KsAdVideoPlayConfig videoPlayConfig = new KsAdVideoPlayConfig.Builder()
                                    .videoSoundEnable(videoVoiceOn) // 视频声音
                                    .dataFlowAutoStart(false)
                                    .build();
                            NativeAdsResponse nativeAdsResponse = NativeAdsResponse.createFromKsNative(context,
                                    adList.get(i),
                                    videoPlayConfig,
                                    adRequest);
                            if (nativeAdsResponse != null) {
                                responses.add(nativeAdsResponse);
                            }
                        }
                        Log.i("KS NativeAd onADLoaded 请求成功 ecpm:" + adRequest.getEcpm());
                        reportResult(adRecord, adRequest, "success");
                        onAdsReady(context, adRecord, responses, adRequest.getAdCount(), adRequest, count);
                    }
                }
            });
        } else {
            reportResult(adRecord, adRequest, "getLoadManager fail");
            onLoadFailed(adRecord, "getLoadManager fail");
        }
    }

    /**
     * 加载KS模板信息流广告
     */
    public void loadKsExpressAd(final Context context, AdResponse.AdData adRequest, final AdRecord adRecord, boolean request, int count) {
        // Loads KS template feed ads through loadConfigFeedAd and wraps them with
        // createFromKsFeed. It uses the same count cap of 5 and the same numeric slot id rule.
        if (context == null) {
            return;
        }
        AdActionReporter.getInstance().reportRequest(adRequest);
        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        int loadCount = 1;
        if (request) {
            loadCount = Math.min(adRequest.getAdCount(), 5);
            if (!biddingMode) {
                loadCount = 1;
            }
        } else {
            loadCount = Math.min(requestAdCount, 5);
        }
        // A null load manager fails immediately through reportResult and onLoadFailed, without an
        // error event.
        if (loadManager != null) {
            final KsScene scene = new KsScene.Builder(Long.parseLong(adRequest.getSlotId())) // 此参数传入long型的posId
                    .adNum(loadCount) // 请求广告数量
                    .build();
            if (!TextUtils.isEmpty(adRequest.getBidToken())) {
                scene.setBidResponse(adRequest.getBidToken());
            }
            loadManager.loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
                @Override
                public void onError(int code, String msg) {
                    cancelTimeout();
                    AdActionReporter.getInstance().reportError(adRequest, "40000", "onError: " + code + msg);
                    if (finished.get()) {
                        return;
                    }
                    Log.i("KS NativeExpressAd onError 请求失败");
                    reportResult(adRecord, adRequest, "onError: " + code + msg);
                    onLoadFailed(adRecord, "onError: " + code + msg);
                }

                @Override
                public void onFeedAdLoad(List<KsFeedAd> ksFeedAdList) {
                    cancelTimeout();
                    if (ksFeedAdList == null || ksFeedAdList.size() == 0 || ksFeedAdList.get(0) == null) {
                        AdActionReporter.getInstance().reportError(adRequest, "40000", "onFeedAdLoad adList null");
                        if (finished.get()) {
                            return;
                        }
                        reportResult(adRecord, adRequest, "onFeedAdLoad adList null");
                        onLoadFailed(adRecord, "onFeedAdLoad adList null");
                    } else {
                        KsFeedAd ksFeedAd = ksFeedAdList.get(0);

                        if (ksFeedAd != null && adRequest.getLoadConfig() != null && adRequest.getLoadMode() == 1 && adRequest.getLoadConfig().getSourceCount() > 1) {
                            adRequest.setLoadStatus(3);
                        }
                        // Price handling matches loadKsNativeAd: a positive ECPM outside bidding,
                        // the raw value divided by 100 inside it, and an integer-divided bid ECPM
                        // on a win.
                        if (ksFeedAd != null && ksFeedAd.getECPM() > 0) {
                            adRequest.setEcpm(ksFeedAd.getECPM() / 100.f);
                        }
                        if (adRequest.getBiddingType() == 2 && adRequest.getLoadMode() == 1 && ksFeedAd != null) {
                            adRequest.setEcpm(ksFeedAd.getECPM() / 100.f);

                            //竞价逻辑
                            if (ksFeedAd.getECPM() / 100.f < adRequest.getCompetingPrice()
                                    || ksFeedAd.getECPM() / 100.f < adRequest.getFloorPrice()) {
                                String reason = "Bidding failure";
                                if (ksFeedAd.getECPM() / 100 < adRequest.getFloorPrice()) {
                                    reason = "Bidding failure :竞价价格小于最低价";
                                }
                                Log.i("KS NativeExpressAd onADLoaded: " + reason);
                                AdActionReporter.getInstance().reportFill(adRequest);
                                reportResult(adRecord, adRequest, reason);
                                onLoadFailed(adRecord, reason);
                                return;
                            }
                            ksFeedAd.setBidEcpm(ksFeedAd.getECPM() / 100);
                            adRequest.setBidWin(true);
                        }
                        Log.i("KS NativeExpressAd onADLoaded 请求成功" + adRequest.getEcpm());
                        // 处理广告物料ksFeedAdList
                        responses = new ArrayList<>();
                        // Sound is set on each feed ad just before it is wrapped. reportFill is
                        // sent after the loop, alongside the one already sent on a lost bid.
                        for (int i = 0; i < ksFeedAdList.size(); i++) {
                            KsFeedAd feedAd = ksFeedAdList.get(i);
                            feedAd.setVideoSoundEnable(videoVoiceOn);
                            NativeAdsResponse nativeAdsResponse = NativeAdsResponse.createFromKsFeed(context, feedAd, adRequest);
                            if (nativeAdsResponse != null) {
                                responses.add(nativeAdsResponse);
                            }
                        }
                        AdActionReporter.getInstance().reportFill(adRequest);
                        Log.i("KS NativeExpressAd onADLoaded 请求成功111");
                        reportResult(adRecord, adRequest, "success");
                        onAdsReady(context, adRecord, responses, adRequest.getAdCount(), adRequest, count);
                    }
                }
            });
        } else {
            reportResult(adRecord, adRequest, "getLoadManager fail");
            onLoadFailed(adRecord, "getLoadManager fail");
        }
    }

    /**
     * 请求 KS 沉浸广告信息流
     */
    public void loadKsDrawAd(final Context context, AdResponse.AdData adRequest, final AdRecord adRecord, boolean request, int count) {
        // Loads KS draw ads through loadDrawAd and wraps them with createFromKsDraw. Here the
        // count is computed only once the load manager is known to exist.
        if (context == null) {
            return;
        }
        AdActionReporter.getInstance().reportRequest(adRequest);
        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        if (loadManager != null) {
            int loadCount = 1;
            if (request) {
                loadCount = Math.min(adRequest.getAdCount(), 5);
                if (!biddingMode) {
                    loadCount = 1;
                }
            } else {
                loadCount = Math.min(requestAdCount, 5);
            }
            final KsScene scene = new KsScene.Builder(Long.parseLong(adRequest.getSlotId())) // 此参数传入long型的posId
                    .adNum(loadCount) // 请求广告数量
                    .build();
            if (!TextUtils.isEmpty(adRequest.getBidToken())) {
                scene.setBidResponse(adRequest.getBidToken());
            }
            loadManager.loadDrawAd(scene, new KsLoadManager.DrawAdListener() {
                @Override
                public void onError(int code, String msg) {
                    cancelTimeout();
                    AdActionReporter.getInstance().reportError(adRequest, "40000", "onError: " + code + msg);
                    if (finished.get()) {
                        return;
                    }
                    Log.i("KS NativeExpressAd onError 请求失败");
                    reportResult(adRecord, adRequest, "onError: " + code + msg);
                    onLoadFailed(adRecord, "onError: " + code + msg);
                }

                @Override
                public void onDrawAdLoad(List<KsDrawAd> adList) {
                    cancelTimeout();
                    if (adList == null || adList.size() == 0 || adList.get(0) == null) {
                        AdActionReporter.getInstance().reportError(adRequest, "40000", "onFeedAdLoad adList null");
                        if (finished.get()) {
                            return;
                        }
                        reportResult(adRecord, adRequest, "onFeedAdLoad adList null");
                        onLoadFailed(adRecord, "onFeedAdLoad adList null");
                    } else {
                        KsDrawAd ksDrawAd = adList.get(0);
                        // The same loadStatus, price and bidding rules as the other KS loaders
                        // apply to the first draw ad.
                        if (ksDrawAd != null && adRequest.getLoadConfig() != null && adRequest.getLoadMode() == 1 && adRequest.getLoadConfig().getSourceCount() > 1) {
                            adRequest.setLoadStatus(3);
                        }
                        if (ksDrawAd != null && ksDrawAd.getECPM() > 0) {

                            adRequest.setEcpm(ksDrawAd.getECPM() / 100.f);
                        }
                        if (adRequest.getBiddingType() == 2 && adRequest.getLoadMode() == 1 && ksDrawAd != null) {
                            adRequest.setEcpm(ksDrawAd.getECPM() / 100.f);
                            //竞价逻辑
                            if (ksDrawAd.getECPM() / 100.f < adRequest.getCompetingPrice() || ksDrawAd.getECPM() / 100.f < adRequest.getFloorPrice()) {
                                String reason = "Bidding failure";
                                if (ksDrawAd.getECPM() / 100 < adRequest.getFloorPrice()) {
                                    reason = "Bidding failure :竞价价格小于最低价";
                                }
                                Log.i("KS NativeExpressAd onADLoaded: " + reason);

                                AdActionReporter.getInstance().reportFill(adRequest);
                                reportResult(adRecord, adRequest, reason);
                                onLoadFailed(adRecord, reason);
                                return;
                            }
                            ksDrawAd.setBidEcpm(ksDrawAd.getECPM() / 100);
                            adRequest.setBidWin(true);
                        }
                        Log.i("KS NativeExpressAd onADLoaded 请求成功" + adRequest.getEcpm());
                        responses = new ArrayList<>();
                        // 处理广告物料
                        for (int i = 0; i < adList.size(); i++) {
                            // Every entry is passed to createFromKsDraw, and null wrappers are
                            // dropped.
                            NativeAdsResponse nativeAdsResponse = NativeAdsResponse.createFromKsDraw(context, adList.get(i), adRequest);
                            if (nativeAdsResponse != null) {
                                responses.add(nativeAdsResponse);
                            }
                        }
                        AdActionReporter.getInstance().reportFill(adRequest);
                        reportResult(adRecord, adRequest, "success");
                        onAdsReady(context, adRecord, responses, adRequest.getAdCount(), adRequest, count);
                    }
                }
            });
        } else {
            // Without a load manager the load fails at once, without an error event.
            reportResult(adRecord, adRequest, "getLoadManager fail");
            onLoadFailed(adRecord, "getLoadManager fail");
        }
    }

    /**
     * Loads one BWT self-render ad through UnifiedAD. Later exposure, click and close events are
     * forwarded to the first wrapper in responses.
     */
    public void loadBwtSelfRenderAd(Context context, AdResponse.AdData adRequest, final AdRecord adRecord, int count) {
        AdActionReporter.getInstance().reportRequest(adRequest);
        // A non-Activity context fails immediately. The timer is cancelled and the error is
        // reported before the finished check.
        if (!(context instanceof Activity)) {
            cancelTimeout();
            AdActionReporter.getInstance().reportError(adRequest, "40000", "BWT loadBWTSelfRenderAd 需要传入activity类型context");
            if (finished.get()) {
                return;
            }
            Log.i("BWT loadBWTSelfRenderAd 需要传入activity类型context");
            reportResult(adRecord, adRequest, "BWT loadBWTSelfRenderAd 需要传入activity类型context");
            onLoadFailed(adRecord, "BWT loadBWTSelfRenderAd 需要传入activity类型context");

            return;
        }
        UnifiedAD bwtUnifiedAD = new UnifiedAD((Activity) context);
        bwtUnifiedAD.setAdId(adRequest.getSlotId());
        bwtUnifiedAD.setAdListener(new UnifiedADListener() {
            @Override
            public void onADLoaded(UnifiedAdInfo info) {
                cancelTimeout();

                if (info == null) {
                    AdActionReporter.getInstance().reportError(adRequest, "40000", "BWT onFeedAdLoad adList null");
                    if (finished.get()) {
                        return;
                    }
                    reportResult(adRecord, adRequest, "BWT onFeedAdLoad adList null");
                    onLoadFailed(adRecord, "BWT onFeedAdLoad adList null");
                } else {

                    // The price comes from the loader's getBidPrice, not from the delivered info,
                    // and only a positive value overwrites ecpm.
                    if (bwtUnifiedAD.getBidPrice() > 0) {
                        adRequest.setEcpm(bwtUnifiedAD.getBidPrice() / 100.f);
                    }
                    AdActionReporter.getInstance().reportFill(adRequest);
                    if (adRequest.getBiddingType() == 2 && adRequest.getLoadMode() == 1) {
                        //竞价逻辑
                        if (bwtUnifiedAD.getBidPrice() / 100.f < adRequest.getCompetingPrice() || bwtUnifiedAD.getBidPrice() / 100.f < adRequest.getFloorPrice()) {
                            String reason = "Bidding failure";
                            if (bwtUnifiedAD.getBidPrice() / 100 < adRequest.getFloorPrice()) {
                                reason = "Bidding failure :竞价价格小于最低价";
                            }
                            Log.i("BWT loadBWTSelfRenderAd onADLoaded: " + reason);
                            // A lost bid sends a loss notice carrying the competing price times
                            // 100 as int, so 10.5 gives 1050.
                            bwtUnifiedAD.sendLossNotice((int) (adRequest.getCompetingPrice() * 100));
                            reportResult(adRecord, adRequest, reason);
                            onLoadFailed(adRecord, reason);
                            return;
                        } else {
                            adRequest.setBidWin(true);
                        }
                    }
                    Log.i("BWT loadBWTSelfRenderAd onADLoaded 请求成功" + adRequest.getEcpm());
                    responses = new ArrayList<>();
                    // The wrapper is built with argument 1. Title, image and description are
                    // copied into adRequest only when it exists.
                    NativeAdsResponse nativeAdsResponse = NativeAdsResponse.createFromBwtInfo(context, info, adRequest, requestConfig, 1);
                    if (nativeAdsResponse != null) {
                        responses.add(nativeAdsResponse);
                        adRequest.setTitle(info.getTitle());
                        // The image URL prefers the first list entry and falls back to getImgUrl
                        // when the list is null or empty. If both are missing, adRequest keeps its
                        // old value.
                        if (info.getImgList() != null && info.getImgList().size() > 0) {
                            adRequest.setImageUrl(info.getImgList().get(0));
                        } else if (!TextUtils.isEmpty(info.getImgUrl())) {
                            adRequest.setImageUrl(info.getImgUrl());
                        }
                        adRequest.setDescription(info.getDesc());
                        reportResult(adRecord, adRequest, "success");
                        onAdsReady(context, adRecord, responses, adRequest.getAdCount(), adRequest, count);
                    }
                }
            }

            @Override
            public void onAdFailed(com.bwt.top.exception.AdError error) {
                cancelTimeout();
                Log.i("taku loadBWTSelfRenderAd onNoAD 请求失败" + error.getCause() + error.getMessage());
                AdActionReporter.getInstance().reportError(adRequest, "40000", "onNoAD: " + error.getCause() + error.getMessage());
                if (finished.get()) {
                    return;
                }
                reportResult(adRecord, adRequest, "onNoAD: " + error.getCause() + error.getMessage());
                onLoadFailed(adRecord, "onNoAD: " + error.getCause() + error.getMessage());
            }

            @Override
            public void onAdClick(UnifiedAdInfo info, String msg) {
            }

            @Override
            public void onAdExpose(UnifiedAdInfo info) {
                // Exposure is reported first. The first wrapper's adShow then runs with its own
                // action listener, and a win notice with ecpm times 100 follows, so 12.5 gives
                // 1250, whatever the bidding type.
                AdActionReporter.getInstance().reportExposure(adRequest);
                if (responses != null && responses.size() > 0) {
                    responses.get(0).adShow(adRequest, responses.get(0).getActionListener());
                }
                bwtUnifiedAD.sendWinNotice((int) (adRequest.getEcpm() * 100));
            }

            @Override
            public void onAdClick(UnifiedAdInfo info) {
                // Clicks are reported and forwarded only once a wrapper list exists and is
                // non-empty.
                if (responses != null && responses.size() > 0) {
                    AdActionReporter.getInstance().reportClick(adRequest);
                    responses.get(0).getActionListener().onAdClick();
                }
            }

            @Override
            public void onAdClose(UnifiedAdInfo info) {
                // Close is forwarded to the first wrapper's listener with an empty string, after
                // the same reporting call used for clicks.
                if (responses != null && responses.size() > 0) {
                    AdActionReporter.getInstance().reportClick(adRequest);
                    responses.get(0).getActionListener().onAdClose("");
                }
            }
        });

        // loadAd runs only after the listener has been set.
        bwtUnifiedAD.loadAd();
    }

    /**
     * Loads one BWT express ad through NativeAd and wraps the first returned info with
     * createFromBwtNaive. Exposure, click and close are forwarded to the first wrapper in
     * responses.
     */
    public void loadBwtExpressAd(Context context, AdResponse.AdData adRequest, final AdRecord adRecord, int count) {
        AdActionReporter.getInstance().reportRequest(adRequest);
        // A non-Activity context fails at once. The error event is sent after the request event,
        // then the finished check runs.
        if (!(context instanceof Activity)) {
            cancelTimeout();
            Log.i("bwt NativeExpressAD onNoAD 请求失败 需要传入activity类型context");
            AdActionReporter.getInstance().reportError(adRequest, "40000", "onNoAD: 需要传入activity类型context");
            if (finished.get()) {
                return;
            }
            reportResult(adRecord, adRequest, "onNoAD:需要传入activity类型context ");
            onLoadFailed(adRecord, "onNoAD: 需要传入activity类型context");
            return;
        }

        com.bwt.top.ad.impl.NativeAd nativeExpressAd = new com.bwt.top.ad.impl.NativeAd((Activity) context);
        nativeExpressAd.setAdId(adRequest.getSlotId()); // 广告ID

        // A static AdUtil switch is turned on for every load; nothing in this class turns it off.
        AdUtil.setIsViewBottomCloseView(true);

        nativeExpressAd.setAdListener(new NativeAdListener() {

            @Override
            public void onAdReceive(List<NativeAdInfo> ads) {
                cancelTimeout();
                if (ads == null || ads.size() == 0 || ads.get(0) == null) {
                    AdActionReporter.getInstance().reportError(adRequest, "40000", "bwt onFeedAdLoad adList null");
                    if (finished.get()) {
                        return;
                    }
                    reportResult(adRecord, adRequest, "bwt onFeedAdLoad adList null");
                    onLoadFailed(adRecord, "bwt onFeedAdLoad adList null");
                } else {
                    NativeAdInfo bwtDspInfo = ads.get(0);
                    // The price comes from the loader's getBidPrice. A loss sends the competing
                    // price times 100 as int; a win only sets bidWin.
                    if (nativeExpressAd.getBidPrice() > 0) {
                        adRequest.setEcpm(nativeExpressAd.getBidPrice() / 100.f);
                    }
                    AdActionReporter.getInstance().reportFill(adRequest);
                    if (adRequest.getBiddingType() == 2 && adRequest.getLoadMode() == 1) {
                        //竞价逻辑
                        if (nativeExpressAd.getBidPrice() / 100.f < adRequest.getCompetingPrice() || nativeExpressAd.getBidPrice() / 100.f < adRequest.getFloorPrice()) {
                            String reason = "Bidding failure";
                            if (nativeExpressAd.getBidPrice() / 100 < adRequest.getFloorPrice()) {
                                reason = "Bidding failure :竞价价格小于最低价";
                            }
                            Log.i("bwt NativeExpressAd onADLoaded: " + reason);
                            nativeExpressAd.sendLossNotice((int) (adRequest.getCompetingPrice() * 100));
                            reportResult(adRecord, adRequest, reason);
                            onLoadFailed(adRecord, reason);
                            return;
                        } else {
                            adRequest.setBidWin(true);
                        }
                    }
                    Log.i("bwt NativeExpressAd onADLoaded 请求成功" + adRequest.getEcpm());
                    responses = new ArrayList<>();
                    // Only the first info is wrapped. A null wrapper means neither success nor
                    // failure is recorded here.
                    NativeAdsResponse nativeAdsResponse = NativeAdsResponse.createFromBwtNaive(context, requestConfig, bwtDspInfo, adRequest);
                    if (nativeAdsResponse != null) {

                        responses.add(nativeAdsResponse);
                        reportResult(adRecord, adRequest, "success");
                        onAdsReady(context, adRecord, responses, adRequest.getAdCount(), adRequest, count);
                    }
                }
            }

            @Override
            public void onAdClick(NativeAdInfo nativeAdInfo, String s) {

            }

            @Override
            public void onAdClick(NativeAdInfo nativeAdInfo) {
                if (responses != null && responses.size() > 0) {
                    AdActionReporter.getInstance().reportClick(adRequest);
                    responses.get(0).getActionListener().onAdClick();
                }
            }

            @Override
            public void onAdExpose(NativeAdInfo nativeAdInfo) {
                // Exposure is reported and passed to the first wrapper's adShow. Unlike the
                // self-render path, no win notice is sent.
                AdActionReporter.getInstance().reportExposure(adRequest);
                if (responses != null && responses.size() > 0) {
                    responses.get(0).adShow(adRequest, responses.get(0).getActionListener());
                }
            }

            @Override
            public void onAdClose(NativeAdInfo nativeAdInfo) {
                if (responses != null && responses.size() > 0) {
                    AdActionReporter.getInstance().reportClick(adRequest);
                    responses.get(0).getActionListener().onAdClose("");
                }
            }

            @Override
            public void onAdFailed(com.bwt.top.exception.AdError error) {
                cancelTimeout();

                // The error text is prefixed "onError1" for the event, but "onError" for the
                // record and onLoadFailed.
                AdActionReporter.getInstance().reportError(adRequest, "40000", "onError1: " + error.errorMsg());
                if (finished.get()) {
                    return;
                }
                Log.i("BWT NativeExpressAd onError 请求失败");
                reportResult(adRecord, adRequest, "onError: " + error.errorMsg());
                onLoadFailed(adRecord, "onError: " + error.errorMsg());
            }

            @Override
            public void onRenderFailed(NativeAdInfo nativeAdInfo, com.bwt.top.exception.AdError adError) {
            }
        });
        nativeExpressAd.loadAd();
    }

    /**
     * Loads a JD template feed ad. Success is decided in onRenderSuccess with the rendered View,
     * because onLoadSuccess does nothing, so the timer keeps running until rendering ends.
     */
    public void loadJdFeedAd(Context context, AdResponse.AdData adRequest, final AdRecord adRecord, int count) {

        AdActionReporter.getInstance().reportRequest(adRequest);

        // A heightDp of 0 becomes 100, width passes through as dp, and the close button is shown.
        JADSlot adSlot = new JADSlot.Builder()
                .setSlotID(adRequest.getSlotId())
                .setSize(widthDp, heightDp == 0 ? 100 : heightDp)
                .setCloseButtonHidden(false)
                .build();

        JADFeed jadFeed = new JADFeed(context, adSlot);
        jadFeed.loadAd(new JADFeedListener() { // 加载广告
            @Override
            public void onLoadSuccess() {

            }

            @Override
            public void onRenderSuccess(View view) {
                cancelTimeout();
                if (view == null) {//广告填充失败
                    AdActionReporter.getInstance().reportError(adRequest, "40000", "onFeedAdLoad adList null");
                    if (finished.get()) {
                        return;
                    }
                    reportResult(adRecord, adRequest, "onFeedAdLoad adList null");
                    onLoadFailed(adRecord, "onFeedAdLoad adList null");
                } else {
                    // The price comes from the loader's extra data, divided by 100. reportFill
                    // follows even when the extra data is null.
                    if (jadFeed != null && jadFeed.getExtra() != null) {
                        adRequest.setEcpm(jadFeed.getExtra().getPrice() / 100.f);
                    }
                    AdActionReporter.getInstance().reportFill(adRequest);
                    // jadFeed is never null here, so bidding needs only biddingType 2 and loadMode
                    // 1. getExtra must then be non-null, and a loss is not reported to the SDK.
                    if (adRequest.getBiddingType() == 2 && adRequest.getLoadMode() == 1 && jadFeed != null) {
                        //竞价逻辑
                        if (jadFeed.getExtra().getPrice() / 100.f < adRequest.getCompetingPrice() || jadFeed.getExtra().getPrice() / 100.f < adRequest.getFloorPrice()) {
                            String reason = "Bidding failure";
                            if (jadFeed.getExtra().getPrice() / 100 < adRequest.getFloorPrice()) {
                                reason = "Bidding failure :竞价价格小于最低价";
                            }
                            Log.i("JD NativeExpressAd onADLoaded: " + reason);
                            reportResult(adRecord, adRequest, reason);
                            onLoadFailed(adRecord, reason);
                            return;
                        }
                        adRequest.setBidWin(true);
                    }
                    Log.i("JD NativeExpressAd onADLoaded 请求成功" + adRequest.getEcpm());

                    // 处理广告物料
                    responses = new ArrayList<>();
                    // The wrapper receives both the loader and the rendered view.
                    NativeAdsResponse nativeAdsResponse = NativeAdsResponse.createFromJdFeed(context, jadFeed, view, adRequest, requestConfig);
                    if (nativeAdsResponse != null) {
                        responses.add(nativeAdsResponse);
                        reportResult(adRecord, adRequest, "success");
                        onAdsReady(context, adRecord, responses, adRequest.getAdCount(), adRequest, count);
                    }
                }
            }

            @Override
            public void onClose() {
                // Close is forwarded to the first wrapper with an empty string, after the same
                // reporting call used for clicks.
                if (responses != null && responses.size() > 0) {
                    AdActionReporter.getInstance().reportClick(adRequest);
                    responses.get(0).getActionListener().onAdClose("");
                }
            }

            @Override
            public void onLoadFailure(int code, String errMsg) {
                cancelTimeout();
                AdActionReporter.getInstance().reportError(adRequest, "40000", "onError: " + code + errMsg);
                if (finished.get()) {
                    return;
                }
                Log.i("JD NativeExpressAd onError 请求失败");
                reportResult(adRecord, adRequest, "onError: " + code + errMsg);
                onLoadFailed(adRecord, "onError: " + code + errMsg);
            }

            @Override
            public void onExposure() {
                AdActionReporter.getInstance().reportExposure(adRequest);
                if (responses != null && responses.size() > 0) {
                    responses.get(0).adShow(adRequest, responses.get(0).getActionListener());
                }
            }

            @Override
            public void onClick() {
                if (responses != null && responses.size() > 0) {
                    AdActionReporter.getInstance().reportClick(adRequest);
                    responses.get(0).getActionListener().onAdClick();
                }
            }

            @Override
            public void onRenderFailure(int code, String errMsg) {
                cancelTimeout();
                // A render failure reports the SDK's code as the error code instead of "40000".
                AdActionReporter.getInstance().reportError(adRequest, "" + code, "onError: " + code + errMsg);
                if (finished.get()) {
                    return;
                }
                Log.i("JD onRenderFailure onError 请求失败");
                reportResult(adRecord, adRequest, "onError: " + code + errMsg);
                onLoadFailed(adRecord, "onError: " + code + errMsg);
            }
        });
    }

    /**
     * Loads JD self-render materials with JADNative and wraps each with createFromJdNative. There
     * is no context check before the request is reported.
     */
    public void loadJdNativeAd(Context context, AdResponse.AdData adRequest, final AdRecord adRecord, int count) {
        AdActionReporter.getInstance().reportRequest(adRequest);
        // adType 2 maps to 1 and adType 3 to 4; any other type maps to 2. The result is passed to
        // setAdType.
        int typeFlag = 2;
        if (adRequest.getAdType() == 2) {
            typeFlag = 1;
        } else if (adRequest.getAdType() == 3) {
            typeFlag = 4;
        }
        // Image size and ad size both use widthDp and, for a heightDp of 0, a height of 100.
        JADSlot jadSlot = new JADSlot.Builder()
                .setSlotID(adRequest.getSlotId())
                .setImageSize(widthDp, heightDp == 0 ? 100 : heightDp)
                .setSize(widthDp, heightDp == 0 ? 100 : heightDp)
                .setAdType(typeFlag)
                .build();

        JADNative jadNative = new JADNative(jadSlot);
        jadNative.loadAd(new JADNativeLoadListener() {
            @Override
            public void onLoadSuccess() {
                cancelTimeout();
                if (jadNative != null) {//请求成功时回调
                    // The materials are read from the loader only after onLoadSuccess, since the
                    // callback itself carries no data.
                    List<JADMaterialData> jadMaterialData = jadNative.getDataList();//获取下发的广告素材
                    if (jadMaterialData == null || jadMaterialData.size() == 0 || jadMaterialData.get(0) == null) {
                        AdActionReporter.getInstance().reportError(adRequest, "40000", "onNativeAdLoad adList null");
                        if (finished.get()) {
                            return;
                        }
                        reportResult(adRecord, adRequest, "onNativeAdLoad adList null");
                        onLoadFailed(adRecord, "onNativeAdLoad adList null");
                    } else {
                        JADMaterialData materialData = jadMaterialData.get(0);
                        if (materialData != null && adRequest.getLoadConfig() != null && adRequest.getLoadMode() == 1 && adRequest.getLoadConfig().getSourceCount() > 1) {
                            adRequest.setLoadStatus(3);
                        }
                        // The price comes from getJADExtra divided by 100 for every delivered
                        // first material. A lost bid is not reported to the SDK.
                        if (materialData != null && jadNative != null) {
                            adRequest.setEcpm(jadNative.getJADExtra().getPrice() / 100.f);
                        }
                        AdActionReporter.getInstance().reportFill(adRequest);
                        if (adRequest.getBiddingType() == 2 && adRequest.getLoadMode() == 1 && jadNative != null) {
                            //竞价逻辑
                            if (jadNative.getJADExtra().getPrice() / 100.f < adRequest.getCompetingPrice() || jadNative.getJADExtra().getPrice() / 100.f < adRequest.getFloorPrice()) {
                                String reason = "Bidding failure";
                                if (jadNative.getJADExtra().getPrice() / 100.f < adRequest.getFloorPrice()) {
                                    reason = "Bidding failure :竞价价格小于最低价";
                                }
                                Log.i("JD NativeAd onADLoaded" + reason);
                                reportResult(adRecord, adRequest, reason);
                                onLoadFailed(adRecord, reason);
                                return;
                            }
                            adRequest.setBidWin(true);
                        }
                        responses = new ArrayList<>();

                        // 处理自渲染广告物料
                        for (int i = 0; i < jadMaterialData.size(); i++) {
                            // Each material is wrapped together with the loader, and null wrappers
                            // are dropped.
                            NativeAdsResponse nativeAdsResponse = NativeAdsResponse.createFromJdNative(context, jadNative, jadMaterialData.get(i), adRequest, requestConfig);
                            if (nativeAdsResponse != null) {
                                responses.add(nativeAdsResponse);
                            }
                        }
                        Log.i("JD NativeAd onADLoaded 请求成功 ecpm:" + adRequest.getEcpm());
                        reportResult(adRecord, adRequest, "success");
                        onAdsReady(context, adRecord, responses, adRequest.getAdCount(), adRequest, count);
                    }
                }
            }

            @Override
            public void onLoadFailure(int code, String errMsg) {
                cancelTimeout();
                AdActionReporter.getInstance().reportError(adRequest, "40000", "onError: " + code + errMsg);
                if (finished.get()) {
                    return;
                }
                Log.i("JD NativeSelfRenderAd onError 请求失败" + errMsg);
                reportResult(adRecord, adRequest, "onError: " + code + errMsg);
                onLoadFailed(adRecord, "onError: " + code + errMsg);
            }
        });
    }

    /**
     * Fills the record from adRequest and the result text. It does nothing when adRecord is null
     * or the timeout has fired, which keeps the timeout's message in the record.
     */
    public final void reportResult(AdRecord adRecord, AdResponse.AdData adRequest, String result) {
        if (adRecord == null || finished.get()) {
            return;
        }
        adRecord.setRequestId(adRequest.getRequestId());
        adRecord.setAppId(adRequest.getAppId());
        adRecord.setMessage(result);
        // getPlatform must return non-null, or this line throws.
        adRecord.setPlatformName(adRequest.getPlatform().getName());
        adRecord.setPriority(adRequest.getPriority());
        adRecord.setSourceId(adRequest.getSourceId());
        adRecord.setEcpm(adRequest.getEcpm());
        // success is 1 only when result equals "success" exactly; every bidding or error text
        // gives 0.
        adRecord.setSuccess(result.equals("success") ? 1 : 0);
        adRecord.setSlotId(adRequest.getSlotId());
    }

    // --- --- tanx自渲染信息流result---
    public final void handleTanxFeedAds(Context context, AdResponse.AdData adRequest, final AdRecord adRecord, List<ITanxFeedAd> tanxFeedAdList, int count) {
        // A null or empty list fails with "dspInfo null" through reportFailure, which applies the
        // finished check.
        if (tanxFeedAdList == null || tanxFeedAdList.size() == 0) {
            AdActionReporter.getInstance().reportError(adRequest, "40000", "dspInfo null");
            reportFailure(adRequest, adRecord, "dspInfo null");
            return;
        }
        responses = new ArrayList<>();
        // 处理自渲染广告物料
        for (int i = 0; i < tanxFeedAdList.size(); i++) {
            ITanxFeedAd tanxFeedAds = tanxFeedAdList.get(i);
            if (tanxFeedAds == null) {
                continue;
            }
            NativeAdsResponse nativeAdsResponse = NativeAdsResponse.createFromTanxFeed(context, tanxFeedAds, adRequest, requestConfig);
            if (nativeAdsResponse != null) {
                // Tanx self-render wrappers use dismiss-listener mode 0 and are built with
                // requestConfig.
                nativeAdsResponse.setGDTDownloadConfirmDialogDismissListener(0);
                responses.add(nativeAdsResponse);
            }
        }
        // The fill event is sent only here, on the success path.
        AdActionReporter.getInstance().reportFill(adRequest);
        reportResult(adRecord, adRequest, "success");
        onAdsReady(context, adRecord, responses, adRequest.getAdCount(), adRequest, count);
    }

    // --- --- tanx自渲染信息流result---
    public void loadTanxFeedAd(Context context, AdResponse.AdData adRequest, final AdRecord adRecord, boolean request, final int count) {

        // Loads Tanx self-render ads through ITanxAdLoader.request. The ad count sent is the count
        // parameter itself, not a capped loadCount as in the GDT and TT loaders.
        AdActionReporter.getInstance().reportRequest(adRequest);
        ITanxAdLoader adLoader = TanxSdk.getSDKManager().createAdLoader(context);
        adLoader.request(new TanxAdSlot.Builder().adCount(count).pid(adRequest.getSlotId()).build(), new ITanxRequestLoader.ITanxRequestListener<ITanxFeedAd>() {
            @Override
            public void onError(TanxError tanxError) {
                Log.i("ITanxAdLoader NativeAD onNoAD");
                cancelTimeout();
                AdActionReporter.getInstance().reportError(adRequest, "40000", "onNoAD: " + tanxError.getMessage());
                if (finished.get()) {
                    return;
                }
                reportResult(adRecord, adRequest, "onNoAD: " + tanxError.getMessage());
                onLoadFailed(adRecord, "onNoAD: " + tanxError.getMessage());
            }

            @Override
            public void onSuccess(List<ITanxFeedAd> list) {
                cancelTimeout();
                // An empty result fails through reportFailure, which checks finished itself.
                if (list == null || list.size() == 0 || list.get(0) == null) {
                    AdActionReporter.getInstance().reportError(adRequest, "40000", "TanxNativeAd FeedAd onNativeLoad null");
                    reportFailure(adRequest, adRecord, "TanxNativeAd Null or empty ad list");
                } else {

                    ITanxFeedAd feedAd = list.get(0);
                    if (feedAd != null && adRequest.getLoadConfig() != null && adRequest.getLoadMode() == 1 && adRequest.getLoadConfig().getSourceCount() > 1) {
                        adRequest.setLoadStatus(3);
                    }
                    // The first ad's bid price divided by 100 becomes ecpm when its bid info
                    // exists.
                    if (feedAd != null && feedAd.getBidInfo() != null) {
                        adRequest.setEcpm(feedAd.getBidInfo().getBidPrice() / 100.f);
                    }
                    if (adRequest.getBiddingType() == 2 && adRequest.getLoadMode() == 1) {
                        //竞价逻辑
                        for (ITanxFeedAd tanxFeedAd : list) {
                            TanxBiddingInfo biddingInfo = tanxFeedAd.getBiddingInfo();
                            if (tanxFeedAd.getBidInfo().getBidPrice() / 100.f > adRequest.getCompetingPrice()) {
                                biddingInfo.setBidResult(true);
                                biddingInfo.setAdPrice(tanxFeedAd.getBidInfo().getBidPrice());

                            }
                            adRequest.setEcpm(tanxFeedAd.getBidInfo().getBidPrice() / 100.f);

                            tanxFeedAd.setBiddingResult(biddingInfo);
                        }
                        // biddingResult returns the ads the SDK kept. The first must beat the
                        // floor price strictly; otherwise the load fails with error code "40008".
                        adLoader.biddingResult(list, biddingList -> {
                            Log.i("ITanxAdLoader NativeExpressAD onADLoaded");
                            if (biddingList == null || biddingList.size() == 0) {
                                AdActionReporter.getInstance().reportError(adRequest, "40000", "AD is null");
                                reportFailure(adRequest, adRecord, "Bidding failure");
                            } else {
                                ITanxFeedAd biddingTanxFeedAd = (ITanxFeedAd) biddingList.get(0);
                                if (biddingTanxFeedAd.getBidInfo().getBidPrice() / 100.f >
                                        adRequest.getFloorPrice()) {
                                    adRequest.setBidWin(true);


                                    handleTanxFeedAds(context, adRequest, adRecord, biddingList, count);
                                } else {
                                    Log.i("iTanxFeedExpressAd NativeSelfRenderAD onADLoaded" + "Bidding failure :竞价价格小于最低价");
                                    AdActionReporter.getInstance().reportError(adRequest, "40008", "Bidding failure :竞价价格小于最低价");
                                    reportFailure(adRequest, adRecord, "Bidding failure :竞价价格小于最低价");
                                }
                            }
                        });
                        // The return stops the unbid path below from also running, because the
                        // result arrives later in the lambda.
                        return;
                    }

                    handleTanxFeedAds(context, adRequest, adRecord, list, count);
                }
            }

            @Override
            public void onTimeOut() {

            }
        });
    }

    /**
     * Checks finished, then records msg and calls onLoadFailed. reportResult still skips a null
     * record on its own.
     */
    public final void reportFailure(AdResponse.AdData adData, AdRecord adRecord, String msg) {

        if (finished.get()) {
            return;
        }
        reportResult(adRecord, adData, msg);
        onLoadFailed(adRecord, msg);
    }

    /**
     * Works like handleTanxFeedAds for express ads. No reportFill is sent, here or anywhere else
     * on the express path.
     */
    public final void handleTanxExpressAds(Context context, AdResponse.AdData adRequest, final AdRecord adRecord, List<ITanxFeedExpressAd> tanxFeedAdList, int count) {
        if (tanxFeedAdList == null || tanxFeedAdList.size() == 0) {
            AdActionReporter.getInstance().reportError(adRequest, "40000", "dspInfo null");
            reportFailure(adRequest, adRecord, "dspInfo null");
            return;
        }
        responses = new ArrayList<>();
        // 处理广告物料
        for (int i = 0; i < tanxFeedAdList.size(); i++) {
            ITanxFeedExpressAd tanxFeedAds = tanxFeedAdList.get(i);
            if (tanxFeedAds == null) {
                continue;
            }
            NativeAdsResponse nativeAdsResponse = NativeAdsResponse.createFromTanxExpress(context, tanxFeedAds, adRequest, requestConfig);
            if (nativeAdsResponse != null) {
                nativeAdsResponse.setGDTDownloadConfirmDialogDismissListener(0);
                responses.add(nativeAdsResponse);
            }
        }
        reportResult(adRecord, adRequest, "success");
        onAdsReady(context, adRecord, responses, adRequest.getAdCount(), adRequest, count);
    }

    // --- --- tanx模板信息流result---
    public void loadTanxExpressAd(Context context, AdResponse.AdData adRequest, final AdRecord adRecord, final int count) {

        // Loads Tanx express ads with loadFeedAd, using the count parameter as the ad count, and
        // finishes in handleTanxExpressAds.
        AdActionReporter.getInstance().reportRequest(adRequest);
        ITanxAdLoader adLoader = TanxSdk.getSDKManager().createAdLoader(context);
        adLoader.loadFeedAd(new TanxAdSlot.Builder().adCount(count).pid(adRequest.getSlotId()).build(), new ITanxAdLoader.OnAdLoadListener<ITanxFeedExpressAd>() {
            @Override
            public void onLoaded(List<ITanxFeedExpressAd> list) {
                cancelTimeout();
                if (list == null || list.size() == 0 || list.get(0) == null) {
                    AdActionReporter.getInstance().reportError(adRequest, "40000", "TanxExpressAd FeedAd onNativeLoad null");
                    reportFailure(adRequest, adRecord, "TanxExpressAd Null or empty ad list");
                } else {

                    ITanxFeedExpressAd expressAd = list.get(0);
                    if (expressAd != null && adRequest.getLoadConfig() != null && adRequest.getLoadMode() == 1 && adRequest.getLoadConfig().getSourceCount() > 1) {
                        adRequest.setLoadStatus(3);
                    }

                    // The first ad's price and its creative's title, image URL and description are
                    // copied into adRequest. getBidInfo must be non-null here.
                    if (expressAd != null) {
                        adRequest.setEcpm(expressAd.getBidInfo().getBidPrice() / 100.f);
                        if (expressAd.getBidInfo().getCreativeItem() != null) {
                            adRequest.setTitle(expressAd.getBidInfo().getCreativeItem().getTitle());
                            adRequest.setImageUrl(expressAd.getBidInfo().getCreativeItem().getImageUrl());
                            adRequest.setDescription(expressAd.getBidInfo().getCreativeItem().getDescription());
                        }
                    }

                    // Same bidding flow as the self-render path: each ad strictly above the
                    // competing price is marked won, then the first kept ad must beat the floor
                    // price strictly.
                    if (adRequest.getBiddingType() == 2 && adRequest.getLoadMode() == 1 && expressAd != null) {
                        //竞价逻辑
                        for (ITanxFeedExpressAd tanxFeedExpressAd : list) {
                            TanxBiddingInfo biddingInfo = tanxFeedExpressAd.getBiddingInfo();
                            if (tanxFeedExpressAd.getBidInfo().getBidPrice() / 100.f > adRequest.getCompetingPrice()) {
                                biddingInfo.setBidResult(true);
                                biddingInfo.setAdPrice(tanxFeedExpressAd.getBidInfo().getBidPrice());

                            }
                            adRequest.setEcpm(tanxFeedExpressAd.getBidInfo().getBidPrice() / 100.f);

                            tanxFeedExpressAd.setBiddingResult(biddingInfo);
                        }
                        adLoader.biddingResult(list, biddingList -> {
                            Log.i("ITanxAdLoader NativeExpressAD onADLoaded");
                            if (biddingList == null || biddingList.size() == 0) {
                                AdActionReporter.getInstance().reportError(adRequest, "40000", "AD is null");
                                reportFailure(adRequest, adRecord, "Bidding failure");
                            } else {
                                ITanxFeedExpressAd biddingTanxFeedAd = (ITanxFeedExpressAd) biddingList.get(0);
                                if (biddingTanxFeedAd.getBidInfo().getBidPrice() / 100.f > adRequest.getFloorPrice()) {
                                    adRequest.setBidWin(true);
                                    handleTanxExpressAds(context, adRequest, adRecord, biddingList, count);
                                } else {
                                    Log.i("iTanxFeedExpressAd NativeSelfRenderAD onADLoaded" + "Bidding failure :竞价价格小于最低价");
                                    AdActionReporter.getInstance().reportError(adRequest, "40008", "Bidding failure :竞价价格小于最低价");
                                    reportFailure(adRequest, adRecord, "Bidding failure :竞价价格小于最低价");
                                }
                            }
                        });
                        // The return leaves the rest of the work to the biddingResult lambda.
                        return;
                    }

                    handleTanxExpressAds(context, adRequest, adRecord, list, count);
                }
            }

            @Override
            public void onError(TanxError tanxError) {
                cancelTimeout();
                Log.i("ITanxFeedExpressAd NativeAD onNoAD");
                AdActionReporter.getInstance().reportError(adRequest, "40000", "onNoAD: " + tanxError.getMessage());
                // Uses reportFailure, so unlike most SDK error paths the finished check happens
                // inside that call.
                reportFailure(adRequest, adRecord, "onNoAD: " + tanxError.getMessage());
            }

            @Override
            public void onTimeOut() {

            }
        });
    }

    public void loadQyExpressAd(Context context, AdResponse.AdData adRequest, final AdRecord adRecord, boolean request, int count) {
        // The Activity check runs before reportRequest, so this failure sends an error event
        // without a request event.
        if (!(context instanceof Activity)) { // 需要传入activity
            cancelTimeout();
            Log.i("MX NativeExpressAD onNoAD 请求失败 " + "需要传入activity类型context");
            AdActionReporter.getInstance().reportError(adRequest, "40000", "onNoAD: 需要传入activity类型context");
            if (finished.get()) {
                return;
            }
            reportResult(adRecord, adRequest, "onNoAD:需要传入activity类型context ");
            onLoadFailed(adRecord, "onNoAD: 需要传入activity类型context");
            return;
        }

        // Wrappers go into a local list rather than the responses field.
        final List<NativeAdsResponse> nativeAdsResponses = new ArrayList();
        AdActionReporter.getInstance().reportRequest(adRequest);



        QYNativeExpress mNativeExpressAdViewAD = new QYNativeExpress((Activity) context, adRequest.getSlotId(), new QYNativeExpressLoadListener() {
            @Override
            public void onADLoaded(List<QYNativeExpressData> list) {
                cancelTimeout();
                if (list == null || list.size() == 0 || list.get(0) == null) {
                    Log.i("MX onADLoaded: list null 请求失败");
                    AdActionReporter.getInstance().reportError(adRequest, "40000", "MX onADLoaded: list null");
                    if (finished.get()) {
                        return;
                    }
                    reportResult(adRecord, adRequest, "MX onADLoaded: list null");
                    onLoadFailed(adRecord, "MX onADLoaded: list null");
                } else {
                    QYNativeExpressData expressADView = null;
                    if (list != null) {
                        expressADView = list.get(0);
                    }
                    // The first ad's ECPM divided by 100 becomes ecpm. In bidding, a loss still
                    // sends reportFill but nothing to the SDK.
                    if (expressADView != null) {
                        adRequest.setEcpm(expressADView.getECPM() / 100.f);
                    }
                    if (adRequest.getBiddingType() == 2 && adRequest.getLoadMode() == 1 && expressADView != null) {
                        adRequest.setEcpm(expressADView.getECPM() / 100.f);
                        //竞价逻辑
                        if (expressADView.getECPM() / 100.f < adRequest.getCompetingPrice() ||
                                expressADView.getECPM() / 100.f < adRequest.getFloorPrice()) {
                            String reason = "Bidding failure";
                            if (expressADView.getECPM() / 100.f < adRequest.getFloorPrice()) {
                                reason = "Bidding failure :竞价价格小于最低价";
                            }
                            Log.i("MX onADLoaded: " + reason);
                            AdActionReporter.getInstance().reportFill(adRequest);
                            reportResult(adRecord, adRequest, reason);
                            onLoadFailed(adRecord, reason);
                            return;
                        } else {
                            adRequest.setBidWin(true);
                        }
                    }

                    if (list.isEmpty()) {
                        AdActionReporter.getInstance().reportError(adRequest, "40000", "MXc onADLoaded: list null");
                        reportResult(adRecord, adRequest, "MX onADLoaded: list null");
                        onLoadFailed(adRecord, " MX onFeedAdLoad: ads null");
                        return;
                    }
                    Log.i("MX NativeExpressAD onADLoaded 请求成功" + adRequest.getEcpm());

                    // 处理广告物料
                    for (int i = 0; i < list.size(); i++) {
                        QYNativeExpressData qyNativeExpressADData = list.get(i);
                        if (qyNativeExpressADData == null) {
                            continue;
                        }
                        // Null entries and null wrappers are skipped; whatever remains is handed
                        // to onAdsReady.
                        NativeAdsResponse nativeExpressAd = NativeAdsResponse.createFromQyExpress(context, requestConfig, qyNativeExpressADData, adRequest);
                        if (nativeExpressAd == null) {
                            continue;
                        }
                        nativeAdsResponses.add(nativeExpressAd);
                    }
                    AdActionReporter.getInstance().reportFill(adRequest);
                    reportResult(adRecord, adRequest, "success");
                    onAdsReady(context, adRecord, nativeAdsResponses, adRequest.getAdCount(), adRequest, count);
                }
            }



            @Override
            public void onFailed(QYError error) {
                cancelTimeout();
                Log.i("MX NativeExpressAD onNoAD 请求失败" + error.getErrorCode() + error.getErrorMsg());
                AdActionReporter.getInstance().reportError(adRequest, "40000", "onNoAD: " + error.getErrorCode() + error.getErrorMsg());
                if (finished.get()) {
                    return;
                }
                reportResult(adRecord, adRequest, "onNoAD: " + error.getErrorCode() + error.getErrorMsg());
                onLoadFailed(adRecord, "onNoAD: " + error.getErrorCode() + error.getErrorMsg());
            }
        });
        // The request starts only after the listener has been passed to the constructor above.
        mNativeExpressAdViewAD.loadExpressAD();
    }

    /**
     * Loads QY self-render ads and wraps them with createFromQyNative. A null context returns
     * before anything is reported.
     */
    public void loadQyRenderAd(Context context, AdResponse.AdData adRequest, final AdRecord adRecord, boolean request, int count) {
        if (context == null) {
            return;
        }
        AdActionReporter.getInstance().reportRequest(adRequest);
        QYNativeRender nativeAdDataAD = new QYNativeRender(context, adRequest.getSlotId(), new QYNativeLoadListener() {
            @Override
            public void onADLoaded(List<QYNativeRenderData> list) {
                cancelTimeout();
                if (list == null || list.size() == 0 || list.get(0) == null) {
                    AdActionReporter.getInstance().reportError(adRequest, "40000", "onADLoaded: list null");
                    if (finished.get()) {
                        return;
                    }
                    reportResult(adRecord, adRequest, "onADLoaded: list null");
                    onLoadFailed(adRecord, "onFeedAdLoad: ads null");
                } else {

                    QYNativeRenderData qyNativeRenderData = null;
                    if (list != null) {
                        qyNativeRenderData = list.get(0);
                    }
                    // ecpm is set from the first ad's ECPM divided by 100 for any delivered first
                    // ad, bidding or not.
                    if (null != qyNativeRenderData) {
                        adRequest.setEcpm(qyNativeRenderData.getECPM() / 100.f);
                    }
                    if (adRequest.getBiddingType() == 2 && adRequest.getLoadMode() == 1 && qyNativeRenderData != null) {
                        //竞价逻辑
                        if (qyNativeRenderData.getECPM() / 100.f < adRequest.getCompetingPrice() || qyNativeRenderData.getECPM() / 100.f < adRequest.getFloorPrice()) {
                            String reason = "Bidding failure";
                            if (qyNativeRenderData.getECPM() / 100.f < adRequest.getFloorPrice()) {
                                reason = "Bidding failure :竞价价格小于最低价";
                            }
                            Log.i("MX NativeSelfRenderAD onADLoaded" + reason);
                            AdActionReporter.getInstance().reportFill(adRequest);
                            reportResult(adRecord, adRequest, reason);
                            onLoadFailed(adRecord, reason);
                            return;
                        } else {
                            adRequest.setBidWin(true);
                        }
                    }

                    if (list.isEmpty()) {
                        AdActionReporter.getInstance().reportError(adRequest, "40000", "onADLoaded: list null");
                        reportResult(adRecord, adRequest, "onFeedAdLoad: ads null");
                        onLoadFailed(adRecord, "onFeedAdLoad: ads null");
                        return;
                    }
                    AdActionReporter.getInstance().reportFill(adRequest);

                    // 处理MX原生自渲染广告
                    responses = new ArrayList<>();
                    // 处理自渲染广告物料
                    for (int i = 0; i < list.size(); i++) {
                        QYNativeRenderData item = list.get(i);
                        if (item == null) {
                            continue;
                        }
                        NativeAdsResponse nativeAdsResponse = NativeAdsResponse.createFromQyNative(context, requestConfig, item, adRequest);
                        if (nativeAdsResponse != null) {
                            // Wrappers use dismiss-listener mode 1, as in the GDT self-render
                            // path.
                            nativeAdsResponse.setGDTDownloadConfirmDialogDismissListener(1);
                            responses.add(nativeAdsResponse);
                        }
                    }
                    // The load fails when no wrapper could be built, so onAdsReady never receives
                    // an empty list from this path.
                    if (responses.isEmpty()) {
                        reportResult(adRecord, adRequest, "onFeedAdLoad: ads null");
                        onLoadFailed(adRecord, "onFeedAdLoad: ads null");
                        return;
                    }
                    reportResult(adRecord, adRequest, "success");
                    onAdsReady(context, adRecord, responses, adRequest.getAdCount(), adRequest, count);
                }
            }

            @Override
            public void onFailed(QYError error) {
                cancelTimeout();
                Log.i("MX SelfRender onNoAD 请求失败" + error.getErrorMsg());
                AdActionReporter.getInstance().reportError(adRequest, "40000", "onNoAD: " + error.getErrorCode() + error.getErrorMsg());
                if (finished.get()) {
                    return;
                }
                reportResult(adRecord, adRequest, "onNoAD: " + error.getErrorCode() + error.getErrorMsg());
                onLoadFailed(adRecord, "onNoAD: " + error.getErrorCode() + error.getErrorMsg());
            }
        });
        // Download confirm status 1 is set before loadFeedAD starts the request.
        nativeAdDataAD.setDownloadConfirmStatus(1);
        nativeAdDataAD.loadFeedAD();
    }

    /**
     * Only logs and reports the request here; the loading itself is left to IFlyLoadTask.
     */
    public void loadIFlyNativeAd(final Context context, AdResponse.AdData adRequest, final AdRecord adRecord, boolean request, int count) {
        Log.i("IFly loadIFlyNativeAd 开始请求 " + adRequest.getSlotId());
        AdActionReporter.getInstance().reportRequest(adRequest);
        // The task is posted through MainThreadPoster with this loader, the context, the data, the
        // record and count.
        MainThreadPoster.post(new IFlyLoadTask(this, context, adRequest, adRecord, count));
    }
}
