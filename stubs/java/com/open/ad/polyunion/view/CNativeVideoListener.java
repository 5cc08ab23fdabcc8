// Stand-in for the polyunion ad-mediation SDK part: hands a cloooud native load back to its NativeAdLoader.
package com.open.ad.polyunion.view;

import android.content.Context;

import com.open.ad.cloooud.api.CNativeVideoResponse;
import com.open.ad.polyunion.AdActionReporter;
import com.open.ad.polyunion.AdRecord;
import com.open.ad.polyunion.AdResponse;

import java.util.ArrayList;
import java.util.List;

public class CNativeVideoListener {
    private final NativeAdLoader loader;
    private final AdRecord record;
    private final AdResponse.AdData data;
    private final Context context;
    private final int count;

    public CNativeVideoListener(NativeAdLoader loader, AdRecord record, AdResponse.AdData data, Context context, int count) {
        this.loader = loader;
        this.record = record;
        this.data = data;
        this.context = context;
        this.count = count;
    }

    public void onAdLoaded(List<CNativeVideoResponse> ads) {
        List<NativeAdsResponse> responses = new ArrayList<>();
        for (CNativeVideoResponse ad : ads) {
            NativeAdsResponse response = NativeAdsResponse.createFromCloooud(context, ad, data);
            if (response != null) {
                responses.add(response);
            }
        }
        if (responses.isEmpty()) {
            onAdFailed("cloooud native ads null");
            return;
        }
        AdActionReporter.getInstance().reportFill(data);
        loader.cancelTimeout();
        loader.reportResult(record, data, "success");
        loader.onAdsReady(context, record, responses, data.getAdCount(), data, count);
    }

    public void onAdFailed(String msg) {
        AdActionReporter.getInstance().reportError(data, "40000", msg);
        loader.cancelTimeout();
        loader.reportResult(record, data, msg);
        loader.onLoadFailed(record, msg);
    }
}
