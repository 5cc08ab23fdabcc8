// Stand-in for the LT ad-mediation SDK part: AdPriority, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

public class AdPriority {
    public int endTime;
    public int rate;
    public int startTime;

    public int getPriorityValue() {
        return 0;
    }
}
