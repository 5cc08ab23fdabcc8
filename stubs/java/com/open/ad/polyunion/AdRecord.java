// Stand-in for the polyunion ad-mediation SDK part: the log record of one channel request.
package com.open.ad.polyunion;

public class AdRecord {
    private String appId;
    private String slotId;
    private String message;
    private String platformName;
    private String sourceId;
    private String requestId;
    private float ecpm;
    private int priority;
    private int success;

    public AdRecord() {
    }

    public AdRecord(String appId, String slotId, String message, String platformName, String sourceId, String requestId, float ecpm) {
        this.appId = appId;
        this.slotId = slotId;
        this.message = message;
        this.platformName = platformName;
        this.sourceId = sourceId;
        this.requestId = requestId;
        this.ecpm = ecpm;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setEcpm(float ecpm) {
        this.ecpm = ecpm;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }
}
