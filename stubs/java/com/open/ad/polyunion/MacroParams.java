// Stand-in for the polyunion ad-mediation SDK part: values for the macros of a report URL.
package com.open.ad.polyunion;

public class MacroParams {
    public final String clickId;
    public final String bidId;
    public final int width;
    public final int height;
    public String gdtId;

    public MacroParams(String clickId, String bidId, int width, int height) {
        this.clickId = clickId;
        this.bidId = bidId;
        this.width = width;
        this.height = height;
    }

    public void setGdtId(String gdtId) {
        this.gdtId = gdtId;
    }
}
