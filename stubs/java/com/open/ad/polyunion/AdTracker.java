// Stand-in for the polyunion ad-mediation SDK part: the request to the mediation server; it answers with one group holding one ad of the mediation's own network.
package com.open.ad.polyunion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.open.ad.polyunion.bean.AdSource;
import com.open.ad.polyunion.view.AdRequestConfig;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AdTracker {
    private static final float PRICE = 1;
    private long startTime;
    private long timeout;
    private boolean stopped;

    /** Requests the channels for a slot; the answer goes to listener.onDspInfosBack on the main thread. */
    public void request(Context context, AdRequestConfig config, int requestType, float cachedPrice, JSONObject cachedSize, BaseAdListener listener) {
        startTime = SystemClock.elapsedRealtime();
        timeout = config.getRequestTimeout();
        stopped = false;
        final DspInfo dspInfo = new DspInfo();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (stopped) {
                return;
            }
            List<AdResponse.AdData> group = new ArrayList<>();
            group.add(new AdResponse.AdData(AdSource.CLOOOUD, AppInfo.getAppId(), config.getSlotId(), UUID.randomUUID().toString(), PRICE));
            AdResponse response = new AdResponse(config.getSlotId(), group);
            response.getBidItems().addAll(group);
            listener.onDspInfosBack(response, SystemClock.elapsedRealtime() - startTime, "", dspInfo);
        });
    }

    /** True once the request ran past its timeout. */
    public boolean isTimeout() {
        return !stopped && SystemClock.elapsedRealtime() - startTime > timeout;
    }

    /** Stops the request; later answers are dropped. */
    public void cancel() {
        stopped = true;
    }
}
