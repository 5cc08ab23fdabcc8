// Stand-in for the LT ad-mediation SDK part: ReportedAd, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

public class ReportedAd {
    public Object item;
}
