// Stand-in for the polyunion ad-mediation SDK part: the server's answer as the reward-video cache reads it.
package com.open.ad.polyunion;

import com.open.ad.polyunion.bean.AdSource;

import java.util.ArrayList;
import java.util.List;

public class DspStrategy {
    private final List<List<List<AdConfig2>>> groups = new ArrayList<>();
    private String slotId;

    public List<List<List<AdConfig2>>> getGroups() {
        return groups;
    }

    public String getSlotId() {
        return slotId;
    }

    public static class AdConfig2 extends AdResponse.AdData {
        public AdConfig2(AdSource platform, String appId, String slotId, String requestId, float price) {
            super(platform, appId, slotId, requestId, price);
        }

        public void setRequested(boolean requested) {
            if (requested) {
                markRequested();
            }
        }
    }
}
