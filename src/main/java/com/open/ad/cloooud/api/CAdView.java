/*
 * A RelativeLayout that hosts one ad format, chosen by the CAdType value given to the constructor:
 * it builds a splash, interstitial, video or native banner helper with itself as the container,
 * and forwards show, close, destroy and setting calls to whichever helper exists. The static
 * methods set process-wide state such as logging, network types, user agent and device info.
 * preLoad must run first, because it sets staticContext, which removeWriteQueue and
 * setFileProviderAuthority read. The view records touch positions and times for click reports,
 * sizes banners in setLayoutParams, and starts or stops the native banner refresh as window
 * visibility changes.
 */
package com.open.ad.cloooud.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import com.open.ad.cloooud.api.listener.CAdViewListener;
import com.open.ad.cloooud.api.listener.COaidProvider;
import com.open.ad.cloooud.api.listener.CRewardVideoListener;
import com.open.ad.cloooud.api.listener.CVideoPlayListener;
import com.open.ad.cloooud.view.CRewardVideoActivity;
import com.open.ad.polyunion.FileProviderHelper;
import com.open.ad.polyunion.DspUrlProvider;
import com.open.ad.polyunion.WriteQueueManager;
import com.open.ad.polyunion.SplashAd;
import com.open.ad.polyunion.AdConfigManager;
import com.open.ad.polyunion.ClickReporter;
import com.open.ad.polyunion.DeviceInfoProvider;
import com.open.ad.polyunion.newedition.contract.DeniedUpDeviceInfo;
import com.open.ad.polyunion.NativeBannerAd;
import com.open.ad.polyunion.NetworkStateManager;
import com.open.ad.polyunion.BannerAd;
import com.open.ad.polyunion.InterstitialAd;
import com.open.ad.polyunion.CloudAdInfo;
import com.open.ad.polyunion.VideoAd;
import com.open.ad.polyunion.Logger;

import java.text.SimpleDateFormat;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class CAdView extends RelativeLayout {

    //插屏类型
    public static final int NATIVEINTERSTIALAD_TYPE_BANNER = 109, NATIVEINTERSTIALAD_TYPE_DETAILED1 = 103, NATIVEINTERSTIALAD_TYPE_DETAILED2 = 104,
            NATIVEINTERSTIALAD_TYPE_DETAILED3 = 105, NATIVEINTERSTIALAD_TYPE_DETAILED4 = 106, NATIVEINTERSTIALAD_TYPE_DETAILED5 = 107,
            NATIVEINTERSTIALAD_TYPE_DETAILED6 = 108, NATIVEINTERSTIALAD_TYPE_ONLYPICTURE1 = 100, NATIVEINTERSTIALAD_TYPE_ONLYPICTURE2 = 101, NATIVEINTERSTIALAD_TYPE_ONLYPICTURE3 = 102;
    //插屏弹窗
    public static final int INTERSTIALAD_SHOW_TYPE1 = 1, INTERSTIALAD_SHOW_TYPE2 = 2, INTERSTIALAD_SHOW_TYPE3 = 3;
    // 默认banner高宽比
    public static final float HEIGHT_FACTOR = 0.15f;
    // 横屏方向
    public static final int REQUEST_SCREENORIENTATION_LANDSCAPE = 1;
    // 竖屏方向
    public static final int REQUEST_SCREENORIENTATION_PORTRAIT = 0;
    public static boolean logSwitch = false;
    public static boolean canClose;
    /**
     * Both handlers are shared by every instance on the main looper. onDestroyAd clears every
     * pending callback on handler, including those posted by other instances. static_handler is
     * not cleared there, so the removeWriteQueue retry loop survives.
     */
    public static Handler handler = new Handler(Looper.getMainLooper());
    public static Handler static_handler = new Handler(Looper.getMainLooper());
    public static final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * With 4 processors the pool keeps 5 core threads and allows 9 in total. Extra threads start
     * only once the 256-slot queue is full, and they end after 10 idle seconds. When both the
     * queue and the pool are full, the default policy rejects the task with an exception.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    public static final ThreadPoolExecutor MTHREADPOOL = new ThreadPoolExecutor(CORE_POOL_SIZE,
            MAXIMUM_POOL_SIZE, 10L, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(256));
    /**
     * Flushes the write queue only when it is ready and the network is connected; otherwise it
     * reschedules itself every 5 seconds. Removing it from static_handler before reposting keeps
     * at most one copy pending. An exception is logged and ends the loop, because nothing is
     * reposted on that path. It reads staticContext, so preLoad must have run.
     */
    public static Runnable removeWriteQueue = new Runnable() {
        @Override
        public void run() {
            try {
                if (WriteQueueManager.getInstance(staticContext).isReady() && NetworkStateManager.getInstance().isConnected()) {
                    WriteQueueManager.getInstance(staticContext).flush();
                } else {
                    static_handler.removeCallbacks(this);
                    static_handler.postDelayed(this, 5000);
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    };
    /**
     * Application context saved by preLoad; it stays null until then.
     */
    private static Context staticContext;
    private static String proxy_PackageName = "com.open.ad";
    //启动时间
    public long startTime = System.currentTimeMillis();
    //当前方向
    public int bannerWidth = 0, cur_ori = -1;
    public Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays INVISIBLE until the first onWindowVisibilityChanged call; getVisibility reports this
     * value instead of the view's own.
     */
    public int windowVisibility = View.INVISIBLE;
    /**
     * Positions come from MotionEvent.getX/getY, so they are in pixels relative to this view, and
     * they keep their last values between touches.
     */
    public double mDownY, mDownX;
    public double mUpY, mUpX;
    //广告类型
    public int adSize;
    private InterstitialAd interstialAds;
    private VideoAd videoAd;
    private SplashAd splash;
    private long down_time, up_time;
    private CRewardVideoListener rewardListener;
    private BannerAd banner;
    private NativeBannerAd nativeBanner;
    private CAdViewListener cbListener;
    private CVideoPlayListener videoListener;
    private String mSlotId;
    /**
     * Zero means no height cap (maxHeight) and no fixed height (bannerHeight).
     */
    private int maxHeight = 0, bannerHeight = 0;
    private boolean isBannerFirstShow = true;
    private Context mcontext;
    private int rewardVideoOrientation = REQUEST_SCREENORIENTATION_PORTRAIT;//激励视频方向


    /**
     * Delegates with cur_ori -1.
     */
    public CAdView(Context context, CAdType adSize, String slotId, int tab, int cardIndex) {
        this(context, adSize, slotId, -1, tab, cardIndex);
    }

    public CAdView(Context context, final CAdType adSize, String slotId, int cur_ori, int tab, int cardIndex) {
        super(context);

        this.mcontext = context;
        startTime = System.currentTimeMillis();
        this.adSize = adSize.getValue();
        this.cur_ori = cur_ori;
        this.mSlotId = slotId;
        int screenHeight = DeviceInfoProvider.getDisplayMetrics(context).heightPixels;
        maxHeight = 0;
        //初始化回调，防止没有设置监听导致的崩溃
        cbListener = new CAdViewListener() {

            @Override public void onAdReady(CloudAdInfo info) {

            }

            @Override public void onAdShow() {

            }

            @Override public void onAdClick(String joinId) {

            }

            @Override public void onAdFailed(String reason) {

            }

            @Override public void onAdSkip() {

            }

            @Override public void onAdDismissed() {

            }

            @Override public void onAdSwitch() {

            }

            @Override public void onPlayCompleted() {

            }
        };
        Logger.error("adSize==" + this.adSize);
        // Each helper is built inside its own try block, so a failure leaves its field null and
        // later calls skip it through null checks. Cases 6 and 4 cast the context to Activity, so
        // a non-Activity context throws ClassCastException, which is caught and logged. Any other
        // value, such as 1, creates no helper.
        switch (this.adSize) {
            case 3:
                try {
                    splash = new SplashAd(context, this, slotId, tab, cardIndex);
                } catch (Exception e) {
                    Logger.error(e);
                }
                break;
            case 6:
                try {
                    interstialAds = new InterstitialAd((Activity) context, this, slotId, tab, cardIndex);
                } catch (Exception e) {
                    Logger.error(e);
                }
                break;
            case 4:
                try {
                    videoAd = new VideoAd((Activity) context, this, slotId, tab, cardIndex);
                } catch (Exception e) {
                    Logger.error(e);
                }
                break;
            case 7:
                try {
                    nativeBanner = new NativeBannerAd(context, this, slotId, tab, cardIndex);
                } catch (Exception e) {
                    Logger.error(e);
                }
                break;

        }
        this.requestFocus();
        this.setEnabled(true);
    }

    public static String getProxyPackName() {
        return proxy_PackageName;
    }

    public static void setLogLevel(int level) {
        DspUrlProvider.logLevel = level;
    }

    /**
     * @param adCapacity 广告容量
     */
    public static void setAdCapacity(String slotId, int adCapacity) {
        try {
            AdConfigManager.setCapacity(slotId, adCapacity);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public static void setAdType(String slotId, int ADType) {
        try {
            AdConfigManager.setType(slotId, ADType);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * @param width  宽
     * @param height 高
     *               设置自定义广告尺寸
     */

    public static void setAdSize(String slotId, int width, int height) {
        try {
            AdConfigManager.setSize(slotId, width, height);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * 设置是否显示日志，true为显示
     */
    public static void setLogSwitch(boolean b) {
        logSwitch = b;
    }

    /**
     * Has no effect before preLoad, because staticContext is still null.
     */
    public static void setFileProviderAuthority(String authority) {
        if (staticContext != null) {
            FileProviderHelper.setAuthority(staticContext, authority);
        }
    }

    public static void setIsDebug(boolean isDebug) {
        DspUrlProvider.debug = isDebug;
    }

    public static void setShowDownDialog(boolean show) {
        ClickReporter.showDownDialog = show;
    }

    /**
     * The varargs array itself is stored, so an empty call stores an empty array.
     */
    public static void setAllowedNetworkType(int... allowNetworkType) {
        ClickReporter.allowedNetworkTypes = allowNetworkType;
    }


    /**
     * 设置banner 类型的广告是否可以关闭
     */
    public static void setBannerClose(boolean canClose) {
        CAdView.canClose = canClose;
    }

    public static void preLoad(Context context) {
        // Same as the two-argument form with no OAID provider.
        preLoad(context, null);
    }


    public static void preLoad(Context context,COaidProvider cOaidProvider) {
        // Passes empty appId and channel strings and no denied-field settings.
        preLoad(context, "", "", null,cOaidProvider);
    }

    /**
     * If obtaining the application context or the user agent step throws, the error is only
     * logged. Device info is set up outside the try, so it still runs, with a null context if
     * getApplicationContext failed.
     */
    public static void preLoad(Context context, String appId, String channel, DeniedUpDeviceInfo deniedUpDeviceInfo,COaidProvider cOaidProvider) {
        try {
            Logger.debug("preLoad init");
            staticContext = context.getApplicationContext();
            onPreLoad(staticContext);
        } catch (Exception e) {
            Logger.error(e);
        }
        //初始化设置不上报字段

        //设置oaid

        DeviceInfoProvider.init(staticContext, deniedUpDeviceInfo, cOaidProvider);
        DeviceInfoProvider.setAppId(appId);
        DeviceInfoProvider.setChannel(channel);
    }

    public static void setShowRewardVideoDialog(boolean isShowDialog) {
        CRewardVideoActivity.showDialog = isShowDialog;
    }

    /**
     * A positive time enables the countdown with that value. Zero or a negative value disables it
     * and leaves the previous countDown in place.
     */
    public static void setInterstialAdCountDown(int time) {
        if (time > 0) {
            InterstitialAd.countDown = time;
            InterstitialAd.countDownEnabled = true;
        } else InterstitialAd.countDownEnabled = false;
    }

    /**
     * Chain onPreLoad → setUa → saveUa; the only work is storing the user agent.
     */
    private static void onPreLoad(final Context context) {
        setUa(context);
    }

    private static void setUa(Context context) {
        saveUa(context);
    }

    /**
     * Uses the WebView default user agent and falls back to the http.agent system property if that
     * call throws. That property may be null.
     */
    private static void saveUa(Context context) {
        String ua;
        try {
            ua = WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            Logger.error(e);
            ua = System.getProperty("http.agent");
        }
        ClickReporter.setUserAgent(context, ua);
    }



    public void onVideoPause() {
    }

    public void onVideoResume() {
    }

    /**
     * Coordinates are truncated to int and stored as strings; for example, a down at (12.7, 40.2)
     * gives "12" and "40". They are 0 before any touch. The empty string is returned only if
     * building the JSON fails.
     */
    public String getAbsoluteCoord() {
        JSONObject coords = new JSONObject();
        try {
            coords.put("down_x", String.valueOf((int) mDownX));
            coords.put("down_y", String.valueOf((int) mDownY));
            coords.put("up_x", String.valueOf((int) mUpX));
            coords.put("up_y", String.valueOf((int) mUpY));
            return coords.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 手动关闭开屏广告
     */
    public void closeSplashAd() {
        if (splash != null) splash.close();
    }

    /**
     * An interstitial that is showing is closed with close(false); otherwise dismiss is called.
     */
    public void closePopAds() {
        try {
            if (interstialAds != null) {
                if (interstialAds.isShowing) {
                    interstialAds.close(false);
                } else {
                    interstialAds.dismiss();
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Only records values and always passes the event to super, so children still receive it.
     * Events other than down and up are ignored, and because getAction is not masked,
     * secondary-pointer events never match either case.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                down_time = System.currentTimeMillis();
                Logger.info("down X= " + mDownX + "    down Y = " + mDownY);
                break;
            case MotionEvent.ACTION_UP:
                mUpX = event.getX();
                mUpY = event.getY();
                up_time = System.currentTimeMillis();
                Logger.info("up X= " + mUpX + "    up Y = " + mUpY);
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * For a down at 1000 ms and an up at 1150 ms this returns 150. It is 0 before any touch and
     * negative while a new press is down but not yet released.
     */
    public long getClickDuration() {
        return up_time - down_time;
    }

    /**
     * For native banners, becoming visible reposts refreshRunnable after 200 ms, but only while
     * refreshCount is below 3. Removing the runnable first keeps at most one copy pending. Any
     * other visibility cancels it.
     */
    @Override public void onWindowVisibilityChanged(int visibility) {
        this.windowVisibility = visibility;
        super.onWindowVisibilityChanged(visibility);
        switch (adSize) {
            case 1:
                break;
            case 7:// native banner
                if (nativeBanner != null) {
                    if (this.windowVisibility == View.VISIBLE) {
                        if (mHandler != null && nativeBanner.refreshCount < 3) {
                            mHandler.removeCallbacks(nativeBanner.refreshRunnable);
                            mHandler.postDelayed(nativeBanner.refreshRunnable, 200);
                        }
                    } else if (mHandler != null) {
                        mHandler.removeCallbacks(nativeBanner.refreshRunnable);
                    }
                }
                break;
        }
    }


    /**
     * Returns null unless this is a type 7 view whose native banner was created.
     */
    public RelativeLayout getBannerTotalView() {
        if (adSize == 7 && nativeBanner != null)
            return nativeBanner.getView();
        return null;
    }

    public Context getMyContext() {
        return mcontext == null ? getContext() : mcontext;
    }

    /**
     * Caps the computed banner height at maxHeight; setBannerWidthHeight sets a fixed height
     * instead.
     */
    public void setBannerWidth(int bannerWidth, int maxHeight) {
        this.bannerWidth = bannerWidth;
        this.maxHeight = maxHeight;
    }

    public void setBannerWidthHeight(int bannerWidth, int bannerHeight) {
        this.bannerWidth = bannerWidth;
        this.bannerHeight = bannerHeight;
    }

    /**
     * The passed params object is changed in place before it goes to super. Type 4 is forced to
     * MATCH_PARENT in both directions; other types other than 1 keep the caller's values.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        Logger.info("AdView.setLayoutParams", params.width, params.height, this.getWidth(), this.getHeight());
        int screenWidth = DeviceInfoProvider.getDisplayMetrics(mcontext).widthPixels;
        int screenHeight = DeviceInfoProvider.getDisplayMetrics(mcontext).heightPixels;
        Logger.info("screen width=   " + screenWidth);
        switch (adSize) {
            case 1:
                // Worked example at 1080 px screen width with no bannerWidth: slot config 640x100
                // gives 100/640 × 1080 = 168. No config gives 0.15 × 1080 = 162, and missing keys
                // default to 120/800, the same ratio. A bannerHeight of 300 then replaces this,
                // and a maxHeight of 200 caps it to 200.
                int width = screenWidth;
                if (bannerWidth > 0) {
                    width = bannerWidth;
                }
                int height;
                //若没有根据广告比率，则采取默认比率
                JSONObject banner_sizes = AdConfigManager.adSizes.get(mSlotId);
                if (banner_sizes != null) {
                    float billBoardCoe = 1.0f * banner_sizes.optInt("height", 120) / banner_sizes.optInt("width", 800);
                    height = (int) (billBoardCoe * width);
                } else {
                    height = (int) (HEIGHT_FACTOR * width);
                }
                //否则以给定高度为准
                if (bannerHeight > 0) {
                    height = bannerHeight;
                }

                if (maxHeight > 0 && height > maxHeight) {
                    height = maxHeight;
                }
                params.width = width;
                params.height = height;

                Logger.info("set banner width=   " + width + "   height=   " + height);

                break;
            case 4:
                params.width = LayoutParams.MATCH_PARENT;
                params.height = LayoutParams.MATCH_PARENT;
                break;
            default:
                break;

        }

        super.setLayoutParams(params);
    }

    public void setBannerWidth(int bannerWidth) {
        this.bannerWidth = bannerWidth;
    }

    /**
     * Only logs an error; nothing is refreshed.
     */
    public void refreshBannerNow() {
        Logger.error("仅AdSize.Banner 广告类型使用");
    }

    public void setBannerInterval(int interval) {
        Logger.error("仅AdSize.Banner 广告类型使用");
    }

    public CAdViewListener getListener() {
        return cbListener;
    }

    /**
     * Ignored for type 4, which takes setRewardVideoListener instead; setRewardVideoListener is
     * ignored for every other type.
     */
    public void setListener(CAdViewListener listener) {
        if (adSize != 4) {
            this.cbListener = listener;
        } else {
            Logger.error("You should invoke method:\"setRewardVideoListener(" + "RewardVideoListener rewardVideoListener)\"");
        }
    }

    /**
     * When none is set, a new no-op listener is built on each call, so callers need no null check.
     */
    public CRewardVideoListener getRewardListener() {
        if (rewardListener != null) {
            return rewardListener;
        } else {
            return new CRewardVideoListener() {
                @Override public void onAdReady(CloudAdInfo info) {

                }

                @Override public void onAdShow() {

                }

                @Override public void onAdClick(String joinId) {

                }

                @Override public void onPlayCompleted() {

                }

                @Override public void onAdFailed(String reason) {

                }

                @Override public void onAdSkip() {

                }

                @Override public void onAdDismiss() {

                }
            };
        }
    }

    /**
     * Same fallback as getRewardListener: a fresh no-op listener on each call while none is set.
     */
    public CVideoPlayListener getVideoListener() {
        if (videoListener == null) {
            return new CVideoPlayListener() {
                @Override public void onVideoPlayStart() {
                }

                @Override public void onVideoPlayPause() {
                }

                @Override public void onVideoPlayEnd() {
                }

                @Override public void onVideoError() {
                }
            };
        } else {
            return videoListener;
        }
    }

    public void setVideoListener(CVideoPlayListener videoListener) {
        this.videoListener = videoListener;
    }

    public void setRewardVideoListener(CRewardVideoListener rewardListener) {
        if (adSize == 4) {
            this.rewardListener = rewardListener;
        } else {
            Logger.error("setRewardVideoListener error!!!");
        }
    }

    /**
     * False unless this is a type 4 view with a created VideoAd; otherwise it returns the helper's
     * readiness.
     */
    public boolean isVideoAdOk() {
        if (adSize == 4) {
            if (videoAd != null) return videoAd.isReady();
        }
        return false;
    }


    public void showVideoAd() {
        if (adSize == 4) {
            if (videoAd != null) videoAd.show();
        }
    }

    public void setVoiceOn(boolean voiceOn) {
        if (videoAd != null) videoAd.setVoiceOn(voiceOn);
    }

    /**
     * Values other than 0 and 1 are ignored. A valid value is stored even for non-video types but
     * is forwarded only to a type 4 VideoAd.
     */
    public void setRewardVideoOrientation(int rewardVideoOrientation) {
        if (rewardVideoOrientation == REQUEST_SCREENORIENTATION_PORTRAIT || rewardVideoOrientation == REQUEST_SCREENORIENTATION_LANDSCAPE) {
            this.rewardVideoOrientation = rewardVideoOrientation;
            if (adSize == 4) {
                if (videoAd != null) videoAd.setRewardVideoOrientation(rewardVideoOrientation);
            }
        }
    }

    /**
     * Forwards to each existing helper among splash, interstitial and video; the native banner
     * does not receive it.
     */
    public void setShowDownLoadDialog(boolean show) {
        if (splash != null) splash.setShowDownLoadDialog(show);
        if (interstialAds != null) interstialAds.setShowDownLoadDialog(show);
        if (videoAd != null) videoAd.setShowDownLoadDialog(show);
    }

    /**
     * Returns -1 when no splash helper exists.
     */
    public int getSplashAdMaterialType() {
        if (splash != null) return splash.getAdMaterialType();
        return -1;

    }

    /**
     * GONE on the view always wins; otherwise the window visibility is reported. For example, a
     * VISIBLE view in an INVISIBLE window reports INVISIBLE.
     */
    @Override
    public int getVisibility() {
        return super.getVisibility() == View.GONE ? View.GONE : windowVisibility;
    }


    /**
     * 销毁广告
     */
    public void onDestroyAd() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        switch (adSize) {
            case 3:
                if (splash != null) {
                    splash.destroy();
                    splash = null;
                }
                break;
            case 4:
                if (videoAd != null) videoAd.destroy();
                break;
            case 7:
                if (nativeBanner != null) {
                    nativeBanner.destroy();
                }
                break;
            case 6:
                if (interstialAds != null) {
                    interstialAds.destroy();
                    interstialAds = null;
                }
                break;
            default:
                break;
        }
    }

    public void setSmallClose(boolean isSmall) {
        if (adSize != 8) {

            Logger.error("only AdSize.NativeInterstial can use this method");
        }
    }

    /**
     * Forwarded to the splash, interstitial and video helpers that exist; setShakeLevel follows
     * the same rule.
     */
    public void setShakeEnable(boolean enable) {
        if (splash != null) splash.setShakeEnable(enable);
        if (interstialAds != null) interstialAds.setShakeEnable(enable);
        if (videoAd != null) videoAd.setShakeEnable(enable);
    }

    public void setShakeLevel(int level) {
        if (splash != null) splash.setShakeLevel(level);
        if (interstialAds != null) interstialAds.setShakeLevel(level);
        if (videoAd != null) videoAd.setShakeLevel(level);
    }

    /**
     * Calls prepare before show, then always uses popup style 2.
     */
    public void showInterstialAd() {
        if (adSize != 6) {

            Logger.error("only AdSize.InterstitialAd can use this method");
            return;
        }
        try {
            if (interstialAds != null) {
                interstialAds.prepare();
                interstialAds.show(true, INTERSTIALAD_SHOW_TYPE2);
            } else {
                Logger.info("other type can't show()");
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * A type of 0 or less is rejected and a type above 3 is clamped; for example, 5 becomes 3.
     */
    public void showInterstialAdByPopup(int type) {
        if (adSize != 6) {

            Logger.error("only AdSize.InterstitialAd can use this method");
            return;
        }
        int popType = type;
        if (popType <= 0) {
            Logger.error("the method parameter must > 0");
            return;
        } else if (popType > 3) {
            popType = 3;
        }
        try {
            if (interstialAds != null) {
                interstialAds.prepare();
                interstialAds.showByPopup(true, popType);
            } else {
                Logger.error("other type can't show()");
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
