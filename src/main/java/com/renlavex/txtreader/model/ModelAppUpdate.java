/*
 * Read-only serializable description of an available update. It holds whether an update exists,
 * the package and version names, the APK URL, the change log, an MD5 string, the size and an
 * app-store flag as an int. It has only getters and no constructor arguments, so nothing in the
 * class itself fills the fields.
 */
package com.renlavex.txtreader.model;

import java.io.Serializable;

public class ModelAppUpdate implements Serializable {
    private boolean hasUpate;
    private String packageName;
    private String versionName;
    private String apkUrl;
    private String updateLog;
    private String md5;
    private long apkSize;
    private int appstoreEnable;

    public boolean isHasUpate() {
        return hasUpate;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public String getMd5() {
        return md5;
    }

    public long getApkSize() {
        return apkSize;
    }

    public int getAppstoreEnable() {
        return appstoreEnable;
    }
}
