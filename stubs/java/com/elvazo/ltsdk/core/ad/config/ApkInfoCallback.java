// Stand-in for the LT ad-mediation SDK part: the callback that receives an ad's APK download info as JSON text.
package com.elvazo.ltsdk.core.ad.config;

public class ApkInfoCallback {
    public void downloadApkInfo(String text) {
    }
}
