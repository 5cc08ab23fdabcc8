/*
 * Starts an AdTask from AdTaskFactory for one AdItem and receives the task's results in onEvent. A
 * type 101 result goes through eCPM filtering in filterAds, the AdRequester filter's isFiltered
 * test and the per-ad checkAd, checkExpire and checkMaterial. Surviving ads are wrapped in
 * AdDataWrapper and sorted before onAdsReady; failures go to onLoadError. The loadFinished flag,
 * set from isFiltered, makes a filtered response, later 102 errors and refused startLoad attempts
 * end with no callback at all.
 */
package com.elvazo.ltsdk.core.ad.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Turns a raw load result into sorted AdDataWrapper wrappers, or into a single load error.
 */
public class AdLoader extends AdLoaderBase implements AdEventListener {

    public AdTask loadTask;
    public AdFilter filter;
    /**
     * Reassigned on each 101 result that reaches the filter check; while true, errors are dropped
     * silently.
     */
    public boolean loadFinished;

    public AdLoader(Context context, AdItem adItem, AdEventListener listener) {
        super(context, adItem, listener);
        filter = new AdRequester(context, adItem);
    }

    @Override
    public void setListener(AdEventListener listener) {
    }

    @Override
    public void onEvent(AdEvent event) {
        AdError2 error = null;
        switch (event.getType()) {
            case 101:
                if (event.getAds() == null || event.getAds().size() <= 0) {
                    error = new AdError2(50004, "无广告返回！");
                } else {
                    // Computed before filterAds, which removes entries from this same list. It
                    // therefore describes the original result: 5 ads stay 5 here even if filterAds
                    // later drops 3.
                    String filterDesc = filter != null ? filter.describe(event.getAds().size(), getEcpmInfo(event.getAds())) : "";
                    List<AdData> filteredAds = filterAds(event.getAds());
                    if (filteredAds == null || filteredAds.isEmpty()) {
                        error = new AdError2(20011, "没有广告填充");
                    } else {
                        // Bidding is applied to the filtered list before the isFiltered test runs.
                        if (adInfo.ecpmMode == 1) {
                            applyBidding(adInfo, filteredAds);
                        }
                        loadFinished = filter != null && filter.isFiltered(filterDesc);
                        if (loadFinished) {
                            return;
                        }
                        try {
                            List<AdData> newAds = new ArrayList<>();
                            for (AdData ad : filteredAds) {
                                // Each check may return null to drop the ad. Later checks run only
                                // on ads that survive, and survivors are wrapped with this
                                // loader's adInfo.
                                AdData checkedAd = checkAd(ad);
                                // 过期广告过滤
                                if (checkedAd != null) {
                                    checkedAd = checkExpire(checkedAd);
                                }
                                // 物料审核过滤
                                if (checkedAd != null) {
                                    checkedAd = checkMaterial(checkedAd);
                                }

                                if (checkedAd != null) {
                                    newAds.add(new AdDataWrapper(adInfo, checkedAd));
                                }
                            }
                            // Priority sort first, then eCPM sort. An empty list after all checks
                            // is reported as 40015.
                            List<AdData> sortedAds = sortPriority(newAds);
                            sortedAds = sortByEcpm(sortedAds);
                            //广告数量大于0才处理
                            if (sortedAds.size() > 0) {
                                onAdsReady(sortedAds);
                            } else {
                                onLoadError(new AdError2(40015, "广告被定向过滤"));
                            }
                            return;
                        } catch (Throwable t) {
                            // Any throw while checking, wrapping or sorting becomes 50004 through
                            // the shared onLoadError call at the end.
                            error = new AdError2(50004, "无广告返回！");
                        }
                    }
                }
                break;
            case 102:
                if (filter != null) {
                    // The error is reported to the filter with a count of 0 before the
                    // loadFinished test, so a filtered load still records it.
                    filter.report(event.getError(), 0);
                }
                // 是否已结束?
                if (!loadFinished) {
                    error = event.getError();
                } else {
                    return;
                }
                break;
            case 100:
                // Type 100 only resets the filter and produces no callback.
                if (filter != null) {
                    filter.reset();
                }
                return;
            default:
                return;
        }
        onLoadError(error);
    }

    @Override
    public void startLoad() {
        // In mode 1 nothing is loaded. Otherwise super.startLoad runs first. A refusal from
        // canRequest gives 50006, and a null task gives 20006; neither is reported when
        // loadFinished is already set.
        if (mode == 1) {
            return;
        }
        super.startLoad();
        AdError2 error;
        if (!filter.canRequest()) {
            if (loadFinished) {
                return;
            }
            error = new AdError2(50006, "单设备请求过于频繁，建议稍后重试");
        } else {
            loadTask = AdTaskFactory.create(loadCount, adInfo, this);
            if (loadTask != null) {
                loadTask.start();
                return;
            } else if (loadFinished) {
                return;
            }
            error = new AdError2(20006, "资源加载错误: ");
        }
        onLoadError(error);
    }

    public final List<AdData> filterAds(List<AdData> originAds) {
        try {
            // Filtering runs only when bidding is enabled and bidMode is not 1. Otherwise the list
            // is returned unchanged, even when it is null or empty.
            if (BidUtils.isBidEnabled(adInfo) && adInfo.bidMode != 1) {
                if (originAds == null || originAds.isEmpty()) {
                    return null;
                }
                Iterator<AdData> iterator = originAds.iterator();
                while (iterator.hasNext()) {
                    AdData entry = iterator.next();
                    // An ad failing isEcpmValid is told the configured minimum through notifyEvent
                    // and removed from the caller's list in place.
                    if (!BidUtils.isEcpmValid(adInfo, entry.getECPM())) {
                        entry.notifyEvent(BidUtils.getMinEcpm(adInfo), 1, "2");
                        iterator.remove();
                    }
                }
                // When every ad was removed, the filter gets a 20011 report, and null is returned
                // so that onEvent reports 20011 as well.
                if (originAds.isEmpty()) {
                    if (filter != null) {
                        filter.report(new AdError2(20011, "没有广告填充"), getEcpmInfo(originAds));
                    }
                    return null;
                } else {
                    if (filter != null) {
                        filter.report(originAds.size(), getEcpmInfo(originAds));
                    }
                    for (int i = 0; i < originAds.size(); i++) {
                        AdData ad = originAds.get(i);
                        // Outside bidding, each surviving ad receives notifyProgress with its own
                        // eCPM and the configured minimum.
                        if (!BidUtils.isBidding(adInfo)) {
                            ad.notifyProgress(ad.getECPM(), BidUtils.getMinEcpm(adInfo));
                        }
                    }
                }
            }
            return originAds;
        } catch (Throwable t) {
            // Any throw returns null, which onEvent treats as no fill (20011).
            return null;
        }
    }

    @Override
    public void destroy() {
        // Only the load task is released; the filter is left as is.
        if (loadTask != null) {
            loadTask.destroy();
        }
    }
}
