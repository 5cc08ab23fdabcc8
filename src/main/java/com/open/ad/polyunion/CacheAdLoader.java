/*
 * Turns a request for one feed ad source into a call to the matching platform loader inherited
 * from NativeAdLoader, and reports the outcome to a CacheListener for caching rather than for
 * display. onRequestAds picks the loader from the platform, the render type and the feed type. The
 * chosen loader then ends in onAdsReady or onLoadFailed, and each of those first cancels the
 * timeout. A good batch is handed to setCache and then to cacheSuccess; every other outcome goes
 * to cacheFailure.
 */
package com.open.ad.polyunion;

import android.content.Context;

import com.open.ad.polyunion.DspStrategy.AdConfig2;
import com.open.ad.polyunion.listener.CacheListener;
import com.open.ad.polyunion.util.Log;
import com.open.ad.polyunion.view.AdRequestConfig;
import com.open.ad.polyunion.view.NativeAdLoader;
import com.open.ad.polyunion.view.NativeAdsResponse;

import java.util.List;

/**
 * 按渠道请求信息流广告并写入缓存
 */
public class CacheAdLoader extends NativeAdLoader {

    /**
     * May be null; every callback checks it before use, so with a null listener results are simply
     * dropped.
     */
    public final CacheListener listener;

    public CacheAdLoader(CacheListener cacheListener, AdRequestConfig adRequestConfig) {
        super(adRequestConfig, null, true);
        this.listener = cacheListener;
    }

    /**
     * Picks one loader per ad source. For TOUTIAO and KUAISHOU, getFeedType() == 1 takes priority over getRenderType(),
     * so getRenderType() == 0 reaches the express loader only when getFeedType() is not 1. A loader that throws is
     * reported to the listener as a failure.
     */
    @Override
    public void onRequestAds(Context context, AdResponse.AdData adConfig, int index, AdRecord currentRecord) {
        try {
            Log.i("mChannel.getAdSource()" + adConfig.getPlatform().getName());
            switch (adConfig.getPlatform()) {
                // For GDT, BAIDU, TANX, JD and QM, only getRenderType() == 0 picks the template
                // loader; any other value, not just 1, goes to the native loader.
                case GDT:
                    if (adConfig.getRenderType() == 0) {//信息流 gdt
                        loadGdtExpressAd(context, adConfig, currentRecord, true, index);
                    } else {// 普通信息流
                        loadGdtNativeAd(context, adConfig, currentRecord, true, index);
                    }
                    break;
                case TOUTIAO:
                    if (adConfig.getRenderType() == 0 && adConfig.getFeedType() != 1) {//信息流 头条
                        loadTtExpressAd(context, adConfig, currentRecord, true, index);
                    } else if (adConfig.getFeedType() == 1) {// 普通draw信息流
                        loadTtDrawAd(context, adConfig, currentRecord, true, index);
                    } else {//普通信息流
                        loadTtFeedAd(context, adConfig, currentRecord, true, index);
                    }
                    break;
                case BAIDU:
                    if (adConfig.getRenderType() == 0) {//模板 百度
                        loadBaiduExpressAd(context, adConfig, currentRecord, index);
                    } else {
                        loadBaiduNativeAd(context, adConfig, currentRecord, true, index);
                    }
                    break;
                case KUAISHOU:
                    if (adConfig.getRenderType() == 0 && adConfig.getFeedType() != 1) {//模板 快手
                        loadKsExpressAd(context, adConfig, currentRecord, true, index);
                    } else if (adConfig.getFeedType() == 1) {//普通draw信息流
                        loadKsDrawAd(context, adConfig, currentRecord, true, index);
                    } else {
                        loadKsNativeAd(context, adConfig, currentRecord, true, index);
                    }
                    break;
                case CLOOOUD:
                    loadNativeVideoAd(context, adConfig, currentRecord, true, index);
                    break;
                case IFLY:
                    loadIFlyNativeAd(context, adConfig, currentRecord, true, index);
                    break;
                case TANX:
                    if (adConfig.getRenderType() == 0) {//信息流 阿里妈妈
                        loadTanxExpressAd(context, adConfig, currentRecord, index);
                    } else {
                        loadTanxFeedAd(context, adConfig, currentRecord, true, index);
                    }
                    break;
                case JD:
                    if (adConfig.getRenderType() == 0) {//模板 京东
                        loadJdFeedAd(context, adConfig, currentRecord, index);
                    } else {
                        loadJdNativeAd(context, adConfig, currentRecord, index);
                    }
                    break;
                case QM:
                    if (adConfig.getRenderType() == 0) {//模板 quemeng
                        loadQmFeedAd(context, adConfig, currentRecord, index);
                    } else {
                        loadQmNativeAd(context, adConfig, currentRecord, index);
                    }
                    break;
                default:
                    // Platforms without a case are reported straight to the listener; unlike
                    // onLoadFailed, this path neither cancels the timeout nor sets a message on
                    // the record.
                    if (listener != null) {
                        listener.cacheFailure(currentRecord, "Request data is null");
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // String.valueOf turns a null exception message into the text "null", so a
            // NullPointerException with no message is reported as "null" instead of failing again.
            onLoadFailed(currentRecord, String.valueOf(e.getMessage()));
        }
    }


    @Override
    public void onLoadFailed(AdRecord currentRecord, String error) {
        // The timeout is stopped before the failure is reported, in the same order as onAdsReady.
        cancelTimeout();
        // A null record still yields one cacheFailure call, but with a fixed message in place of
        // error.
        if (currentRecord == null) {
            if (listener != null) {
                listener.cacheFailure(null, "requestInfo data is null");
            }
        } else {
            currentRecord.setMessage(error);
            if (listener != null) {
                listener.cacheFailure(currentRecord, error);
            }
        }
    }

    @Override
    public void onAdsReady(Context context, AdRecord currentRecord, List<NativeAdsResponse> nativeAdsResponses, int currentPrice, AdResponse.AdData adConfig, int index) {
        cancelTimeout();
        // If finished is already set, the record is marked "Timeout" rather than "success", yet
        // the batch below is still cached the same way. currentRecord is used here before any
        // check, so it must not be null.
        if (finished.get()) {
            currentRecord.setMessage("Timeout");
        } else {
            currentRecord.setMessage("success");
        }
        // All four conditions must hold; an empty list of size 0 counts as a failure just like a
        // null one.
        if (context != null && nativeAdsResponses != null && nativeAdsResponses.size() != 0 && adConfig != null) {
            currentRecord.setRequestId(adConfig.getRequestId());
            this.onAdsLoaded(context, nativeAdsResponses);
            if (listener != null) {
                Log.i("cache cacheSuccess: " + adConfig.getPrice());
                // setCache runs before cacheSuccess, so the ads and price are already stored when
                // the listener is told the record succeeded.
                listener.setCache(nativeAdsResponses, adConfig, adConfig.getPrice());
            }
            if (listener != null) {
                listener.cacheSuccess(currentRecord);
            }
        } else {
            if (listener != null) {
                listener.cacheFailure(currentRecord, "nativeAdsResponses data is null");
            }
        }
    }
}
