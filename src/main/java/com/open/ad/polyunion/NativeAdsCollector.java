/*
 * Gathers native-ad response batches for one request config and tag list, keeping each batch as
 * its own inner list in arrival order.
 */
package com.open.ad.polyunion;

import com.open.ad.polyunion.view.AdRequestConfig;
import com.open.ad.polyunion.view.NativeAdsResponse;

import java.util.ArrayList;
import java.util.List;

public class NativeAdsCollector {

    public final AdRequestConfig adRequestConfig;

    public List<String> tagList;

    public List<List<NativeAdsResponse>> adResponseLists = new ArrayList<>();


    public NativeAdsCollector(AdRequestConfig adRequestConfig, List<String> tagList) {
        this.adRequestConfig = adRequestConfig;
        this.tagList=tagList;
    }


    /**
     * Returns the live list, so callers also see batches added later.
     */
    public List<List<NativeAdsResponse>> getAdResponseLists() {
        return adResponseLists;
    }

    public void addAdResponses(List<NativeAdsResponse> adsResponses) {
        // A null batch is dropped rather than stored as a null entry.
        if (adResponseLists == null || adsResponses == null) {
            return;
        }
        adResponseLists.add(adsResponses);
    }


}
