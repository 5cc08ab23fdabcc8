// Stand-in for the LT ad-mediation SDK part: AdInfo2, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

public class AdInfo2 {
    public void downloadApkInfo(String text) {
    }
}
