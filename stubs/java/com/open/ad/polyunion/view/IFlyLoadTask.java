// Stand-in for the polyunion ad-mediation SDK part: the iFly native load task; this build has no iFly native ads, so it reports no fill.
package com.open.ad.polyunion.view;

import android.content.Context;

import com.open.ad.polyunion.AdActionReporter;
import com.open.ad.polyunion.AdRecord;
import com.open.ad.polyunion.AdResponse;

public class IFlyLoadTask implements Runnable {
    private final NativeAdLoader loader;
    private final AdResponse.AdData data;
    private final AdRecord record;

    public IFlyLoadTask(NativeAdLoader loader, Context context, AdResponse.AdData data, AdRecord record, int count) {
        this.loader = loader;
        this.data = data;
        this.record = record;
    }

    @Override
    public void run() {
        String msg = "IFly native: no fill";
        AdActionReporter.getInstance().reportError(data, "40000", msg);
        loader.reportResult(record, data, msg);
        loader.onLoadFailed(record, msg);
    }
}
