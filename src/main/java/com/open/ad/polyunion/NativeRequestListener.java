/*
 * Callback contract for native-ad requests: a failure carries a record and code, and a success
 * carries responses, price and bid flag.
 */
package com.open.ad.polyunion;

import com.open.ad.polyunion.view.NativeAdsResponse;

import java.util.List;

public interface NativeRequestListener {
    void realTimeRequestFailure(AdRecord adRecord, String code);

    void NativeRequest(int type);

    void realTimeRequestSucceed(List<NativeAdsResponse> adsResponses, AdRecord adRecord, Float adPrice, boolean bid);
}
