// Stand-in for the polyunion ad-mediation SDK part: settings and result of one splash channel request.
package com.open.ad.polyunion;

public class AdConfig2 {
    private final String slotId;
    private float price;
    private float ecpm;
    private float bidFloor;
    private int bidType;
    private boolean bidWon;
    private String clickUrl;
    private String impressionUrl;
    private String landingUrl;
    private String creativeId;
    private String templateId;
    private String exposureParams;
    private String desc;
    private String brandName;
    private String imageUrl;

    public AdConfig2(String slotId) {
        this.slotId = slotId;
    }

    public String getSlotId() {
        return slotId;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getEcpm() {
        return ecpm;
    }

    public void setEcpm(float ecpm) {
        this.ecpm = ecpm;
    }

    public int getBidType() {
        return bidType;
    }

    public int getSettleType() {
        return 0;
    }

    public int getPriceType() {
        return 0;
    }

    public float getBidFloor() {
        return bidFloor;
    }

    public float getMinPrice() {
        return bidFloor;
    }

    public void setBidWon(boolean bidWon) {
        this.bidWon = bidWon;
    }

    public void markBidWon(boolean bidWon) {
        this.bidWon = bidWon;
    }

    public String getBidInfo() {
        return "bidType=" + bidType + " won=" + bidWon;
    }

    public boolean isInteractionDisabled() {
        return false;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getImpressionUrl() {
        return impressionUrl;
    }

    public void setImpressionUrl(String impressionUrl) {
        this.impressionUrl = impressionUrl;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setExposureParams(String exposureParams) {
        this.exposureParams = exposureParams;
    }

    public String getDebugInfo() {
        return "slot=" + slotId + " creative=" + creativeId + " template=" + templateId + " landing=" + landingUrl;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
