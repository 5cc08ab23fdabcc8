/*
 * Serializable record of a background-music entry. It holds an id, name, download app, URL, device
 * name, praise count and creation time, each with a plain getter and setter and no checks.
 */
package com.renlavex.txtreader.model;

import java.io.Serializable;

public class ModelBgMusicTopic implements Serializable {
    private int id;
    private String name;
    private String downloadApp;
    private String url;
    private String deviceName;
    /**
     * A plain int with no bounds; changing it is left to callers through setPraiseCount.
     */
    private int praiseCount;
    /**
     * The creation time is kept as text, so it is neither parsed nor compared here.
     */
    private String createTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDownloadApp() {
        return downloadApp;
    }

    public void setDownloadApp(String downloadApp) {
        this.downloadApp = downloadApp;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
