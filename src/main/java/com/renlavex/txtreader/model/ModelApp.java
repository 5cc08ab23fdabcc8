/*
 * Serializable record of an app: its name, the URL it is downloaded from and a local file path. It
 * has only getters and setters, with no checks or links between the fields.
 */
package com.renlavex.txtreader.model;

import java.io.Serializable;

public class ModelApp implements Serializable {
    private String name;
    private String downloadUrl;
    private String localPath;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
