// Stand-in for the polyunion ad-mediation SDK part: result of a native cache load.
package com.open.ad.polyunion.listener;

import com.open.ad.polyunion.AdRecord;
import com.open.ad.polyunion.AdResponse;
import com.open.ad.polyunion.view.NativeAdsResponse;

import java.util.List;

public interface CacheListener {
    void setCache(List<NativeAdsResponse> ads, AdResponse.AdData adData, float price);

    void cacheSuccess(AdRecord record);

    void cacheFailure(AdRecord record, String error);
}
