// Stand-in for the LT ad-mediation SDK part: BidConfig, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

public class BidConfig {
    public int floorPriceEnable;
    public int immediateMode;
    public int maxPrice;
    public int minPrice;
    public int platform;
    public int priceGap;
}
