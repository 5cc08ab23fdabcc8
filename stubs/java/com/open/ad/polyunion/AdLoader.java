// Stand-in for the polyunion ad-mediation SDK part: queries the channels of a group; each fills with a plain ad of the mediation's own network.
package com.open.ad.polyunion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.open.ad.cloooud.api.CNativeVideoResponse;
import com.open.ad.polyunion.view.AdRequestConfig;
import com.open.ad.polyunion.view.NativeAdsResponse;

import java.util.ArrayList;
import java.util.List;

public class AdLoader {

    /** Loads every ad of the group; each result goes to the listener on the main thread. */
    public void loadAds(Context context, AdRequestConfig config, List<AdResponse.AdData> ads, float cachedPrice, int requestType, NativeRequestListener listener) {
        for (final AdResponse.AdData ad : new ArrayList<>(ads)) {
            new Handler(Looper.getMainLooper()).post(() -> {
                AdRecord record = new AdRecord(AppInfo.getAppId(), ad.getSlotId(), "success", ad.getPlatformName(), ad.getSourceId(), ad.getRequestId(), ad.getPrice());
                NativeAdsResponse response = NativeAdsResponse.createFromCloooud(context, new CNativeVideoResponse(context), ad);
                if (response == null) {
                    listener.realTimeRequestFailure(record, "Request data is null");
                    return;
                }
                List<NativeAdsResponse> list = new ArrayList<>();
                list.add(response);
                listener.realTimeRequestSucceed(list, record, ad.getPrice(), false);
            });
        }
    }

    /** Sends the request records to the server; there is none here. */
    public void reportRecords(int requestType, List<AdRecord> records, DspInfo dspInfo, float price) {
    }
}
