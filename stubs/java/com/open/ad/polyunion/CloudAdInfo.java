// Stand-in for the polyunion ad-mediation SDK part: a loaded ad of the mediation's own network.
package com.open.ad.polyunion;

public class CloudAdInfo {
    /** Price in hundredths. */
    public int price;
    public String clickUrl;
    public String impressionUrl;
    public String landingUrl;
    public String creativeId;
    public String templateId;
    public String exposureParams;
}
