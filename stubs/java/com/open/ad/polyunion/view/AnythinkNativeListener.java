// Stand-in for the polyunion ad-mediation SDK part: hands a TopOn (Taku) native load back to its NativeAdLoader.
package com.open.ad.polyunion.view;

import android.content.Context;

import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.open.ad.polyunion.AdActionReporter;
import com.open.ad.polyunion.AdRecord;
import com.open.ad.polyunion.AdResponse;

import java.util.List;

public class AnythinkNativeListener implements ATNativeNetworkListener {
    private final NativeAdLoader loader;
    private final AdResponse.AdData data;
    private final AdRecord record;
    private final Context context;
    private final List<NativeAdsResponse> responses;
    private final int count;

    public AnythinkNativeListener(NativeAdLoader loader, AdResponse.AdData data, AdRecord record, Context context, List<NativeAdsResponse> responses, int count) {
        this.loader = loader;
        this.data = data;
        this.record = record;
        this.context = context;
        this.responses = responses;
        this.count = count;
    }

    @Override
    public void onNativeAdLoaded() {
        NativeAd ad = loader.anythinkNative == null ? null : loader.anythinkNative.getNativeAd();
        NativeAdsResponse response = NativeAdsResponse.createFromTakuView(context, loader.requestConfig, ad, data);
        if (response == null) {
            onNativeAdLoadFail(null);
            return;
        }
        responses.add(response);
        AdActionReporter.getInstance().reportFill(data);
        loader.cancelTimeout();
        loader.reportResult(record, data, "success");
        loader.onAdsReady(context, record, responses, data.getAdCount(), data, count);
    }

    @Override
    public void onNativeAdLoadFail(AdError adError) {
        String msg = "Taku native load failed";
        AdActionReporter.getInstance().reportError(data, "40000", msg);
        loader.cancelTimeout();
        loader.reportResult(record, data, msg);
        loader.onLoadFailed(record, msg);
    }
}
