/*
 * Loads one interstitial or full-screen ad from the platform named by an AdConfig2, then shows it
 * or destroys it. The constructor passes loadByDsp to TaskRunner. loadByDsp picks a loader from
 * the platform and ad style. Each loader builds that SDK's request, and its callbacks set the
 * price, settle bidding against the win and floor prices, add an AdResultRecord, and call
 * LoadCallback.onLoadResult with this loader on success or null on failure. adReady, finished,
 * requestSequence and timeoutTimer carry state between steps. showAd or showAdByPopup then shows
 * whichever ad object was kept and forwards its events to AdViewListener, and destroy releases it.
 */
package com.open.ad.polyunion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.ad.template.rendering.table.screen.ITanxTableScreenExpressAd;
import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;
import com.alimm.tanx.core.ad.listener.ITanxAdLoader;
import com.alimm.tanx.core.ad.view.TanxAdView;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.ui.TanxSdk;
import com.anythink.core.api.ATAdInfo;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.bbt.zmsdk.base.interfaces.AdViewInterstitialListener;
import com.bbt.zmsdk.bbtsdk.BbtInterstitial;
import com.bbt.zmsdk.config.exception.BbtError;
import com.bwt.top.ad.bean.InterstitialAdInfo;
import com.bwt.top.ad.impl.InterstitialAd;
import com.bwt.top.ad.listener.InterstitialAdListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.open.ad.R;
import com.open.ad.cloooud.api.CAdType;
import com.open.ad.cloooud.api.CAdView;
import com.open.ad.polyunion.AdConfig.AdConfig2;
import com.open.ad.polyunion.bean.CAdInfo;
import com.open.ad.polyunion.listener.AdViewListener;
import com.open.ad.polyunion.util.Log;
import com.open.ad.polyunion.view.AdRequestConfig;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;
import com.qumeng.advlib.api.AiClkAdManager;
import com.qumeng.advlib.core.AdRequestParam;
import com.qumeng.advlib.core.IMultiAdObject;
import com.qumeng.advlib.core.IMultiAdRequest;
import com.qy.sdk.ads.QYError;
import com.qy.sdk.ads.interstitial.QYInterstitial;
import com.qy.sdk.ads.interstitial.QYInterstitialEventListener;
import com.qy.sdk.ads.interstitial.QYInterstitialMediaListener;
import com.shu.priory.IFLYInterstitialAd;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAd;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAdListener;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAdRequest;
import com.zj.zjsdk.api.bid.BidFailedReason;
import com.zj.zjsdk.api.bid.BidSuccessInfo;
import com.zj.zjsdk.api.v2.interstitial.ZJInterstitialAd;
import com.zj.zjsdk.api.v2.interstitial.ZJInterstitialAdInteractionListener;
import com.zj.zjsdk.api.v2.interstitial.ZJInterstitialAdLoadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 插屏
 */
public class InterstitialAdLoader {

  /**
   * Gets show, click, dismiss and show-failure events from every platform callback. Each use
   * checks for null because destroy sets this field to null, so callbacks that run after destroy
   * do nothing through it.
   */
  public AdViewListener listener;

  /**
   * Content view for the iFly dialog built in showIFlyLayout. destroy removes its children and
   * drops it, but only when iflyInterstitialAd is the first non-null field reached in destroy's
   * chain.
   */
  public RelativeLayout layout;

  /**
   * 表示是否已经被销毁
   */
  public boolean destroyed = false;

  /**
   * Requested ad size. It goes to both TT requests as the express view size, to the BBT builder
   * and to the CAdView; nothing here checks it for zero or negative values.
   */
  public int width;
  public int height;

  /**
   * This is the reference passed to loadCallback on every successful load. The Baidu express
   * cache-failure callback sets it to null, so any success report after that passes a null loader.
   */
  public InterstitialAdLoader self;

  /**
   * True from a successful load until the next show attempt. loadByDsp and both show methods set
   * it back to false before doing anything else, so isAdReady reads false as soon as a show is
   * tried, even when that show fails.
   */
  public boolean adReady = false;

  /**
   * Holds the platform, slot, style, bidding and price settings for the current load. Callbacks
   * write the found price and the bid outcome back into this object, and recordResult and
   * reportShow read those values later.
   */
  public AdConfig2 adConfig;

  /**
   * A new instance is built on each GDT load, after the previous one is closed and destroyed.
   * showAd uses it only while isValid returns true; showAdByPopup does not check that.
   */
  public UnifiedInterstitialAD gdtInterstitialAd;

  /**
   * adStyle 1 fills baiduFullScreenAd; every other style fills baiduExpressAd. showAd and
   * showAdByPopup both check the express ad first.
   */
  public ExpressInterstitialAd baiduExpressAd;
    public FullScreenVideoAd baiduFullScreenAd;

  /**
   * loadKsFullScreen clears ksFullScreenAd first and then sets it from the first entry of the
   * loaded list. Both show methods check ksInterstitialAd ahead of it.
   */
  public KsFullScreenVideoAd ksFullScreenAd;
  public KsInterstitialAd ksInterstitialAd;

  /**
   * Set only when a TOUTIAO style 1 load succeeds, including after a won bid. Its interaction and
   * download listeners are already bound when it is stored.
   */
  public TTFullScreenVideoAd ttFullScreenAd;

  /**
   * Both show methods check this second TT full-screen ad, and destroy releases it through its
   * mediation manager rather than only clearing the field.
   */
  public TTFullScreenVideoAd ttFullScreenAdAlt;

  public WindNewInterstitialAd windInterstitialAd;

  /**
   * The BWT loader object. bwtAdInfo holds the ad passed to onAdReady, and showAd shows that
   * object rather than the loader.
   */
  public InterstitialAd bwtInterstitialAd;
  public InterstitialAdInfo bwtAdInfo;

  /**
   * Created on the first Taku load and reused by later loads of this instance. tanxScreenAd holds
   * the first loaded Tanx ad, or the first ad that survives bidding.
   */
  public ATInterstitial takuInterstitial;
  public ITanxTableScreenExpressAd tanxScreenAd;
  public IMultiAdObject qmAdObject;

  /**
   * Set only from the ZJ load callback. Its interaction listener is attached in showAd just before
   * show is called.
   */
  public ZJInterstitialAd zjInterstitialAd;

  public  BbtInterstitial bbtInterstitial;
  public QYInterstitial qyInterstitial;

  /**
   * Passed with every loadCallback report and then incremented. The first report from this
   * instance carries 0, the next carries 1, and the count keeps going across reloads.
   */
  public int requestSequence = 0;
  /**
   * Log of load outcomes. The list given to the constructor is kept by reference, so records added
   * by recordResult show up in the caller's list. A null list is replaced by a new ArrayList the
   * first time a record is added.
   */
  public List<AdResultRecord> records;

  public IFLYInterstitialAd iflyInterstitialAd;

  public LoadCallback loadCallback;

  public Dialog dialog;

  /**
   * This class only reads this flag. Once it is true, recordResult adds nothing and every failure
   * branch stays silent. Success reports are still sent, and they carry finished.get() so the
   * receiver can tell that a result came late.
   */
  public AtomicBoolean finished = new AtomicBoolean(false);

  /**
   * Each load outcome calls cancelTimeout before anything else, and destroy calls it last, so the
   * timer is stopped once a result or a teardown happens.
   */
  public CountDownTimer timeoutTimer;

  /**
   * The field is cleared after cancel, so a second call finds null and does nothing. Many paths
   * call this more than once, for example loadByDsp's catch after a loader has already cancelled.
   */
  public void cancelTimeout() {
    if (timeoutTimer != null) {
      timeoutTimer.cancel();
      timeoutTimer = null;
    }
  }

  /**
   * 下载的状态
   */
  public int downloadStatus = DownloadStatus.IDLE;

  /**
   * When set, this view comes first in showAd, showAdByPopup and destroy, ahead of every other
   * platform field.
   */
  public CAdView cAdView;

  /**
   * Only its download-confirm flag is read here, by the GDT, Baidu express and Cloooud loaders.
   */
  public AdRequestConfig requestConfig;


  /**
   * If context or dspInfo is null, nothing is stored and no load starts, so loadCallback is never
   * called for this instance. Otherwise every field is stored before loadByDsp is handed to
   * TaskRunner.execute with the same context.
   */
  public InterstitialAdLoader(final Context context, LoadCallback loadCallback, AdViewListener listener, AdRequestConfig requestConfig, AdConfig2 dspInfo,
      List<AdResultRecord> records, int width, int height) {

    if (context != null && dspInfo != null) {
      this.loadCallback= loadCallback;
      this.requestConfig= requestConfig;
      adConfig = dspInfo;
      this.width = width;
      this.height = height;
      this.records = records;
      this.listener = listener;

      TaskRunner.execute(new Runnable() {
        @Override
        public void run() {
          loadByDsp(context);
        }
      });

      self = this;

    }

  }

  /**
   * Dispatches on adConfig's platform. adStyle 1 picks the full-screen variant for BAIDU, KUAISHOU
   * and TOUTIAO. Any exception is printed and then reported as a failed load through loadCallback.
   */
  public final void loadByDsp(Context context) {

    try {
      // Cleared before dispatch, so a reload on the same instance reads as not ready until the new
      // ad reports success.
      adReady = false;

      // prepare runs before any getter below reads the config, including getPlatform for the
      // switch.
      adConfig.prepare();

      switch (adConfig.getPlatform()) {
        case GDT:
          // GDT, TOUTIAO style 1 and ZJ need an Activity. Without one, this code reports error
          // 40008 through loadCallback and never starts a request. The GDT and ZJ branches also
          // add a record unless finished is set.
          if (context instanceof Activity) {
            loadGdtInterstitial(context);
          } else {
            cancelTimeout();
            if (!finished.get()){
              recordResult(adConfig, "GDT InsertAd 需要传入activity类型context参数");
              if (loadCallback != null) {
                loadCallback.onLoadResult(adConfig, null, "40008 GDT InsertAd 需要传入activity类型context参数", finished.get(), requestSequence++);
              }
            }
          }

          break;
        case BAIDU: {

          if (adConfig.getAdStyle() == 1){
              loadBaiduFullScreen(context);
          } else {
            loadBaiduInterstitial(context);
          }


          break;
        }
        case KUAISHOU:

          if (adConfig.getAdStyle() == 1){
            loadKsFullScreen(context);
          } else {
            loadKsInterstitial(context);
          }

          break;
        case TOUTIAO:
          // Only the style 1 TOUTIAO request is gated on an Activity here. Other styles go to
          // loadTtInterstitial with whatever Context was passed.
          if (adConfig.getAdStyle() == 1) {
            if (context instanceof Activity) {
              loadTtNewInterstitial(context);
            } else {
              cancelTimeout();
              if (!finished.get()) {
                recordResult(adConfig, " Toutiao new InsertAd 需要传入activity类型context参数");
                if (loadCallback != null) {
                  loadCallback.onLoadResult(adConfig, null, "40008 Toutiao new InsertAd 需要传入activity类型context参数", finished.get(), requestSequence++);
                }
              }
            }
          } else {
            loadTtInterstitial(context);
          }
          break;
        // The remaining platforms are dispatched without a Context check at this level. The MX,
        // Taku, Wind and BWT loaders do their own Activity check and report a failure when it
        // fails.
        case CLOOOUD:
          loadCloooudInterstitial(context);
          break;

        case WIND:
          loadWindInterstitial(context);
          break;
        case BWT:
          loadBwtInterstitial(context);
          break;
        case TANX:
          loadTanxInterstitial(context);
          break;
        case ZJ:
          if (context instanceof Activity) {
            loadZjInterstitial(context);
          } else {
            cancelTimeout();
            if (!finished.get()) {
              recordResult(adConfig, "ZJ InsertAd 需要传入activity类型context参数");
              if (loadCallback != null) {
                loadCallback.onLoadResult(adConfig, null, "40008 GDT InsertAd 需要传入activity类型context参数", finished.get(), requestSequence++);
              }
            }
          }
          break;
        case IFLY:
          loadIFlyInterstitial(context);
          break;
        case QM:
          loadQmInterstitial(context);
          break;
        case BBS:
          loadBbtInterstitial(context);
          break;
        case MX:
          loadMxInterstitial(context);
          break;
        case TAKU:
        	loadTakuInterstitial(context);
          break;
        // An unknown platform ends with the 40006 report and, unlike the 40008 branches above,
        // adds no record.
        default: {
          cancelTimeout();
          if (!finished.get()) {
            if (loadCallback != null) {
              loadCallback.onLoadResult(adConfig, null, "40006 不可用的dsp广告位", finished.get(), requestSequence++);
            }
          }
        }
      }
    } catch (Exception e) {
      // Only exceptions thrown while dispatching or setting up a request reach this catch.
      // recordResult runs inside its own try, so a second exception from it cannot stop the
      // failure report that follows.
      e.printStackTrace();
      cancelTimeout();
      if (!finished.get()) {
        try {
          recordResult(adConfig, "loadByDsp onError: " + e.toString());
        } catch (Exception ignored) {
        }
        if (loadCallback != null) {
          loadCallback.onLoadResult(adConfig, null, "loadByDsp onError: " + e.toString(), finished.get(), requestSequence++);
        }
      }
    }
  }

  public final void loadGdtInterstitial(final Context context) {
    Log.i("GDT Interstitial 开始请求");

    // An earlier GDT ad held by this loader is closed and destroyed first, so a reload does not
    // keep two GDT ads alive.
    if (null != gdtInterstitialAd) {
      gdtInterstitialAd.close();
      gdtInterstitialAd.destroy();
    }

    // This check repeats the one in loadByDsp, so a direct call with a non-Activity context also
    // fails cleanly. It reports error 40000 to AdReporter even when finished is set.
    if (!(context instanceof Activity)) {
      cancelTimeout();
      AdReporter.getInstance().reportError(adConfig, "40000", "GDT Interstitial 需要传入activity类型context");
      if (!finished.get()) {
        Log.i("GDT Interstitial 需要传入activity类型context");
        recordResult(adConfig, "GDT Interstitial 需要传入activity类型context");
        if (loadCallback != null) {
          loadCallback.onLoadResult(adConfig, null, "GDT Interstitial 需要传入activity类型context ", finished.get(), requestSequence++);
        }
      }
      return;
    }

    UnifiedInterstitialADListener adListener = new UnifiedInterstitialADListener() {

      @Override
      public void onADReceive() {
        // The timer is stopped on receipt, so a bid that loses below still counts as an outcome,
        // not a timeout.
        cancelTimeout();
        if (adConfig != null && gdtInterstitialAd != null){

          setMediaListener(gdtInterstitialAd);
          // The default download-confirm listener is attached only when the request config asks
          // for a confirmation dialog.
          if (requestConfig.isShowDownloadConfirmDialog()){
            gdtInterstitialAd.setDownloadConfirmListener(DownloadConfirmListeners.DEFAULT);
          }

          // The price is the ecpm divided by 100, set only when the ecpm is positive: 350 gives
          // 3.5. A zero ecpm keeps whatever price the config already had.
          if (gdtInterstitialAd.getECPM() > 0){
            adConfig.setPrice(gdtInterstitialAd.getECPM() / 100f);
          }

          // Bidding applies when requestType is 2 and bidType is 1, and the ad must be strictly
          // above both winPrice and floorPrice. With winPrice 3.0 and floorPrice 2.0, an ecpm of
          // 350 wins, 250 loses with the plain reason, and 150 loses with the below-floor reason.
          if (adConfig != null && adConfig.getRequestType() == 2 && adConfig.getBidType() == 1){ // 竞价

            if (gdtInterstitialAd.getECPM() / 100f > adConfig.getWinPrice() && gdtInterstitialAd.getECPM() / 100f > adConfig.getFloorPrice()) {
              adConfig.setBidSuccess(true);
            } else {
              // The losing ad is given the config price times 100 as its bid, and
              // sendBiddingNotice sends the GDT loss notification with errNo 2.
              gdtInterstitialAd.setBidECPM((int)(adConfig.getPrice() * 100));

              String failureReason = gdtInterstitialAd.getECPM() / 100f < adConfig.getFloorPrice() ? "Bidding failure :竞价价格小于最低价" : "Bidding failure";
              sendBiddingNotice(false, 2);

              // The response reaches AdReporter before the finished check, so a late losing bid is
              // still reported there even though no record or callback follows.
              AdReporter.getInstance().reportResponse(adConfig);
              if (finished.get()){
                return;
              }

              recordResult(adConfig, failureReason);

              Log.i("GDT UnifiedInterstitialAD onNoAD" + failureReason);
              if (loadCallback != null){
                loadCallback.onLoadResult(adConfig, null, "Gdt ScreenVideo onNoAD: " + failureReason, finished.get(), requestSequence++);
              }

              return;

            }

          }

          Log.i("GDT UnifiedInterstitialAD onADReceive 请求成功" + adConfig.getPrice());
          AdReporter.getInstance().reportResponse(adConfig);
          recordResult(adConfig, "success");
          // adReady is set before the callback, so a caller that checks isAdReady inside
          // onLoadResult already sees true.
          adReady = true;
          if (loadCallback != null) {
            loadCallback.onLoadResult(adConfig, self, "success", finished.get(), requestSequence++);
          }
        } else {
          AdReporter.getInstance().reportResponse(adConfig);
          if (!finished.get()) {
            recordResult(adConfig, "dspInfo null");
            if (loadCallback != null) {
              // This failure passes a null config to loadCallback, unlike most other failures
              // here, which pass adConfig.
              loadCallback.onLoadResult(null, null, "dspInfo null", finished.get(), requestSequence++);
            }
          }
        }
      }

      @Override
      public void onNoAD(AdError error) {
        cancelTimeout();
        // AdReporter gets the error even after finished is set; only the record, the loss notice
        // and the callback are guarded.
        AdReporter.getInstance().reportError(adConfig, "40000", "onNoAD: " + error.getErrorCode() + error.getErrorMsg());
        if (!finished.get()) {
          recordResult(adConfig, "GDT UnifiedInterstitialAD onNoAD" + error.getErrorMsg());
          Log.i("GDT UnifiedInterstitialAD onNoAD 请求失败" + error.getErrorMsg());
          if (adConfig != null && adConfig.getRequestType() == 2 ){
            sendBiddingNotice(false, 2);
          }
          if (loadCallback != null) {
            loadCallback.onLoadResult(adConfig, null, "Gdt ScreenVideo onNoAD: " + error.getErrorCode() + error.getErrorMsg(), finished.get(), requestSequence++);
          }
        }
      }

      @Override
      public void onADOpened() {
        Log.i("GDT UnifiedInterstitialAD onADOpened");
      }

      @Override
      public void onADExposure() {
        Log.i("GDT UnifiedInterstitialAD onADExposure");
        AdReporter.getInstance().reportExposure(adConfig);
        if (listener != null) {
          // reportShow builds the CAdInfo from adConfig when the exposure arrives, so it carries
          // the price set during loading.
          reportShow(context, adConfig, listener);
        }
      }

      @Override
      public void onADClicked() {
        Log.i("GDT UnifiedInterstitialAD onADClicked");
        AdReporter.getInstance().reportClick(adConfig);
        // 点击两秒后关闭插屏
        DelayedTaskRunner.postDelayed(new Runnable() {
          @Override
          public void run() {
            // When the two-second delay ends, the field is re-read and the close is skipped if it
            // is null.
            if (gdtInterstitialAd != null) {
              gdtInterstitialAd.close();
            }
          }
        }, 2000L);
        if (listener != null) {
          listener.onAdClick();
        }
      }

      @Override
      public void onADLeftApplication() {
        Log.i("GDT UnifiedInterstitialAD onADLeftApplication");

      }

      @Override
      public void onADClosed() {
        Log.i("GDT UnifiedInterstitialAD onADClosed");
        AdReporter.getInstance().reportClose(adConfig);
        if (listener != null) {
          listener.onAdDismissed("");
        }
      }

      @Override
      public void onRenderSuccess(){

      }

      // A render failure stops the timer and, in bidding mode, sends a loss notice. It reports no
      // load result and adds no record.
      @Override
      public void onRenderFail() {
        cancelTimeout();
        if (!finished.get()) {
          Log.i("GDT UnifiedInterstitialAD onRenderFail");
          if (adConfig != null && adConfig.getRequestType() == 2 ){
            sendBiddingNotice(false, 2);
          }
        }
      }

      @Override
      public void onVideoCached() {
        Log.i("GDT UnifiedInterstitialAD onVideoCached");
      }
    };

    // When the config carries a bid response, it is passed to the constructor; otherwise the plain
    // slot-id form is used.
    if (!TextUtils.isEmpty(adConfig.getBidResponse())){
      gdtInterstitialAd = new UnifiedInterstitialAD((Activity) context, adConfig.getSlotId(), adListener, null, adConfig.getBidResponse());
    } else {
      gdtInterstitialAd = new UnifiedInterstitialAD((Activity) context, adConfig.getSlotId(), adListener);
    }

    // 设置视频播放时静音
    VideoOption  videoOption = new  VideoOption.Builder()
            .setAutoPlayMuted(true)
            .build(); // 本次拉回的视频广告，在用户看来就是无声的
    // The muted video option is set before either load call, so it applies to the half-screen and
    // the full-screen request.
    gdtInterstitialAd.setVideoOption(videoOption);

    if (adConfig.getAdStyle() == 0) { // 半屏插屏

      gdtInterstitialAd.loadAD();
      AdReporter.getInstance().reportRequest(adConfig);

    } else if (adConfig.getAdStyle() == 1) { // 全屏插屏

      gdtInterstitialAd.loadFullScreenAD();
      AdReporter.getInstance().reportRequest(adConfig);

    } else {

      // Any style other than 0 or 1 never sends a request, and unless finished is set it ends as
      // error 40011 with a record.
      cancelTimeout();
      if (!finished.get()) {
        recordResult(adConfig, "Gdt ad style returned error");
        if (loadCallback != null) {
          loadCallback.onLoadResult(adConfig, null, "40011 Gdt ad style returned error", finished.get(), requestSequence++);
        }
      }
    }
  }

  public final void loadBaiduInterstitial(final Context context) {
    Log.e("百度插屏广告开始请求");
    // A destroyed loader starts nothing and reports nothing. Only the two Baidu loaders read
    // destroyed before starting.
    if (!destroyed) {
      if (context instanceof Activity) {

        // The request is reported before the ad object is built and before load is called.
        AdReporter.getInstance().reportRequest(adConfig);

        baiduExpressAd = new ExpressInterstitialAd(context, adConfig.getSlotId());
        // Whether the SDK frames its download prompt in a dialog follows the request config's
        // download-confirm flag.
        baiduExpressAd.setDialogFrame(requestConfig.isShowDownloadConfirmDialog());

        baiduExpressAd.setLoadListener(new ExpressInterstitialListener() {

          @Override
          public void onAdClick() {
            Log.i("BD InterstialAd onAdClick 点击");
            AdReporter.getInstance().reportClick(adConfig);
            if (null != listener) {
              listener.onAdClick();

            }
          }

          @Override
          public void onAdClose() {
            Log.i("BD InterstialAd onAdDismissed 关闭");
            AdReporter.getInstance().reportClose(adConfig);
            if (null != listener) {
              listener.onAdDismissed("");
            }
          }

          @Override
          public void onADLoaded() {

            cancelTimeout();

            // The ECPM level is a string that is parsed and divided by 100: "420" gives 4.2. A
            // parse error is swallowed here and leaves the earlier price in place.
            try {
              if (baiduExpressAd != null) {
                adConfig.setPrice(Float.parseFloat(baiduExpressAd.getECPMLevel())/100);
              }
            } catch (Throwable t) {

            }
            // 竞价
            if (adConfig != null && adConfig.getRequestType() == 2 && adConfig.getBidType() == 1 && !TextUtils.isEmpty(baiduExpressAd.getECPMLevel())) {

              // Bidding runs only when the ECPM level is non-empty. To win, the level divided by
              // 100 must be strictly above both winPrice and floorPrice, as in the GDT path.
              if (Float.parseFloat(baiduExpressAd.getECPMLevel())/100 > adConfig.getWinPrice() &&Float.parseFloat(baiduExpressAd.getECPMLevel())/100 > adConfig.getFloorPrice() ) {

                adConfig.setBidSuccess(true);
                LinkedHashMap<String, Object> winInfo = new LinkedHashMap<>();

                // A win hands the raw ECPM level string back to the SDK under the ecpm key.
                winInfo.put("ecpm", baiduExpressAd.getECPMLevel());

                baiduExpressAd.biddingSuccess(winInfo, (result, message, extra) -> { });

              } else {
                LinkedHashMap<String, Object> loseInfo = new LinkedHashMap<>();

                // A loss hands the SDK the winning price under ecpm, together with fixed adn and
                // reason values.
                loseInfo.put("ecpm", adConfig.getWinPrice());
                loseInfo.put("adn", 1);
                loseInfo.put("reason", "203");

                baiduExpressAd.biddingFail(loseInfo, (result, message, extra) -> { });

                String failureReason = Float.parseFloat(baiduExpressAd.getECPMLevel()) / 100 < adConfig.getFloorPrice() ? "Bidding failure :竞价价格小于最低价" : "Bidding failure";

                AdReporter.getInstance().reportResponse(adConfig);

                if (finished.get()){
                  return;
                }

                recordResult(adConfig, failureReason);

                Log.i("mBaiduInterAd onNoAD" + failureReason);

                if (loadCallback != null){
                  loadCallback.onLoadResult(adConfig, null, "bd ScreenVideo onNoAD: " + failureReason, finished.get(), requestSequence++);
                }

                return;
              }

            }

            Log.i("BD InterstialAd onAdReady 请求成功" + adConfig.getPrice());

            recordResult(adConfig, "success");

            AdReporter.getInstance().reportResponse(adConfig);

            adReady = true;
            if (loadCallback != null) {
              // Success is reported with an empty message. The record still says "success", so
              // recordResult sets its success flag to 1.
              loadCallback.onLoadResult(adConfig, self, "", finished.get(), requestSequence++);
            }
          }

          @Override
          public void onADExposed() {
            Log.i("BD InterstialAd onAdPresent 展示");
            AdReporter.getInstance().reportExposure(adConfig);
            if (null != listener) {
              reportShow(context, adConfig, listener);

            }

          }

          @Override
          public void onLpClosed() {

          }

          @Override
          public void onAdFailed(int code, String err) {
            cancelTimeout();
            AdReporter.getInstance().reportError(adConfig, "40000", "onError: " + err);
            if (!finished.get()) {
              Log.i("BD InterstialAd onAdFailed 请求失败" + err);
              recordResult(adConfig, "BD InterstialAd onAdFailed");
              if (loadCallback != null) {
                loadCallback.onLoadResult(adConfig, null, "BD InterstialAd onError: " + code + err, finished.get(), requestSequence++);
              }
            }
          }

          @Override
          public void onNoAd(int code, String err) {
            Log.i("BD InterstialAd onNoAd 请求失败" + err);
            cancelTimeout();
            AdReporter.getInstance().reportError(adConfig, "40000", "onError: " + err);
            if (!finished.get()) {
              recordResult(adConfig, "BD InterstialAd onNoAd");
              if (loadCallback != null) {
                loadCallback.onLoadResult(adConfig, null, "BD InterstialAd onError: " + code + err, finished.get(), requestSequence++);
              }
            }
          }

          @Override
          public void onAdCacheSuccess() {
            Log.i("BD InterstialAd onAdCacheSuccess 缓存成功");
          }

          @Override
          public void onAdCacheFailed() {
            // Clearing self makes any later success report from this loader pass null as the
            // loader. Nothing else reacts to the cache failure.
            self = null;
            Log.i("BD InterstialAd onAdCacheFailed 缓存失败");
          }

          @Override
          public void onADExposureFailed() {
            Log.i("BD InterstialAd onADExposureFailed 展示失败");
          }
        });
        baiduExpressAd.load();

      } else {
        Log.e("百度插屏广告必须传入Activity上下文");

        cancelTimeout();
        if (!finished.get()){
          recordResult(adConfig, "百度插屏广告必须传入Activity上下文");
          if (loadCallback != null){
            loadCallback.onLoadResult(adConfig, null, "40008 百度插屏广告必须传入Activity上下文", finished.get(), requestSequence++);
          }
        }
      }
    }
  }

  // 全屏插屏
  public final void loadBaiduFullScreen(final Context context) {
    Log.e("百度全屏插屏广告开始请求");
    if (!destroyed) {
      if (context instanceof Activity) {

        AdReporter.getInstance().reportRequest(adConfig);

        // Same callback pattern as the express ad, but exposure comes from onAdShow and close
        // passes a float that is ignored.
        FullScreenVideoAd.FullScreenVideoAdListener fullScreenVideoAdListener = new FullScreenVideoAd.FullScreenVideoAdListener() {
          @Override
          public void onAdShow() {
            Log.i("BD mFullScreenVideoAd onAdPresent 展示");
            AdReporter.getInstance().reportExposure(adConfig);
            if (null != listener) {
              reportShow(context, adConfig, listener);
            }
          }

          @Override
          public void onAdClick() {
            Log.i("BD mFullScreenVideoAd onAdClick 点击");
            AdReporter.getInstance().reportClick(adConfig);
            if (null != listener) {
              listener.onAdClick();
            }
          }

          @Override
          public void onAdClose(float v) {
            Log.i("BD mFullScreenVideoAd onAdDismissed 关闭");
            AdReporter.getInstance().reportClose(adConfig);
            if (null != listener) {
              listener.onAdDismissed("");
            }
          }

          @Override
          public void onVideoDownloadSuccess() {

          }

          @Override
          public void onVideoDownloadFailed() {
            // A failed video download is reported as a failed load: the timer stops, AdReporter
            // gets error 40000, and a record and callback follow unless finished is set.
            Log.i("BD mFullScreenVideoAd onNoAd 请求失败");
            cancelTimeout();
            AdReporter.getInstance().reportError(adConfig, "40000", "onError: DownloadFail");
            if (!finished.get()) {
              recordResult(adConfig, "BD mFullScreenVideoAd onNoAd");
              if (loadCallback != null) {
                loadCallback.onLoadResult(adConfig, null, "BD mFullScreenVideoAd onError: DownloadFailed", finished.get(), requestSequence++);
              }
            }
          }

          @Override
          public void playCompletion() {

          }

          @Override
          public void onAdSkip(float v) {

          }

          @Override
          public void onAdLoaded() {
            cancelTimeout();

            try {
              if (baiduFullScreenAd != null) {
                // Same parsing as the express ad: the ECPM level string divided by 100, with parse
                // errors swallowed.
                adConfig.setPrice(Float.parseFloat(baiduFullScreenAd.getECPMLevel())/100);
              }
            } catch (Throwable t) {

            }

            // 竞价
            if (adConfig != null && adConfig.getRequestType() == 2 && adConfig.getBidType() == 1 && !TextUtils.isEmpty(baiduFullScreenAd.getECPMLevel())) {

              // Same strict win test as the express ad: above both winPrice and floorPrice after
              // dividing the level by 100.
              if (Float.parseFloat(baiduFullScreenAd.getECPMLevel())/100 > adConfig.getWinPrice() &&Float.parseFloat(baiduFullScreenAd.getECPMLevel())/100 > adConfig.getFloorPrice() ) {

                adConfig.setBidSuccess(true);
                LinkedHashMap<String, Object> winInfo = new LinkedHashMap<>();

                winInfo.put("ecpm", baiduFullScreenAd.getECPMLevel());

                baiduFullScreenAd.biddingSuccess(winInfo, (result, message, extra) -> { });

              } else {
                LinkedHashMap<String, Object> loseInfo = new LinkedHashMap<>();

                loseInfo.put("ecpm", adConfig.getWinPrice());
                loseInfo.put("adn", 1);
                loseInfo.put("reason", "203");

                baiduFullScreenAd.biddingFail(loseInfo, (result, message, extra) -> { });

                String failureReason = Float.parseFloat(baiduFullScreenAd.getECPMLevel()) / 100 < adConfig.getFloorPrice() ? "Bidding failure :竞价价格小于最低价" : "Bidding failure";

                AdReporter.getInstance().reportResponse(adConfig);

                if (finished.get()){
                  return;
                }

                recordResult(adConfig, failureReason);

                Log.i("mFullScreenVideoAd onNoAD" + failureReason);

                if (loadCallback != null){
                  loadCallback.onLoadResult(adConfig, null, "bd mFullScreenVideoAd onNoAD: " + failureReason, finished.get(), requestSequence++);
                }

                return;
              }

            }

            Log.i("BD mFullScreenVideoAd onAdReady请求成功" + adConfig.getPrice());

            recordResult(adConfig, "success");

            AdReporter.getInstance().reportResponse(adConfig);

            adReady = true;
            if (loadCallback != null) {
              loadCallback.onLoadResult(adConfig, self, "", finished.get(), requestSequence++);
            }
          }

          @Override
          public void onAdFailed(String err) {
            cancelTimeout();
            AdReporter.getInstance().reportError(adConfig, "40000", "onError: " + err);
            if (!finished.get()) {
              Log.i("BD mFullScreenVideoAd onAdFailed请求失败" + err);
              recordResult(adConfig, "BD mFullScreenVideoAd onAdFailed");
              if (loadCallback != null) {
                loadCallback.onLoadResult(adConfig, null, "BD mFullScreenVideoAd onError: " + err, finished.get(), requestSequence++);
              }
            }
          }
        };

        baiduFullScreenAd = new FullScreenVideoAd(context, adConfig.getSlotId(), fullScreenVideoAdListener);
          // The floor price is sent to the SDK times 100 (2.0 becomes 200), the same scale as the
          // ECPM level read back on load.
          baiduFullScreenAd.setBidFloor(adConfig.getFloorPrice() * 100);
          baiduFullScreenAd.load();

      } else {
        Log.e("百度全屏插屏广告必须传入Activity上下文");

        cancelTimeout();
        if (!finished.get()) {
          recordResult(adConfig, "百度全屏插屏广告必须传入Activity上下文");
          if (loadCallback != null) {
            loadCallback.onLoadResult(adConfig, null, "40008 百度插屏广告必须传入Activity上下文", finished.get(), requestSequence++);
          }
        }
      }
    }
  }

  public final void loadKsInterstitial(final Context context) {
    Log.i("KS interstialAd 开始请求: ");

    // The request is reported before the load manager is checked, so it is reported even when the
    // manager turns out to be null.
    AdReporter.getInstance().reportRequest(adConfig);

    KsLoadManager manager = KsAdSDK.getLoadManager();
    if (manager != null) {
      long ksPosId = 0L;

      try {
        // The slot id must parse as a long. "12345" works; a non-numeric id ends the load with
        // error 40009 before any request is sent.
        ksPosId = Long.parseLong(adConfig.getSlotId());
      } catch (Exception e) {
        cancelTimeout();
        if (finished.get()){
          return;
        }

        recordResult(adConfig, " KsAdSDK onError: " + e.toString());
        if (loadCallback != null) {
          loadCallback.onLoadResult(adConfig, null, "40009 KsAdSDK onError: " + e.toString(), finished.get(), requestSequence++);
        }

        return;
      }

      KsScene scene = new KsScene.Builder(ksPosId).build();
      // The bid response from the config is attached to the scene only when it is non-empty.
      if (!TextUtils.isEmpty(adConfig.getBidResponse())){
        scene.setBidResponse(adConfig.getBidResponse());
      }

      // Results go to KsInterstitialLoadListener, which is given this loader and the context.
      manager.loadInterstitialAd(scene, new KsInterstitialLoadListener(this, context));

    } else {

      cancelTimeout();
      if (!finished.get()) {
        recordResult(adConfig, "KsAdSDK.getAdManager() == null");
        if (loadCallback != null) {
          loadCallback.onLoadResult(adConfig, null, "40010KsAdSDK.getAdManager() == null", finished.get(), requestSequence++);
        }
      }
    }
  }

  // 快手全屏视频
  public void loadKsFullScreen(final Context context) {
    Log.i("KS requestFullScreenAd 开始请求: ");

    // Cleared first, so a failed reload cannot leave an earlier ad for showAd to pick up.
    ksFullScreenAd = null;

    if (KsAdSDK.getLoadManager() != null) {
      long ksPosId = 0L;

      try {
        ksPosId = Long.parseLong(adConfig.getSlotId());
      } catch (Exception e) {
        cancelTimeout();
        if (finished.get()){
          return;
        }

        recordResult(adConfig, " KsAdSDK onError: " + e.toString());
        if (loadCallback != null) {
          loadCallback.onLoadResult(adConfig, null, "40009 KsAdSDK onError: " + e.toString(), finished.get(), requestSequence++);
        }

        return;
      }

      // Unlike loadKsInterstitial, this scene gets no bid response.
      KsScene scene = new KsScene.Builder(ksPosId).build();

      KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
        @Override
        public void onError(int i, String s) {
          cancelTimeout();
          AdReporter.getInstance().reportError(adConfig, "40000", "onError: " + i + s);
          if (!finished.get()) {
            Log.i("KS requestFullScreenAd onError:请求失败 " + i + "-" + s);

            recordResult(adConfig, "KS requestFullScreenAd onError: " + i + "-" + s);
            if (loadCallback != null) {
              loadCallback.onLoadResult(adConfig, null, "Ks requestFullScreenAd onError: " + i + s, finished.get(), requestSequence++);
            }
          }
        }

        @Override
        public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {

          cancelTimeout();
          // A null or empty list is a failure with error 40010, reported through loadCallback
          // unless finished is set.
          if (list == null || list.size() == 0) {

            AdReporter.getInstance().reportError(adConfig, "40000", "KS interstialAd list null or empty");
            if (!finished.get()) {
              recordResult(adConfig, "KS interstialAd list null or empty");
              if (loadCallback != null) {
                loadCallback.onLoadResult(adConfig, null, "40010 KS interstialAd list null or empty", finished.get(), requestSequence++);
              }
            }

            return;
          }

          // Only the first ad of the list is kept. A null first entry is a failure, even if later
          // entries are present.
          ksFullScreenAd = list.get(0);

          if (ksFullScreenAd == null) {

            AdReporter.getInstance().reportError(adConfig, "40000", "KS interstialAd return null");
            if (!finished.get()) {
              recordResult(adConfig, "KS interstialAd return null");
              if (loadCallback != null) {
                loadCallback.onLoadResult(adConfig, null, "40010KS interstialAd return null", finished.get(), requestSequence++);
              }
            }

            return;
          }

          if (ksFullScreenAd.getECPM() > 0) {
            adConfig.setPrice(ksFullScreenAd.getECPM() / 100f);
          }

          // In bidding mode the price is overwritten even when the ecpm is zero. The ad then must
          // beat floorPrice and winPrice strictly, and on a win the price times 100 goes back
          // through setBidEcpm: ecpm 420 gives price 4.2 and bid 420.
          if (adConfig.getRequestType() == 2 && adConfig.getBidType() == 1) { // 竞价

            adConfig.setPrice(ksFullScreenAd.getECPM() / 100f);

            if (ksFullScreenAd.getECPM() / 100f > adConfig.getFloorPrice() && ksFullScreenAd.getECPM() / 100f > adConfig.getWinPrice()) {
              adConfig.setBidSuccess(true);
              ksFullScreenAd.setBidEcpm((int) (adConfig.getPrice() * 100));
            } else {

              String failureReason = ksFullScreenAd.getECPM() / 100f < adConfig.getFloorPrice() ? "Bidding failure :竞价价格小于最低价" : "Bidding failure";

              AdReporter.getInstance().reportResponse(adConfig);

              if (finished.get()){
                return;
              }

              recordResult(adConfig, failureReason);

              Log.i("KS interstialAd onNoAD" + failureReason);

              if (loadCallback != null){
                loadCallback.onLoadResult(adConfig, null, "KS interstialAd onNoAD: " + failureReason, finished.get(), requestSequence++);
              }

              return;
            }
          }

          Log.i("KS requestFullScreenAd 请求成功 " + adConfig.getPrice());

          recordResult(adConfig, "success");

          AdReporter.getInstance().reportResponse(adConfig);

          // The interaction listener is bound before adReady and the success report, so a show
          // started from the callback already has its events wired.
          ksFullScreenAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdClicked() {
              Log.i("KS mKsFullScreenVideoAd onAdClicked");
              AdReporter.getInstance().reportClick(adConfig);
              if (listener != null) {
                listener.onAdClick();
              }
            }

            @Override
            public void onPageDismiss() {
              Log.i("KS mKsFullScreenVideoAd onPageDismiss");
              AdReporter.getInstance().reportClose(adConfig);
              if (listener != null) {
                listener.onAdDismissed("");
              }
            }

            @Override
            public void onVideoPlayError(int code, int extra) {
              if (listener != null) {
                listener.onAdFailed("KS mKsFullScreenVideoAd onVideoPlayError: " + code + "---" + extra);
              }
            }

            @Override
            public void onVideoPlayStart() {
              // Builds the same show info as reportShow, but when video playback starts rather
              // than on an exposure callback. Its getters read adConfig when they are called.
              CAdInfo adInfo = new CAdInfo() {
                @Override
                public String getAdsourceId() {
                  return adConfig.getSlotId();
                }

                @Override
                public int getEcpm() {
                  return mulInt(mul(adConfig.getPrice(), 100.0), div(PriceCalculator.getPriceRatio(context), 100.0));
                }

                @Override
                public int getNetworkFirmId() {
                  return adConfig.getPlatform().getCode();
                }
              };
              if (listener != null) {
                listener.onAdShow(adInfo);
              }
            }

            @Override
            public void onSkippedVideo() {

            }

            @Override
            public void onVideoPlayEnd() {

            }
          });

          adReady = true;

          if (loadCallback != null) {
            loadCallback.onLoadResult(adConfig, self, "", finished.get(), requestSequence++);
          }
        }

        @Override
        public void onFullScreenVideoResult(List<KsFullScreenVideoAd> list) {
          Log.i("KS requestFullScreenAd onFullScreenVideoResult: ");
        }
      });

    } else {

      cancelTimeout();
      if (finished.get()) {
        return;
      }
      recordResult(adConfig, "KsAdSDK.getAdManager() == null");
      if (loadCallback != null) {
        loadCallback.onLoadResult(adConfig, null, "40010KsAdSDK.getAdManager() == null", finished.get(), requestSequence++);
      }
    }

    // This second reportRequest runs after the load is issued, and after the null-manager failure
    // unless finished was already set. The unparsable-slot path returns before reaching it.
    AdReporter.getInstance().reportRequest(adConfig);
  }

  // MX插屏
  public final void loadMxInterstitial(final Context context) {

    Log.i("MX Interstitial 开始请求");

    // The request is reported before the Activity check, so a context failure still shows up as a
    // request.
    AdReporter.getInstance().reportRequest(adConfig);

    if (!(context instanceof Activity)) {

      cancelTimeout();
      AdReporter.getInstance().reportError(adConfig, "40000", "MX Interstitiall 需要传入activity类型context");
      if (!finished.get()) {
        Log.i("MX Interstitial 需要传入activity类型context");
        recordResult(adConfig, "MX Interstitial 需要传入activity类型context");
        if (loadCallback != null) {
          loadCallback.onLoadResult(adConfig, null, "MX Interstitial 需要传入activity类型context ", finished.get(), requestSequence++);
        }
      }

      return;
    }

    // The ad object is stored before loadAD, and onReceive reads qyInterstitial through the field,
    // not through a captured value.
    qyInterstitial = new QYInterstitial((Activity) context, adConfig.getSlotId(), new QYInterstitialEventListener() {

      @Override
      public void onADClicked(){

        Log.i("MX Interstitial onADClicked");
        AdReporter.getInstance().reportClick(adConfig);

        if (listener != null) {
          listener.onAdClick();
        }
      }


      @Override
      public void onADExposed(){

        Log.i("MX Interstitial onADExposure");
        AdReporter.getInstance().reportExposure(adConfig);

        if (listener != null) {
          reportShow(context, adConfig, listener);
        }
      }


      @Override
      public void onClosed(){
        AdReporter.getInstance().reportClose(adConfig);
        if (listener != null) {
          listener.onAdDismissed("");
        }
      }


      @Override
      public void onReceive(){
        cancelTimeout();
        if (adConfig != null && qyInterstitial != null){

          if (qyInterstitial.getECPM() > 0){
            // The price is the ecpm divided by 100, set only when the ecpm is positive.
            adConfig.setPrice(qyInterstitial.getECPM() / 100f);
          }

          if (adConfig != null && adConfig.getRequestType() == 2 && adConfig.getBidType() == 1){ // 竞价

            // These tests use >=: with winPrice 3.0 and floorPrice 2.0, an ecpm of exactly 300
            // wins, where the strict GDT and Baidu tests would reject it.
            if (qyInterstitial.getECPM() / 100f >= adConfig.getWinPrice() && qyInterstitial.getECPM() / 100f >= adConfig.getFloorPrice()) {
              adConfig.setBidSuccess(true);
            } else {

              String failureReason = qyInterstitial.getECPM() / 100f < adConfig.getFloorPrice() ? "Bidding failure :竞价价格小于最低价" : "Bidding failure";

              AdReporter.getInstance().reportResponse(adConfig);

              if (finished.get()){
                return;
              }

              recordResult(adConfig, failureReason);

              Log.i("MX qyInterstitial onNoAD" + failureReason);

              if (loadCallback != null){
                loadCallback.onLoadResult(adConfig, null, "MX ScreenVideo onNoAD: " + failureReason, finished.get(), requestSequence++);
              }

              return;
            }
          }

          // An empty media listener is attached on receive, before success is reported.
          qyInterstitial.setMediaListener(new QYInterstitialMediaListener() {
            @Override
            public void onVideoReady(long videoDuration) {
            }

            @Override
            public void onVideoStart() {
            }

            @Override
            public void onVideoPause() {
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onVideoError(QYError error) {
            }
          });

          Log.i("MX qyInterstitial onADReceive 请求成功" + adConfig.getPrice());

          AdReporter.getInstance().reportResponse(adConfig);
          recordResult(adConfig, "success");
          adReady = true;
          if (loadCallback != null) {
            loadCallback.onLoadResult(adConfig, self, "success", finished.get(), requestSequence++);
          }
        } else {
          AdReporter.getInstance().reportResponse(adConfig);
          if (!finished.get()) {

            recordResult(adConfig, "dspInfo null");

            if (loadCallback != null) {
              loadCallback.onLoadResult(null, null, "dspInfo null", finished.get(), requestSequence++);
            }
          }
        }
      }

      @Override
      public void onError(QYError qyError){

        cancelTimeout();
        AdReporter.getInstance().reportError(adConfig, "40000", "onNoAD: " + qyError.getErrorCode() + qyError.getErrorMsg());
        if (!finished.get()) {
          recordResult(adConfig, "MX Interstitial onNoAD" + qyError.getErrorMsg());
          Log.i("MX Interstitial onNoAD 请求失败" + qyError.getErrorMsg());
          if (loadCallback != null) {
            loadCallback.onLoadResult(adConfig, null, "MX Interstitial onNoAD: " + qyError.getErrorCode() + qyError.getErrorMsg(), finished.get(), requestSequence++);
          }
        }

      }
    });

    qyInterstitial.loadAD();
  }

  /**
   * 加载ZJ插屏广告
   *
   * @param context - activity
   */
  public final void loadZjInterstitial(final Context context) {

    Log.i("ZJ loadQMAdLoader 开始请求: " + adConfig.getSlotId());

    AdReporter.getInstance().reportRequest(adConfig);


    if (!(context instanceof Activity)) {
      Log.i("ZJ SplashAd onError 请求失败");

      cancelTimeout();
      AdReporter.getInstance().reportError(adConfig, "40000", "onError: " + "context is no Activity");
      // This branch reports through loadCallback without adding a record, unlike the other
      // non-Activity failures.
      if (!finished.get()) {
        if (loadCallback != null) {
          loadCallback.onLoadResult(adConfig, null, "ZJ ScreenVideo onNoAD: " + "context is no Activity", finished.get(), requestSequence++);
        }
      }

      return;
    }


    ZJInterstitialAd.loadAd((Activity) context, adConfig.getSlotId(), new ZJInterstitialAdLoadListener() {
      @Override
      public void onAdLoaded(ZJInterstitialAd ad) {

        Log.i("ZJ InterstialAd onAdReady 请求成功");

        cancelTimeout();

        // A null ad passed to onAdLoaded is handled as a failed load.
        if (ad == null) {
          AdReporter.getInstance().reportError(adConfig, "40000", "onNoAD: " + "ad is null");
          if (!finished.get()) {
            recordResult(adConfig, "iZJTableScreenExpressAd onNoAD ad is null");

            Log.i("iZJTableScreenExpressAd onNoAD ad is null");
            if (loadCallback != null) {
              loadCallback.onLoadResult(adConfig, null, "ZJ ScreenVideo onNoAD: ad is null", finished.get(), requestSequence++);
            }
          }

        } else {

          // Stored before the bidding test, so a losing ad stays in zjInterstitialAd and showAd
          // can still find it.
          zjInterstitialAd = ad;

          if (zjInterstitialAd.getECPM() > 0){
            adConfig.setPrice((float) zjInterstitialAd.getECPM() / 100f);
          }

          if (adConfig != null && adConfig.getRequestType() == 2 && adConfig.getBidType() == 1){ // 竞价

            if (zjInterstitialAd.getECPM() / 100f >= adConfig.getWinPrice() && zjInterstitialAd.getECPM() / 100f >= adConfig.getFloorPrice()) {
              adConfig.setBidSuccess(true);
            } else {

              String failureReason = zjInterstitialAd.getECPM() / 100f < adConfig.getFloorPrice() ? "Bidding failure :竞价价格小于最低价" : "Bidding failure";

              // The SDK is told of the loss with a fixed code and the floor price.
              zjInterstitialAd.onBidFailed(new BidFailedReason(101, adConfig.getFloorPrice()));

              AdReporter.getInstance().reportResponse(adConfig);

              if (finished.get()){
                return;
              }

              recordResult(adConfig, failureReason);

              Log.i("mZJInterAd onNoAD" + failureReason);

              if (loadCallback != null){
                loadCallback.onLoadResult(adConfig, null, "ZJ ScreenVideo onNoAD: " + failureReason, finished.get(), requestSequence++);
              }

              return;
            }

          }

          Log.i("ZJ InterstialAd onAdReady 请求成功");

          recordResult(adConfig, "success");

          AdReporter.getInstance().reportResponse(adConfig);

          adReady = true;
          if (loadCallback != null) {
            loadCallback.onLoadResult(adConfig, self, "", finished.get(), requestSequence++);
          }
        }
      }

      @Override
      public void onError(int i, String s) {
        cancelTimeout();
        AdReporter.getInstance().reportError(adConfig, "40000", "onNoAD: " + s);
        if (!finished.get()) {
          recordResult(adConfig, "iZJTableScreenExpressAd onNoAD" + s);

          Log.i("iZJTableScreenExpressAd onNoAD" + s);

          if (loadCallback != null) {
            loadCallback.onLoadResult(adConfig, null, "ZJ ScreenVideo onNoAD: " + s, finished.get(), requestSequence++);
          }
        }
      }
    });
  }

  // bbt插屏
  public final void loadBbtInterstitial(final Context context ) {

    Log.i("BBS loadBBSAdLoader 开始请求: " + adConfig.getSlotId());

    AdReporter.getInstance().reportRequest(adConfig);


    // The builder takes the slot id as key plus width and height. The ready callback reads the
    // bbtInterstitial field, which is set only when build returns.
    bbtInterstitial = new BbtInterstitial.Builder(context)
            .setKey(adConfig.getSlotId()).setWidth(width).setHeight(height).setInterstitialListener(new AdViewInterstitialListener() {

              @Override
              public void onAdReady() {
                Log.i("BBS InterstialAd onAdReady 请求成功");

                cancelTimeout();

                // The field is read here rather than captured, so a ready callback that arrives
                // before assignment sees null and reports a failure.
                if (bbtInterstitial == null) {
                  AdReporter.getInstance().reportError(adConfig, "40000", "onNoAD: " + "ad is null");
                  if (!finished.get()) {
                    recordResult(adConfig, "BbtInterstitial onNoAD ad is null");

                    Log.i("BbtInterstitial onNoAD ad is null");
                    if (loadCallback != null) {
                      loadCallback.onLoadResult(adConfig, null, "QM ScreenVideo onNoAD: ad is null", finished.get(), requestSequence++);
                    }
                  }

                } else {

                  if (bbtInterstitial.getECPM() > 0){
                    // The ecpm is divided by 100 before the cast to float, and the same division
                    // feeds the >= bidding tests below.
                    adConfig.setPrice((float) (bbtInterstitial.getECPM()/100));
                  }

                  if (adConfig != null && adConfig.getRequestType() == 2 && adConfig.getBidType() == 1){ // 竞价

                    if (bbtInterstitial.getECPM()/100 >= adConfig.getWinPrice() && bbtInterstitial.getECPM()/100 >= adConfig.getFloorPrice()) {
                      adConfig.setBidSuccess(true);
                    } else {

                      String failureReason = bbtInterstitial.getECPM()/100 < adConfig.getFloorPrice() ? "Bidding failure :竞价价格小于最低价" : "Bidding failure";

                      AdReporter.getInstance().reportResponse(adConfig);

                      if (finished.get()){
                        return;
                      }

                      recordResult(adConfig, failureReason);

                      Log.i("BbtInterstitial onNoAD" + failureReason);

                      if (loadCallback != null){
                        loadCallback.onLoadResult(adConfig, null, "BbtInterstitial onNoAD: " + failureReason, finished.get(), requestSequence++);
                      }

                      return;
                    }

                  }

                  Log.i("BbtInterstitial onAdReady 请求成功");

                  recordResult(adConfig, "success");

                  // 记录广告填充
                  AdReporter.getInstance().reportResponse(adConfig);
                  adReady = true;
                  if (loadCallback != null) {
                    loadCallback.onLoadResult(adConfig, self, "", finished.get(), requestSequence++);
                  }
                }
              }

              @Override
              public void onAdFailed(BbtError error) {
                cancelTimeout();
                AdReporter.getInstance().reportError(adConfig, "40000", "onNoAD: " + error.getMsg());
                if (!finished.get()) {
                  recordResult(adConfig, "BbtInterstitial onNoAD" + error.getMsg());

                  Log.i("BbtInterstitial onNoAD" + error.getMsg());
                  if (loadCallback != null) {
                    loadCallback.onLoadResult(adConfig, null, "BBS ScreenVideo onNoAD: " + error.getMsg(), finished.get(), requestSequence++);
                  }
                }
              }

              @Override
              public void onAdDisplay() {

                Log.i("BbtInterstitial onADExposure");
                AdReporter.getInstance().reportExposure(adConfig);

                if (listener != null) {
                  reportShow(context, adConfig, listener);
                }
              }

              @Override
              public void onAdClosed() {
                Log.i("BbtInterstitial onADClosed");
                AdReporter.getInstance().reportClose(adConfig);

                if (listener != null) {
                  listener.onAdDismissed("");
                }
              }

              @Override
              public void onAdClick(String s) {
                Log.i("BbtInterstitial onADClicked");
                AdReporter.getInstance().reportClick(adConfig);

                if (listener != null) {
                  listener.onAdClick();
                }
              }
            }).build();

    // requestInterstitial runs after the field is assigned, so callbacks triggered by the request
    // see a non-null bbtInterstitial.
    bbtInterstitial.requestInterstitial();
  }

    public final void loadTakuInterstitial(final Context context) {

        Log.i("taku Interstitial 开始请求");

        AdReporter.getInstance().reportRequest(adConfig);

        if (!(context instanceof Activity)) {
            cancelTimeout();
            AdReporter.getInstance().reportError(adConfig, "40000", "taku Interstitiall 需要传入activity类型context");
            if (!finished.get()) {
                Log.i("taku Interstitial 需要传入activity类型context");
                recordResult(adConfig, "taku Interstitial 需要传入activity类型context");
                if (loadCallback != null) {
                    loadCallback.onLoadResult(adConfig, null, "taku Interstitial 需要传入activity类型context ", finished.get(), requestSequence++);
                }
            }
            return;
        }

        // An existing ATInterstitial is reused, so a reload on the same instance requests again on
        // the same object.
        if (takuInterstitial == null) {
            takuInterstitial = new ATInterstitial(context, adConfig.getSlotId());
        }

            takuInterstitial.load();
            takuInterstitial.setAdListener(new ATInterstitialListener() {
                @Override
                public void onInterstitialAdLoaded() {

                    cancelTimeout();


                    if (adConfig != null && takuInterstitial != null){

                        // The price is the top ad's ecpm from checkAdStatus, used without dividing
                        // by 100: an ecpm of 3.5 gives a price of 3.5. The bidding tests compare
                        // that same value with >=.
                        double videoPrice = takuInterstitial.checkAdStatus().getATTopAdInfo().getEcpm();

                        if (videoPrice > 0){
                            adConfig.setPrice((float) videoPrice);
                        }

                        if (adConfig != null && adConfig.getRequestType() == 2 && adConfig.getBidType() == 1){ // 竞价

                            if ((float) videoPrice >= adConfig.getWinPrice() && (float) videoPrice >= adConfig.getFloorPrice()) {
                                adConfig.setBidSuccess(true);
                            } else {

                                String failureReason = (float) videoPrice < adConfig.getFloorPrice() ? "Bidding failure :竞价价格小于最低价" : "Bidding failure";

                                AdReporter.getInstance().reportResponse(adConfig);

                                if (finished.get()){
                                    return;
                                }

                                recordResult(adConfig, failureReason);

                                Log.i("taku qyInterstitial onNoAD" + failureReason);

                                if (loadCallback != null){
                                    loadCallback.onLoadResult(adConfig, null, "taku ScreenVideo onNoAD: " + failureReason, finished.get(), requestSequence++);
                                }

                                return;
                            }
                        }

                        Log.i("taku qyInterstitial onADReceive 请求成功" + adConfig.getPrice());

                        AdReporter.getInstance().reportResponse(adConfig);
                        recordResult(adConfig, "success");
                        adReady = true;
                        if (loadCallback != null) {
                            loadCallback.onLoadResult(adConfig, self, "success", finished.get(), requestSequence++);
                        }
                    } else {
                        AdReporter.getInstance().reportResponse(adConfig);
                        if (!finished.get()) {

                            recordResult(adConfig, "taku dspInfo null");

                            if (loadCallback != null) {
                                loadCallback.onLoadResult(null, null, "taku dspInfo null", finished.get(), requestSequence++);
                            }
                        }
                    }
                }

                @Override
                public void onInterstitialAdLoadFail(com.anythink.core.api.AdError adError) {
                }

                @Override
                public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                    Log.i("taku Interstitial onADClicked");
                    AdReporter.getInstance().reportClick(adConfig);

                    if (listener != null) {
                        listener.onAdClick();
                    }
                }

                @Override
                public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                    Log.i("taku Interstitial onADExposure");
                    AdReporter.getInstance().reportExposure(adConfig);

                    if (listener != null) {
                        reportShow(context, adConfig, listener);
                    }
                }

                @Override
                public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                    AdReporter.getInstance().reportClose(adConfig);
                    if (listener != null) {
                        listener.onAdDismissed("");
                    }
                }

                @Override
                public void onInterstitialAdVideoStart(ATAdInfo adInfo) {

                }

                @Override
                public void onInterstitialAdVideoEnd(ATAdInfo adInfo) {

                }

                // A video error is reported as a failed load through loadCallback unless finished
                // is set.
                @Override
                public void onInterstitialAdVideoError(com.anythink.core.api.AdError adError) {
                    cancelTimeout();
                    AdReporter.getInstance().reportError(adConfig, "40000", "onNoAD: " + adError.getCode() + adError.getDesc());
                    if (!finished.get()) {
                        recordResult(adConfig, "taku Interstitial onNoAD" + adError.getDesc());
                        Log.i("taku Interstitial onNoAD 请求失败" + adError.getDesc());
                        if (loadCallback != null) {
                            loadCallback.onLoadResult(adConfig, null, "taku Interstitial onNoAD: " + adError.getCode() + adError.getDesc(), finished.get(), requestSequence++);
                        }
                    }
                }
            });
    }

    public final void loadTtInterstitial(final Context context) {
    Log.i("TT InterstialAd 开始请求");

    AdReporter.getInstance().reportRequest(adConfig);

    TTAdManager adManager = TTAdSdk.getAdManager();
    // Results go to TtFullScreenLoadListener, which is given this loader and the context.
    TTAdNative ttAdNative = adManager.createAdNative(context);

    // The express size comes from width and height. The image size, deep-link support and
    // single-ad count are fixed.
    AdSlot adSlot = new AdSlot.Builder()
            .setCodeId(adConfig.getSlotId())
            .setExpressViewAcceptedSize(width, height) // 期望宽度和高度
            .setImageAcceptedSize(640, 320)
            .setSupportDeepLink(true)
            .setAdCount(1)
            .build();
    ttAdNative.loadFullScreenVideoAd(adSlot, new TtFullScreenLoadListener(this, context));
  }

    public final void loadTtNewInterstitial(final Context context) {
    Log.i("TT new InterstialAd 开始请求");

    AdReporter.getInstance().reportRequest(adConfig);

    // 创建TTAdNative
    TTAdManager ttAdManager = TTAdSdk.getAdManager();
    TTAdNative ttAdNative = ttAdManager.createAdNative(context);

    // The express size comes from width and height, and the orientation is fixed at 1 for this
    // request.
    AdSlot adSlot = new AdSlot.Builder()
            .setCodeId(adConfig.getSlotId())
            .setExpressViewAcceptedSize(width, height)
            .setSupportDeepLink(true)
            .setOrientation(1)
            .build();

    ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

      @Override
      public void onError(int i, String s) {

        cancelTimeout();
        AdReporter.getInstance().reportError(adConfig, "40000", "onError: " + i + s);
        if (!finished.get()) {
          Log.i("TT new InterstialAd onError请求失败" + i + s);

          recordResult(adConfig, "TT new InterstialAd onError" + i + s);
          if (loadCallback != null) {
            loadCallback.onLoadResult(adConfig, null, "TT new InterstialAd onError: " + i + s, finished.get(), requestSequence++);
          }
        }
      }

      @Override
      public void onFullScreenVideoAdLoad(final TTFullScreenVideoAd ttFullScreenVideoAd) {

        cancelTimeout();

        // A null ad is a failure with error 40010.
        if (ttFullScreenVideoAd == null){

          AdReporter.getInstance().reportError(adConfig, "40000", "onFullScreenVideoAdLoad mTtInterstialAd null");
          if (!finished.get()) {
            recordResult(adConfig, "onFullScreenVideoAdLoad mTtInterstialAd null");
            if (loadCallback != null) {
              loadCallback.onLoadResult(adConfig, null, "40010 onFullScreenVideoAdLoad mTtInterstialAd null", finished.get(), requestSequence++);
            }
          }

          return;
        }

        // 竞价
        if (adConfig != null && adConfig.getRequestType() == 2 && adConfig.getBidType() == 1) {

          // videoPrice stays 0 when there is no best ecpm. If floorPrice and winPrice are both 0,
          // the >= tests pass and the ad wins at price 0; any positive floor makes it lose with
          // the below-floor reason.
          float videoPrice = 0.0f;

          if (ttFullScreenVideoAd.getMediationManager().getBestEcpm() != null && !TextUtils.isEmpty(ttFullScreenVideoAd.getMediationManager().getBestEcpm().getEcpm())){
            videoPrice = Float.parseFloat(ttFullScreenVideoAd.getMediationManager().getBestEcpm().getEcpm());
          }

          // The best ecpm string is divided by 100 ("380" gives 3.8). Outside bidding mode no
          // price is read here; bindTtListener updates it when the ad is shown.
          adConfig.setPrice(videoPrice/100);

          if (videoPrice/100 >= adConfig.getFloorPrice() && videoPrice/100 >= adConfig.getWinPrice()) {
            adConfig.setBidSuccess(true);
          } else {

            String failureReason = videoPrice/100 < adConfig.getFloorPrice() ? "Bidding failure :竞价价格小于最低价" : "Bidding failure";

            AdReporter.getInstance().reportResponse(adConfig);

            if (finished.get()){
              return;
            }

            recordResult(adConfig, failureReason);

            Log.i("TT interstialAd onNoAD" + failureReason + adConfig.getFloorPrice() + "---" + adConfig.getWinPrice());

            if (loadCallback != null){
              loadCallback.onLoadResult(adConfig, null, "KS interstialAd onNoAD: " + failureReason, finished.get(), requestSequence++);
            }

            return;
          }
        }

        Log.i("TT new InterstialAd onFullScreenVideoAdLoad 请求成功" + adConfig.getPrice());

        recordResult(adConfig, "success");

        AdReporter.getInstance().reportResponse(adConfig);

        // The ad is stored and both listeners are bound before adReady and the success report.
        ttFullScreenAd = ttFullScreenVideoAd;
        bindTtListener(context, ttFullScreenAd);
        bindTtDownloadListener(ttFullScreenAd);

        adReady = true;
        if (loadCallback != null) {
          loadCallback.onLoadResult(adConfig, self, "", finished.get(), requestSequence++);
        }
      }

      @Override
      public void onFullScreenVideoCached() {

        Log.i("TT new InterstialAd onFullScreenVideoCached");
      }

      @Override
      public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
        Log.i("TT new InterstialAd onFullScreenVideoCached");
      }
    });
  }

  /**
   * 加载wind广告
   *
   * @param context - activity
   */
  public final void loadWindInterstitial(final Context context) {

    Log.i("Wind Interstitial 开始请求");

    AdReporter.getInstance().reportRequest(adConfig);

    // The request is reported before the Activity check, as in the MX loader.
    if (!(context instanceof Activity)) {
      cancelTimeout();
      AdReporter.getInstance().reportError(adConfig, "40000", "Wind Interstitiall 需要传入activity类型context");
      if (!finished.get()) {
        Log.i("Wind Interstitial 需要传入activity类型context");
        recordResult(adConfig, "Wind Interstitial 需要传入activity类型context");
        if (loadCallback != null) {
          loadCallback.onLoadResult(adConfig, null, "Wind Interstitial 需要传入activity类型context ", finished.get(), requestSequence++);
        }
      }
      return;
    }

    // The request carries only the slot id; the other two arguments are an empty string and null.
    WindNewInterstitialAdRequest windNewInterstitialAdRequest = new WindNewInterstitialAdRequest(adConfig.getSlotId(), "", null);
    windInterstitialAd = new WindNewInterstitialAd((windNewInterstitialAdRequest));
    windInterstitialAd.setWindNewInterstitialAdListener(new WindNewInterstitialAdListener() {

      public void onInterstitialAdPreLoadSuccess(String placementId) {}

      public void onInterstitialAdPreLoadFail(String placementId) {}
      public void onInterstitialAdLoadError(WindAdError error, String placementId) {
        cancelTimeout();
        AdReporter.getInstance().reportError(adConfig, "40000", "onNoAD: " + error.getErrorCode() + error.getMessage());
        if (!finished.get()) {
          recordResult(adConfig, "wind Interstitial onNoAD" + error.getMessage());
          Log.i("wind Interstitial onNoAD 请求失败" + error.getMessage());
          if (loadCallback != null) {
            loadCallback.onLoadResult(adConfig, null, "wind Interstitial onNoAD: " + error.getErrorCode() + error.getMessage(), finished.get(), requestSequence++);
          }
        }
      }

      public void onInterstitialAdClicked(String placementId){
        Log.i("windAd Interstitial onADClicked");
        AdReporter.getInstance().reportClick(adConfig);

        if (listener != null) {
          listener.onAdClick();
        }
      }

      public void onInterstitialAdShow(String placementId){
        Log.i("windAd Interstitial onADExposure");
        AdReporter.getInstance().reportExposure(adConfig);

        if (listener != null) {
          reportShow(context, adConfig, listener);
        }
      }

      public void onInterstitialAdClosed(String placementId){
        AdReporter.getInstance().reportClose(adConfig);
        if (listener != null) {
          listener.onAdDismissed("");
        }
      }

      @Override
      public void onInterstitialAdLoadSuccess(String placementId) {

        cancelTimeout();

        if (adConfig != null && windInterstitialAd != null){

          double videoPrice = 0;
          // The ecpm string is parsed as a whole number and used as the price with no division:
          // "250" gives 250.0. An empty string gives 0, which leaves the price unchanged.
          if (!TextUtils.isEmpty(windInterstitialAd.getEcpm())) {
            videoPrice =  Integer.parseInt(windInterstitialAd.getEcpm());
          } else {
            videoPrice = 0;
          }

          if (videoPrice > 0){
            adConfig.setPrice((float) videoPrice);
          }

          if (adConfig != null && adConfig.getRequestType() == 2 && adConfig.getBidType() == 1){ // 竞价

            // The bidding tests use >= against the same undivided value.
            if (videoPrice >= adConfig.getWinPrice() && videoPrice >= adConfig.getFloorPrice()) {
              adConfig.setBidSuccess(true);
            } else {

              String failureReason = videoPrice < adConfig.getFloorPrice() ? "Bidding failure :竞价价格小于最低价" : "Bidding failure";

              AdReporter.getInstance().reportResponse(adConfig);

              if (finished.get()){
                return;
              }

              recordResult(adConfig, failureReason);

              Log.i("windAd qyInterstitial onNoAD" + failureReason);

              if (loadCallback != null){
                loadCallback.onLoadResult(adConfig, null, "windAd ScreenVideo onNoAD: " + failureReason, finished.get(), requestSequence++);
              }

              return;
            }
          }

          Log.i("windAd qyInterstitial onADReceive 请求成功" + adConfig.getPrice());

          AdReporter.getInstance().reportResponse(adConfig);
          recordResult(adConfig, "success");
          adReady = true;
          if (loadCallback != null) {
            loadCallback.onLoadResult(adConfig, self, "success", finished.get(), requestSequence++);
          }
        } else {
          AdReporter.getInstance().reportResponse(adConfig);
          if (!finished.get()) {

            recordResult(adConfig, "windAd dspInfo null");

            if (loadCallback != null) {
              loadCallback.onLoadResult(null, null, "windAd dspInfo null", finished.get(), requestSequence++);
            }
          }
        }
      }


      // A show error is reported through loadCallback like a load failure, unless finished is set.
      @Override
      public void onInterstitialAdShowError(WindAdError error, String placementId) {
        cancelTimeout();
        AdReporter.getInstance().reportError(adConfig, "40000", "onNoAD: " + error.getErrorCode() + error.getMessage());
        if (!finished.get()) {
          recordResult(adConfig, "wind Interstitial onNoAD" + error.getMessage());
          Log.i("wind Interstitial onNoAD 请求失败" + error.getMessage());
          if (loadCallback != null) {
            loadCallback.onLoadResult(adConfig, null, "wind Interstitial onNoAD: " + error.getErrorCode() + error.getMessage(), finished.get(), requestSequence++);
          }
        }
      }
    });
    if(windInterstitialAd != null){
      windInterstitialAd.loadAd();
    }
  }

  /**
   * 加载BWT插屏广告
   *
   * @param context - activity
   */
  public final void loadBwtInterstitial(final Context context) {

    Log.i("BWT Interstitial 开始请求");

    AdReporter.getInstance().reportRequest(adConfig);

    if (!(context instanceof Activity)) {
      cancelTimeout();
      AdReporter.getInstance().reportError(adConfig, "40000", "BWT Interstitiall 需要传入activity类型context");
      if (!finished.get()) {
        Log.i("BWT Interstitial 需要传入activity类型context");
        recordResult(adConfig, "BWT Interstitial 需要传入activity类型context");
        if (loadCallback != null) {
          loadCallback.onLoadResult(adConfig, null, "BWT Interstitial 需要传入activity类型context ", finished.get(), requestSequence++);
        }
      }
      return;
    }

    // The ad object is built with the Activity and given the slot id before its listener is
    // attached and loadAd is called.
    bwtInterstitialAd = new InterstitialAd((Activity) context);
    bwtInterstitialAd.setAdId(adConfig.getSlotId());
    bwtInterstitialAd.setAdListener(new InterstitialAdListener() {

      public void onAdClick(InterstitialAdInfo adInfo) {
        Log.i("BWT Interstitial onADClicked");
        AdReporter.getInstance().reportClick(adConfig);

        if (listener != null) {
          listener.onAdClick();
        }
      }

      public void onAdClose(InterstitialAdInfo adInfo) {
        AdReporter.getInstance().reportClose(adConfig);
        if (listener != null) {
          listener.onAdDismissed("");
        }
      }

      public void onAdExpose(InterstitialAdInfo adInfo) {
        Log.i("BWT Interstitial onADExposure");
        AdReporter.getInstance().reportExposure(adConfig);

        if (listener != null) {
          reportShow(context, adConfig, listener);
        }

        // The win notice is sent on exposure with the price times 100 (3.5 sends 350), after the
        // exposure has been reported and forwarded.
        bwtInterstitialAd.sendWinNotice((int) (adConfig.getPrice() * 100));
      }

      public void onAdFailed(com.bwt.top.exception.AdError error) {
        cancelTimeout();
        AdReporter.getInstance().reportError(adConfig, "40000", "onNoAD: " + error.getCause() + error.getMessage());
        if (!finished.get()) {
          recordResult(adConfig, "BWT Interstitial onNoAD" + error.getCause() + error.getMessage());
          Log.i("BWT Interstitial onNoAD 请求失败" + error.getCause() + error.getMessage());
          if (loadCallback != null) {
            loadCallback.onLoadResult(adConfig, null, "BWT Interstitial onNoAD: " + error.getCause() + error.getMessage(), finished.get(), requestSequence++);
          }
        }
      }

      public void onAdReceive(InterstitialAdInfo adInfo) {

      }

      @Override
      public void onAdReady(InterstitialAdInfo adInfo) {

        cancelTimeout();

        if (adConfig != null && adInfo != null) {

          // adInfo is kept because showAd shows the ad through it, not through bwtInterstitialAd.
          bwtAdInfo = adInfo;

          int bidPrice = bwtInterstitialAd.getBidPrice();

          if (bidPrice > 0) {
            // The bid price is divided by 100 and set only when positive, and the >= bidding tests
            // below use the same quotient.
            adConfig.setPrice(bidPrice / 100f);
          }

          if (adConfig.getRequestType() == 2 && adConfig.getBidType() == 1) { // 竞价

            if (bidPrice / 100f >= adConfig.getWinPrice() && bidPrice / 100f >= adConfig.getFloorPrice()) {
              adConfig.setBidSuccess(true);
            } else {

              String failureReason = bidPrice / 100f < adConfig.getFloorPrice() ? "Bidding failure :竞价价格小于最低价" : "Bidding failure";

              AdReporter.getInstance().reportResponse(adConfig);

              if (finished.get()){
                return;
              }

              // The loss notice, carrying winPrice times 100, is sent only while finished is still
              // false, after the response has already been reported.
              bwtInterstitialAd.sendLossNotice((int) (adConfig.getWinPrice() * 100));

              recordResult(adConfig, failureReason);

              Log.i("BWT qyInterstitial onNoAD" + failureReason);

              if (loadCallback != null){
                loadCallback.onLoadResult(adConfig, null, "BWT ScreenVideo onNoAD: " + failureReason, finished.get(), requestSequence++);
              }

              return;
            }
          }

          Log.i("BWT qyInterstitial onADReceive 请求成功" + adConfig.getPrice());

          AdReporter.getInstance().reportResponse(adConfig);
          recordResult(adConfig, "success");
          adReady = true;
          if (loadCallback != null) {
            loadCallback.onLoadResult(adConfig, self, "success", finished.get(), requestSequence++);
          }
        } else {
          AdReporter.getInstance().reportResponse(adConfig);
          if (!finished.get()) {

            recordResult(adConfig, "BWT dspInfo null");

            if (loadCallback != null) {
              loadCallback.onLoadResult(null, null, "BWT dspInfo null", finished.get(), requestSequence++);
            }
          }
        }
      }

      public void onAdClick(InterstitialAdInfo adInfo, String s) {

      }
    });
    bwtInterstitialAd.loadAd();
  }

  /**
   * 加载讯飞插屏广告
   *
   * @param context - activity
   */
  public final void loadIFlyInterstitial(final Context context) {
    // All iFly loading happens in IFlyInterstitialLoadTask, which is posted through
    // DelayedTaskRunner with this loader and the context.
    DelayedTaskRunner.post(new IFlyInterstitialLoadTask(this, context));
  }

  /**
   * 加载cloooud广告
   *
   * @param context - context
   */
  public final void loadCloooudInterstitial(final Context context) {
    Log.i("adx loadCloooudInterstialAd 开始请求: ");

    AdReporter.getInstance().reportRequest(adConfig);

    // The view is built with the interstitial type, slot id and size, and its results go to
    // CloooudInterstitialListener. The shake and download-dialog settings are applied after the
    // listener is attached.
    cAdView = new CAdView(context, CAdType.InterstitialAd, adConfig.getSlotId(), width, height);
    cAdView.setListener(new CloooudInterstitialListener(this, context));

    cAdView.setShakeEnable(adConfig.isShakeEnabled());
    cAdView.setShakeLevel(adConfig.getShakeLevel());
    cAdView.setShowDownLoadDialog(requestConfig.isShowDownloadConfirmDialog());

  }

  /**
   * 加载QM插屏广告
   *
   * @param context - activity
   */
  public final void loadQmInterstitial(final Context context) {

    Log.i("QM loadQMAdLoader 开始请求: " + adConfig.getSlotId());

    AdReporter.getInstance().reportRequest(adConfig);

    // The request parameter carries the slot id, the fixed adType value 2 and the load listener.
    // It is built before the ad manager is asked for a request object.
    AdRequestParam param = new AdRequestParam.Builder().adslotID(adConfig.getSlotId())
            .adType(2)
            .adLoadListener(new AdRequestParam.ADLoadListener() {
              @Override
              public void onADLoaded(IMultiAdObject iMultiAdObject) {

                Log.i("QM InterstialAd onAdReady 请求成功");

                cancelTimeout();

                if (iMultiAdObject == null) {
                  AdReporter.getInstance().reportError(adConfig, "40000", "onNoAD: " + "ad is null");
                  if (!finished.get()) {
                    recordResult(adConfig, "iQMTableScreenExpressAd onNoAD ad is null");

                    Log.i("iQMTableScreenExpressAd onNoAD ad is null");
                    if (loadCallback != null) {
                      loadCallback.onLoadResult(adConfig, null, "QM ScreenVideo onNoAD: ad is null", finished.get(), requestSequence++);
                    }
                  }

                } else {
                  qmAdObject = iMultiAdObject;

                  // The price is the ecpm divided by 100, set only when positive; the >= bidding
                  // tests below use the same quotient.
                  if (qmAdObject.getECPM() > 0) {
                    adConfig.setPrice(qmAdObject.getECPM()/100f);
                  }

                  if (adConfig != null && adConfig.getRequestType() == 2 && adConfig.getBidType() == 1) { // 竞价

                    if (qmAdObject.getECPM()/100f >= adConfig.getWinPrice() && qmAdObject.getECPM()/100f >= adConfig.getFloorPrice()) {
                      adConfig.setBidSuccess(true);
                    } else {

                      String failureReason = qmAdObject.getECPM()/100f < adConfig.getFloorPrice() ? "Bidding failure :竞价价格小于最低价" : "Bidding failure";

                      AdReporter.getInstance().reportResponse(adConfig);

                      if (finished.get()){
                        return;
                      }

                      recordResult(adConfig, failureReason);

                      Log.i("mQMInterAd onNoAD" + failureReason);

                      if (loadCallback != null){
                        loadCallback.onLoadResult(adConfig, null, "QM ScreenVideo onNoAD: " + failureReason, finished.get(), requestSequence++);
                      }

                      return;
                    }

                  }

                  Log.i("QM InterstialAd onAdReady 请求成功");

                  recordResult(adConfig, "success");

                  // 记录广告填充
                  AdReporter.getInstance().reportResponse(adConfig);
                  adReady = true;
                  if (loadCallback != null) {
                    loadCallback.onLoadResult(adConfig, self, "", finished.get(), requestSequence++);
                  }

                  // The title, first image URL and description are copied into adConfig only after
                  // loadCallback has been told of success, so the callback cannot read them yet.
                  adConfig.setTitle( qmAdObject.getTitle());
                  if (qmAdObject.getImageUrls().size() > 0) {
                    adConfig.setImageUrl(qmAdObject.getImageUrls().get(0));
                  }
                  adConfig.setDescription( qmAdObject.getDesc());
                }
              }

              @Override
              public void onAdFailed(String s) {

                cancelTimeout();
                AdReporter.getInstance().reportError(adConfig, "40000", "onNoAD: " + s);
                if (!finished.get()) {
                  recordResult(adConfig, "iQMTableScreenExpressAd onNoAD" + s);

                  Log.i("iQMTableScreenExpressAd onNoAD" + s);

                  if (loadCallback != null) {
                    loadCallback.onLoadResult(adConfig, null, "QM ScreenVideo onNoAD: " + s, finished.get(), requestSequence++);
                  }
                }
              }
            })
            .build();
    // If createAdRequest returns null, the request is never sent and no outcome is reported from
    // this method.
    IMultiAdRequest requestAdManger = AiClkAdManager.getInstance().createAdRequest();

    if (requestAdManger != null) {
      requestAdManger.invokeADV(param);
    }
  }

  /**
   * 以对话框形式展示讯飞插屏
   *
   * @param activity - activity
   * @param view     - view
   */
  public final void showIFlyLayout(Activity activity, RelativeLayout view) {

    // The dialog gets the iFly layout as its content view, and showAd is called on the iFly ad
    // before the dialog window is sized and shown.
    dialog = new Dialog(activity, R.style.CPolyTTBannerDisLikeDialogStyle);

    dialog.setContentView(view);

    iflyInterstitialAd.showAd();

    Window window = dialog.getWindow();
    // The live window attributes are changed to full width, content height and centred before
    // show. Touching outside the dialog does not dismiss it.
    WindowManager.LayoutParams wl = window.getAttributes();
    wl.width = WindowManager.LayoutParams.MATCH_PARENT;
    wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
    wl.gravity = Gravity.CENTER;
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();


  }

  /**
   * 显示插屏广告
   *
   * @param activity
   */
  public void showAd(final Activity activity) {

    // A null or finishing Activity returns at once, without a failure callback and without
    // clearing adReady.
    if (activity == null || activity.isFinishing()){
      return;
    }

    // Cleared before any show call, so isAdReady is false even when the show below throws or finds
    // nothing to show.
    adReady = false;
    try {

      // The chain checks fields in a fixed order and shows only the first one that is set. The
      // order matters only when more than one field is non-null.
      if (null != cAdView) {
        cAdView.showInterstialAd();
      } else if (null != gdtInterstitialAd && gdtInterstitialAd.isValid()) {

        // A GDT style other than 0 or 1 shows nothing and reports no failure.
        if (adConfig.getAdStyle() == 0) {
          gdtInterstitialAd.show(activity);
        } else if (adConfig.getAdStyle() == 1){
          gdtInterstitialAd.showFullScreenAD(activity);
        }

      } else if (ttFullScreenAd != null) {

        ttFullScreenAd.showFullScreenVideoAd(activity);

      } else if (ttFullScreenAdAlt != null) {

        ttFullScreenAdAlt.showFullScreenVideoAd(activity);
      } else if (ksInterstitialAd != null) {

        // Sound is on, and landscape is used only when the Activity requested exactly
        // SCREEN_ORIENTATION_LANDSCAPE; any other orientation shows in portrait.
        KsVideoPlayConfig config = new KsVideoPlayConfig.Builder()
                .videoSoundEnable(true)
                .showLandscape(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? true : false)
                .build();
        ksInterstitialAd.showInterstitialAd(activity, config);
      } else if (ksFullScreenAd != null) {

        KsVideoPlayConfig config = new KsVideoPlayConfig.Builder()
                .videoSoundEnable(true)
                .showLandscape(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? true : false)
                .build();
        ksFullScreenAd.showFullScreenVideoAd(activity, config);

      } else if (baiduExpressAd != null) {

        baiduExpressAd.show(activity);
      } else if (baiduFullScreenAd != null) {

        baiduFullScreenAd.show(activity);
      } else if (tanxScreenAd != null) {

        tanxScreenAd.showAd(activity);

      } else if (bwtAdInfo != null) {

        bwtAdInfo.showInterstitial(activity);

      } else if (windInterstitialAd != null) {
        // Wind gets an empty options map; the Activity is not passed.
        HashMap<String, String> options = new HashMap<>();
        windInterstitialAd.show(options);
      } else if (takuInterstitial != null) {
        String placementId = "your iv placementID";
        String scenarioId = "your scenarioID";
        ATInterstitial.entryAdScenario(placementId, scenarioId);
        // The Taku ad is shown only if isAdReady is true. Otherwise nothing is shown and no
        // failure is reported.
        if (takuInterstitial.isAdReady()) {
          takuInterstitial.show(activity, scenarioId);
        }
      } else if (zjInterstitialAd != null) {

        // The ZJ interaction listener is attached here, right before show, because the load
        // callback only stores the ad.
        zjInterstitialAd.setAdInteractionListener(new ZJInterstitialAdInteractionListener() {

          @Override
          public void onInterstitialAdShow() {

            Log.i("ZJ InterstialAd onAdPresent 展示");
            AdReporter.getInstance().reportExposure(adConfig);
            if (null != listener) {
              reportShow(activity, adConfig, listener);

            }

            // If a QM ad object is also held, it is sent a win notice of its ecpm minus 100: an
            // ecpm of 500 sends 400.
            if (qmAdObject != null) {
              qmAdObject.winNotice(qmAdObject.getECPM() - 100);
            }

            // The ZJ success notice carries the price times 90: a price of 3.5 sends 315.
            zjInterstitialAd.onBidSuccess(new BidSuccessInfo((int) (adConfig.getPrice() * 90)));
          }

          @Override
          public void onInterstitialAdClick() {
            Log.i("ZJ InterstialAd onAdClick 点击");
            AdReporter.getInstance().reportClick(adConfig);
            if (null != listener) {
              listener.onAdClick();

            }
          }

          @Override
          public void onInterstitialAdClose() {
            Log.i("ZJ InterstialAd onAdDismissed 关闭");
            AdReporter.getInstance().reportClose(adConfig);
            if (null != listener) {
              listener.onAdDismissed("");
            }
          }
          @Override
          public void onInterstitialAdShowError(int o, String err) {

            // A ZJ show error is reported through loadCallback as a failed load, unless finished
            // is set.
            cancelTimeout();
            AdReporter.getInstance().reportError(adConfig, "40000", "onError: " + err);
            if (!finished.get()) {
              Log.i("ZJ InterstialAd onAdFailed 请求失败" + err);
              recordResult(adConfig, "ZJ InterstialAd onAdFailed");
              if (loadCallback != null) {
                loadCallback.onLoadResult(adConfig, null, "ZJ InterstialAd onError: " + err, finished.get(), requestSequence++);
              }
            }
          }

        });

        zjInterstitialAd.show(activity);

      } else if (qmAdObject != null) {

        showQmInteraction(activity);

      } else if (null != iflyInterstitialAd) {

        showIFlyLayout(activity, layout);

      } else if (null != bbtInterstitial) {

        bbtInterstitial.show(activity);

      } else if (null != qyInterstitial) {

        qyInterstitial.showAD(activity);

      } else {
        // Reached when no ad field is set; the listener gets the same failure text as when a show
        // call throws.
        if (listener != null) {
          listener.onAdFailed("展示失败");
        }
      }
    } catch (Throwable e) {
      // Any Throwable from a show call is caught and reported to the listener instead of reaching
      // the caller.
      if (listener != null) {
        listener.onAdFailed("展示失败");
      }
    }
  }

  /**
   * 显示插屏广告
   *
   * @param activity
   */
  public void showAdByPopup(final Activity activity) {

    // Unlike showAd there is no null or finishing check on the Activity; a null Activity reaches
    // the show calls, and any Throwable becomes a failure.
    adReady = false;
    try {

      if (null != cAdView) {
        // The Cloooud view is shown with the fixed value 109 instead of through showInterstialAd.
        cAdView.showInterstialAdByPopup(109);
      } else if (null != gdtInterstitialAd) {
        // The GDT ad is shown as a half-screen ad whatever its style, and isValid is not checked.
        gdtInterstitialAd.show(activity);
      } else if (ttFullScreenAdAlt != null) {
        // This chain has no entries for ttFullScreenAd, bwtAdInfo, takuInterstitial or
        // zjInterstitialAd. An ad held only in one of those falls through to the failure callback.
        ttFullScreenAdAlt.showFullScreenVideoAd(activity);
      } else if (ksInterstitialAd != null) {

        // Both Kuaishou shows pass a null play config here.
        ksInterstitialAd.showInterstitialAd(activity, null);
      } else if (ksFullScreenAd != null) {

        ksFullScreenAd.showFullScreenVideoAd(activity, null);

      } else if (baiduExpressAd != null) {

        baiduExpressAd.show(activity);
      } else if (baiduFullScreenAd != null) {

        baiduFullScreenAd.show(activity);
      } else if (tanxScreenAd != null) {

        tanxScreenAd.showAd(activity);
      } else if (null != iflyInterstitialAd) {

        showIFlyLayout(activity, layout);

      } else if (qmAdObject != null) {

        showQmInteraction(activity);

      } else if (windInterstitialAd != null) {
        HashMap<String, String> options = new HashMap<>();
        windInterstitialAd.show(options);
      }else if (null != bbtInterstitial) {

        bbtInterstitial.show(activity);

      } else if (null != qyInterstitial) {

        qyInterstitial.showAD(activity);

      } else {
        if (listener != null) {
          listener.onAdFailed("展示失败");
        }
      }
    } catch (Throwable e) {
      if (listener != null) {
        listener.onAdFailed("展示失败");
      }
    }
  }

  public final void showQmInteraction(final Activity activity) {

    // Returns silently when no QM ad is held, so the listener gets no failure.
    if (qmAdObject == null){
      return;
    }

    qmAdObject.showInteractionAd(activity, new AdRequestParam.ADInteractionListener() {
      @Override
      public void onADExposed() {
        Log.i("QM InterstialAd onAdPresent 展示");
        AdReporter.getInstance().reportExposure(adConfig);
        if (listener != null) {
          reportShow(activity, adConfig, listener);
        }

        if (qmAdObject != null) {
          // The win notice sends the ad's ecpm minus 100, the same value the ZJ exposure path
          // sends.
          qmAdObject.winNotice(qmAdObject.getECPM() - 100);
        }

      }

      @Override
      public void onAdClose(Bundle bundle) {

        // The slot id from the close bundle, or an empty string when it is missing, is passed on
        // as the dismissed view id.
        String viewId = bundle.getString("adslot_id", "");


        Log.i("QM InterstialAd onAdDismissed 关闭");
        AdReporter.getInstance().reportClose(adConfig);
        if (listener != null) {
          listener.onAdDismissed(viewId);
        }
      }

      @Override
      public void onAdFailed(String msg) {

        // A QM show failure is reported through loadCallback as a failed load, unless finished is
        // set.
        cancelTimeout();
        AdReporter.getInstance().reportError(adConfig, "40000", "onError: " + msg);
        if (!finished.get()) {
          Log.i("QM InterstialAd onAdFailed 请求失败" + msg);
          recordResult(adConfig, "QM InterstialAd onAdFailed");
          if (loadCallback != null) {
            loadCallback.onLoadResult(adConfig, null, "QM InterstialAd onError: " + msg, finished.get(), requestSequence++);
          }
        }

      }


      @Override
      public void onAdClick() {
        Log.i("QM InterstialAd onAdClick 点击");
        AdReporter.getInstance().reportClick(adConfig);
        if (null != listener) {
          listener.onAdClick();

        }

      }

    });

  }

  /**
   * 销毁
   */
  public void destroy() {
    // Set first, so a Baidu loader called after destroy starts nothing.
    destroyed = true;
    try {

      // Only the first non-null field in this chain is released. If cAdView and gdtInterstitialAd
      // were both set, only cAdView is destroyed.
      if (null != cAdView) {

        cAdView.onDestroyAd();

      } else if (null != ttFullScreenAdAlt) {

        ttFullScreenAdAlt.getMediationManager().destroy();

      } else if (null != gdtInterstitialAd) {

        // 退出时关闭并销毁
        gdtInterstitialAd.close();
        gdtInterstitialAd.destroy();

      } else if (null != ttFullScreenAd) {

        // For the TT, Kuaishou interstitial, Baidu express and Tanx ads the field is only cleared;
        // no SDK release call is made.
        ttFullScreenAd = null;
      } else if (null != ksInterstitialAd) {

        ksInterstitialAd = null;
      } else if (null != baiduExpressAd) {

        baiduExpressAd = null;
      } else if (null != tanxScreenAd) {

        tanxScreenAd = null;
      } else if (null != iflyInterstitialAd) {

        iflyInterstitialAd.destroy();

        // The iFly layout is emptied and dropped together with the ad.
        layout.removeAllViews();
        layout = null;

      } else if (null != windInterstitialAd) {
          windInterstitialAd.destroy();
      }else if (qmAdObject != null) {
        AiClkAdManager.getInstance().closeInteractionAd(qmAdObject);
        qmAdObject.destroy();
        qmAdObject= null;

      } else if (null != bbtInterstitial) {


        bbtInterstitial.destroy();


      }

    } catch (Throwable e) {

    }

    // Both listeners are dropped whether or not a release above threw, so no later SDK callback
    // reaches the caller.
    listener = null;
    loadCallback = null;

    cancelTimeout();
  }

  /**
   * 视频，插屏广告是否准备好了
   *
   * @return - 准备好了就返回true, 否则返回false
   */
  public boolean isAdReady() {
    Log.i("isInterstialAdOk: " + adReady);
    return adReady;
  }

  /**
   * 记录返回广告或获取广告的结果
   *
   * @param adConfig - adConfig
   * @param resultMsg    - 广告请求的结果数据
   */
  public final void recordResult(AdConfig2 adConfig, String resultMsg) {
    // Nothing is recorded once finished is set. The success flag is 1 only when the message is
    // exactly "success", so an empty message counts as 0.
    if (!finished.get()) {
      AdResultRecord record = new AdResultRecord(adConfig.getRequestId(),
              adConfig.getPositionId(), resultMsg, adConfig.getPlatform().getName(), adConfig.getDspId(), adConfig.getOrder(), adConfig.getPrice());
      record.setSuccess(resultMsg.equals("success")? 1:0);
      record.setSlotId(adConfig.getSlotId());
      // A null list is replaced here. The new list is not shared with the caller, who passed null.
      if (records == null) {
        records = new ArrayList<>();
      }
      records.add(record);
    }
  }

  public AdConfig2 getAdConfig() {
    return adConfig;
  }

  public void setListener(AdViewListener listener) {
    this.listener = listener;
  }

  /**
   * 上报GDT简易版竞价结果
   *
   * @param win_auction_id - 是否竞胜
   * @param errNo          - 竞败原因
   */
  public void sendBiddingNotice(boolean win_auction_id, int errNo) {
    // lost
    if (null != gdtInterstitialAd && adConfig != null) {
      // Only the GDT ad is notified. The price is sent times 100 (3.5 sends 350); a loss also
      // carries errNo and the literal "WinAdnID".
      if (!win_auction_id) {
        gdtInterstitialAd.sendLossNotification((int) (adConfig.getPrice() * 100),
                errNo, "WinAdnID");
      } else {
        // win
        gdtInterstitialAd.sendWinNotification((int) (adConfig.getPrice() * 100));
      }
    }
  }

  /**
   * 加载tanx的广告信息
   *
   * @param context - context
   */
  public final void loadTanxInterstitial(final Context context) {

    Log.i("tanx loadTanxAdLoader 开始请求: ");

    AdReporter.getInstance().reportRequest(adConfig);

    // The loader is kept in a local variable, which the bidding lambda later uses to submit
    // bidding results.
    ITanxAdLoader tanxAdLoader = TanxSdk.getSDKManager().createAdLoader(context);

    // The slot id is the only slot setting, and 3000 is passed as the loader's final argument.
    tanxAdLoader.loadTableScreenAd(
            new TanxAdSlot.Builder()
                    .pid(adConfig.getSlotId())
                    .build(), new ITanxAdLoader.OnAdLoadListener<ITanxTableScreenExpressAd>() {
              @Override
              public void onError(TanxError tanxError) {

                cancelTimeout();
                AdReporter.getInstance().reportError(adConfig, "40000", "onNoAD: " + tanxError.getMessage());
                if (!finished.get()) {
                  recordResult(adConfig, "iTanxTableScreenExpressAd onNoAD" + tanxError.getMessage());

                  Log.i("iTanxTableScreenExpressAd onNoAD" + tanxError.getMessage());
                  if (loadCallback != null) {
                    loadCallback.onLoadResult(adConfig, null, "Gdt ScreenVideo onNoAD: " + tanxError.getMessage(), finished.get(), requestSequence++);
                  }
                }
              }

              @Override
              public void onTimeOut() {

              }

              @Override
              public void onLoaded(final List<ITanxTableScreenExpressAd> tanxAds) {

                cancelTimeout();

                // A null or empty list goes through reportFailure, which passes a null config to
                // loadCallback.
                if (tanxAds == null || tanxAds.size() == 0) {
                  AdReporter.getInstance().reportError(adConfig, "40000", "dspInfo null");
                  reportFailure("dspInfo null");
                  return;
                }

                tanxScreenAd = tanxAds.get(0);

                // The price is the first ad's bid price divided by 100. The creative's title,
                // image and description are copied only when bid info and a creative item are
                // present.
                if (tanxScreenAd != null && tanxScreenAd.getBidInfo() != null) {
                  adConfig.setPrice(tanxScreenAd.getBidInfo().getBidPrice()/100f);

                  if (tanxScreenAd.getBidInfo().getCreativeItem() != null) {
                    adConfig.setTitle(tanxScreenAd.getBidInfo().getCreativeItem().getTitle());


                    adConfig.setImageUrl(tanxScreenAd.getBidInfo().getCreativeItem().getImageUrl());

                    adConfig.setDescription(tanxScreenAd.getBidInfo().getCreativeItem().getDescription());

                  }

                }


                // In bidding mode every loaded ad is marked a win when its price divided by 100 is
                // strictly above winPrice. The marked list goes to the SDK, and the outcome comes
                // from the first ad the SDK returns.
                if (adConfig != null && adConfig.getRequestType() == 2 && adConfig.getBidType() == 1) { // 竞价

                for (ITanxTableScreenExpressAd tanxFullScreenVideoAd : tanxAds) {
                  TanxBiddingInfo biddingInfo = tanxFullScreenVideoAd.getBiddingInfo();

                  if (tanxFullScreenVideoAd.getBidInfo().getBidPrice()/100f > adConfig.getWinPrice()) {
                    biddingInfo.setBidResult(true);
                  }

                  tanxFullScreenVideoAd.setBiddingResult(biddingInfo);
                }

                tanxAdLoader.biddingResult(tanxAds, biddingAds -> {

                    if (biddingAds == null || biddingAds.size() == 0) {
                      AdReporter.getInstance().reportResponse(adConfig);
                      reportFailure("Bidding failure :竞价价格小于最低价");
                      return;
                    }

                    tanxScreenAd = biddingAds.get(0);

                    // The first returned ad must also be strictly above floorPrice. With
                    // floorPrice 2.0, a bid price of 250 wins and 200 fails with the below-floor
                    // reason.
                    if (tanxScreenAd.getBidInfo().getBidPrice() / 100f > adConfig.getFloorPrice()) {

                      adConfig.setBidSuccess(true);

                      handleTanxScreenAd(context, tanxScreenAd);

                    } else {

                      AdReporter.getInstance().reportResponse(adConfig);

                      reportFailure("Bidding failure :竞价价格小于最低价");
                      return;

                    }

                });

                  // Returns here, so in bidding mode handleTanxScreenAd runs only from the bidding
                  // callback.
                  return;
                }

                Log.i("tanx loadTanxAdLoader 请求:成功 ");
                // Outside bidding the first ad is used directly, with no price test.
                handleTanxScreenAd(context, tanxScreenAd);
              }
            }, 3000);
  }

  public final void reportFailure(String errMsg) {

    if (!finished.get()) {
      recordResult(adConfig, errMsg);

      Log.i("iTanxTableScreenExpressAd onNoAD" + errMsg);
      if (loadCallback != null) {
        // Unlike most failure paths, this one passes a null config to loadCallback; the record
        // still uses adConfig.
        loadCallback.onLoadResult(null, null, errMsg, finished.get(),requestSequence++);
      }
    }
  }

  public final void handleTanxScreenAd(final Context context, ITanxTableScreenExpressAd tanxTableScreenAd) {
    // A null ad is reported as a failure.
    if (tanxTableScreenAd == null) {
      AdReporter.getInstance().reportError(adConfig, "40000", "dspInfo null");
      reportFailure("dspInfo null");
      return;
    }

    tanxTableScreenAd.setOnTableScreenAdListener(new ITanxTableScreenExpressAd.OnTableScreenAdListener() {
      // A shake counts as a click and is reported like onAdClicked.
      @Override
      public void onAdShake() {
        Log.i("iTanxTableScreenExpressAd onAdShake");
        AdReporter.getInstance().reportClick(adConfig);
        if (null != listener) {
          listener.onAdClick();

        }
      }

      @Override
      public void onAdClose() {
        Log.i("iTanxTableScreenExpressAd onADClosed");
        AdReporter.getInstance().reportClose(adConfig);
        if (listener != null) {
          listener.onAdDismissed("");
        }
      }

      @Override
      public void onAdClicked(TanxAdView tanxAdView, ITanxAd tanxAd) {
        Log.i("iTanxTableScreenExpressAd onADClicked");
        AdReporter.getInstance().reportClick(adConfig);
        if (listener != null) {
          listener.onAdClick();
        }
      }

      @Override
      public void onAdShow(ITanxAd tanxAd) {
        Log.i("iTanxTableScreenExpressAd onADExposure");
        AdReporter.getInstance().reportExposure(adConfig);
        if (listener != null) {
          reportShow(context, adConfig, listener);
        }
      }

      @Override
      public void onError(TanxError tanxError) {
        cancelTimeout();
        AdReporter.getInstance().reportError(adConfig, "40000", "onNoAD: " + tanxError.getMessage());
        if (!finished.get()) {
          recordResult(adConfig, "iTanxTableScreenExpressAd onNoAD" + tanxError.getMessage());
          Log.i("iTanxTableScreenExpressAd onNoAD" + tanxError.getMessage());
          if (loadCallback != null) {
            loadCallback.onLoadResult(adConfig, null, "Gdt ScreenVideo onNoAD: " + tanxError.getMessage(), finished.get(), requestSequence++);
          }
        }
      }
    });

    // Success is reported without a finished check. recordResult guards itself, and the callback
    // carries finished.get().
    AdReporter.getInstance().reportResponse(adConfig);
    recordResult(adConfig, "success");
    adReady = true;
    if (loadCallback != null) {
      loadCallback.onLoadResult(adConfig, self, "success", finished.get(), requestSequence++);
    }

  }

  /**
   * Every media event is ignored; the listener is set on GDT receive before success is reported.
   */
  public final void setMediaListener(UnifiedInterstitialAD interstitialAD) {

    interstitialAD.setMediaListener(new UnifiedInterstitialMediaListener() {
      @Override
      public void onVideoInit() {

      }

      @Override
      public void onVideoLoading() {

      }

      @Override
      public void onVideoReady(long videoDuration) {

      }

      @Override
      public void onVideoStart() {

      }

      @Override
      public void onVideoPause() {

      }

      @Override
      public void onVideoComplete() {

      }

      @Override
      public void onVideoError(AdError error) {

      }

      @Override
      public void onVideoPageOpen() {

      }

      @Override
      public void onVideoPageClose() {

      }
    });
  }

  public final void bindTtListener(final Context context, final TTFullScreenVideoAd tTFullScreenVideoAd) {

    tTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

      @Override
      public void onAdShow() {
        double price = adConfig.getPrice();

                // The price is updated from the shown ecpm divided by 100 ("420" gives 4.2) before
                // the exposure is reported, so both the report and the listener's CAdInfo carry
                // the shown price.
                if (tTFullScreenVideoAd != null
                        && tTFullScreenVideoAd.getMediationManager().getShowEcpm() != null
                        && !TextUtils.isEmpty(tTFullScreenVideoAd.getMediationManager().getShowEcpm().getEcpm())){
                  float value = Float.parseFloat(tTFullScreenVideoAd.getMediationManager().getShowEcpm().getEcpm());
                  adConfig.setPrice(value/100);
                }

                Log.i("TT new InterstialAd onAdShow" + "  price = "+ adConfig.getPrice());
                AdReporter.getInstance().reportExposure(adConfig);
                if (listener != null) {
                  reportShow(context, adConfig, listener);
                }
            }

            @Override
            public void onAdVideoBarClick() {
                Log.i("TT new InterstialAd onAdVideoBarClick");
                AdReporter.getInstance().reportClick(adConfig);
                if (listener != null) {
                    listener.onAdClick();
                }
            }

            @Override
            public void onAdClose() {
                Log.i("TT new InterstialAd onAdDismissed");
                AdReporter.getInstance().reportClose(adConfig);
                if (listener != null) {
                listener.onAdDismissed("");
            }

            }

            @Override
            public void onVideoComplete() {
                Log.i("TT new InterstialAd onVideoComplete");
            }

            @Override
            public void onSkippedVideo() {
                Log.i("TT new InterstialAd onSkippedVideo");
            }

        });
  }

  public final void bindTtDownloadListener(TTFullScreenVideoAd tTFullScreenVideoAd) {

    tTFullScreenVideoAd.setDownloadListener(new TTAppDownloadListener() {
      @Override
      public void onIdle() {
        Log.i("TT new InterstialAd onIdle");
      }

      @Override
      public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

        Log.i("TT new InterstialAd onDownloadActive");
        // Each download event moves downloadStatus to the matching state. onIdle only logs, so the
        // status never returns to IDLE here.
        if (downloadStatus != DownloadStatus.DOWNLOADING) {
          downloadStatus = DownloadStatus.DOWNLOADING;
        }
      }

      @Override
      public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

        Log.i("TT new InterstialAd onDownloadPaused");
        if (downloadStatus != DownloadStatus.PAUSED) {
          downloadStatus = DownloadStatus.PAUSED;
        }

      }

      @Override
      public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

        Log.i("TT new InterstialAd onDownloadFailed");
        if (downloadStatus != DownloadStatus.FAILED) {
          downloadStatus = DownloadStatus.FAILED;
        }
      }

      @Override
      public void onDownloadFinished(long totalBytes, String fileName, String appName) {

        Log.i("TT new InterstialAd onDownloadFinished");
        if (downloadStatus != DownloadStatus.FINISHED) {
          downloadStatus = DownloadStatus.FINISHED;
        }
      }

      @Override
      public void onInstalled(String fileName, String appName) {

        Log.i("TT new InterstialAd onInstalled");
        if (downloadStatus != DownloadStatus.INSTALLED) {
          downloadStatus = DownloadStatus.INSTALLED;
        }
      }
    });
  }

  /**
   * 上报展示
   *
   * @param context  - context
   * @param dspInfo  - dspInfo
   */
  public final void reportShow(final Context context, final AdConfig2 dspInfo, final AdViewListener listener) {

   // The CAdInfo getters read dspInfo when they are called, not when the object is built, so a
   // later price change shows up. The ecpm combines the price times 100 with the ratio from
   // PriceCalculator. Every caller checks listener for null first.
   listener.onAdShow(new CAdInfo() {
      @Override
      public int getNetworkFirmId() {
        return dspInfo.getPlatform().getCode();
      }

      @Override
      public String getAdsourceId() {
        return dspInfo.getSlotId();
      }

      @Override
      public int getEcpm() {
        return mulInt(mul(dspInfo.getPrice(), 100.0), div(PriceCalculator.getPriceRatio(context), 100.0));
      }

    });

  }
}
