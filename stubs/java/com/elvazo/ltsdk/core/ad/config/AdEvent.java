// Stand-in for the LT ad-mediation SDK part: AdEvent, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

import com.open.ad.polyunion.AdResponse;
import java.util.List;

public class AdEvent {
    public AdResponse.AdData getAdData() {
        return null;
    }

    public List<AdData> getAds() {
        return null;
    }

    public Object getData() {
        return null;
    }

    public AdError2 getError() {
        return null;
    }

    public Object getPayload() {
        return null;
    }

    public int getType() {
        return 0;
    }

    public int getVideoDuration() {
        return 0;
    }
}
