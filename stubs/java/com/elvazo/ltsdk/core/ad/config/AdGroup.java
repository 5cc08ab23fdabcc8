// Stand-in for the LT ad-mediation SDK part: AdGroup, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

import java.util.List;

public class AdGroup {
    public List<AdItem> adItems;
    public List<AdItem> ads;
    public List<AdItem> items;
    public int mode;
    public int timeoutMs;
}
