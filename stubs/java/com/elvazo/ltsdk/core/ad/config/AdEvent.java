// Stand-in for the LT ad-mediation SDK part: an event of an ad (its type code and what it carries).
package com.elvazo.ltsdk.core.ad.config;

import java.util.ArrayList;
import java.util.List;

public class AdEvent {
    protected int type;
    protected Object data;
    protected Object payload;
    protected Object item;
    protected Object extra;
    protected AdError error;
    protected int videoDuration;

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    /** The ads a load event carries. */
    @SuppressWarnings("unchecked")
    public List<AdData> getAds() {
        return data instanceof List ? (List<AdData>) data : new ArrayList<>();
    }

    public AdData getAdData() {
        return data instanceof AdData ? (AdData) data : null;
    }

    public Object getPayload() {
        return payload;
    }

    public AdError2 getError() {
        if (error == null || error instanceof AdError2) {
            return (AdError2) error;
        }
        return new AdError2(error.code, error.message);
    }

    public int getVideoDuration() {
        return videoDuration;
    }
}
