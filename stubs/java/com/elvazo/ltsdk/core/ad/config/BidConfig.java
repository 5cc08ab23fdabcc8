// Stand-in for the LT ad-mediation SDK part: BidConfig, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

public class BidConfig {
    public Object floorPriceEnable;
    public Object immediateMode;
    public Object maxPrice;
    public Object minPrice;
    public int platform;
    public Object priceGap;
}
