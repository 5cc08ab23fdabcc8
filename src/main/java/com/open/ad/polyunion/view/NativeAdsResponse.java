package com.open.ad.polyunion.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.ad.feed.ITanxFeedAd;
import com.alimm.tanx.core.ad.ad.feed.ITanxFeedInteractionListener;
import com.alimm.tanx.core.ad.ad.template.rendering.feed.ITanxFeedExpressAd;
import com.alimm.tanx.core.ad.bean.CreativeItem;
import com.alimm.tanx.core.ad.view.TanxAdView;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.FeedNativeView;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.StyleParams;
import com.baidu.mobads.sdk.api.XAdNativeResponse;
import com.bbt.zmsdk.api.mixNative.NativeAdView;
import com.bbt.zmsdk.api.mixNative.NativeEventListener;
import com.bbt.zmsdk.api.mixNative.NativeMaterial;
import com.bbt.zmsdk.api.mixNative.NativePrepareInfo;
import com.bbt.zmsdk.common.util.ViewHelper;
import com.bbt.zmsdk.config.exception.BbtError;
import com.bwt.top.UnifiedADContainer;
import com.bwt.top.ad.bean.NativeAdInfo;
import com.bwt.top.ad.bean.UnifiedAdInfo;
import com.bwt.top.ad.utils.AdUtil;
import com.bytedance.sdk.openadsdk.ComplianceInfo;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.jd.ad.sdk.dl.addata.JADMaterialData;
import com.jd.ad.sdk.feed.JADFeed;
import com.jd.ad.sdk.nativead.JADNative;
import com.jd.ad.sdk.nativead.JADNativeInteractionListener;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsAppDownloadListener;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsNativeAd;
import com.open.ad.R;
import com.open.ad.cloooud.api.CNativeVideoResponse;
import com.open.ad.cloooud.api.listener.NativeListener;
import com.open.ad.polyunion.AdActionReporter;
import com.open.ad.polyunion.AdInfoHelper;
import com.open.ad.polyunion.AdResponse;
import com.open.ad.polyunion.AdxSplashCallback;
import com.open.ad.polyunion.DislikeHelper;
import com.open.ad.polyunion.DownloadConfirmDialog;
import com.open.ad.polyunion.DownloadStatusCodes;
import com.open.ad.polyunion.EcpmCalculator;
import com.open.ad.polyunion.ViewVisibilityTracker;
import com.open.ad.polyunion.bean.AdSource;
import com.open.ad.polyunion.bean.CAdInfo;
import com.open.ad.polyunion.listener.CAppDownloadListener;
import com.open.ad.polyunion.util.Log;
import com.open.ad.polyunion.util.UIUtils;
import com.open.ad.polyunion.util.Util;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;
import com.qumeng.advlib.core.IMultiAdObject;
import com.qy.sdk.ads.QYError;
import com.qy.sdk.ads.nativ.QYNativeAppInfo;
import com.qy.sdk.ads.nativ.QYNativeEventListener;
import com.qy.sdk.ads.nativ.QYNativeExpressData;
import com.qy.sdk.ads.nativ.QYNativeExpressEventListener;
import com.qy.sdk.ads.nativ.QYNativeExpressMediaListener;
import com.qy.sdk.ads.nativ.QYNativeMediaListener;
import com.qy.sdk.ads.nativ.QYNativeRenderData;
import com.shu.priory.conn.NativeDataRef;
import com.sigmob.sdk.base.models.SigImage;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.natives.NativeADEventListener;
import com.sigmob.windad.natives.WindNativeAdData;
import com.sigmob.windad.natives.WindNativeUnifiedAd;
import com.zj.zjsdk.api.v2.express.ZJNativeExpressAd;
import com.zj.zjsdk.api.v2.express.ZJNativeExpressAdInteractionListener;
import com.zj.zjsdk.api.v2.nativead.ZJNativeAd;
import com.zj.zjsdk.api.v2.nativead.ZJNativeAdContainer;
import com.zj.zjsdk.api.v2.nativead.ZJNativeAdInteractionListener;
import com.zj.zjsdk.api.v2.nativead.ZJNativeAdVideoListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * A factory normally fills one SDK field per instance. render, getExpressAdView, getVideoView and
 * getAdObject each test those fields in their own fixed order and act on the first non-null one,
 * so that order decides which object is used if more than one were ever set.
 */
public class NativeAdsResponse implements Serializable {
    /**
     * Values for selfRenderStyle. Only createFromCloooud and newInstance set a style other than
     * NONE; every other source leaves it at NONE.
     */
    public static final int NATIVE_AD_STYLE_NONE = 0;
    public static final int NATIVE_AD_STYLE_LARGE_IMAGE = 1;
    public static final int NATIVE_AD_STYLE_SMALL_IMAGE = 2;
    public static final int NATIVE_AD_STYLE_GROUP_IMAGE = 3;

    /**
     * Values for selfRenderMediaType, which factories set from each SDK's own material or pattern
     * code.
     */
    public static final int NATIVE_AD_MEDIA_TYPE_TEXT = 0;
    public static final int NATIVE_AD_MEDIA_TYPE_IMAGE = 1;
    public static final int NATIVE_AD_MEDIA_TYPE_VIDEO = 2;
    /**
     * Default of selfRenderMediaType until a factory sets it; every factory path that returns an
     * instance assigns TEXT, IMAGE or VIDEO, except the template-only factories, which keep this
     * value.
     */
    public static final int NATIVE_AD_MEDIA_TYPE_UNKNOWN = -1;
    /**
     * Static, so one value is shared by all instances. scheduleExpressRenderTimeout reads it at
     * the moment it posts, in milliseconds (5000 means a 5 second wait).
     */
    public static long expressRenderTimeOut = 5000L;
    /**
     * The bidding channel record for this ad. Its price feeds adShow and the factories' basePrice,
     * and it is the argument of every AdActionReporter call; several listeners also write a show
     * price into it.
     */
    public AdResponse.AdData channel;
    public NativeDataRef nativeDataRef;
    /**
     * One-shot impression guard shared by all network listeners: the first exposure callback sets
     * it and reports, and later callbacks from the same ad are ignored.
     */
    public boolean exposed = false;
    public boolean reserved = false;
    /**
     * Fields from here down to jdMaterialData hold the raw SDK objects. A factory sets the one
     * matching its source and leaves the others null, which the null checks throughout the class
     * rely on.
     */
    public IMultiAdObject qmAdObject;
    public NativeUnifiedADData gdtNativeAd;
    public NativeExpressADView gdtExpressAdView;
    /**
     * Either the caller's context or its application context, depending on the factory. onDestroy
     * sets it to null, and many bind and render paths then skip their work.
     */
    public Context context;
    public TTFeedAd ttFeedAd;
    public TTDrawFeedAd ttDrawAd;
    public KsFeedAd ksFeedAd;
    public KsDrawAd ksDrawAd;
    /**
     * Download state written by the TOUTIAO download listeners (setTtFeedDownloadListener and
     * setTtExpressDownloadListener).
     */
    public int downloadStatus = DownloadStatusCodes.IDLE;
    /**
     * Download state written only by the KUAISHOU self-render download listener in
     * setKsDownloadListener.
     */
    public int ksDownloadState = DownloadStatusCodes.IDLE;//快手下载状态
    public NativeResponse baiduNativeResponse;
    public ExpressResponse baiduExpressResponse;
    public TTNativeExpressAd ttExpressAd;
    public com.anythink.nativead.api.NativeAd anythinkNativeAd;
    /**
     * Holder view returned by getExpressAdView for the BWT, QM and TAKU template branches.
     * createFromQmView, createFromBwtNaive, createFromTakuView and createFromZjExpress create it.
     */
    public ViewGroup adContainer;
    public ITanxFeedExpressAd tanxExpressAd;
    public ITanxFeedAd tanxFeedAd;
    public QYNativeExpressData qyExpressData;
    public QYNativeRenderData qyRenderData;
    public JADFeed jdFeed;
    public View jdFeedView;
    public JADNative jdNativeAd;
    public JADMaterialData jdMaterialData;
    /**
     * registerNativeClickableView dispatches on this value. An instance not built by a factory
     * keeps CLOOOUD and so goes to bindCloooudAd, which does nothing when cloooudResponse is null.
     */
    public AdSource adSource = AdSource.CLOOOUD;
    /**
     * 0 marks a template ad and 1 a self-rendered ad; isExpressAd also treats 6 as a template. It
     * stays -1 only if no factory set it, and several bind methods branch on 0 versus 1.
     */
    public int adType = -1;
    public CAppDownloadListener appDownloadListener;

    public String imageUrl;

    /**
     * Starts as an empty string rather than null. Only the KUAISHOU native, Baidu native, CLOOOUD
     * and WIND factories overwrite it.
     */
    public String appName = "";

    /**
     * Raw price copied from AdData at creation. getPrice scales it by the ECPM ratio on each call.
     */
    public double basePrice;

    /**
     * Returns the download count text that createFromKsNative and createFromWind fill in; it is
     * null for other sources.
     */
    public String getDownloadCountsDes() {
        return downloadCountsDesc;
    }

    /**
     * Starts as an empty list that most factories append to. createFromGdtNative for pattern 3 and
     * createFromQyNative for material 3 replace it with the list object returned by the SDK.
     */
    public List<String> imageUrls = new ArrayList<>();
    public String desc;
    public float appScore = 0.0F;
    public String brandName;

    /**
     * One of the NATIVE_AD_MEDIA_TYPE constants. Factories return null instead of an instance for
     * material codes they do not support, so a returned self-render instance has TEXT, IMAGE or
     * VIDEO here.
     */
    public int selfRenderMediaType = NATIVE_AD_MEDIA_TYPE_UNKNOWN;//媒体类型
    public int selfRenderStyle = NATIVE_AD_STYLE_NONE;
    /**
     * Normalised interaction kind. Factories map each SDK's own code onto 0 to 3. The factories
     * that test isAppAd (Baidu native, GDT native, CLOOOUD) use 2 for app ads and 1 for all
     * others; createFromJdNative copies the SDK value unchanged.
     */
    public int interactionType = 0;//交互类型
    public String title, logoUrl, videoUrl;
    public String permissionInfoUrl, privacyUrl;
    public String appVersion, developerName, downloadAppName;
    public Map<String, String> permissionsMap;
    /**
     * Caller's callback target. Read only through getActionListener, which substitutes a no-op
     * listener while this is null.
     */
    public NativeActionListener actionListener;
    /**
     * Request options. The confirm-dialog flag is read during binding and, for GDT, the
     * download-pause flag on click. Several code paths call it without a null check, so the
     * factories that set it must receive a non-null config.
     */
    public AdRequestConfig requestConfig;
    /**
     * Set only through setAdImpression and read through isAdImpression; nothing else in this class
     * changes it.
     */
    public boolean adImpression = false;
    /**
     * Template view delivered by the ZJ render-success callback. getExpressAdView returns it only
     * once that callback has stored it.
     */
    public View expressAdView;
    /**
     * Tracker created by setVisibility and destroyed by releaseVisibilityTracker once the ad view
     * has been reported visible.
     */
    public ViewVisibilityTracker visibilityTracker;
    /**
     * Created lazily on the main looper by whichever method first needs a delayed post: onDestroy,
     * render, the download-confirm dismiss listener or scheduleExpressRenderTimeout.
     */
    public Handler mainHandler;
    /**
     * Download state written by the GDT native status handler and the Baidu status handler.
     * isDownloadStateChanged compares against it.
     */
    public int downloadState = DownloadStatusCodes.IDLE;
    /**
     * Copied from the request config by most factories and exposed through isShowConfirmDialog.
     */
    public boolean showConfirmDialog = false;

    public NativeAdInfo bwtNativeAdInfo;
    public UnifiedAdInfo bwtAdInfo;
    public VideoOption videoOption;
    /**
     * Set on the first progress report from GDT (status 4), Baidu (status 0 to 100) or KUAISHOU.
     * For KUAISHOU it also gates the one-time "download started" toast.
     */
    public boolean downloadStarted;
    public String packageName;

    /**
     * Text set by createFromKsNative and createFromWind and returned by getDownloadCountsDes.
     */
    public String downloadCountsDesc;
    public com.bbt.zmsdk.api.mixNative.NativeAd bbsNativeAd;

    public KsNativeAd ksNativeAd;
    public KsAdVideoPlayConfig ksVideoPlayConfig;

    public ITanxFeedExpressAd getTanxExpressADView() {
        return tanxExpressAd;
    }

    public ITanxFeedAd getiTanxFeedAd() {
        return tanxFeedAd;
    }

    public ZJNativeAd zjNativeAd;
    public ZJNativeExpressAd zjExpressAd;

    /**
     * Response object for the CLOOOUD source. registerNativeClickableView installs its
     * NativeListener on every call.
     */
    public CNativeVideoResponse cloooudResponse;
    /**
     * Call-to-action label. Only createFromGdtNative fills it; other sources leave the empty
     * default.
     */
    public String ctaText = "";
    /**
     * Set when the visibility tracker reports the registered view as visible while channel is set.
     * setVisibility returns early once it is true, so later registrations create no new tracker.
     */
    public AtomicBoolean visibilityTriggered = new AtomicBoolean(false);
    /**
     * Video container created by createFromGdtNative for pattern 2 and by createFromQyNative for
     * materials 7 and 8. bindGdtAdToView binds it to the GDT video, and getVideoView returns it
     * for GDT ads.
     */
    public MediaView mediaView;

    /**
     * Optional supplementary callback. Click handlers forward onAdClicked to it only while
     * isEnabled() is true, and registerNativeClickableView gives it the bound view group.
     */
    public AdxSplashCallback cAds;
    /**
     * Set to true by render success and failure callbacks. The timeout runnable posted by
     * scheduleExpressRenderTimeout reports a timeout only while it is still false.
     */
    public boolean renderFinished = false;
    /**
     * Network logo address. Only createFromBaidu sets it, for self-rendered ads.
     */
    public String dspLogoUrl;

    public String getDspLogoUrl() {
        if (dspLogoUrl == null) {
            return null;
        }
        return dspLogoUrl;
    }

    public WindNativeUnifiedAd windUnifiedAd;
    public WindNativeAdData windAdData;

    /**
     * Binds an MX ad in either of two shapes. Template data only receives event and media
     * listeners, and its view is taken later from getExpressAdView. Self-render data also receives
     * listeners, and then its inner container is re-parented under the view returned by
     * bindAdToView. Any Throwable, including a failed cast of viewGroup, is swallowed, so a
     * failure leaves the group in whatever state it had reached.
     */
    public final void bindQyExpressAd(Context context, ViewGroup viewGroup, View closeView) {
        try {
            if (qyExpressData != null && context != null) {
                qyExpressData.setNativeExpressEventListener(new QYNativeExpressEventListener() {
                    @Override
                    public void onADExposed() {
                        Log.d("MX qyNativeExpressData onADExposed");
                        // Shared impression guard: a second exposure callback from the SDK does
                        // not report the show again.
                        if (!exposed) {
                            exposed = true;
                            AdActionReporter.getInstance().reportShow(channel);
                            adShow(channel, getActionListener());
                        }
                    }

                    @Override
                    public void onADClicked() {
                        Log.d("MX qyNativeExpressData onADClicked");
                        AdActionReporter.getInstance().reportClick(channel);
                        getActionListener().onAdClick();
                        // Mirrors the click to the supplementary callback only while it is
                        // enabled. The same pattern recurs in most click handlers below.
                        if (cAds != null && cAds.isEnabled()) {
                            com.open.ad.polyunion.util.Log.i("adx 补 SplashAd onAdClicked 点击");
                            cAds.onAdClicked();
                        }
                    }

                    @Override
                    public void onClosed() {

                    }

                    @Override
                    public void onRenderSuccess() {

                    }

                    @Override
                    public void onRenderFail(QYError qyError) {
                        getActionListener().onExpressRenderFail("GDT NativeExpressAd onRenderFail");
                    }

                    @Override
                    public void onError(QYError qyError) {
                        String msg = "MX qyNativeExpressData onADError: " + qyError.getErrorCode() + ", " + qyError.getErrorMsg();
                        Log.d(msg);
                        getActionListener().onError(msg);
                    }
                });
                qyExpressData.setNativeExpressMediaListener(new QYNativeExpressMediaListener() {
                    @Override
                    public void onVideoStart() {

                    }

                    @Override
                    public void onVideoPause() {

                    }

                    @Override
                    public void onVideoResume() {

                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onVideoError(QYError qyError) {

                    }
                });
            } else if (qyRenderData != null && context != null) {
                qyRenderData.setNativeEventListener(new QYNativeEventListener() {
                    @Override
                    public void onADExposed() {
                        Log.d("MX qyNativeRenderData onADExposed");
                        if (!exposed) {
                            exposed = true;
                            AdActionReporter.getInstance().reportShow(channel);
                            adShow(channel, getActionListener());
                        }
                    }

                    @Override
                    public void onADClicked() {
                        try {
                            Log.d("MX qyNativeRenderData onADClicked");
                            AdActionReporter.getInstance().reportClick(channel);
                            getActionListener().onAdClick();
                            if (cAds != null && cAds.isEnabled()) {
                                com.open.ad.polyunion.util.Log.i("adx 补 SplashAd onAdClicked 点击");
                                cAds.onAdClicked();
                            }
                        } catch (Throwable e) {
                        }
                    }

                    @Override
                    public void onStatusChanged() {

                    }

                    @Override
                    public void onError(QYError qyError) {
                        String msg = "MX qyNativeRenderData onADError: " + qyError.getErrorCode() + ", " + qyError.getErrorMsg();
                        Log.d(msg);
                        getActionListener().onError(msg);
                    }

                });
                qyRenderData.setNativeMediaListener(new QYNativeMediaListener() {
                    @Override
                    public void onVideoStart() {

                    }

                    @Override
                    public void onVideoPause() {

                    }

                    @Override
                    public void onVideoResume() {

                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onVideoError(QYError qyError) {

                    }
                });
                // viewGroup must be a NativeSelfRenderAdContainer; otherwise this cast throws and
                // the outer catch ends the bind before anything is attached.
                NativeSelfRenderAdContainer container = (NativeSelfRenderAdContainer) viewGroup;
                // The inner container has to be located before the group is emptied, because
                // findInnerContainer walks the current children; after removeAllViews the search
                // would find nothing.
                NativeSelfRenderAdInnerContainer innerContainer = findInnerContainer(viewGroup);
                if (viewGroup.getChildCount() > 0) {
                    viewGroup.removeAllViews();
                }
                // closeView and the whole inner container are handed to the SDK as clickable
                // areas.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(closeView);
                clickableViews.add(innerContainer);
                // The SDK returns the view that now wraps innerContainer. Adding it back to the
                // emptied group puts the caller's content on screen again under SDK control.
                View qyView = qyRenderData.bindAdToView(innerContainer, clickableViews);
                viewGroup.addView(qyView);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Binds a TAKU ad. For a template ad (adType 0) a fresh ATNativeAdView with a red background
     * is added to the container and rendered with no self-render view. For a self-rendered ad
     * (adType 1) the caller's inner container is moved into the ATNativeAdView, which then
     * replaces the container's children. prepare is called on every path past the null check; it
     * gets a null prepare info unless adType is 1.
     */
    public final void bindTakuAdToView(Context context, ViewGroup clickableContainer, View closeView) {
        android.util.Log.e("CLOOOUD", "bindTaKuAdToView:aaa ");
        if (anythinkNativeAd == null) {
            return;
        }

        android.util.Log.e("CLOOOUD", "bindTaKuAdToView:xxx " + adType);
        ATNativeAdView nativeAdView = new ATNativeAdView(context);
        android.util.Log.e("CLOOOUD", "bindTaKuAdToView:sss " + adType);
        ATNativePrepareInfo prepareInfo = null;
        if (adType == 0) {
            nativeAdView.removeAllViews();
            nativeAdView.setBackgroundColor(Color.RED);
            clickableContainer.addView(nativeAdView);
            android.util.Log.e("CLOOOUD", "bindTaKuAdToView: ");
            anythinkNativeAd.renderAdContainer(nativeAdView, null);
        } else if (adType == 1) {
            // Looked up before removeAllViews for the same reason as in the MX bind: clearing
            // first would detach the inner container and the search would return null.
            NativeSelfRenderAdInnerContainer innerContainer = findInnerContainer(clickableContainer);
            if (clickableContainer.getChildCount() > 0) {
                clickableContainer.removeAllViews();
            }
            android.util.Log.e("CLOOOUD", "bindTaKuAdToView:zxzx " + adType);
            nativeAdView.addView(innerContainer);
            clickableContainer.addView(nativeAdView);
            prepareInfo = new ATNativePrepareInfo();
            anythinkNativeAd.renderAdContainer(nativeAdView, innerContainer);
        }
        anythinkNativeAd.prepare(nativeAdView, prepareInfo);
    }

    /**
     * Binds a BWT unified ad and acts only for self-rendered ads (adType 1). The caller's inner
     * container is moved into a UnifiedADContainer that replaces the container's children, and the
     * custom close view plus the outer container are registered as clickable. bwtAdInfo must be
     * set, which createFromBwtInfo does; createFromBwtNaive sets adType 0, so this method does
     * nothing for those instances.
     */
    public final void bindAdToView(Context context, ViewGroup clickableContainer, View customCloseView) {
        android.util.Log.e("CLOOOUD", "bindAdToView:BWT ");
        android.util.Log.e("CLOOOUD", "bindAdToView:xxx " + adType);
        android.util.Log.e("CLOOOUD", "bindAdToView:sss " + adType);
        if (adType == 1) {
            UnifiedADContainer adContainer = new UnifiedADContainer(context);
            NativeSelfRenderAdInnerContainer innerContainer = findInnerContainer(clickableContainer);
            if (clickableContainer.getChildCount() > 0) {
                clickableContainer.removeAllViews();
            }
            android.util.Log.e("CLOOOUD", "bindAdToView:zxzx " + adType);
            adContainer.addView(innerContainer);
            clickableContainer.addView(adContainer);
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(customCloseView);
            clickableViews.add(clickableContainer);
            bwtAdInfo.bindAdToView(context, adContainer, clickableViews);
        }
    }

    public void setcAds(AdxSplashCallback cAds) {
        this.cAds = cAds;
    }

    /**
     * 设置模板渲染超时
     *
     * @param timeOut 超时时间，单位毫秒
     */
    public static void setExpressRenderTimeOut(long timeOut) {
        // Changes the shared timeout for all instances. Timeouts that are already posted keep the
        // delay they were scheduled with.
        expressRenderTimeOut = timeOut;
    }

    /**
     * 广告标识的 ImageView
     */
    public ImageView getAdIcon(Context context)  {

        // Builds the ad-tag icon with its size set from the bitmap's pixel size divided by 1.5 and
        // converted by UIUtils.dp2px as a dp value. For example, a 60×30 bitmap gives 40×20 before
        // conversion. The bitmap's size is read directly, so this needs a context whose resources
        // decode the tag drawable.
        ImageView imgView = new ImageView(context);
        Bitmap bitmap = loadAdTagBitmap(context);
        imgView.setImageBitmap(bitmap);
        int w =  UIUtils.dp2px(context, (float) (bitmap.getWidth()/1.5));
        int h =  UIUtils.dp2px(context, (float) (bitmap.getHeight()/1.5));
        ViewGroup.LayoutParams layoutParams;
        layoutParams = new ViewGroup.LayoutParams(w, h);
        imgView.setLayoutParams(layoutParams);

        return imgView;
    }

    /**
     * Returns null instead of throwing when the context is null or decoding fails for any reason.
     */
    public final Bitmap loadAdTagBitmap(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.c_poly_ad_tag3);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 获取广告对象
     */
    public Object getAdObject() {
        // Returns the first non-null SDK object in this fixed order: GDT template view, GDT
        // native, TT feed, KS feed, KS native, Baidu native, TT template. Every other source
        // returns null.
        if (gdtExpressAdView != null) {
            return gdtExpressAdView;
        }

        if (gdtNativeAd != null) {
            return gdtNativeAd;
        }

        if (ttFeedAd != null) {
            return ttFeedAd;
        }
        if (ksFeedAd != null) {
            return ksFeedAd;
        }

        if (ksNativeAd != null) {
            return ksNativeAd;
        }
        if (baiduNativeResponse != null) {
            return baiduNativeResponse;
        }

        if (ttExpressAd != null) {
            return ttExpressAd;
        }

        return null;
    }

    /**
     * 广告actionListener
     */
    public NativeActionListener getActionListener() {
        // Never returns null. When no listener has been set, each call creates a fresh listener
        // that ignores every event, so callback sites can call it without a null check, and events
        // that arrive before setNativeActionListener are dropped.
        if (actionListener == null) {
            return new NativeActionListener() {
                @Override
                public void onAdShow(CAdInfo clooudAdInfo) {

                }

                @Override
                public void onAdClick() {

                }

                @Override
                public void onAdClose(String feedBack) {

                }

                @Override
                public void onDislikeDialogShow() {

                }

                @Override
                public void onDownloadConfirmDialogDismissed() {

                }

                @Override
                public void onError(String msg) {

                }

                @Override
                public void onExpressRenderFail(String msg) {

                }

                @Override
                public void onExpressRenderSuccess(View view, float width, float height) {

                }

                @Override
                public void onExpressRenderTimeout() {

                }
            };
        }

        return actionListener;
    }

    /**
     * 设置NativeActionListener
     *
     * @param actionListener 广告动作回调
     */
    public void setNativeActionListener(NativeActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * 恢复
     */
    public void onResume() {
        // Only the GDT self-render object has a resume hook; for every other source this does
        // nothing.
        if (gdtNativeAd != null) {
            gdtNativeAd.resume();
        }
    }

    public void setRenderFinished(boolean finished) {
        renderFinished = finished;
    }

    public String getDownloadAppName() {

        return downloadAppName;
    }

    /**
     * 销毁
     */
    public void onDestroy() {
        // Tears down the ad. Some SDK objects are destroyed outright, and others (Baidu template,
        // both Tanx objects) are only dereferenced. The GDT template view is destroyed 200 ms
        // later on the main handler, and that runnable then removes all callbacks and messages
        // from the same handler, which also cancels a pending render timeout or dialog-dismiss
        // notification. context is cleared right away, so later binds and renders that check it do
        // nothing.
        if (gdtNativeAd != null) {
            gdtNativeAd.destroy();
        }

        if (ttExpressAd != null) {
            ttExpressAd.destroy();
        }
        if (baiduExpressResponse != null) {
            baiduExpressResponse = null;
        }

        if (anythinkNativeAd != null) {
            anythinkNativeAd.destory();
        }

        if (tanxFeedAd != null) {
            tanxFeedAd = null;
        }
        if (qyExpressData != null) {
            qyExpressData.destroy();
        }

        if (tanxExpressAd != null) {
            tanxExpressAd = null;
        }

        if (jdFeed != null) {
            jdFeed.destroy();
        }
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gdtExpressAdView != null) {
                    gdtExpressAdView.destroy();
                }

                mainHandler.removeCallbacksAndMessages(null);
            }
        }, 200);

        context = null;
    }

    /**
     * 获取广告来源
     */
    public AdSource getAdSource() {
        return adSource;
    }

    public float getAppScore() {
        return appScore;
    }

    /**
     * 获取广告交互类型
     */
    public int getInteractionType() {
        return interactionType;
    }

    /**
     * 获取self render时的媒体类型,目前支持纯文字，纯图，纯视频
     */
    public int getSelfRenderAdMediaType() {
        return selfRenderMediaType;
    }

    /**
     * 获取self render时的广告样式,目前支持大图，小图和组图
     */
    public int getSelfRenderAdStyle() {
        return selfRenderStyle;
    }

    /**
     * 获取广告品牌名称
     */
    public String getBrandName() {
        return brandName;
    }

    /**
     * 获取应用名称
     */
    public String getAppName() {
        return appName;
    }

    /**
     * 获取应用包名
     */
    public String getPackageName() {
        // Null or empty package names come back as an empty string; the raw field may still be
        // null.
        if (Util.isEmpty(packageName)) {
            return "";
        }
        return packageName;
    }

    /**
     * 获取广告标题
     */
    public String getTitle() {
        if (Util.isEmpty(title)) {
            return "";
        }
        return title;
    }

    /**
     * 获取广告描述
     */
    public String getDesc() {
        return desc;
    }

    /**
     * 获取视频URL
     */
    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * 获取广告背景图URL
     */
    public String getImageUrl() {
        return imageUrl;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    /**
     * 获取广告logo图URL
     */
    public String getLogoUrl() {
        return logoUrl;
    }

    /**
     * 获取应用提供者名字
     */
    public String getDeveloperName() {
        return developerName;
    }

    /**
     * 获取应用版本信息
     */
    public String getAppVersion() {
        return appVersion;
    }

    /**
     * 获取广告权限页信息地址，是网址
     */
    public String getPermissionInfoUrl() {
        return permissionInfoUrl;
    }

    public Map<String, String> getPermissionsMap() {
        return permissionsMap;
    }

    /**
     * 获取应用隐私信息地址，是网址
     */
    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public String getCtaText() {
        return ctaText;
    }

    public CNativeVideoResponse getCloooudResponse() {
        return cloooudResponse;
    }

    /**
     * 回调广告展现
     *
     * @param listener    广告动作回调
     * @param current     当前广告数据源
     */
    public void adShow(AdResponse.AdData current, NativeActionListener listener) {
        // Reports a show to the caller with ad info that reads the channel lazily. getEcpm
        // computes price × 100 × (ratio ÷ 100) and truncates it, using the context held when it is
        // called. For example, price 2.5 with a ratio of 80 gives 2.5 × 100 × 0.8 = 200.
        listener.onAdShow(new CAdInfo() {
            @Override
            public int getEcpm() {
                return (int) (current.getPrice() * 100.0 * (EcpmCalculator.getRatio(context) / 100.0));
            }

            @Override
            public String getAdsourceId() {
                return current.getAdsourceId();
            }

            @Override
            public int getNetworkFirmId() {
                return current.getNetworkFirm().getCode();
            }
        });

    }

    /**
     * 设置默认dislike弹窗
     */
    public void setTTDefaultDislikeDialog(final Activity activity) {
        // Does nothing without an Activity. A Baidu template ad is tied to the Activity for its
        // own interaction UI, and a TT template ad gets a dislike dialog whose selection is
        // reported as a close.
        if (activity == null) return;
        //百度
        if (baiduExpressResponse != null) {
            baiduExpressResponse.bindInteractionActivity(activity);
        }
        //头条
        if (ttExpressAd != null) {
            ttExpressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    onDislikeSelected(DislikeHelper.getDislikeInfo(ttExpressAd), value);
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onShow() {
                    getActionListener().onDislikeDialogShow();
                }
            });
        }
    }

    /**
     * Reports a close only when channel is set, but always forwards the chosen reason text to the
     * caller's onAdClose.
     */
    public void onDislikeSelected(JSONObject extraJson, String value) {
        if (channel != null) {
            AdActionReporter.getInstance().reportClose(channel);
        }
        com.open.ad.polyunion.util.Log.i("dislike dialog clicked");
        getActionListener().onAdClose(value);

    }

    /**
     * Registers a single CTA view, and only GDT self-render ads support it. The return value tells
     * the caller whether the view was registered.
     */
    public boolean bindCtaView(View ctaView) {
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(ctaView);
        if (gdtNativeAd != null) {
            gdtNativeAd.bindCTAViews(clickableViews);
            return true;
        }
        return false;
    }

    /**
     * Returns a playable video view for self-rendered ads from the first source that has one, in
     * this fixed order. The WIND and ZJ branches create and bind a new FrameLayout on every call,
     * so repeated calls produce separate views. The TAKU branch returns its new layout only when
     * the material yields a media view for it, and otherwise falls through to null.
     */
    public View getVideoView(Context context) {
        if (ttFeedAd != null) {
            return ttFeedAd.getAdView();
        } else if (gdtNativeAd != null) {
            return mediaView;
        } else if (ksNativeAd != null) {
            return ksNativeAd.getVideoView(context, ksVideoPlayConfig);
        } else if (qmAdObject != null) {
            return qmAdObject.getVideoView(context);
        } else if (bbsNativeAd != null && bbsNativeAd.getAdMaterial() != null) {
            return bbsNativeAd.getAdMaterial().getAdMediaView();
        } else if (qyRenderData != null && qyRenderData.getMediaView(context) != null) {
            return qyRenderData.getMediaView(context);
        } else if (windAdData != null && windAdData.getAdView() != null) {
            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.addView(windAdData.getAdView());
            windAdData.bindMediaView(frameLayout, new WindNativeAdData.NativeADMediaListener() {
                @Override
                public void onVideoLoad() {

                }

                @Override
                public void onVideoError(WindAdError windAdError) {

                }

                @Override
                public void onVideoStart() {

                }

                @Override
                public void onVideoPause() {

                }

                @Override
                public void onVideoResume() {

                }

                @Override
                public void onVideoCompleted() {

                }
            });
            return frameLayout;
        } else if (anythinkNativeAd != null) {
            FrameLayout layout = new FrameLayout(context);
            if (anythinkNativeAd.getAdMaterial() != null && anythinkNativeAd.getAdMaterial().getAdMediaView(layout) != null) {
                return layout;
            }
        } else if (zjNativeAd != null) {
            FrameLayout mediaView = new FrameLayout(context);
            zjNativeAd.bindVideoView(mediaView, new ZJNativeAdVideoListener() {
                @Override
                public void onVideoStart() {

                }

                @Override
                public void onVideoReady() {

                }

                @Override
                public void onVideoResume() {

                }

                @Override
                public void onVideoPause() {

                }

                @Override
                public void onVideoError(int errorCode, String errorMsg, String errorExt) {

                }

                @Override
                public void onVideoComplete() {

                }
            });
            return mediaView;
        }
        return null;
    }

    /**
     * Returns the template view for ads that isExpressAd accepts, or null for self-rendered ads
     * and a null context. Branch order decides the result. The ZJ branch returns null until its
     * render callback has stored expressAdView. The Baidu native branch builds a new
     * FeedNativeView on every call and needs a non-null requestConfig. The QM and TAKU branches
     * return a blank View when adContainer is unset.
     */
    public View getExpressAdView(Context mContext) {
        if (!isExpressAd()) {
            return null;
        }
        if (mContext == null) {
            return null;
        }

        if (ttExpressAd != null) {
            return ttExpressAd.getExpressAdView();
        } else if (ttDrawAd != null) {
            return ttDrawAd.getAdView();
        } else if (gdtExpressAdView != null) {
            return gdtExpressAdView;
        } else if (ksFeedAd != null) {
            return ksFeedAd.getFeedView(mContext);
        } else if (ksDrawAd != null) {
            return ksDrawAd.getDrawView(mContext);
        } else if (baiduExpressResponse != null) {
            return baiduExpressResponse.getExpressAdView();
        } else if (zjExpressAd != null && expressAdView != null) {
            return expressAdView;
        } else if (bwtNativeAdInfo != null) {
            return adContainer;
        } else if (baiduNativeResponse != null) {
            FeedNativeView mBaiduFeedNativeView = new FeedNativeView(mContext);
            if (mBaiduFeedNativeView.getParent() != null) {
                ((ViewGroup) mBaiduFeedNativeView.getParent()).removeView(mBaiduFeedNativeView);
            }
            mBaiduFeedNativeView.setAdData((XAdNativeResponse) baiduNativeResponse);
            // Whether the Baidu feed view shows its download dialog frame follows the request's
            // confirm-dialog flag.
            mBaiduFeedNativeView.changeViewLayoutParams(new StyleParams.Builder().setShowDialogFrame(requestConfig.isShowDownloadConfirmDialog()).build());
            ((XAdNativeResponse) baiduNativeResponse).setAdDislikeListener(new NativeResponse.AdDislikeListener() {
                @Override
                public void onDislikeWindowShow() {
                }

                @Override
                public void onDislikeItemClick(String s) {
                    Log.i("mBaiduResponse setAdDislikeListener: ");
                    AdActionReporter.getInstance().reportClose(channel);
                    getActionListener().onAdClose("");
                }

                @Override
                public void onDislikeWindowClose() {
                }
            });
            return mBaiduFeedNativeView;
        } else if (tanxExpressAd != null) {
            return tanxExpressAd.getAdView();
        } else if (jdFeed != null) {
            return jdFeedView;
        } else if (qmAdObject != null) {
            return adContainer != null ? adContainer : new View(mContext);
        } else if (cloooudResponse != null) {
            return cloooudResponse.getNativeAdView();
        } else if (bbsNativeAd != null && bbsNativeAd.getAdMaterial() != null) {
            return bbsNativeAd.getAdMaterial().getAdMediaView();
        } else if (qyExpressData != null && qyExpressData.getExpressView() != null) {
            return qyExpressData.getExpressView();
        } else if (anythinkNativeAd != null) {
            return adContainer != null ? adContainer : new View(mContext);
        }
        return null;
    }

    public boolean isShowConfirmDialog() {
        return showConfirmDialog;
    }

    public AdSource getmAdSource() {
        return adSource;
    }

    public TTNativeExpressAd getmTTExpressResponse() {
        return ttExpressAd;
    }

    public TTNativeExpressAd getTTExpressAdResponse() {
        return ttExpressAd;
    }

    public NativeResponse getmBaiduResponse() {
        return baiduNativeResponse;
    }

    public ExpressResponse getmBaiduExpressResponse() {
        return baiduExpressResponse;
    }


    public KsFeedAd getmKsResponse() {
        return ksFeedAd;
    }

    public KsNativeAd getmKsSelfRenderResponse() {
        return ksNativeAd;
    }

    public TTFeedAd getmTTResponse() {
        return ttFeedAd;
    }

    public NativeUnifiedADData getGDTSelfRenderAdResponse() {
        return gdtNativeAd;
    }

    public NativeExpressADView getmGdtResponse() {
        return gdtExpressAdView;
    }


    /**
     * 判断是否是express广告(自渲染和模板广告 区别)
     *
     * @return 是否为模板广告
     */
    public boolean isExpressAd() {

        // Only 0 and 6 count as template ads; 1, -1 and every other value count as self-rendered.
        if (adType == 0) {
            return true;
        } else if (adType == 1) {
            return false;
        }
        return adType == 6;
    }

    public AdRequestConfig getRequestConfig() {
        return requestConfig;
    }

    /**
     * 渲染模板广告
     */
    public void render() {
        // Starts template rendering for the first source present in this order. Sources without a
        // render call here get a simulated success after 200 ms with a null view and -1 sizes, as
        // long as context is still set; this includes Baidu templates, whose render is started in
        // bindBaiduExpressListeners. Whichever branch runs, the render timeout is scheduled at the
        // end, unless an exception is thrown before that point.
        try {
            if (ttExpressAd != null && context != null) {
                ttExpressAd.render();
                // Replaces the listener that bindTtExpressListener installed at creation with an
                // equivalent one, so render results reach the current action listener.
                ttExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        com.open.ad.polyunion.util.Log.i("mTTExpressResponse onAdClicked");
                        AdActionReporter.getInstance().reportClick(channel);
                        getActionListener().onAdClick();
                        if (cAds != null && cAds.isEnabled()) {
                            com.open.ad.polyunion.util.Log.i("adx 补 SplashAd onAdClicked 点击");
                            cAds.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        com.open.ad.polyunion.util.Log.i("mTTExpressResponse onAdShow");
                        if (!exposed) {
                            exposed = true;
                            AdActionReporter.getInstance().reportShow(channel);

                            adShow(channel, getActionListener());
                        }
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        com.open.ad.polyunion.util.Log.i("mTTExpressResponse onRenderFail: " + code + msg);
                        // Marking the render finished on failure as well as on success stops the
                        // pending timeout from also reporting a timeout.
                        renderFinished = true;
                        getActionListener().onExpressRenderFail("code: " + code + " msg: " + msg);

                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        com.open.ad.polyunion.util.Log.i("mTTExpressResponse onRenderSuccess--w: " + width + " h: " + height);
                        renderFinished = true;
                        getActionListener().onExpressRenderSuccess(view, width, height);
                    }
                });
            } else if (ttDrawAd != null) {
                ttDrawAd.render();
                ttDrawAd.setExpressRenderListener(new MediationExpressRenderListener() {
                    @Override
                    public void onRenderSuccess(View view, float width, float height, boolean isExpress) {
                        com.open.ad.polyunion.util.Log.i("mTTExpressResponse onRenderSuccess--w: " + width + " h: " + height);
                        renderFinished = true;
                        getActionListener().onExpressRenderSuccess(view, width, height);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        com.open.ad.polyunion.util.Log.i("mTTExpressResponse onRenderFail: " + code + msg);
                        renderFinished = true;
                        getActionListener().onExpressRenderFail("code: " + code + " msg: " + msg);
                    }

                    @Override
                    public void onAdClick() {
                        com.open.ad.polyunion.util.Log.i("mTTExpressResponse onAdClicked");
                        AdActionReporter.getInstance().reportClick(channel);
                        getActionListener().onAdClick();
                        if (cAds != null && cAds.isEnabled()) {
                            com.open.ad.polyunion.util.Log.i("adx 补 SplashAd onAdClicked 点击");
                            cAds.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdShow() {
                        com.open.ad.polyunion.util.Log.i("mTTExpressResponse onAdShow");
                        if (!exposed) {
                            exposed = true;
                            AdActionReporter.getInstance().reportShow(channel);
                            adShow(channel, getActionListener());
                        }
                    }
                });
            } else if (gdtExpressAdView != null) {
                // 2: 视频广告
                if (gdtExpressAdView.getBoundData().getAdPatternType() == 2) {
                    // Media listener is attached only for the video pattern. Its callbacks are
                    // empty, so video events are received and ignored.
                    gdtExpressAdView.setMediaListener(new NativeExpressMediaListener() {
                        @Override
                        public void onVideoInit(NativeExpressADView nativeExpressADView) {

                        }

                        @Override
                        public void onVideoLoading(NativeExpressADView nativeExpressADView) {

                        }

                        @Override
                        public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {

                        }

                        @Override
                        public void onVideoStart(NativeExpressADView nativeExpressADView) {

                        }

                        @Override
                        public void onVideoPause(NativeExpressADView nativeExpressADView) {

                        }

                        @Override
                        public void onVideoComplete(NativeExpressADView nativeExpressADView) {

                        }

                        @Override
                        public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {

                        }

                        @Override
                        public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {

                        }

                        @Override
                        public void onVideoPageClose(NativeExpressADView nativeExpressADView) {

                        }

                        @Override
                        public void onVideoCached(NativeExpressADView nativeExpressADView) {

                        }
                    });
                }
                // The GDT template result does not come back through a listener set here; it
                // arrives through the public onRenderSuccess and onRenderFail methods below.
                gdtExpressAdView.render();
            } else if (zjExpressAd != null) {
                // ZJ template rendering needs an Activity. With any other context no render is
                // started, and only the timeout can end the wait.
                if ((context instanceof Activity)) {
                    zjExpressAd.render((Activity) context);
                }
            } else if (bwtNativeAdInfo != null) {
                // BWT template rendering is started with a null argument.
                bwtNativeAdInfo.render(null);
            } else {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
                // Simulated success for sources whose template view is ready without a render
                // step. The 200 ms delay lets the caller set its listener after render() returns,
                // and the context check skips it after onDestroy.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            renderFinished = true;
                            if (context != null) {
                                getActionListener().onExpressRenderSuccess(null, -1, -1);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }, 200);
            }
            // Scheduled for every branch, including the simulated-success one. The timeout only
            // fires if renderFinished is still false when it runs.
            scheduleExpressRenderTimeout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定可点击的ViewGroup
     *
     * @param viewGroup 广告视图
     */
    public void registerNativeClickableView(final ViewGroup viewGroup) {
        // Shortcut with no close view, context or download button; see the four-argument overload
        // for what those nulls skip.
        registerNativeClickableView(viewGroup, null);
    }

    /**
     * 绑定可点击的ViewGroup
     *
     * @param viewGroup 广告视图
     * @param closeView 关闭按钮
     */
    public void registerNativeClickableView(final ViewGroup viewGroup, View closeView) {
        // Passes a null context, so the ZJ and BBS sources, which need the context argument itself
        // to be an Activity, only log and bind nothing through this overload.
        registerNativeClickableView(viewGroup, null, closeView, null);
    }

    /**
     * Same as the two-argument form plus a download button. It is forwarded to the TANX and WIND
     * binds, and to the IFLY bind as its customView.
     */
    public void registerNativeClickableView(final ViewGroup viewGroup, View closeView, View downloadBtn) {
        registerNativeClickableView(viewGroup, null, closeView, downloadBtn);
    }

    /**
     * 绑定可点击的ViewGroup
     *
     * @param viewGroup 广告视图
     * @param context   上下文
     * @param closeView 关闭按钮
     */

    public void registerNativeClickableView(final ViewGroup viewGroup, Context context, View closeView, View downloadBtn) {
        // Main entry for attaching interaction to a caller's view group. The context is resolved
        // in this order: the group's own context, the argument if the group's context is not an
        // Activity and the argument is, and finally the stored context; binding stops if none is
        // available. Visibility tracking and self-render wrapping run before the per-source bind,
        // then the supplementary callback and the Baidu and CLOOOUD listeners are attached. Every
        // Throwable is swallowed.
        try {
            if (viewGroup == null) {
                com.open.ad.polyunion.util.Log.e("registerNativeClickableView viewGroup can not be null");
                return;
            }

            Context c = viewGroup.getContext();
            com.open.ad.polyunion.util.Log.d("registerNativeClickableView:getActivityInfo-getContext=" + c);
            // Prefers an Activity, because several SDK binds below need one to show dialogs or
            // register views.
            if (!((c instanceof Activity)) && context instanceof Activity) {
                c = context;
            }

            if (c == null) {
                c = this.context;
            }

            if (c == null) {
                com.open.ad.polyunion.util.Log.i("registerNativeClickableView context be recycled");
                return;
            }

            // Visibility tracking starts before the SDK bind, so it observes the same group the
            // caller passed in.
            setVisibility(c, viewGroup);

            // Self-rendered ads need the caller's children gathered into a
            // NativeSelfRenderAdInnerContainer, because the per-source binds below look for that
            // inner container as the first child or by search.
            if (adType == 1) {
                wrapSelfRenderContainer(viewGroup);
            }


            if (adSource == AdSource.CLOOOUD) {
                bindCloooudAd(viewGroup, c);
            } else if (adSource == AdSource.GDT) {
                bindGdtAdToView(c, viewGroup, closeView);
            } else if (adSource == AdSource.TOUTIAO) {
                bindTtAdToView(viewGroup, closeView);
            } else if (adSource == AdSource.KUAISHOU) {
                bindKsAdToView(c, viewGroup, closeView);
            } else if (adSource == AdSource.BAIDU) {
                bindBaiduAdToView(viewGroup, closeView);
            } else if (adSource == AdSource.TAKU) {
                bindTakuAdToView(c, viewGroup, closeView);
            } else if (adSource == AdSource.BWT) {
                bindAdToView(c, viewGroup, closeView);
            } else if (adSource == AdSource.TANX) {
                bindTanxAdToView(c, viewGroup, closeView, downloadBtn);
            } else if (adSource == AdSource.WIND) {
                bindWindAdToView(c, viewGroup, closeView, downloadBtn);
            } else if (adSource == AdSource.JD) {
                // JD and QM binds need the resolved context to be an Activity, otherwise the
                // method returns before the supplementary callback and the listeners below are
                // attached.
                if (!(c instanceof Activity)) {
                    com.open.ad.polyunion.util.Log.i("请传入activity");
                    return;
                }
                bindJdAdToView((Activity) c, viewGroup, closeView);

            } else if (adSource == AdSource.QM) {

                if (!(c instanceof Activity)) {
                    com.open.ad.polyunion.util.Log.i("请传入activity");
                    return;
                }

                bindQmAd(viewGroup);

            } else if (adSource == AdSource.ZJ) {
                // Unlike the JD branch, ZJ checks the context argument rather than the resolved
                // one, so it is bound only when the caller passed an Activity explicitly.
                if (context instanceof Activity) {
                    bindZjAdToView((Activity) context, viewGroup, closeView);
                } else {
                    com.open.ad.polyunion.util.Log.i("请传入activity");
                }
            } else if (adSource == AdSource.IFLY) {
                bindIFlyAdToView(viewGroup, context, downloadBtn, closeView);
            } else if (adSource == AdSource.BBS) {
                if (context instanceof Activity) {
                    bindBbsAdToView(viewGroup, (Activity) context, closeView, downloadBtn);
                } else {
                    com.open.ad.polyunion.util.Log.i("请传入activity");
                }
            } else if (adSource == AdSource.MX) {
                bindQyExpressAd(c, viewGroup, closeView);
            }

            // The supplementary callback gets the same group after the network bind has rearranged
            // it.
            if (cAds != null && cAds.isEnabled()) {
                //补充广告进行绑定
                cAds.bindView(viewGroup);
            }

            // The privacy listener for Baidu native ads only logs, and it is installed for both
            // template and self-rendered Baidu ads.
            if (baiduNativeResponse != null) {
                baiduNativeResponse.setAdPrivacyListener(new NativeResponse.AdPrivacyListener() {
                    @Override
                    public void onADPermissionShow() {
                        com.open.ad.polyunion.util.Log.i("onADPermissionShow");
                    }

                    @Override
                    public void onADPermissionClose() {
                        com.open.ad.polyunion.util.Log.i("onADPermissionClose");
                    }

                    @Override
                    public void onADFunctionClick() {

                    }

                    @Override
                    public void onADPrivacyClick() {
                        com.open.ad.polyunion.util.Log.i("onADPrivacyClick");
                    }
                });
            }
            // Installed again on every registration, replacing the previous listener. Show uses
            // the exposed guard, while click and close report on every callback.
            if (cloooudResponse != null) {
                cloooudResponse.setNativeListener(new NativeListener() {
                    @Override
                    public void onAdShow() {
                        if (!exposed) {
                            exposed = true;
                            AdActionReporter.getInstance().reportShow(channel);
                            adShow(channel, getActionListener());
                        }
                    }

                    @Override
                    public void onAdClick() {
                        // Re-checks the response, which may have been cleared between registration
                        // and the click.
                        if (cloooudResponse != null) {
                            AdActionReporter.getInstance().reportClick(channel);
                            getActionListener().onAdClick();
                            if (cAds != null && cAds.isEnabled()) {
                                com.open.ad.polyunion.util.Log.i("adx 补 SplashAd onAdClicked 点击");
                                cAds.onAdClicked();
                            }
                        }
                    }

                    @Override
                    public void onAdClose() {
                        android.util.Log.e("CLOOOUD_", "cloooudResponse_onAdClose");
                        AdActionReporter.getInstance().reportClose(channel);
                        getActionListener().onAdClose("");
                    }
                });

            }

        } catch (Throwable e) {
        }
    }

    /**
     * Binds a GDT self-rendered ad. A win notice with the ad's own ECPM is sent on every bind, the
     * event listener is installed, and the current download state is pushed once. The caller's
     * inner container is then moved into a NativeAdContainer, because this path registers the ad
     * through that container. For the video pattern the prepared MediaView is bound to the video.
     * Nothing is bound past the listener unless the group is a NativeSelfRenderAdContainer whose
     * first child is the inner container.
     */
    public final void bindGdtAdToView(Context context, ViewGroup viewGroup, View closeView) {
        if (gdtNativeAd != null && context != null) {
            gdtNativeAd.sendWinNotification(gdtNativeAd.getECPM());
            gdtNativeAd.setNativeAdEventListener(new com.qq.e.ads.nativ.NativeADEventListener() {
                @Override
                public void onADClicked() {
                    Log.d("GDT NativeSelfRender onADClicked");
                    AdActionReporter.getInstance().reportClick(channel);
                    getActionListener().onAdClick();
                    if (cAds != null && cAds.isEnabled()) {
                        com.open.ad.polyunion.util.Log.i("adx 补 SplashAd onAdClicked 点击");
                        cAds.onAdClicked();
                    }
                    // When the request enables GDT download pausing, a click on an app ad toggles
                    // the download. Status 4, which updateGdtDownloadState treats as in progress,
                    // pauses it, and status 32, treated there as paused, resumes it; any other
                    // status is left alone. requestConfig must be non-null here.
                    if (gdtNativeAd != null && gdtNativeAd.isAppAd() && requestConfig.isGDTDownloadPause()) {
                        int appStatus = gdtNativeAd.getAppStatus();
                        if (appStatus == 4) {
                            pauseAppDownload();
                        } else if (appStatus == 32) {
                            resumeAppDownload();
                        }
                    }
                }

                @Override
                public void onADError(AdError adError) {
                    String msg = "GDT NativeSelfRender onADError: " + adError.getErrorCode() + ", " + adError.getErrorMsg();
                    Log.d(msg);
                    getActionListener().onError(msg);
                }

                @Override
                public void onADExposed() {
                    Log.d("GDT NativeSelfRender onADExposed");
                    if (!exposed) {
                        exposed = true;
                        AdActionReporter.getInstance().reportShow(channel);
                        adShow(channel, getActionListener());
                    }
                }

                @Override
                public void onADStatusChanged() {
                    // Every status change from the SDK is mapped again through
                    // updateGdtDownloadState and forwarded to appDownloadListener.
                    updateGdtDownloadState(gdtNativeAd);
                }
            });
            // Pushes the status once at bind time, so the caller's download listener learns the
            // current state before any change event arrives.
            updateGdtDownloadState(gdtNativeAd);
            if (viewGroup instanceof NativeSelfRenderAdContainer) {
                NativeSelfRenderAdContainer selfRenderContainer = (NativeSelfRenderAdContainer) viewGroup;
                // Relies on wrapSelfRenderContainer having made the inner container the first
                // child; any other first child means no view is bound.
                View innerContainer = selfRenderContainer.getChildAt(0);
                if (innerContainer instanceof NativeSelfRenderAdInnerContainer) {
                    NativeSelfRenderAdInnerContainer srendAdInnerContainer = (NativeSelfRenderAdInnerContainer) innerContainer;
                    // Keeps the inner container's existing layout params when moving it; when it
                    // has none, it fills the width and wraps its height.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) innerContainer.getLayoutParams();
                    if (layoutParams == null) {
                        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    NativeAdContainer gdtContainer = new NativeAdContainer(context);
                    selfRenderContainer.removeView(srendAdInnerContainer);
                    gdtContainer.addView(srendAdInnerContainer, layoutParams);
                    selfRenderContainer.addView(gdtContainer);
                    List<View> clickableViews = new ArrayList<>();
                    // At this point the container's only child is the moved inner container, so
                    // that is what becomes clickable.
                    for (int i = 0; i < gdtContainer.getChildCount(); i++) {
                        clickableViews.add(gdtContainer.getChildAt(i));
                    }
                    List<View> ctaViews = new ArrayList<>();
                    // With a close view, that view is the CTA target; without one, the whole
                    // container is.
                    if (closeView != null) {
                        ctaViews.add(closeView);
                    } else {
                        ctaViews.add(gdtContainer);
                    }
                    // The SDK's logo is given zero-size layout params.
                    FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(0, 0);
                    gdtNativeAd.bindAdToView(context, gdtContainer, logoParams, clickableViews, ctaViews);
                    // 2: 视频广告
                    if (gdtNativeAd.getAdPatternType() == 2) {
                        // mediaView was created by createFromGdtNative for this same pattern, so
                        // it is non-null here; errors are only logged.
                        gdtNativeAd.bindMediaView(mediaView, videoOption, new NativeADMediaListener() {
                            @Override
                            public void onVideoError(AdError adError) {
                                Log.d("GDT NativeSelfRender onVideoError: "
                                        + (adError != null ? adError.getErrorCode() + "|" + adError.getErrorMsg() : "unknown error"));
                            }

                            @Override
                            public void onVideoClicked() {

                            }

                            @Override
                            public void onVideoCompleted() {

                            }

                            @Override
                            public void onVideoInit() {

                            }

                            @Override
                            public void onVideoLoaded(int duration) {

                            }

                            @Override
                            public void onVideoLoading() {

                            }

                            @Override
                            public void onVideoPause() {

                            }

                            @Override
                            public void onVideoReady() {

                            }

                            @Override
                            public void onVideoResume() {

                            }

                            @Override
                            public void onVideoStart() {

                            }

                            @Override
                            public void onVideoStop() {

                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Binds a ZJ ad. For a template ad (adType 0) the SDK shows the ad inside viewGroup at full
     * width; its render-success callback stores the view for getExpressAdView, and its close
     * empties the group. For a self-rendered ad the inner container is moved into a
     * ZJNativeAdContainer that replaces the group's children, and the outer group is passed as a
     * custom view. The close view is registered as clickable only when the confirm dialog is off.
     */
    public final void bindZjAdToView(Activity activity, final ViewGroup viewGroup, View closeView) {
        if (adType == 0) {
            zjExpressAd.setInteractionListener(new ZJNativeExpressAdInteractionListener() {
                @Override
                public void onNativeExpressAdShowError(int code, String msg) {
                    getActionListener().onExpressRenderFail("ZJ NativeExpressAd onRenderFail" + msg);

                }

                @Override
                public void onNativeExpressAdRenderSuccess(View expToastView) {
                    com.open.ad.polyunion.util.Log.i("zl NativeExpressAd onNativeExpressAdRenderSuccess: ");
                    // Stores the rendered view, which the ZJ branch of getExpressAdView returns.
                    expressAdView = expToastView;
                    getActionListener().onExpressRenderSuccess(expToastView, -1, -1);

                }

                @Override
                public void onNativeExpressAdShow() {
                    if (!exposed) {
                        exposed = true;
                        AdActionReporter.getInstance().reportShow(channel);

                        adShow(channel, getActionListener());
                    }
                }

                @Override
                public void onNativeExpressAdClick() {
                    AdActionReporter.getInstance().reportClick(channel);
                    getActionListener().onAdClick();
                }

                @Override
                public void onNativeExpressAdClose() {
                    // The template view is removed from the caller's group before the close is
                    // reported.
                    viewGroup.removeAllViews();

                    AdActionReporter.getInstance().reportClose(channel);
                    getActionListener().onAdClose("");

                }
            });
            zjExpressAd.showAd(activity, viewGroup, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            return;
        }
        zjNativeAd.setInteractionListener(new ZJNativeAdInteractionListener() {
            @Override
            public void onNativeAdShow() {
                if (!exposed) {
                    exposed = true;
                    AdActionReporter.getInstance().reportShow(channel);
                    adShow(channel, getActionListener());
                }
            }

            @Override
            public void onNativeAdClick() {
                AdActionReporter.getInstance().reportClick(channel);
                getActionListener().onAdClick();
            }

            @Override
            public void onDownloadTipsDialogShow() {

            }

            @Override
            public void onDownloadTipsDialogDismiss() {

            }

            @Override
            public void onNativeAdRenderFailed(int code, String msg) {
                getActionListener().onError(msg);
            }
        });
        ZJNativeAdContainer container = new ZJNativeAdContainer(activity);
        List<View> customViewList = new ArrayList<>();
        List<View> clickableViewList = new ArrayList<>();
        // The close view joins the clickable list only when a config exists and the download
        // confirm dialog is disabled; in every other case it stays outside SDK click handling.
        if (closeView != null) {
            if (requestConfig != null) {
                if (!requestConfig.isShowDownloadConfirmDialog()) {
                    clickableViewList.add(closeView);
                }
            }
        }
        customViewList.add(viewGroup);
        // Looked up before clearing the group, because clearing would detach the inner container
        // and the search would return null.
        NativeSelfRenderAdInnerContainer innerContainer = findInnerContainer(viewGroup);
        if (viewGroup.getChildCount() > 0) viewGroup.removeAllViews();
        container.addView(innerContainer);
        viewGroup.addView(container);
        zjNativeAd.registerViewForInteraction(activity, container, customViewList, clickableViewList);
    }

    /**
     * Binds a WIND ad directly on the caller's group. The same single-element list containing
     * closeView is passed as both SDK view lists, and the download button is passed separately.
     * Exposure uses the shared guard and every click is reported.
     */
    public final void bindWindAdToView(Context c, ViewGroup viewGroup, View closeView, View downloadBtn) {
        final List<View> customViewList = new ArrayList<>();
        customViewList.add(closeView);

        windAdData.bindViewForInteraction(viewGroup, customViewList, customViewList, downloadBtn, new NativeADEventListener() {
            @Override
            public void onAdError(WindAdError windAdError) {

            }

            @Override
            public void onAdExposed() {
                if (!exposed) {
                    exposed = true;
                    AdActionReporter.getInstance().reportShow(channel);
                    adShow(channel, getActionListener());
                }

            }

            @Override
            public void onAdClicked() {
                AdActionReporter.getInstance().reportClick(channel);
                getActionListener().onAdClick();
            }

            @Override
            public void onAdDetailShow() {

            }

            @Override
            public void onAdDetailDismiss() {
                Log.i("sigmob NativeAD onADClosed");
                if (gdtExpressAdView != null) {
                    AdActionReporter.getInstance().reportClose(channel);
                    getActionListener().onAdClose("");
                }
            }
        });
    }

    /**
     * Binds a TT self-rendered ad from either the feed or the draw object. In both paths the inner
     * container, which must be the group's first child, is the click area. The close view is a
     * creative view only when a config exists and the confirm dialog is off. The feed path also
     * requires a NativeSelfRenderAdContainer and a live context, while the draw path casts the
     * group without checking.
     */
    public final void bindTtAdToView(ViewGroup viewGroup, final View closeView) {
        if (ttFeedAd != null && viewGroup instanceof NativeSelfRenderAdContainer && context != null) {
            final NativeSelfRenderAdContainer adContainer = (NativeSelfRenderAdContainer) viewGroup;
            View innerContainer = adContainer.getChildAt(0);
            List<View> clickViewList;
            if (innerContainer instanceof NativeSelfRenderAdInnerContainer) {
                NativeSelfRenderAdInnerContainer srendAdInnerContainer = (NativeSelfRenderAdInnerContainer) innerContainer;
                clickViewList = new ArrayList<>();
                clickViewList.add(srendAdInnerContainer);

                final List<View> customViewList = new ArrayList<>();
                if (closeView != null) {
                    if (requestConfig != null) {
                        if (!requestConfig.isShowDownloadConfirmDialog()) {
                            customViewList.add(closeView);
                        }
                    }
                }

                ttFeedAd.registerViewForInteraction(srendAdInnerContainer, clickViewList, customViewList, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        // Only the creative-click callback below reports a click; this one only
                        // logs.
                        com.open.ad.polyunion.util.Log.d("TT NativeAd onAdClick");
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        com.open.ad.polyunion.util.Log.d("TT NativeAd onAdCreativeClick");
                        AdActionReporter.getInstance().reportClick(channel);
                        getActionListener().onAdClick();
                        if (cAds != null && cAds.isEnabled()) {
                            com.open.ad.polyunion.util.Log.i("adx 补 SplashAd onAdClicked 点击");
                            cAds.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        com.open.ad.polyunion.util.Log.d("TT NativeAd onAdShow");
                        if (!exposed) {
                            exposed = true;
                            channel.getPrice();
                            // Before reporting the show, the mediation layer's display ECPM
                            // replaces the channel's show price. It is parsed as a float and
                            // divided by 100, so "1250" becomes a show price of 12.5. A
                            // non-numeric string would make parseFloat throw inside this callback.
                            if (ttFeedAd != null && ttFeedAd.getMediationManager().getShowEcpm() != null) {
                                if (!TextUtils.isEmpty(ttFeedAd.getMediationManager().getShowEcpm().getEcpm())) {
                                    float ecpm = Float.parseFloat(ttFeedAd.getMediationManager().getShowEcpm().getEcpm());
                                    channel.setShowPrice(ecpm / 100.0F);
                                }
                            }
                            AdActionReporter.getInstance().reportShow(channel);
                            adShow(channel, getActionListener());
                        }

                    }
                });
                setTtFeedDownloadListener();
            }
        } else if (ttDrawAd != null) {
            // Unlike the feed branch, this cast is unchecked: a group of another type throws
            // ClassCastException, which registerNativeClickableView swallows.
            View innerContainer = ((NativeSelfRenderAdContainer) viewGroup).getChildAt(0);
            List<View> clickViewList;
            if (innerContainer instanceof NativeSelfRenderAdInnerContainer) {
                NativeSelfRenderAdInnerContainer srendAdInnerContainer = (NativeSelfRenderAdInnerContainer) innerContainer;

                clickViewList = new ArrayList<>();
                clickViewList.add(srendAdInnerContainer);

                List<View> customViewList = new ArrayList<>();

                if (closeView != null) {
                    if (requestConfig != null) {
                        if (!requestConfig.isShowDownloadConfirmDialog()) {
                            customViewList.add(closeView);
                        }
                    }
                }

                ttDrawAd.registerViewForInteraction(srendAdInnerContainer, clickViewList, customViewList, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        com.open.ad.polyunion.util.Log.d("TT NativeAd onAdClick");
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        com.open.ad.polyunion.util.Log.d("TT NativeAd onAdCreativeClick");
                        AdActionReporter.getInstance().reportClick(channel);
                        getActionListener().onAdClick();
                        if (cAds != null && cAds.isEnabled()) {
                            com.open.ad.polyunion.util.Log.i("adx 补 SplashAd onAdClicked 点击");
                            cAds.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        com.open.ad.polyunion.util.Log.d("TT NativeAd onAdShow");
                        if (!exposed) {
                            exposed = true;
                            channel.getPrice();
                            if (ttDrawAd != null && ttDrawAd.getMediationManager().getShowEcpm() != null) {
                                if (!TextUtils.isEmpty(ttDrawAd.getMediationManager().getShowEcpm().getEcpm())) {
                                    float ecpm = Float.parseFloat(ttDrawAd.getMediationManager().getShowEcpm().getEcpm());
                                    channel.setShowPrice(ecpm / 100.0F);
                                }
                            }
                            AdActionReporter.getInstance().reportShow(channel);
                            adShow(channel, getActionListener());
                        }

                    }
                });
                setTtFeedDownloadListener();
            }
        }
    }

    /**
     * Forwards TT feed download events only for interaction type 4 (download ads, per the existing
     * note). Each event updates downloadStatus and, when set, calls appDownloadListener.
     */
    public final void setTtFeedDownloadListener() {
        // 4: 下载类广告
        if (ttFeedAd != null && ttFeedAd.getInteractionType() == 4) {
            ttFeedAd.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                    com.open.ad.polyunion.util.Log.i("tt download idle");
                    if (appDownloadListener != null) {
                        appDownloadListener.onIdle();
                    }
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    // No progress is reported while the total is 0. Otherwise progress is a whole
                    // percentage floored at 0: 2,500,000 of 10,000,000 bytes gives 25.
                    if (appDownloadListener != null && totalBytes != 0) {
                        //进度计算
                        int progress = Math.max((int) (currBytes * 100f / totalBytes), 0);
                        appDownloadListener.onProgressUpdate(progress);
                    }
                    if (downloadStatus != DownloadStatusCodes.DOWNLOADING) {
                        downloadStatus = DownloadStatusCodes.DOWNLOADING;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    if (appDownloadListener != null) {
                        com.open.ad.polyunion.util.Log.i("tt download pause");
                        appDownloadListener.onDownloadPaused();
                    }
                    if (downloadStatus != DownloadStatusCodes.PAUSED) {
                        downloadStatus = DownloadStatusCodes.PAUSED;
                    }
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    com.open.ad.polyunion.util.Log.i("tt download failed");

                    if (appDownloadListener != null) {
                        appDownloadListener.onDownloadFailed();
                    }
                    if (downloadStatus != DownloadStatusCodes.FAILED) {
                        downloadStatus = DownloadStatusCodes.FAILED;
                    }
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    com.open.ad.polyunion.util.Log.i("tt download success");
                    if (appDownloadListener != null) {
                        appDownloadListener.onDownloadFinished();
                    }
                    if (downloadStatus != DownloadStatusCodes.FINISHED) {
                        downloadStatus = DownloadStatusCodes.FINISHED;
                    }
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    com.open.ad.polyunion.util.Log.i("tt download installed");
                    if (appDownloadListener != null) {
                        appDownloadListener.onInstalled();
                    }

                    if (downloadStatus != DownloadStatusCodes.INSTALLED) {
                        downloadStatus = DownloadStatusCodes.INSTALLED;
                    }
                }
            });
        }
    }

    /**
     * TT template download events only update downloadStatus. Unlike the feed listener, nothing is
     * forwarded to appDownloadListener.
     */
    public final void setTtExpressDownloadListener() {
        // 4: 下载类广告
        if (ttExpressAd != null && ttExpressAd.getInteractionType() == 4) {
            ttExpressAd.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    if (downloadStatus != DownloadStatusCodes.DOWNLOADING) {
                        downloadStatus = DownloadStatusCodes.DOWNLOADING;
                    }
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    if (downloadStatus != DownloadStatusCodes.FAILED) {
                        downloadStatus = DownloadStatusCodes.FAILED;
                    }
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    if (downloadStatus != DownloadStatusCodes.FINISHED) {
                        downloadStatus = DownloadStatusCodes.FINISHED;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    if (downloadStatus != DownloadStatusCodes.PAUSED) {
                        downloadStatus = DownloadStatusCodes.PAUSED;
                    }
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    if (downloadStatus != DownloadStatusCodes.INSTALLED) {
                        downloadStatus = DownloadStatusCodes.INSTALLED;
                    }
                }

                @Override
                public void onIdle() {

                }
            });
        }
    }

    /**
     * Binds a KUAISHOU ad from the first field present: the feed template, the draw template or
     * the self-rendered native ad. The feed path also requires the stored context. The native path
     * requires a NativeSelfRenderAdContainer whose first child is the inner container, and an
     * Activity as context; otherwise the casts throw and the caller's catch ends the bind. After a
     * native bind, the download listener is installed.
     */
    public final void bindKsAdToView(Context context, ViewGroup viewGroup, final View closeView) {
        if (ksFeedAd != null && this.context != null) {
            ksFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    com.open.ad.polyunion.util.Log.i("mKsResponse onAdClicked");
                    AdActionReporter.getInstance().reportClick(channel);
                    getActionListener().onAdClick();
                    if (cAds != null && cAds.isEnabled()) {
                        com.open.ad.polyunion.util.Log.i("adx 补 SplashAd onAdClicked 点击");
                        cAds.onAdClicked();
                    }
                }

                @Override
                public void onAdShow() {
                    com.open.ad.polyunion.util.Log.i("mKsResponse onAdShow");
                    if (!exposed) {
                        exposed = true;
                        AdActionReporter.getInstance().reportShow(channel);
                        adShow(channel, getActionListener());

                    }
                }

                @Override
                public void onDislikeClicked() {
                    // A feed dislike is treated as a close, with an empty reason.
                    onDislikeSelected(DislikeHelper.getDislikeInfo(ksFeedAd), "");
                }

                @Override
                public void onDownloadTipsDialogDismiss() {

                }

                @Override
                public void onDownloadTipsDialogShow() {

                }
            });
        } else if (ksDrawAd != null) {
            ksDrawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    com.open.ad.polyunion.util.Log.i("mKsResponse onAdClicked");
                    AdActionReporter.getInstance().reportClick(channel);
                    getActionListener().onAdClick();
                    if (cAds != null && cAds.isEnabled()) {
                        com.open.ad.polyunion.util.Log.i("adx 补 SplashAd onAdClicked 点击");
                        cAds.onAdClicked();
                    }
                }

                @Override
                public void onAdShow() {
                    com.open.ad.polyunion.util.Log.i("mKsResponse onAdShow");
                    if (!exposed) {
                        exposed = true;
                        AdActionReporter.getInstance().reportShow(channel);
                        adShow(channel, getActionListener());
                    }
                }

                @Override
                public void onVideoPlayStart() {

                }

                @Override
                public void onVideoPlayPause() {

                }

                @Override
                public void onVideoPlayResume() {

                }

                @Override
                public void onVideoPlayEnd() {

                }

                @Override
                public void onVideoPlayError() {

                }
            });
        } else if (ksNativeAd != null) {
            View innerContainer = ((NativeSelfRenderAdContainer) viewGroup).getChildAt(0);
            if (innerContainer instanceof NativeSelfRenderAdInnerContainer) {
                NativeSelfRenderAdInnerContainer srendAdInnerContainer = (NativeSelfRenderAdInnerContainer) innerContainer;

                // Maps the outer group and the close view to an SDK-defined click code. Code 1 is
                // used only when a close view and config exist and the confirm dialog is off, and
                // code 2 is used in every other case, including a null close view.
                final Map<View, Integer> clickViewList = new HashMap<>();
                if (closeView != null && requestConfig != null && !requestConfig.isShowDownloadConfirmDialog()) {
                    clickViewList.put(viewGroup, 1);
                    clickViewList.put(closeView, 1);
                } else {
                    clickViewList.put(viewGroup, 2);
                    clickViewList.put(closeView, 2);
                }

                ksNativeAd.registerViewForInteraction((Activity) context, srendAdInnerContainer, clickViewList, new KsNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, KsNativeAd ad) {
                        com.open.ad.polyunion.util.Log.i("mKsSelfRenderResponse onAdClicked");
                        AdActionReporter.getInstance().reportClick(channel);
                        getActionListener().onAdClick();
                        if (cAds != null && cAds.isEnabled()) {
                            com.open.ad.polyunion.util.Log.i("adx 补 SplashAd onAdClicked 点击");
                            cAds.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdShow(KsNativeAd ad) {
                        com.open.ad.polyunion.util.Log.i("mKsSelfRenderResponse onAdShow");
                        if (!exposed) {
                            exposed = true;
                            AdActionReporter.getInstance().reportShow(channel);
                            adShow(channel, getActionListener());
                        }
                    }

                    @Override
                    public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                        // Returning false leaves the download dialog to the SDK.
                        return false;
                    }

                    @Override
                    public void onDownloadTipsDialogShow() {

                    }

                    @Override
                    public void onDownloadTipsDialogDismiss() {

                    }


                });
                setKsDownloadListener();

            }
        }
    }


    /**
     * Registers a JD self-rendered ad with the whole group as its click area and the close view as
     * its close area. JD template ads are not bound here; their caller-supplied view is returned
     * by getExpressAdView.
     */
    public final void bindJdAdToView(Activity activity, ViewGroup viewGroup, View closeView) {
        if (jdNativeAd != null) {
            List<View> clickViews = new ArrayList<>();
            clickViews.add(viewGroup);
            List<View> closeViews = new ArrayList<>();
            closeViews.add(closeView);
            jdNativeAd.registerNativeView(activity, viewGroup, clickViews, closeViews, new JADNativeInteractionListener() {
                @Override
                public void onClick(View view) {
                    AdActionReporter.getInstance().reportClick(channel);
                    getActionListener().onAdClick();
                    if (cAds != null && cAds.isEnabled()) {
                        com.open.ad.polyunion.util.Log.i("adx 补 SplashAd onAdClicked 点击");
                        cAds.onAdClicked();
                    }

                }

                @Override
                public void onClose(View view) {
                    AdActionReporter.getInstance().reportClose(channel);
                    getActionListener().onAdClose("");
                }

                @Override
                public void onExposure() {
                    if (!exposed) {
                        exposed = true;
                        AdActionReporter.getInstance().reportShow(channel);
                        adShow(channel, getActionListener());
                    }
                }
            });

        }


    }

    /**
     * Binds a TANX ad. A template ad's SDK view is added straight into the caller's group after
     * its listener is installed. A self-rendered ad has its inner container moved into a
     * TanxAdView, is bound with the group and download button, and the TanxAdView is then added
     * back. Both close and dislike are reported as closes.
     */
    public final void bindTanxAdToView(Context context, ViewGroup viewGroup, final View closeView, View downloadBtn) {
        if (tanxExpressAd != null && context != null) {
            tanxExpressAd.setOnFeedAdListener(new ITanxFeedExpressAd.OnFeedAdListener() {
                @Override
                public void onClick(ITanxAd tanxAdInfo) {
                    AdActionReporter.getInstance().reportClick(channel);
                    getActionListener().onAdClick();
                    if (cAds != null && cAds.isEnabled()) {
                        com.open.ad.polyunion.util.Log.i("adx 补 SplashAd onAdClicked 点击");
                        cAds.onAdClicked();
                    }

                }

                @Override
                public void onError(String s) {
                    getActionListener().onError(s);
                }

                @Override
                public void onAdShow(ITanxAd tanxAdInfo) {
                    if (!exposed) {
                        exposed = true;
                        AdActionReporter.getInstance().reportShow(channel);
                        adShow(channel, getActionListener());
                    }
                }

                @Override
                public void onAdClose(ITanxAd tanxAdInfo) {
                    AdActionReporter.getInstance().reportClose(channel);
                    getActionListener().onAdClose("");
                }
            });
            viewGroup.addView(tanxExpressAd.getAdView());
        } else if (tanxFeedAd != null && context != null && viewGroup instanceof NativeSelfRenderAdContainer) {
            final NativeSelfRenderAdContainer adContainer = (NativeSelfRenderAdContainer) viewGroup;
            View innerContainer = adContainer.getChildAt(0);
            if (innerContainer instanceof NativeSelfRenderAdInnerContainer) {
                NativeSelfRenderAdInnerContainer srendAdInnerContainer = (NativeSelfRenderAdInnerContainer) innerContainer;


                // Keeps the inner container's layout params across the move, defaulting to full
                // width and wrapped height when it has none.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) innerContainer.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                TanxAdView tanxAdView = new TanxAdView(context);
                adContainer.removeView(srendAdInnerContainer);
                tanxAdView.addView(srendAdInnerContainer, layoutParams);

                tanxFeedAd.bindFeedAdView(tanxAdView, viewGroup, downloadBtn, new ITanxFeedInteractionListener() {
                    @Override
                    public void onAdShow(ITanxFeedAd tanxAdInfo) {
                        com.open.ad.polyunion.util.Log.d("iTanxFeedAd NativeSelfRender onAdShow");
                        if (!exposed) {
                            exposed = true;
                            AdActionReporter.getInstance().reportShow(channel);
                            adShow(channel, getActionListener());
                        }
                    }

                    @Override
                    public void onAdClose() {
                        com.open.ad.polyunion.util.Log.d("iTanxFeedAd NativeSelfRender onAdDislike");
                        AdActionReporter.getInstance().reportClose(channel);
                        getActionListener().onAdClose("");
                    }

                    @Override
                    public void onAdClicked(TanxAdView tanxAdView, ITanxFeedAd tanxAd) {
                        com.open.ad.polyunion.util.Log.d("iTanxFeedAd NativeSelfRender onADClicked");
                        AdActionReporter.getInstance().reportClick(channel);
                        getActionListener().onAdClick();
                        if (cAds != null && cAds.isEnabled()) {
                            com.open.ad.polyunion.util.Log.i("adx 补 SplashAd onAdClicked 点击");
                            cAds.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdDislike() {
                        com.open.ad.polyunion.util.Log.d("iTanxFeedAd NativeSelfRender onAdDislike");
                        AdActionReporter.getInstance().reportClose(channel);
                        getActionListener().onAdClose("");
                    }
                });

                adContainer.addView(tanxAdView);
            }
        }
    }

    /**
     * Binds an IFLY ad by hand, since this source supplies a data reference rather than a view
     * binder. A click on the whole group forwards to the data reference and reports. The exposure
     * fires from the first pre-draw pass after binding. The close view only reports a close, and
     * the customView argument is not read.
     */
    public final void bindIFlyAdToView(final ViewGroup viewGroup, Context context, View customView, View closeView) {
        if (nativeDataRef != null) {
            if (viewGroup != null) {
                viewGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("IFly NativeExpressAd onClick: ");
                        nativeDataRef.onClick(viewGroup, new Object[0]);
                        AdActionReporter.getInstance().reportClick(channel);
                        getActionListener().onAdClick();
                        if (cAds != null && cAds.isEnabled()) {
                            com.open.ad.polyunion.util.Log.i("adx 补 SplashAd onAdClicked 点击");
                            cAds.onAdClicked();
                        }
                    }
                });
                // The exposed flag is checked at bind time rather than in the callback, so an ad
                // already marked exposed gets no draw listener at all.
                if (!exposed) {
                    viewGroup.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Removing the listener first makes this a one-shot. The first draw of
                            // the group counts as the exposure whether or not the group is on
                            // screen yet, and returning true lets that draw go ahead.
                            viewGroup.getViewTreeObserver().removeOnPreDrawListener(this);
                            Log.i("IFly NativeExpressAd onExposure: ");
                            exposed = true;
                            Log.i("IFly NativeExpressAd onExposure: " + nativeDataRef.onExposure(viewGroup));
                            AdActionReporter.getInstance().reportShow(channel);
                            adShow(channel, getActionListener());
                            return true;
                        }
                    });
                }
            }
            if (closeView != null) {
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("IFly NativeExpressAd onClose: ");
                        AdActionReporter.getInstance().reportClose(channel);
                        getActionListener().onAdClose("");
                    }
                });
            }
        }
    }

    /**
     * Binds a BBS ad. The material's media view is moved into a new NativeAdView, which is
     * rendered and added to the caller's group at match-parent size before prepare runs with the
     * Activity. The SDK's close event empties the caller's group before reporting the close.
     */
    public final void bindBbsAdToView(final ViewGroup viewGroup, Activity activity, View closeView, View downloadBtn) {
        if (bbsNativeAd != null) {
            bbsNativeAd.setNativeEventListener(new NativeEventListener() {
                @Override
                public void onAdClicked(NativeAdView adView) {
                    AdActionReporter.getInstance().reportClick(channel);
                    getActionListener().onAdClick();
                    if (cAds != null && cAds.isEnabled()) {
                        cAds.onAdClicked();
                    }
                }

                @Override
                public void onAdClose(NativeAdView adView) {
                    viewGroup.removeAllViews();
                    AdActionReporter.getInstance().reportClose(channel);
                    getActionListener().onAdClose("");
                }

                @Override
                public void onAdFailed(NativeAdView adView, BbtError error) {
                    getActionListener().onExpressRenderFail("bbs NativeExpressAd onRenderFail");
                }

                @Override
                public void onAdImpressed(NativeAdView adView) {
                    if (!exposed) {
                        exposed = true;
                        AdActionReporter.getInstance().reportShow(channel);
                        adShow(channel, getActionListener());
                    }
                }

                @Override
                public void onAdVideoEnd(NativeAdView adView) {

                }

                @Override
                public void onAdVideoProgress(NativeAdView adView, long progress) {

                }

                @Override
                public void onAdVideoStart(NativeAdView adView) {

                }
            });
            if (viewGroup != null) {
                NativePrepareInfo prepareInfo = new NativePrepareInfo();
                prepareInfo.setActivity(activity);
                NativeAdView nativeAdView = new NativeAdView(activity);
                final View adMediaView = bbsNativeAd.getAdMaterial().getAdMediaView();
                adMediaView.post(new Runnable() {
                    @Override
                    public void run() {
                        adMediaView.getWidth();
                        adMediaView.getHeight();
                    }
                });
                // A View can have only one parent, and addView throws if it already has one, so
                // the media view is detached from any earlier container first.
                if (adMediaView.getParent() != null) {
                    ((ViewGroup) adMediaView.getParent()).removeView(adMediaView);
                }
                nativeAdView.addView(adMediaView);
                bbsNativeAd.renderAdContainer(nativeAdView, null);
                viewGroup.addView(nativeAdView, ViewHelper.getMatchParent());
                bbsNativeAd.prepare(prepareInfo);
            }
        }
    }

    /**
     * CLOOOUD impression handling is delegated to its own response. Its click and close listener
     * is installed later by registerNativeClickableView.
     */
    public final void bindCloooudAd(ViewGroup viewGroup, Context context) {
        if (cloooudResponse != null) {
            cloooudResponse.setAdImpression(viewGroup, context);
        }
    }

    /**
     * Binds a QM ad. Template ads (adType 0) use the SDK's bindView on the group, and other ads
     * register the group as their only clickable view. Each exposure callback sends a win notice
     * at the ad's own ECPM minus 100, so 1500 becomes 1400; unlike the impression report, this
     * notice is not guarded by exposed. createFromQmView already calls this on its own container
     * at creation.
     */
    public final void bindQmAd(ViewGroup viewGroup) {
        if (adType == 0) {
            qmAdObject.bindView(viewGroup, new IMultiAdObject.ADEventListener() {
                @Override
                public void onADExposed() {
                    if (!exposed) {
                        exposed = true;
                        AdActionReporter.getInstance().reportShow(channel);
                        adShow(channel, getActionListener());
                    }
                    if (qmAdObject != null) {
                        qmAdObject.winNotice(qmAdObject.getECPM() - 100);
                    }
                }

                @Override
                public void onAdClick() {
                    AdActionReporter.getInstance().reportClick(channel);
                    getActionListener().onAdClick();
                    if (cAds != null && cAds.isEnabled()) {
                        cAds.onAdClicked();
                    }
                }

                @Override
                public void onAdFailed(String msg) {

                }
            });
            return;
        }
        qmAdObject.bindEvent(viewGroup, Arrays.asList(new View[]{viewGroup}), new IMultiAdObject.ADEventListener() {
            @Override
            public void onADExposed() {
                if (!exposed) {
                    exposed = true;
                    AdActionReporter.getInstance().reportShow(channel);
                    adShow(channel, getActionListener());
                }
                if (qmAdObject != null) {
                    qmAdObject.winNotice(qmAdObject.getECPM() - 100);
                }
            }

            @Override
            public void onAdClick() {
                AdActionReporter.getInstance().reportClick(channel);
                getActionListener().onAdClick();
                if (cAds != null && cAds.isEnabled()) {
                    com.open.ad.polyunion.util.Log.i("adx 补 SplashAd onAdClicked 点击");
                    cAds.onAdClicked();
                }
            }

            @Override
            public void onAdFailed(String msg) {

            }
        });
    }

    //从normal容器 转换为 自渲染容器
    public final void wrapSelfRenderContainer(ViewGroup normalContainer) {
        // Converts a caller's plain NativeSelfRenderAdContainer into the
        // container-with-inner-container layout that the self-render binds expect, using the
        // stored context (it does nothing after onDestroy). On first use every direct child is
        // tagged and moved into a new inner container. When an inner container already exists,
        // only tagged children move to a fresh inner container and the outer is cleared, so views
        // added by an earlier SDK bind are dropped and registering twice ends in the same layout.
        if (normalContainer instanceof NativeSelfRenderAdContainer && context != null) {
            NativeSelfRenderAdContainer srendAdContainer = (NativeSelfRenderAdContainer) normalContainer;
            NativeSelfRenderAdInnerContainer srendAdInnerContainer = findInnerContainer(normalContainer);
            if (srendAdInnerContainer != null) {
                NativeSelfRenderAdInnerContainer newInnerContainer = new NativeSelfRenderAdInnerContainer(context);
                //移动子视图到新的容器，并从旧的容器移除
                int num = srendAdInnerContainer.getChildCount();
                ArrayList<View> ls = new ArrayList<>();
                for (int i = 0; i < num; i++) {
                    ls.add(srendAdInnerContainer.getChildAt(i));
                }

                // Example: after a first registration tags an image and a title, a GDT bind puts
                // the inner container inside a NativeAdContainer. A second registration finds that
                // nested inner container, keeps the image and title, drops the untagged views,
                // clears the outer container and adds a fresh inner container holding just those
                // two.
                for (View v : ls) {
                    srendAdInnerContainer.removeView(v);

                    if ("NativeAdsResponse".equals(v.getTag())) //只保留带标记的view
                        newInnerContainer.addView(v);
                }

                //更新容器
                srendAdContainer.removeAllViews();
                srendAdContainer.addView(newInnerContainer);
            } else {
                NativeSelfRenderAdInnerContainer newInnerContainer = new NativeSelfRenderAdInnerContainer(context);
                //移动子视图到新的容器，并从旧的容器移除
                int num = srendAdContainer.getChildCount();
                ArrayList<View> ls = new ArrayList<>();
                for (int i = 0; i < num; i++) {
                    ls.add(srendAdContainer.getChildAt(i));
                }

                for (View v : ls) {
                    srendAdContainer.removeView(v);
                    // The tag is what lets a later registration tell the caller's own views from
                    // views the SDKs inserted.
                    v.setTag("NativeAdsResponse");
                    newInnerContainer.addView(v);
                }
                //更新容器
                srendAdContainer.addView(newInnerContainer);
            }
        }
    }

    /**
     * Depth-first, pre-order search that counts the container itself. It returns the first
     * NativeSelfRenderAdInnerContainer found, or null when there is none or an exception is
     * thrown.
     */
    public final NativeSelfRenderAdInnerContainer findInnerContainer(ViewGroup normalContainer) {
        try {
            if (normalContainer instanceof NativeSelfRenderAdInnerContainer) {
                return (NativeSelfRenderAdInnerContainer) normalContainer;
            }

            if (normalContainer.getChildCount() > 0) {
                int num = normalContainer.getChildCount();
                for (int i = 0; i < num; i++) {
                    View child = normalContainer.getChildAt(i);
                    if (child instanceof ViewGroup) {
                        NativeSelfRenderAdInnerContainer ret = findInnerContainer((ViewGroup) child);
                        if (ret != null) return ret;
                    }
                }
            }
        } catch (Exception e) {
            //ignore
        }
        return null;
    }

    public CAppDownloadListener getAppDownloadListener() {
        return appDownloadListener;
    }

    /**
     * 下载确认监听器
     */
    public void setGDTDownloadConfirmDialogDismissListener(int type) {
        // Installs a custom download-confirm dialog on the GDT template view (type 0) or the GDT
        // native ad (type 1), and only when the request asks for the confirm dialog. The dialog is
        // skipped for a null or finishing Activity. Its dismissal reaches the caller 200 ms later
        // through the main handler.
        DownloadConfirmListener listener = new DownloadConfirmListener() {
            @Override
            public void onDownloadConfirm(Activity activity, int i, String downloadConfirmUrl, DownloadConfirmCallBack downloadConfirmCallBack) {
                if (activity != null && !activity.isFinishing()) {
                    DownloadConfirmDialog dialog = new DownloadConfirmDialog(activity, downloadConfirmUrl, downloadConfirmCallBack);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (mainHandler == null) {
                                mainHandler = new Handler(Looper.getMainLooper());
                            }
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getActionListener().onDownloadConfirmDialogDismissed();
                                }
                            }, 200);
                        }
                    });
                    dialog.show();
                }
            }
        };
        // The null checks run before the config read, so requestConfig must be non-null only when
        // the matching GDT object exists.
        if (type == 0
                && gdtExpressAdView != null && requestConfig.isShowDownloadConfirmDialog()) {
            gdtExpressAdView.setDownloadConfirmListener(listener);
        } else if (type == 1
                && gdtNativeAd != null && requestConfig.isShowDownloadConfirmDialog()) {
            gdtNativeAd.setDownloadConfirmListener(listener);
        }
    }

    /**
     * 设置回调监听器
     *
     * @param appDownloadListener 回调接口
     */
    public void setAppDownloadListener(final CAppDownloadListener appDownloadListener) {
        this.appDownloadListener = appDownloadListener;
    }

    /**
     * 获取广点通自渲染广告的应用状态，其他来源返回-1
     */
    public int getAppStatus() {
        // Returns the raw SDK status only for GDT native ads; every other case returns -1.
        if (this.adSource == AdSource.GDT && gdtNativeAd != null) {
            return gdtNativeAd.getAppStatus();
        }
        return -1;
    }

    /**
     * 继续下载
     */
    public void resumeAppDownload() {
        // Has an effect only for GDT native ads; every other source ignores it.
        if (this.adSource == AdSource.GDT) {
            if (gdtNativeAd != null) {
                gdtNativeAd.resumeAppDownload();
            }
        }
    }

    /**
     * 暂停下载
     */
    public void pauseAppDownload() {
        if (this.adSource == AdSource.GDT) {
            if (gdtNativeAd != null) {
                gdtNativeAd.pauseAppDownload();
            }
        }
    }

    /**
     * 设置广告是否成功展现
     */
    public void setAdImpression(boolean adImpression) {
        this.adImpression = adImpression;
    }

    /**
     * Uses the stored context, which onDestroy clears, so after destruction this returns null.
     */
    public View getExpressAdView() {
        return getExpressAdView(context);
    }

    /**
     * Entry point for GDT template render failures, which arrive from outside this class. It marks
     * the render finished so the pending timeout stays silent.
     */
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        com.open.ad.polyunion.util.Log.i( "GDT NativeExpressAD onRenderFail");
        if (gdtExpressAdView != null) {
            setRenderFinished(true);
            getActionListener().onExpressRenderFail("GDT NativeExpressAd onRenderFail");
        }
    }

    /**
     * Entry point for GDT template render success. The view comes from the caller and the sizes
     * are reported as -1.
     */
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        com.open.ad.polyunion.util.Log.e("mGDTExpressResponse onRenderSuccess");
        if (gdtExpressAdView != null) {
            setRenderFinished(true);
            getActionListener().onExpressRenderSuccess(nativeExpressADView, -1, -1);
        }

    }

    /**
     * Exposure entry point for GDT template ads. It does not read or set exposed, so every call
     * reports a show.
     */
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        com.open.ad.polyunion.util.Log.i( "GDT NativeExpressAD onADExposure");
        if (gdtExpressAdView != null) {
            AdActionReporter.getInstance().reportShow(channel);
            adShow(channel, getActionListener());
        }
    }

    public void onADClicked(NativeExpressADView nativeExpressADView) {
        com.open.ad.polyunion.util.Log.i("GDT NativeExpressAD onADClicked");
        if (gdtExpressAdView != null) {
            AdActionReporter.getInstance().reportClick(channel);
            getActionListener().onAdClick();
            if (cAds != null && cAds.isEnabled()) {
                com.open.ad.polyunion.util.Log.i("adx 补 SplashAd onAdClicked 点击");
                cAds.onAdClicked();
            }
        }
    }

    public void onADClosed(NativeExpressADView nativeExpressADView) {
        com.open.ad.polyunion.util.Log.i( "GDT NativeExpressAD onADClosed");
        if (gdtExpressAdView != null) {
            AdActionReporter.getInstance().reportClose(channel);
            getActionListener().onAdClose("");
        }
    }

    /**
     * Reports a close only for self-rendered ads with a channel. Template closes are reported
     * through each SDK's own close callback.
     */
    public void onCloseBtnClicked() {
        if (channel != null && !isExpressAd()) {
            AdActionReporter.getInstance().reportClose(channel);
        }
    }


    /**
     * 广告是否成功展现
     */
    public boolean isAdImpression() {
        return adImpression;
    }

    /**
     * Forwards KUAISHOU native download events only for interaction type 1 (download ads, per the
     * existing note). The first progress update also shows a "download started" toast with the app
     * name, once, while a context exists.
     */
    public final void setKsDownloadListener() {
        // 1: 下载类广告
        if (ksNativeAd != null && ksNativeAd.getInteractionType() == 1) {
            ksNativeAd.setDownloadListener(new KsAppDownloadListener() {
                @Override
                public void onIdle() {
                    if (appDownloadListener != null) {
                        com.open.ad.polyunion.util.Log.i("ks download idle");
                        appDownloadListener.onIdle();
                    }
                }

                @Override
                public void onProgressUpdate(int progress) {
                    // downloadStarted is shared with the GDT and Baidu paths, so a flag already
                    // set there also suppresses this toast.
                    if (!downloadStarted && context != null) {
                        downloadStarted = true;
                        Toast.makeText(context, "开始下载 " + ksNativeAd.getAppName(), Toast.LENGTH_SHORT).show();
                    }
                    if (appDownloadListener != null) {
                        appDownloadListener.onProgressUpdate(progress);
                    }

                }

                @Override
                public void onDownloadStarted() {
                }

                @Override
                public void onDownloadFinished() {
                    if (ksDownloadState != DownloadStatusCodes.FINISHED) {
                        ksDownloadState = DownloadStatusCodes.FINISHED;
                    }

                    if (appDownloadListener != null) {
                        com.open.ad.polyunion.util.Log.i("ks download success");
                        appDownloadListener.onDownloadFinished();
                    }
                }

                @Override
                public void onInstalled() {
                    if (ksDownloadState != DownloadStatusCodes.INSTALLED) {
                        ksDownloadState = DownloadStatusCodes.INSTALLED;
                    }

                    if (appDownloadListener != null) {
                        com.open.ad.polyunion.util.Log.i("ks download success");
                        appDownloadListener.onInstalled();
                    }

                }

                @Override
                public void onDownloadFailed() {
                    if (ksDownloadState != DownloadStatusCodes.FAILED) {
                        ksDownloadState = DownloadStatusCodes.FAILED;
                    }

                    if (appDownloadListener != null) {
                        com.open.ad.polyunion.util.Log.i("ks download failed");

                        appDownloadListener.onDownloadFailed();
                    }
                }
            });

        }
    }

    /**
     * True when the tracked GDT and Baidu state differs from the candidate.
     */
    public final boolean isDownloadStateChanged(int newState) {
        return this.downloadState != newState;
    }

    /**
     * Maps GDT app status to both downloadState and appDownloadListener calls: 32 paused, 16
     * failed, 8 finished, 4 progress, 1 installed, and anything else idle. Non-app ads are
     * ignored. Status 4 forwards the SDK's progress each time, and only it sets downloadStarted.
     */
    public final void updateGdtDownloadState(final NativeUnifiedADData gdtNativeAd) {
        if (gdtNativeAd != null) {
            if (!gdtNativeAd.isAppAd()) return;
            int status = gdtNativeAd.getAppStatus();
            switch (status) {
                case 32:
                    if (isDownloadStateChanged(DownloadStatusCodes.PAUSED)) {
                        downloadState = DownloadStatusCodes.PAUSED;
                    }

                    if (appDownloadListener != null) {
                        com.open.ad.polyunion.util.Log.i("gdt download pause");
                        appDownloadListener.onDownloadPaused();
                    }
                    break;
                case 16:
                    if (isDownloadStateChanged(DownloadStatusCodes.FAILED)) {
                        downloadState = DownloadStatusCodes.FAILED;
                    }
                    if (appDownloadListener != null) {
                        com.open.ad.polyunion.util.Log.i("gdt download failed");
                        appDownloadListener.onDownloadFailed();
                    }
                    break;
                case 8:
                    if (isDownloadStateChanged(DownloadStatusCodes.FINISHED)) {
                        downloadState = DownloadStatusCodes.FINISHED;
                    }
                    if (appDownloadListener != null) {
                        com.open.ad.polyunion.util.Log.i("gdt download success");
                        appDownloadListener.onDownloadFinished();
                    }
                    break;
                case 4:
                    if (!downloadStarted) {
                        downloadStarted = true;
                    }
                    if (appDownloadListener != null) {
                        appDownloadListener.onProgressUpdate(gdtNativeAd.getProgress());
                    }
                    break;
                case 1:
                    if (isDownloadStateChanged(DownloadStatusCodes.INSTALLED)) {
                        downloadState = DownloadStatusCodes.INSTALLED;
                    }
                    if (appDownloadListener != null) {
                        com.open.ad.polyunion.util.Log.i("gdt download installed");
                        appDownloadListener.onInstalled();
                    }
                    break;
                default:
                    if (appDownloadListener != null) {
                        com.open.ad.polyunion.util.Log.i("gdt download idle");
                        appDownloadListener.onIdle();
                    }
                    break;
            }
        }
    }


    /**
     * Attaches an empty video listener only for TT image modes 5 and 15, the video modes per the
     * existing note.
     */
    public final void setTtFeedVideoListener() {
        if (ttFeedAd != null) {
            // 5、15: 视频广告
            if (ttFeedAd.getImageMode() == 5 || ttFeedAd.getImageMode() == 15) {
                ttFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                    @Override
                    public void onVideoLoad(TTFeedAd ad) {

                    }

                    @Override
                    public void onVideoError(int errorCode, int extraCode) {

                    }

                    @Override
                    public void onVideoAdStartPlay(TTFeedAd ad) {

                    }

                    @Override
                    public void onVideoAdPaused(TTFeedAd ad) {

                    }

                    @Override
                    public void onVideoAdContinuePlay(TTFeedAd ad) {

                    }

                    @Override
                    public void onProgressUpdate(long current, long duration) {

                    }

                    @Override
                    public void onVideoAdComplete(TTFeedAd ad) {

                    }
                });
            }
        }
    }

    public final void setTtExpressVideoListener() {
        // Taken together, these tests attach the listener only when the image mode is 5.
        if (ttExpressAd != null && ttExpressAd.getImageMode() == 5 && ttExpressAd.getImageMode() != 15) {
            ttExpressAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                @Override
                public void onVideoLoad() {
                }

                @Override
                public void onVideoError(int errorCode, int extraCode) {
                }

                @Override
                public void onVideoAdStartPlay() {
                }

                @Override
                public void onVideoAdPaused() {
                }

                @Override
                public void onVideoAdContinuePlay() {
                }

                @Override
                public void onProgressUpdate(long current, long duration) {
                }

                @Override
                public void onVideoAdComplete() {
                }

                @Override
                public void onClickRetry() {

                }
            });
        }
    }

    /**
     * Installed by the TT template factory, so template callbacks reach the action listener even
     * before render() runs. Show is guarded by exposed, and success or failure marks the render
     * finished.
     */
    public final void bindTtExpressListener() {
        if (ttExpressAd != null && context != null) {
            ttExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    AdActionReporter.getInstance().reportClick(channel);
                    getActionListener().onAdClick();
                    if (cAds != null && cAds.isEnabled()) {
                        com.open.ad.polyunion.util.Log.i("adx 补 SplashAd onAdClicked 点击");
                        cAds.onAdClicked();
                    }
                }

                @Override
                public void onAdShow(View view, int type) {
                    com.open.ad.polyunion.util.Log.i("mTTExpressResponse onAdShow");
                    if (!exposed) {
                        exposed = true;
                        AdActionReporter.getInstance().reportShow(channel);
                        adShow(channel, getActionListener());
                    }
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    com.open.ad.polyunion.util.Log.i("mTTExpressResponse onRenderFail: " + code + msg);
                    renderFinished = true;
                    getActionListener().onExpressRenderFail("code: " + code + " msg: " + msg);
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    com.open.ad.polyunion.util.Log.i("mTTExpressResponse onRenderSuccess--w: " + width + " h: " + height);
                    renderFinished = true;
                    getActionListener().onExpressRenderSuccess(view, width, height);
                }
            });
        }
    }

    /**
     * Watches the ad view with a tracker bound to the application context. The first report that
     * includes this exact view stops tracking and frees the tracker, and marks the ad triggered
     * only when channel is set. Once triggered, later calls return at once, and any error is
     * printed and ignored.
     */
    public void setVisibility(Context c, final View adView) {
        try {
            if (visibilityTriggered.get()) {
                return;
            }

            visibilityTracker = new ViewVisibilityTracker(c.getApplicationContext());
            visibilityTracker.track(adView, 0, null);
            visibilityTracker.setVisibilityListener(new ViewVisibilityTracker.VisibilityListener() {
                @Override
                public void onVisibilityChanged(List<View> visibleViews, List<View> invisibleViews) {
                    if (visibleViews != null) {
                        try {
                            for (int i = 0; i < visibleViews.size(); i++) {
                                if (visibleViews.get(i) == adView && visibilityTracker != null) {
                                    visibilityTracker.untrack(adView);
                                    if (channel != null) {
                                        visibilityTriggered.set(true);
                                    }
                                    releaseVisibilityTracker();
                                }
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void releaseVisibilityTracker() {
        if (visibilityTracker != null) {
            visibilityTracker.destroy();
            visibilityTracker = null;
        }
    }

    /**
     * Posts a one-shot check after expressRenderTimeOut milliseconds. With the default 5000, a
     * render started at 0 that has no success or failure by 5000 gets onExpressRenderTimeout. A
     * callback that arrives later is still delivered. renderFinished is never reset, so after one
     * finished render a later render cannot time out.
     */
    public final void scheduleExpressRenderTimeout() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!renderFinished && isExpressAd()) {
                    getActionListener().onExpressRenderTimeout();
                }
            }
        }, expressRenderTimeOut);
    }

    /**
     * Binds a Baidu native ad. Template ads use the caller's group as the interaction root, and
     * self-rendered ads use the inner container, returning early if the first child is not one.
     * The whole group is the click view, and the close view is a creative view only when the
     * confirm dialog is off. The download state is synced once after registration and again on
     * each status change.
     */
    public final void bindBaiduAdToView(final ViewGroup viewGroup, View closeView) {
        if (baiduNativeResponse != null && context != null) {
            List<View> clickViewList;
            List<View> creativeViewList;
            ViewGroup clickAbleViewGroup;
            if (adType == 0) {
                clickAbleViewGroup = viewGroup;
            } else if (adType == 1) {
                View innerContainer = ((NativeSelfRenderAdContainer) viewGroup).getChildAt(0);
                if (!(innerContainer instanceof NativeSelfRenderAdInnerContainer)) return;
                NativeSelfRenderAdInnerContainer srendAdInnerContainer = (NativeSelfRenderAdInnerContainer) innerContainer;
                clickAbleViewGroup = srendAdInnerContainer;
            } else {
                clickAbleViewGroup = null;
            }

            clickViewList = new ArrayList<>();
            creativeViewList = new ArrayList<>();

            if (closeView != null) {
                if (requestConfig != null) {
                    if (!requestConfig.isShowDownloadConfirmDialog()) {
                        creativeViewList.add(closeView);
                    }

                }

            }
            clickViewList.add(viewGroup);
            baiduNativeResponse.registerViewForInteraction(clickAbleViewGroup, clickViewList, creativeViewList, new NativeResponse.AdInteractionListener() {
                @Override
                public void onAdClick() {
                    com.open.ad.polyunion.util.Log.i("BaiduSDK NativeAd onAdClick");
                    AdActionReporter.getInstance().reportClick(channel);
                    getActionListener().onAdClick();
                    if (cAds != null && cAds.isEnabled()) {
                        com.open.ad.polyunion.util.Log.i("adx 补 SplashAd onAdClicked 点击");
                        cAds.onAdClicked();
                    }
                }

                @Override
                public void onADExposed() {
                    com.open.ad.polyunion.util.Log.i("BaiduSDK NativeAd onADExposed");
                    if (!exposed) {
                        exposed = true;
                        AdActionReporter.getInstance().reportShow(channel);
                        adShow(channel, getActionListener());
                    }
                }

                @Override
                public void onADExposureFailed(int i) {

                }

                @Override
                public void onADStatusChanged() {
                    handleBaiduDownloadStatus();
                }

                @Override
                public void onAdUnionClick() {

                }

            });
            handleBaiduDownloadStatus();
        }
    }

    /**
     * Decodes Baidu's download status: 0 to 100 is a progress percent, 101 finished, 102 paused,
     * 103 installed, 104 failed, and anything else idle. downloadState updates for every ad type,
     * but appDownloadListener is called only for self-rendered ads (adType 1). Progress is logged
     * only at multiples of 10, so 50 is logged and 45 is only forwarded.
     */
    public final void handleBaiduDownloadStatus() {
        if (baiduNativeResponse != null && AdInfoHelper.isAppAd(baiduNativeResponse)) {

            boolean needCallback = adType == 1;

            final int progress = baiduNativeResponse.getDownloadStatus();

            if (progress >= 0 && progress <= 100) {
                if (needCallback && appDownloadListener != null) {
                    if (progress % 10 == 0) {
                        com.open.ad.polyunion.util.Log.i("bd download progress: " + progress);
                    }
                    appDownloadListener.onProgressUpdate(progress);
                }
                if (!downloadStarted) {
                    downloadStarted = true;
                }
            } else if (progress == 101) {
                if (this.downloadState != DownloadStatusCodes.FINISHED) {
                    this.downloadState = DownloadStatusCodes.FINISHED;
                }
                if (needCallback && appDownloadListener != null) {
                    com.open.ad.polyunion.util.Log.i("bd download success");
                    appDownloadListener.onDownloadFinished();
                }
            } else if (progress == 102) {
                if (this.downloadState != DownloadStatusCodes.PAUSED) {
                    this.downloadState = DownloadStatusCodes.PAUSED;
                }
                if (needCallback && appDownloadListener != null) {
                    com.open.ad.polyunion.util.Log.i("bd download pause");

                    appDownloadListener.onDownloadPaused();
                }
            } else if (progress == 103) {
                if (this.downloadState != DownloadStatusCodes.INSTALLED) {
                    this.downloadState = DownloadStatusCodes.INSTALLED;
                }
                if (needCallback && appDownloadListener != null) {
                    com.open.ad.polyunion.util.Log.i("bd download installed");

                    appDownloadListener.onInstalled();
                }
            } else if (progress == 104) {
                if (this.downloadState != DownloadStatusCodes.FAILED) {
                    this.downloadState = DownloadStatusCodes.FAILED;
                }
                if (needCallback && appDownloadListener != null) {
                    com.open.ad.polyunion.util.Log.i("bd download failed");
                    appDownloadListener.onDownloadFailed();
                }
            } else {
                if (needCallback && appDownloadListener != null) {
                    com.open.ad.polyunion.util.Log.i("bd download idle");
                    appDownloadListener.onIdle();
                }
            }
        }
    }

    /**
     * Callbacks to the app. onExpressRenderSuccess may receive a null view and -1 sizes from the
     * simulated-success, GDT, Baidu and ZJ paths, so receivers should not rely on either.
     */
    public interface NativeActionListener {

        void onAdShow(CAdInfo clooudAdInfo);

        void onAdClick();

        void onAdClose(String feedBack);

        void onDislikeDialogShow();

        void onExpressRenderSuccess(View expressAdView, float width, float height);

        void onDownloadConfirmDialogDismissed();

        void onExpressRenderFail(String msg);

        void onExpressRenderTimeout();

        void onError(String msg);

    }

    /**
     * Builds from a TT draw ad through its mediation manager; without a manager it returns a bare
     * instance with no source fields set. Template draw ads get adType 0. Self-rendered draw ads
     * copy the text, compliance and image data, map image modes 5 and 15 to video and 2, 3, 4 and
     * 16 to image, and return null for any other mode.
     */
    public static NativeAdsResponse createFromTtDraw(Context context, TTDrawFeedAd nad, final AdResponse.AdData data) {
        NativeAdsResponse response = new NativeAdsResponse();
        MediationNativeManager manager = nad.getMediationManager();
        if (manager == null) {
            return response;
        }
        boolean isExpressAd = manager.isExpress();

        if (isExpressAd) {
            response.ttDrawAd = nad;
            response.adSource = AdSource.TOUTIAO;
            response.channel = data;
            response.context = context;
            response.basePrice = data.getPrice();
            response.adType = 0;

            String packageName = AdInfoHelper.getPackageName(nad);
            if (!com.open.ad.polyunion.util.Util.isEmpty(packageName)) {
                response.packageName = packageName.trim();
            }

            int interactionType = nad.getInteractionType();
            // TT interaction codes are normalised: 2 and 3 become 1, 4 becomes 2, 5 becomes 3, and
            // everything else 0. The same mapping recurs in the other TT factories.
            if (interactionType == 2 || interactionType == 3) {
                response.interactionType = 1;
            } else if (interactionType == 4) {
                response.interactionType = 2;
            } else if (interactionType == 5) {
                response.interactionType = 3;
            } else {
                response.interactionType = 0;
            }

            response.bindTtExpressListener();
            response.setTtExpressDownloadListener();
            response.setTtExpressVideoListener();


        } else {
            int imageMode = nad.getImageMode();

            response.ttDrawAd = nad;
            response.adSource = AdSource.TOUTIAO;
            response.channel = data;
            response.context = context;
            response.desc = nad.getDescription();
            ComplianceInfo complianceInfo = nad.getComplianceInfo();
            if (complianceInfo != null) {
                response.downloadAppName = complianceInfo.getAppName();
                response.appVersion = complianceInfo.getAppVersion();
                response.developerName = complianceInfo.getDeveloperName();
                response.privacyUrl = complianceInfo.getPrivacyUrl();
                response.permissionsMap = complianceInfo.getPermissionsMap();
            }
            if (!com.open.ad.polyunion.util.Util.isEmpty(nad.getTitle())) {
                response.title = nad.getTitle().trim();
            }
            String packageName = AdInfoHelper.getPackageName(nad);
            if (!com.open.ad.polyunion.util.Util.isEmpty(packageName)) {
                response.packageName = packageName.trim();
            }

            response.brandName = nad.getSource();
            response.adType = 1;

            int interactionType = nad.getInteractionType();
            if (interactionType == 2 || interactionType == 3) {
                response.interactionType = 1;
            } else if (interactionType == 4) {
                response.interactionType = 2;
            } else if (interactionType == 5) {
                response.interactionType = 3;
            } else {
                response.interactionType = 0;
            }

            if (imageMode == 5 || imageMode == 15) {
                response.selfRenderMediaType = NATIVE_AD_MEDIA_TYPE_VIDEO;
            } else if (
                    imageMode == 16
                            || imageMode == 2
                            || imageMode == 3
                            || imageMode == 4) {


                response.selfRenderMediaType = NATIVE_AD_MEDIA_TYPE_IMAGE;

                List<TTImage> imgList = nad.getImageList();
                // The first image becomes the main image; every non-null entry with a usable
                // address also goes into imageUrls.
                if (imgList != null && !imgList.isEmpty()) {
                    TTImage img = imgList.get(0);
                    if (img != null) {
                        response.imageUrl = img.getImageUrl();
                    }

                    for (TTImage ttImage : imgList) {
                        if (ttImage == null) {
                            continue;
                        }

                        String url = ttImage.getImageUrl();
                        if (Util.checkStringAvailable(url)) {
                            response.imageUrls.add(url);
                        }
                    }
                }
            } else {
                return null;
            }

            TTImage logo = nad.getIcon();
            if (logo != null) {
                response.logoUrl = logo.getImageUrl();
            }

            response.setTtFeedVideoListener();
        }

        return response;
    }

    /**
     * Builds a TT template instance. It returns null only for a null context, and the ad itself
     * must be non-null. The express interaction, download and video listeners are installed right
     * away.
     */
    public static NativeAdsResponse createFromTtExpress(Context context, TTNativeExpressAd ad, final AdResponse.AdData data) {
        if (context == null) return null;

        NativeAdsResponse response = new NativeAdsResponse();

        response.ttExpressAd = ad;
        response.adSource = AdSource.TOUTIAO;
        response.channel = data;
        response.context = context;
        response.basePrice = data.getPrice();
        response.adType = 0;

        String packageName = AdInfoHelper.getPackageName(ad);
        if (!com.open.ad.polyunion.util.Util.isEmpty(packageName)) {
            response.packageName = packageName.trim();
        }

        int interactionType = ad.getInteractionType();
        if (interactionType == 2 || interactionType == 3) {
            response.interactionType = 1;
        } else if (interactionType == 4) {
            response.interactionType = 2;
        } else if (interactionType == 5) {
            response.interactionType = 3;
        } else {
            response.interactionType = 0;
        }

        response.bindTtExpressListener();
        response.setTtExpressDownloadListener();
        response.setTtExpressVideoListener();

        return response;
    }

    /**
     * Builds a BBS instance and copies the material text and images into both the instance and the
     * channel. adType is read from the channel and then overwritten with 0, so BBS ads are always
     * treated as templates. context must be non-null.
     */
    public static NativeAdsResponse createFromBbsAd(Context context, com.bbt.zmsdk.api.mixNative.NativeAd ad, AdResponse.AdData data, AdRequestConfig config) {
        if (ad == null) return null;

        NativeAdsResponse response = new NativeAdsResponse();

        response.bbsNativeAd = ad;
        response.adSource = AdSource.BBS;
        response.channel = data;
        response.basePrice = data.getPrice();

        response.context = context.getApplicationContext();
        response.adType = data.getAdType();
        response.requestConfig = config;
        NativeMaterial nativeMaterial = ad.getAdMaterial();
        if (nativeMaterial != null) {
            response.imageUrl = nativeMaterial.getMainImageUrl();
            response.logoUrl = nativeMaterial.getAdLogoUrl();
            response.title = nativeMaterial.getTitle();
            response.desc = nativeMaterial.getDescription();
            response.imageUrls.addAll(nativeMaterial.getImageUrlList());
            data.setTitle(nativeMaterial.getTitle());
            data.setImageUrl(nativeMaterial.getMainImageUrl());
            data.setDesc(nativeMaterial.getDescription());
        }
        response.adType = 0;
        response.selfRenderMediaType = NATIVE_AD_MEDIA_TYPE_IMAGE;
        return response;
    }


    /**
     * Builds a Baidu native instance. App ads get interaction type 2 and all others 1. Only
     * self-rendered ads (channel adType 1) copy text and images and are checked for material: HTML
     * returns null, VIDEO and NORMAL are accepted, and any other type returns null. Template ads
     * skip that check. Both paths write the result back to the channel.
     */
    public static NativeAdsResponse createFromBaidu(Context context, NativeResponse nad, AdResponse.AdData data, AdRequestConfig config) {
        if (nad == null) return null;

        NativeAdsResponse response = new NativeAdsResponse();
        response.baiduNativeResponse = nad;
        response.adSource = AdSource.BAIDU;
        response.channel = data;
        response.context = context;
        response.adType = data.getAdType();
        response.requestConfig = config;

        response.videoUrl = nad.getVideoUrl();
        response.appName = nad.getBrandName();

        response.downloadAppName = nad.getBrandName();
        response.appVersion = nad.getAppVersion();
        response.developerName = nad.getPublisher();
        response.privacyUrl = nad.getAppPrivacyLink();
        response.permissionInfoUrl = nad.getAppPermissionLink();
        response.basePrice = data.getPrice();

        {
            boolean isApp = AdInfoHelper.isAppAd(nad);
            response.interactionType = isApp ? 2 : 1;

        }

        if (data.getAdType() == 1) {
            if (!com.open.ad.polyunion.util.Util.isEmpty(nad.getTitle())) {
                response.title = nad.getTitle().trim();
            }
            if (!com.open.ad.polyunion.util.Util.isEmpty(nad.getAppPackage())) {
                response.packageName = nad.getAppPackage().trim();
            }
            response.desc = nad.getDesc();
            response.logoUrl = nad.getIconUrl();
            response.dspLogoUrl = nad.getBaiduLogoUrl();
            response.brandName = nad.getBrandName();
            response.imageUrl = nad.getImageUrl();

            String baiduMaterialType = nad.getAdMaterialType();
            if (NativeResponse.MaterialType.HTML == NativeResponse.MaterialType.parse(baiduMaterialType)) {
                return null;
            }

            switch (NativeResponse.MaterialType.parse(baiduMaterialType)) {
                case VIDEO:
                    response.selfRenderMediaType = NATIVE_AD_MEDIA_TYPE_VIDEO;
                    break;

                case NORMAL:

                    response.selfRenderMediaType = NATIVE_AD_MEDIA_TYPE_IMAGE;
                    // The main image is added first and the multi-picture list after it, keeping
                    // only usable addresses.
                    String url = nad.getImageUrl();
                    if (Util.checkStringAvailable(url)) {
                        response.imageUrls.add(url);
                    }
                    List<String> urls = nad.getMultiPicUrls();
                    if (urls != null) {
                        for (String str : urls) {
                            if (Util.checkStringAvailable(str)) {
                                response.imageUrls.add(str);
                            }
                        }
                    }

                    break;

                default:
                    return null;
            }

        }

        data.setImageUrl(response.imageUrl);
        data.setTitle(response.title);
        data.setDesc(response.desc);
        data.setVideoUrl(response.videoUrl);

        return response;
    }

    /**
     * Builds a Baidu template instance, copies its ad data to the channel and immediately installs
     * listeners and starts rendering. Events that arrive before the caller sets an action listener
     * go to the no-op listener from getActionListener.
     */
    public static NativeAdsResponse createFromBaiduExpress(Context context, ExpressResponse nad, AdResponse.AdData data, AdRequestConfig config) {
        if (nad == null) return null;

        NativeAdsResponse response = new NativeAdsResponse();

        response.baiduExpressResponse = nad;
        response.adSource = AdSource.BAIDU;
        response.channel = data;
        response.context = context;
        response.basePrice = data.getPrice();
        response.adType = data.getAdType();
        response.requestConfig = config;
        if (nad.getAdData() != null) {
            data.setImageUrl(nad.getAdData().getImageUrl());
            data.setTitle(nad.getAdData().getTitle());
            data.setDesc(nad.getAdData().getDesc());
            data.setVideoUrl(nad.getAdData().getVideoUrl());
        }
        response.bindBaiduExpressListeners(response.baiduExpressResponse, response.channel);

        return response;
    }


    /**
     * Installs the Baidu template interaction, privacy and dislike listeners on the given response
     * and channel, then starts rendering. Exposure here does not consult exposed, success reports
     * -1 sizes, and a dislike item is reported as a close carrying its text.
     */
    public final void bindBaiduExpressListeners(ExpressResponse nad, final AdResponse.AdData data) {
        if (nad == null) return;

        nad.setInteractionListener(new ExpressResponse.ExpressInteractionListener() {
            @Override
            public void onAdExposed() {
                com.open.ad.polyunion.util.Log.i("onADExposed");
                AdActionReporter.getInstance().reportShow(data);
                adShow(data, getActionListener());
            }

            @Override
            public void onAdRenderSuccess(View view, float width, float height) {
                com.open.ad.polyunion.util.Log.i("渲染成功回调onAdRenderSuccess: " + width + ", " + height);
                setRenderFinished(true);
                getActionListener().onExpressRenderSuccess(view, -1, -1);
            }

            @Override
            public void onAdRenderFail(View view, String s, int i) {
                com.open.ad.polyunion.util.Log.i("渲染失败回调onAdRenderFail: " + s + i);
                getActionListener().onExpressRenderFail("GDT NativeExpressAd onRenderFail");
            }

            @Override
            public void onAdClick() {
                com.open.ad.polyunion.util.Log.i("onAdClick");
                AdActionReporter.getInstance().reportClick(data);
                getActionListener().onAdClick();
                if (cAds != null && cAds.isEnabled()) {
                    com.open.ad.polyunion.util.Log.i("adx 补 SplashAd onAdClicked 点击");
                    cAds.onAdClicked();
                }
            }

            @Override
            public void onAdUnionClick() {
                com.open.ad.polyunion.util.Log.i("联盟官网点击回调onAdUnionClick");
            }
        });

        nad.setAdPrivacyListener(new ExpressResponse.ExpressAdDownloadWindowListener() {

            @Override
            public void onADFunctionClick() {

            }

            @Override
            public void onADPermissionShow() {
                com.open.ad.polyunion.util.Log.i("onADPermissionShow");
            }

            @Override
            public void onADPermissionClose() {
                com.open.ad.polyunion.util.Log.i("onADPermissionClose");
            }

            @Override
            public void onADPrivacyClick() {
                com.open.ad.polyunion.util.Log.i("onADPrivacyClick");
            }

            @Override
            public void adDownloadWindowClose() {
                com.open.ad.polyunion.util.Log.i("adDownloadWindowClose");
            }

            @Override
            public void adDownloadWindowShow() {
                com.open.ad.polyunion.util.Log.i("AdDownloadWindowShow");
            }
        });

        nad.setAdDislikeListener(new ExpressResponse.ExpressDislikeListener() {
            @Override
            public void onDislikeWindowShow() {
                com.open.ad.polyunion.util.Log.i("onDislikeWindowShow");
            }

            @Override
            public void onDislikeItemClick(String s) {
                com.open.ad.polyunion.util.Log.i("onDislikeItemClick");
                AdActionReporter.getInstance().reportClose(data);
                getActionListener().onAdClose(s);
            }

            @Override
            public void onDislikeWindowClose() {
                com.open.ad.polyunion.util.Log.i("onDislikeWindowClose");
            }
        });

        nad.render();
    }


    /**
     * Builds a KUAISHOU draw template instance with no metadata.
     */
    public static NativeAdsResponse createFromKsDraw(Context context, KsDrawAd ad, AdResponse.AdData data) {
        if (ad == null) return null;

        NativeAdsResponse response = new NativeAdsResponse();

        response.ksDrawAd = ad;
        response.adSource = AdSource.KUAISHOU;
        response.channel = data;
        response.context = context;
        response.basePrice = data.getPrice();
        response.adType = 0;

        return response;
    }


    /**
     * Builds a KUAISHOU feed template instance with no metadata.
     */
    public static NativeAdsResponse createFromKsFeed(Context context, KsFeedAd ad, AdResponse.AdData data) {
        if (ad == null) return null;

        NativeAdsResponse response = new NativeAdsResponse();
        response.ksFeedAd = ad;
        response.adSource = AdSource.KUAISHOU;
        response.channel = data;
        response.context = context;
        response.adType = 0;
        response.basePrice = data.getPrice();
        return response;
    }


    /**
     * Builds a KUAISHOU self-rendered instance with app details and compliance links; the ad must
     * be non-null. Interaction 1 maps to 2 and 2 maps to 1. Material 1 is video with a listener
     * that only logs errors, materials 2 and 3 are images, and any other material returns null.
     * The description is also written as the channel's title.
     */
    public static NativeAdsResponse createFromKsNative(Context context, KsNativeAd ad, KsAdVideoPlayConfig ksVideoPlayConfig, AdResponse.AdData data) {
        NativeAdsResponse response = new NativeAdsResponse();
        response.ksVideoPlayConfig = ksVideoPlayConfig;
        response.ksNativeAd = ad;
        response.adSource = AdSource.KUAISHOU;
        response.channel = data;
        response.context = context;
        response.videoUrl = ad.getVideoUrl();
        response.basePrice = data.getPrice();
        response.desc = ad.getAdDescription();
        response.brandName = ad.getAdSource();
        response.logoUrl = ad.getAppIconUrl();
        response.appName = ad.getAppName();
        response.downloadCountsDesc = ad.getAppDownloadCountDes();
        response.appScore = ad.getAppScore();
        data.setTitle(ad.getAdDescription());
        data.setVideoUrl(ad.getVideoUrl());
        data.setDesc(ad.getAdDescription());
        response.developerName = ad.getCorporationName();
        response.permissionInfoUrl = ad.getPermissionInfoUrl();
        response.privacyUrl = ad.getAppPrivacyUrl();
        response.downloadAppName = ad.getAppName();
        response.appVersion = ad.getAppVersion();
        if (!com.open.ad.polyunion.util.Util.isEmpty(ad.getProductName())) {
            response.title = ad.getProductName().trim();
        }
        if (!com.open.ad.polyunion.util.Util.isEmpty(ad.getAppPackageName())) {
            response.packageName = ad.getAppPackageName().trim();
        }
        response.adType = 1;
        {
            int interactionType = ad.getInteractionType();
            if (interactionType == 1) {
                response.interactionType = 2;
            } else if (interactionType == 2) {
                response.interactionType = 1;
            } else {
                response.interactionType = 0;
            }

        }
        int materialType = ad.getMaterialType();
        if (materialType == 1) {
            response.selfRenderMediaType = NATIVE_AD_MEDIA_TYPE_VIDEO;

            ad.setVideoPlayListener(new KsNativeAd.VideoPlayListener() {
                @Override
                public void onVideoPlayStart() {
                }

                @Override
                public void onVideoPlayPause() {

                }

                @Override
                public void onVideoPlayResume() {

                }

                @Override
                public void onVideoPlayReady() {

                }

                @Override
                public void onVideoPlayComplete() {

                }

                @Override
                public void onVideoPlayError(int what, int extra) {
                    String msg = "code=" + what + ",extra=" + extra;
                    com.open.ad.polyunion.util.Log.e("KS selfrender video play error: " + msg);
                }
            });

        } else if (materialType == 2 || materialType == 3) {

            response.selfRenderMediaType = NATIVE_AD_MEDIA_TYPE_IMAGE;

            List<KsImage> imgList = ad.getImageList();
            if (imgList != null && !imgList.isEmpty()) {
                KsImage img = imgList.get(0);
                if (img != null) {
                    response.imageUrl = img.getImageUrl();
                    data.setImageUrl(img.getImageUrl());
                }

                // Unlike the first image, entries here are not null-checked before their address
                // is read.
                for (int i = 0; i < imgList.size(); ++i) {
                    KsImage ksimg = imgList.get(i);
                    String url = ksimg.getImageUrl();
                    if (com.open.ad.polyunion.util.Util.checkStringAvailable(url)) {
                        response.imageUrls.add(url);
                    }
                }
            }
        } else {
            return null;
        }

        return response;
    }


    /**
     * Builds a GDT self-rendered instance; config must be non-null. App ads get interaction type 2
     * and all others 1. Pattern 2 is video with a new MediaView, pattern 3 replaces imageUrls with
     * the SDK's list, patterns 1 and 4 add the single image, and any other pattern returns null.
     */
    public static NativeAdsResponse createFromGdtNative(Context context, AdRequestConfig config, NativeUnifiedADData ad, VideoOption videoOption, AdResponse.AdData data) {
        if (ad == null) return null;

        NativeAdsResponse response = new NativeAdsResponse();
        response.gdtNativeAd = ad;
        if (ad.getCustomizeVideo() != null && !TextUtils.isEmpty(ad.getCustomizeVideo().getVideoUrl())) {
            response.videoUrl = ad.getCustomizeVideo().getVideoUrl();
        }
        response.videoOption = videoOption;
        response.adSource = AdSource.GDT;
        response.channel = data;
        response.context = context;
        response.adType = 1;
        response.requestConfig = config;

        response.ctaText = ad.getCTAText();


        response.basePrice = data.getPrice();
        response.imageUrl = ad.getImgUrl();
        response.logoUrl = ad.getIconUrl();
        response.desc = ad.getDesc();

        NativeUnifiedADAppMiitInfo gdtAppInfo = ad.getAppMiitInfo();
        if (gdtAppInfo != null) {
            response.appVersion = gdtAppInfo.getVersionName();
            response.developerName = gdtAppInfo.getAuthorName();
            response.permissionInfoUrl = gdtAppInfo.getPermissionsUrl();
            response.privacyUrl = gdtAppInfo.getPrivacyAgreement();
            response.downloadAppName = gdtAppInfo.getAppName();
        }
        if (!com.open.ad.polyunion.util.Util.isEmpty(ad.getTitle())) {
            response.title = ad.getTitle().trim();
        }
        if (!com.open.ad.polyunion.util.Util.isEmpty(ad.getApkInfoUrl())) {
            String packageName = AdInfoHelper.getPackageNameFromUrl(ad.getApkInfoUrl());

            if (!com.open.ad.polyunion.util.Util.isEmpty(packageName)) {
                response.packageName = packageName.trim();
            }
        }
        response.appScore = ad.getAppScore();
        response.adType = 1;
        response.showConfirmDialog = config.isShowDownloadConfirmDialog();
        com.open.ad.polyunion.util.Log.v("GDT_mLogoUrl: " + response.logoUrl);
        com.open.ad.polyunion.util.Log.v("GDT_mImageUrls: " + response.getImageUrls());
        com.open.ad.polyunion.util.Log.v("GDT_mDesc: " + response.desc);
        com.open.ad.polyunion.util.Log.v("GDT_mTitle: " + response.title);
        com.open.ad.polyunion.util.Log.v("GDT_AdPatternType: " + ad.getAdPatternType());
        response.interactionType = ad.isAppAd() ? 2 : 1;
        switch (ad.getAdPatternType()) {
            case 2:
                response.selfRenderMediaType = NATIVE_AD_MEDIA_TYPE_VIDEO;
                response.mediaView = new MediaView(response.context);
                break;
            case 3: {
                response.selfRenderMediaType = NATIVE_AD_MEDIA_TYPE_IMAGE;
                response.imageUrls = ad.getImgList();

                break;
            }
            case 1:
            case 4:
                response.imageUrls.add(ad.getImgUrl());
                response.selfRenderMediaType = NATIVE_AD_MEDIA_TYPE_IMAGE;
                break;
            default:
                return null;
        }

        return response;
    }

    /**
     * Builds a GDT template instance, taking the title from the bound data and the package name
     * from the APK info address. config must be non-null.
     */
    public static NativeAdsResponse createFromGdtExpress(Context context, AdRequestConfig config, NativeExpressADView nad, AdResponse.AdData data) {
        if (nad == null) return null;

        NativeAdsResponse response = new NativeAdsResponse();
        response.gdtExpressAdView = nad;
        response.requestConfig = config;
        response.adSource = AdSource.GDT;
        response.channel = data;
        response.context = context;
        response.adType = 0;
        response.showConfirmDialog = config.isShowDownloadConfirmDialog();
        response.basePrice = data.getPrice();
        if (!com.open.ad.polyunion.util.Util.isEmpty(nad.getBoundData().getTitle())) {
            response.title = nad.getBoundData().getTitle().trim();
        }
        if (!com.open.ad.polyunion.util.Util.isEmpty(nad.getApkInfoUrl())) {
            String packageName = AdInfoHelper.getPackageNameFromUrl(nad.getApkInfoUrl());
            if (!com.open.ad.polyunion.util.Util.isEmpty(packageName)) {
                response.packageName = packageName.trim();
            }
        }
        return response;
    }

    /**
     * Builds an MX template instance with no metadata; config must be non-null.
     */
    public static NativeAdsResponse createFromQyExpress(Context context, AdRequestConfig config, QYNativeExpressData qyData, AdResponse.AdData data) {
        if (qyData == null) return null;

        NativeAdsResponse response = new NativeAdsResponse();
        response.qyExpressData = qyData;
        response.requestConfig = config;
        response.adSource = AdSource.MX;
        response.channel = data;
        response.context = context;
        response.adType = 0;
        response.showConfirmDialog = config.isShowDownloadConfirmDialog();
        response.basePrice = data.getPrice();
        return response;
    }

    /**
     * Builds an MX self-rendered instance with app details. Interaction 1 maps to 2 and everything
     * else to 1. Material 3 uses the SDK's image list, 7 and 8 are video with a new MediaView, and
     * any other material falls back to the single image.
     */
    public static NativeAdsResponse createFromQyNative(Context context, AdRequestConfig config, QYNativeRenderData qyData, AdResponse.AdData data) {
        if (qyData == null) return null;

        NativeAdsResponse response = new NativeAdsResponse();
        response.qyRenderData = qyData;
        response.adSource = AdSource.MX;
        response.channel = data;
        response.context = context;
        response.adType = 1;
        response.requestConfig = config;
        response.basePrice = data.getPrice();
        response.imageUrl = qyData.getImgUrl();
        response.logoUrl = qyData.getIconUrl();
        response.desc = qyData.getDescription();
        QYNativeAppInfo appInfo = qyData.getNativeAppInfo();
        if (appInfo != null) {
            response.appVersion = appInfo.getVersionName();
            response.developerName = appInfo.getAuthorName();
            response.permissionInfoUrl = appInfo.getPermissionsUrl();
            response.privacyUrl = appInfo.getPrivacyAgreementUrl();
            response.downloadAppName = appInfo.getAppName();
        }
        if (!com.open.ad.polyunion.util.Util.isEmpty(qyData.getTitle())) {
            response.title = qyData.getTitle().trim();
        }
        response.appScore = qyData.getAppStatus();
        response.adType = 1;
        response.showConfirmDialog = config.isShowDownloadConfirmDialog();
        response.interactionType = qyData.getInteractionType() == 1 ? 2 : 1;
        int materialType = qyData.getMaterialType();
        if (materialType == 3) {
            response.selfRenderMediaType = NATIVE_AD_MEDIA_TYPE_IMAGE;
            response.imageUrls = qyData.getImgList();
        } else if (materialType == 7 || materialType == 8) {
            response.selfRenderMediaType = NATIVE_AD_MEDIA_TYPE_VIDEO;
            response.mediaView = new MediaView(response.context);
        } else {
            response.imageUrls.add(qyData.getImgUrl());
            response.selfRenderMediaType = NATIVE_AD_MEDIA_TYPE_IMAGE;
        }
        return response;
    }

    /**
     * Builds a JD self-rendered instance with title, brand, description and images. The
     * interaction type is copied unmapped from the material, and the image list must be non-null.
     */
    public static NativeAdsResponse createFromJdNative(Context context, JADNative jadNative, JADMaterialData nad, AdResponse.AdData data, AdRequestConfig config) {
        if (nad == null) return null;

        NativeAdsResponse response = new NativeAdsResponse();
        response.jdNativeAd = jadNative;
        response.jdMaterialData = nad;

        response.adSource = AdSource.JD;
        response.channel = data;
        response.context = context.getApplicationContext();
        response.adType = data.getAdType();
        response.requestConfig = config;

        response.basePrice = data.getPrice();

        response.title = nad.getTitle();
        response.brandName = nad.getResource();
        response.desc = nad.getDescription();

        if (nad.getImageUrls().size() > 0) {
            response.imageUrl = nad.getImageUrls().get(0);
            response.imageUrls.addAll(nad.getImageUrls());
        }

        data.setImageUrl(response.imageUrl);
        data.setTitle(response.title);
        data.setDesc(response.desc);
        data.setVideoUrl(response.videoUrl);

        response.interactionType = nad.getEventInteractionType();
        response.adType = 1;
        response.selfRenderMediaType = NATIVE_AD_MEDIA_TYPE_IMAGE;
        return response;
    }

    /**
     * Builds a JD template instance around a view the caller already holds; getExpressAdView
     * returns that view.
     */
    public static NativeAdsResponse createFromJdFeed(Context context, JADFeed nad, View view, AdResponse.AdData data, AdRequestConfig config) {
        if (nad == null) return null;

        NativeAdsResponse response = new NativeAdsResponse();
        response.jdFeed = nad;
        response.jdFeedView = view;
        response.requestConfig = config;
        response.adSource = AdSource.JD;
        response.channel = data;
        response.basePrice = data.getPrice();
        response.context = context.getApplicationContext();
        response.adType = 0;
        response.showConfirmDialog = config.isShowDownloadConfirmDialog();
        return response;
    }

    /**
     * Builds a TANX template instance with no metadata; config must be non-null.
     */
    public static NativeAdsResponse createFromTanxExpress(Context context, ITanxFeedExpressAd tanxAd, AdResponse.AdData data, AdRequestConfig config) {
        if (tanxAd == null) return null;

        NativeAdsResponse response = new NativeAdsResponse();
        response.tanxExpressAd = tanxAd;
        response.requestConfig = config;
        response.adSource = AdSource.TANX;
        response.channel = data;
        response.basePrice = data.getPrice();
        response.context = context.getApplicationContext();
        response.adType = 0;
        response.showConfirmDialog = config.isShowDownloadConfirmDialog();
        return response;
    }

    /**
     * Builds a TANX self-rendered instance; it returns null without bid info. Text and the single
     * image come from the creative item, and the creative's description goes to the channel but
     * not to the instance.
     */
    public static NativeAdsResponse createFromTanxFeed(Context context, ITanxFeedAd tanxAd, AdResponse.AdData data, AdRequestConfig config) {
        if (tanxAd == null || tanxAd.getBidInfo() == null) return null;

        NativeAdsResponse response = new NativeAdsResponse();
        response.tanxFeedAd = tanxAd;

        response.adSource = AdSource.TANX;
        response.channel = data;
        response.basePrice = data.getPrice();
        response.context = context.getApplicationContext();
        response.adType = data.getAdType();
        response.requestConfig = config;

        CreativeItem creativeItem = tanxAd.getBidInfo().getCreativeItem();

        if (creativeItem != null) {
            response.imageUrl = creativeItem.getImageUrl();
            response.logoUrl = creativeItem.getAdvLogo();
            response.title = creativeItem.getTitle();
            response.brandName = creativeItem.getAdvName();
            String url = creativeItem.getImageUrl();
            if (Util.checkStringAvailable(url)) {
                response.imageUrls.add(url);
            }

            data.setTitle(creativeItem.getTitle());
            data.setImageUrl(creativeItem.getImageUrl());
            data.setDesc(creativeItem.getDescription());
        }

        response.adType = 1;
        response.selfRenderMediaType = NATIVE_AD_MEDIA_TYPE_IMAGE;

        return response;
    }

    /**
     * Builds a QM self-rendered instance. interactionType is first set to the material type and
     * then overwritten by the interaction mapping (1 and 2 kept, everything else 0), and adType
     * comes from the channel. The image list must be non-null.
     */
    public static NativeAdsResponse createFromQmAd(Context context, IMultiAdObject androidNADAd, AdResponse.AdData data, AdRequestConfig config, int materialPatternType) {
        if (androidNADAd == null) {
            return null;
        }

        NativeAdsResponse response = new NativeAdsResponse();

        response.qmAdObject = androidNADAd;
        response.requestConfig = config;
        response.adSource = AdSource.QM;
        response.channel = data;

        String desc = androidNADAd.getTitle();
        List<String> imgList = androidNADAd.getImageUrls();
        int patternType = androidNADAd.getMaterialType();

        response.title = desc;
        response.brandName = androidNADAd.getAppName();
        response.desc = androidNADAd.getDesc();

        if (imgList.size() > 0) {
            response.imageUrl = imgList.get(0);
            response.imageUrls.addAll(imgList);
        }

        data.setImageUrl(response.imageUrl);
        data.setTitle(response.title);
        data.setDesc(response.desc);
        data.setVideoUrl(response.videoUrl);

        response.interactionType = patternType;

        response.adType = data.getAdType();
        response.selfRenderMediaType = NATIVE_AD_MEDIA_TYPE_IMAGE;
        response.basePrice = data.getPrice();
        response.context = context.getApplicationContext();
        response.showConfirmDialog = config.isShowDownloadConfirmDialog();

        int actionType = androidNADAd.getInteractionType();
        switch (actionType) {
            case 1:
                response.interactionType = 1;
                break;
            case 2:
                response.interactionType = 2;
                break;
            default:
                response.interactionType = 0;
                break;
        }

        return response;
    }

    /**
     * Builds a QM template instance and binds the ad into a new FrameLayout at once;
     * getExpressAdView returns that layout.
     */
    public static NativeAdsResponse createFromQmView(Context context, IMultiAdObject adObject, AdResponse.AdData data, AdRequestConfig config) {
        if (adObject == null) return null;

        NativeAdsResponse response = new NativeAdsResponse();
        response.qmAdObject = adObject;
        response.requestConfig = config;
        response.adSource = AdSource.QM;
        response.channel = data;
        response.basePrice = data.getPrice();
        response.context = context.getApplicationContext();
        response.adType = 0;
        response.showConfirmDialog = config.isShowDownloadConfirmDialog();
        response.adContainer = new FrameLayout(context);
        response.bindQmAd(response.adContainer);
        return response;
    }

    /**
     * Builds a TT feed self-rendered instance; the ad must be non-null. Image modes 5 and 15 are
     * video, 2, 3, 4 and 16 are image, and any other mode returns null. The video listener is
     * installed before returning.
     */
    public static NativeAdsResponse createFromTtFeed(Context context, TTFeedAd ad, AdResponse.AdData data) {
        int imageMode = ad.getImageMode();
        NativeAdsResponse response = new NativeAdsResponse();

        response.ttFeedAd = ad;
        response.adSource = AdSource.TOUTIAO;
        response.channel = data;
        response.context = context;

        if (ad.getCustomVideo() != null && !TextUtils.isEmpty(ad.getCustomVideo().getVideoUrl())) {
            response.videoUrl = ad.getCustomVideo().getVideoUrl();
        }
        response.basePrice = data.getPrice();
        response.desc = ad.getDescription();
        ComplianceInfo complianceInfo = ad.getComplianceInfo();
        if (complianceInfo != null) {
            response.downloadAppName = complianceInfo.getAppName();
            response.appVersion = complianceInfo.getAppVersion();
            response.developerName = complianceInfo.getDeveloperName();
            response.privacyUrl = complianceInfo.getPrivacyUrl();
            response.permissionsMap = complianceInfo.getPermissionsMap();
        }
        if (!com.open.ad.polyunion.util.Util.isEmpty(ad.getTitle())) {
            response.title = ad.getTitle().trim();
        }
        String packageName = AdInfoHelper.getPackageName(ad);
        if (!com.open.ad.polyunion.util.Util.isEmpty(packageName)) {
            response.packageName = packageName.trim();
        }

        response.brandName = ad.getSource();
        response.adType = 1;

        int interactionType = ad.getInteractionType();
        if (interactionType == 2 || interactionType == 3) {
            response.interactionType = 1;
        } else if (interactionType == 4) {
            response.interactionType = 2;
        } else if (interactionType == 5) {
            response.interactionType = 3;
        } else {
            response.interactionType = 0;
        }

        if (imageMode == 5 || imageMode == 15) {
            response.selfRenderMediaType = NATIVE_AD_MEDIA_TYPE_VIDEO;
        } else if (
                imageMode == 16
                        || imageMode == 2
                        || imageMode == 3
                        || imageMode == 4) {


            response.selfRenderMediaType = NATIVE_AD_MEDIA_TYPE_IMAGE;

            List<TTImage> imgList = ad.getImageList();
            if (imgList != null && !imgList.isEmpty()) {
                TTImage img = imgList.get(0);
                if (img != null) {
                    response.imageUrl = img.getImageUrl();
                }

                for (TTImage ttImage : imgList) {
                    if (ttImage == null) {
                        continue;
                    }

                    String url = ttImage.getImageUrl();
                    if (Util.checkStringAvailable(url)) {
                        response.imageUrls.add(url);
                    }
                }
            }
        } else {
            return null;
        }

        TTImage logo = ad.getIcon();
        if (logo != null) {
            response.logoUrl = logo.getImageUrl();
        }

        response.setTtFeedVideoListener();

        return response;
    }

    /**
     * Builds a BWT template instance whose FrameLayout is filled by AdUtil.showNaiveAd;
     * getExpressAdView returns that layout.
     */
    public static NativeAdsResponse createFromBwtNaive(Context context, AdRequestConfig config, NativeAdInfo naive, AdResponse.AdData data) {
        if (naive == null) return null;

        android.util.Log.e("CLOOOUD", "newInstance: ");
        NativeAdsResponse response = new NativeAdsResponse();

        response.bwtNativeAdInfo = naive;
        response.requestConfig = config;
        response.adSource = AdSource.BWT;
        response.channel = data;
        response.basePrice = data.getPrice();

        response.context = context.getApplicationContext();
        response.adType = 0;
        response.showConfirmDialog = config.isShowDownloadConfirmDialog();
        response.adContainer = new FrameLayout(context);
        AdUtil.showNaiveAd((FrameLayout) response.adContainer, naive);

        return response;
    }


    /**
     * Builds a BWT unified instance. A non-empty image list gives the main image and imageUrls;
     * otherwise the single image address becomes the main image only, leaving imageUrls empty.
     * adType comes from the channel.
     */
    public static NativeAdsResponse createFromBwtInfo(Context context, UnifiedAdInfo info, AdResponse.AdData data, AdRequestConfig config, int materialPatternType) {
        if (info == null) {
            return null;
        }

        NativeAdsResponse response = new NativeAdsResponse();

        response.bwtAdInfo = info;
        response.requestConfig = config;
        response.adSource = AdSource.BWT;
        response.channel = data;


        String desc = info.getTitle();
        List<String> imgList = info.getImgList();

        response.title = desc;
        response.desc = info.getDesc();

        if (imgList != null && imgList.size() > 0) {
            response.imageUrl = imgList.get(0);
            response.imageUrls.addAll(imgList);
        } else {
            if (!TextUtils.isEmpty(info.getImgUrl())) {
                response.imageUrl = info.getImgUrl();
            }
        }

        data.setImageUrl(response.imageUrl);
        data.setTitle(response.title);
        data.setDesc(response.desc);
        data.setVideoUrl(response.videoUrl);
        response.adType = data.getAdType();
        response.selfRenderMediaType = NATIVE_AD_MEDIA_TYPE_IMAGE;
        response.basePrice = data.getPrice();
        response.context = context.getApplicationContext();
        response.showConfirmDialog = config.isShowDownloadConfirmDialog();

        return response;
    }

    /**
     * Builds a TAKU template instance with a fresh ATNativeAdView as its container.
     */
    public static NativeAdsResponse createFromTakuView(Context context, AdRequestConfig config, com.anythink.nativead.api.NativeAd naive, AdResponse.AdData data) {
        if (naive == null) return null;

        android.util.Log.e("CLOOOUD", "newInstance: ");
        NativeAdsResponse response = new NativeAdsResponse();

        response.anythinkNativeAd = naive;
        response.requestConfig = config;
        response.adSource = AdSource.TAKU;
        response.channel = data;
        response.basePrice = data.getPrice();
        response.context = context.getApplicationContext();
        response.adType = 0;
        response.showConfirmDialog = config.isShowDownloadConfirmDialog();
        response.adContainer = new ATNativeAdView(context);

        return response;
    }

    /**
     * Builds a TAKU instance from the ad material; the image list must be non-null. adType ends as
     * the channel's value, because it overwrites the 1 set just before. Interaction 1 maps to 2
     * and 2 maps to 1.
     */
    public static NativeAdsResponse createFromTakuAd(Context context, AdRequestConfig config, com.anythink.nativead.api.NativeAd ad, AdResponse.AdData data, int materialPatternType) {
        if (ad == null) {
            return null;
        }

        NativeAdsResponse response = new NativeAdsResponse();

        response.anythinkNativeAd = ad;
        response.requestConfig = config;
        response.adSource = AdSource.TAKU;
        response.channel = data;

        String title = ad.getAdMaterial().getTitle();
        List<String> imgList = ad.getAdMaterial().getImageUrlList();
        response.title = title;
        response.brandName = ad.getAdMaterial().getAdvertiserName();
        response.desc = ad.getAdMaterial().getDescriptionText();
        if (imgList.size() > 0) {
            response.imageUrl = imgList.get(0);
            response.imageUrls.addAll(imgList);
        }

        data.setImageUrl(response.imageUrl);
        data.setTitle(response.title);
        data.setDesc(response.desc);
        data.setVideoUrl(response.videoUrl);
        response.adType = 1;
        response.adType = data.getAdType();
        response.selfRenderMediaType = NATIVE_AD_MEDIA_TYPE_IMAGE;
        response.basePrice = data.getPrice();
        response.context = context.getApplicationContext();
        response.showConfirmDialog = config.isShowDownloadConfirmDialog();

        int actionType = ad.getAdMaterial().getNativeAdInteractionType();
        if (actionType == 1) {
            response.interactionType = 2;
        } else if (actionType == 2) {
            response.interactionType = 1;
        } else {
            response.interactionType = 0;
        }
        return response;
    }

    /**
     * Builds a CLOOOUD instance. adType comes from the channel's CLOOOUD type, and the title falls
     * back to the app name. The later assignments replace the earlier description and logo, so
     * logoUrl ends as the logo address rather than the app icon. Native types 0 to 5 choose the
     * media type and style, and any other type returns null.
     */
    public static NativeAdsResponse createFromCloooud(Context context, CNativeVideoResponse nad, AdResponse.AdData data) {
        if (nad == null) return null;

        NativeAdsResponse response = new NativeAdsResponse();
        response.cloooudResponse = nad;

        response.adSource = AdSource.CLOOOUD;
        response.channel = data;
        response.context = context;
        response.adType = data.getCloooudAdType();
        response.basePrice = data.getPrice();

        response.desc = nad.getDesc();
        response.brandName = nad.getAppDetailName();
        response.logoUrl = nad.getAppIconUrl();
        response.appName = nad.getAppDetailName();
        response.videoUrl = nad.getVideoUrl();

        response.developerName = nad.getAppDetailDev();
        response.permissionInfoUrl = nad.getAppPermission();
        response.privacyUrl = nad.getPrivacyFile();
        response.downloadAppName = nad.getAppDetailName();
        response.appVersion = nad.getAppDetailVersion();
        if (!com.open.ad.polyunion.util.Util.isEmpty(nad.getTitle())) {
            response.title = nad.getTitle().trim();
        } else if (!com.open.ad.polyunion.util.Util.isEmpty(nad.getAppDetailName())) {
            response.title = nad.getAppDetailName().trim();
        }
        response.imageUrl = nad.getImg_url();
        response.desc = nad.getDesc();
        response.logoUrl = nad.getLogo_url();
        if (!com.open.ad.polyunion.util.Util.isEmpty(nad.getTitle())) {
            response.title = nad.getTitle().trim();
        }

        response.interactionType = nad.isAppAd() ? 2 : 1;
        switch (nad.getNative_type()) {
            case 0:
                response.selfRenderMediaType = NATIVE_AD_MEDIA_TYPE_TEXT;
                break;
            case 1:
                response.selfRenderMediaType = NATIVE_AD_MEDIA_TYPE_IMAGE;
                response.selfRenderStyle = NATIVE_AD_STYLE_LARGE_IMAGE;
                break;
            case 2:
                response.selfRenderMediaType = NATIVE_AD_MEDIA_TYPE_IMAGE;
                response.selfRenderStyle = NATIVE_AD_STYLE_SMALL_IMAGE;
                break;
            case 3:
                response.selfRenderMediaType = NATIVE_AD_MEDIA_TYPE_IMAGE;
                response.selfRenderStyle = NATIVE_AD_STYLE_GROUP_IMAGE;
                break;
            case 4:
                response.selfRenderMediaType = NATIVE_AD_MEDIA_TYPE_VIDEO;
                break;
            case 5:
                response.selfRenderMediaType = NATIVE_AD_MEDIA_TYPE_IMAGE;
                break;
            default:
                return null;
        }

        // Image ads take the full list when it is non-empty, and otherwise the single image if its
        // address is usable.
        if (response.selfRenderMediaType == NATIVE_AD_MEDIA_TYPE_IMAGE) {
            if (nad.getImgUrls() != null && nad.getImgUrls().size() > 0) {
                response.imageUrls.addAll(nad.getImgUrls());
            } else if (Util.checkStringAvailable(nad.getImg_url())) {
                response.imageUrls.add(nad.getImg_url());
            }
        }

        data.setImageUrl(response.imageUrl);
        data.setTitle(response.title);
        data.setDesc(response.desc);
        data.setVideoUrl(response.videoUrl);

        return response;
    }

    /**
     * Builds a ZJ self-rendered instance with compliance details. The image list must be non-null;
     * when it is empty, the single image address is added to imageUrls without any check.
     */
    public static NativeAdsResponse createFromZjNative(Context context, ZJNativeAd ad, AdResponse.AdData data, AdRequestConfig config) {
        if (ad == null) return null;

        NativeAdsResponse response = new NativeAdsResponse();

        response.zjNativeAd = ad;
        response.requestConfig = config;
        response.adSource = AdSource.ZJ;
        response.channel = data;
        response.basePrice = data.getPrice();
        response.context = context.getApplicationContext();
        response.adType = 1;
        response.showConfirmDialog = config.isShowDownloadConfirmDialog();
        response.logoUrl = ad.getIconUrl();
        response.title = ad.getTitle();
        response.desc = ad.getDesc();

        if (!ad.getImageList().isEmpty()) {
            response.imageUrl = ad.getImageList().get(0);
            response.imageUrls.addAll(ad.getImageList());
        } else {
            response.imageUrl = ad.getImageUrl();
            response.imageUrls.add(ad.getImageUrl());
        }
        data.setImageUrl(response.imageUrl);
        data.setTitle(response.title);
        data.setDesc(response.desc);
        ZJNativeAd.ComplianceInfo complianceInfo = ad.getComplianceInfo();
        if (complianceInfo != null) {
            response.downloadAppName = complianceInfo.getAppName();
            response.appVersion = complianceInfo.getAppVersion();
            response.developerName = complianceInfo.getAppDeveloperName();
            response.privacyUrl = complianceInfo.getAppPrivacyUrl();
            response.permissionInfoUrl = complianceInfo.getAppPermissionsUrl();
            response.packageName = complianceInfo.getAppPackageName();
        }
        return response;
    }

    /**
     * Scales basePrice by the current ECPM ratio and truncates it. A base of 2.5 with a ratio of
     * 80 gives 200, the same figure adShow reports for that price.
     */
    public int getPrice() {
        return (int) (basePrice * EcpmCalculator.getRatio(context));
    }

    public AdResponse.AdData getCurrentChannel() {
        return channel;
    }
    /**
     * Builds a ZJ template instance. Its view comes later from the render-success callback set in
     * bindZjAdToView, so getExpressAdView returns null until then.
     */
    public static NativeAdsResponse createFromZjExpress(Context context, ZJNativeExpressAd ad, AdResponse.AdData data, AdRequestConfig config) {
        if (ad == null) return null;

        NativeAdsResponse response = new NativeAdsResponse();

        response.zjExpressAd = ad;
        response.requestConfig = config;
        response.adSource = AdSource.ZJ;
        response.channel = data;
        response.basePrice = data.getPrice();
        response.context = context.getApplicationContext();
        response.adType = 0;
        response.showConfirmDialog = config.isShowDownloadConfirmDialog();
        response.adContainer = new FrameLayout(context);

        return response;
    }

    /**
     * Builds a WIND self-rendered instance. Any Throwable while reading the ad data is swallowed,
     * so this never returns null but can return a partly filled instance. Interaction 1 maps to 2
     * and 2 maps to 1. An ad view present means video; otherwise the image list supplies the main
     * image and imageUrls.
     */
    public static NativeAdsResponse createFromWind(Context context, WindNativeUnifiedAd windAd, WindNativeAdData myAdData, AdResponse.AdData data, AdRequestConfig config) {
        NativeAdsResponse response = new NativeAdsResponse();
        try {
            response.windUnifiedAd = windAd;
            response.windAdData = myAdData;
            response.adSource = AdSource.WIND;
            response.channel = data;

            response.context = context;
            response.basePrice = data.getPrice();

            response.desc = myAdData.getDesc();
            response.brandName = TextUtils.isEmpty(myAdData.getAdAppInfo().getAuthorName()) ? "" : myAdData.getAdAppInfo().getAuthorName();
            response.logoUrl = myAdData.getIconUrl();
            response.appName = myAdData.getAdAppInfo().getAppName();
            response.downloadCountsDesc = myAdData.getAdAppInfo().getDescription();
            data.setTitle(myAdData.getTitle());
            data.setDesc(myAdData.getDesc());

            response.developerName = myAdData.getAdAppInfo().getAuthorName();
            response.permissionInfoUrl = myAdData.getAdAppInfo().getPermissionsUrl();
            response.privacyUrl = myAdData.getAdAppInfo().getPrivacyAgreement();
            response.downloadAppName = myAdData.getAdAppInfo().getAppName();
            response.appVersion = myAdData.getAdAppInfo().getVersionName();

            if (!com.open.ad.polyunion.util.Util.isEmpty(myAdData.getTitle())) {
                response.title = myAdData.getTitle().trim();
            }
            response.adType = 1;

            {
                int actionType = myAdData.getInteractionType();
                if (actionType == 1) {
                    response.interactionType = 2;
                } else if (actionType == 2) {
                    response.interactionType = 1;
                } else {
                    response.interactionType = 0;
                }

            }
            if (myAdData.getAdView() != null) {
                response.selfRenderMediaType = NativeAdsResponse.NATIVE_AD_MEDIA_TYPE_VIDEO;
            } else {
                response.selfRenderMediaType = NativeAdsResponse.NATIVE_AD_MEDIA_TYPE_IMAGE;
                List<SigImage> imgList = myAdData.getImageList();
                if (imgList != null && !imgList.isEmpty()) {
                    SigImage img = imgList.get(0);
                    if (img != null) {
                        response.imageUrl = img.getImageUrl();
                        data.setImageUrl(img.getImageUrl());
                    }
                    for (int i = 0; i < imgList.size(); ++i) {
                        SigImage image = imgList.get(i);
                        String url = image.getImageUrl();
                        if (com.open.ad.polyunion.util.Util.checkStringAvailable(url)) {
                            response.imageUrls.add(url);
                        }
                    }
                }
            }


        } catch (Throwable e) {
        }

        return response;
    }

    /**
     * Builds an IFLY self-rendered instance from a data reference. The image list supplies the
     * main image, or falls back to the single address. Action 2 maps to 1 and 3 maps to 2. The
     * style is GROUP when at least three images are present, so three addresses give GROUP and one
     * gives LARGE.
     */
    public static NativeAdsResponse newInstance(Context context,
                                                NativeDataRef nativeDataRef, AdResponse.AdData currentChannel,
                                                AdRequestConfig adConfig) {
        NativeAdsResponse instance = new NativeAdsResponse();
        NativeDataRef ad = nativeDataRef;
        instance.nativeDataRef = ad;
        instance.adSource = AdSource.IFLY;
        instance.channel = currentChannel;

        instance.context = context.getApplicationContext();
        instance.adType = currentChannel.getAdType();
        instance.requestConfig = adConfig;

        instance.basePrice = currentChannel.getPrice();

        instance.logoUrl = ad.getIconUrl();
        instance.title = ad.getTitle();
        instance.brandName = ad.getBrand();
        instance.desc = ad.getDesc();

        if (!ad.getImgList().isEmpty()) {
            instance.imageUrl = ad.getImgList().get(0);
            instance.imageUrls.addAll(ad.getImgList());
        } else {
            instance.imageUrl = ad.getImgUrl();
            instance.imageUrls.add(ad.getImgUrl());
        }
        //设置内容
        currentChannel.setImageUrl(instance.imageUrl);
        currentChannel.setTitle(instance.title);
        currentChannel.setDesc(instance.desc);

        int actionType = ad.getActionType();
        switch (actionType) {
            case 2:
                instance.interactionType = 1;
                break;
            case 3:
                instance.interactionType = 2;
                break;
            default:
                instance.interactionType = 0;
                break;
        }

        // Overrides the adType read from the channel a few lines earlier; IFLY ads always bind as
        // self-rendered.
        instance.adType = 1;
        instance.selfRenderMediaType = NATIVE_AD_MEDIA_TYPE_IMAGE;

        if (instance.imageUrls.size() >= 3) {
            instance.selfRenderStyle = NATIVE_AD_STYLE_GROUP_IMAGE;
        } else {
            instance.selfRenderStyle = NATIVE_AD_STYLE_LARGE_IMAGE;
        }
        return instance;
    }
}
