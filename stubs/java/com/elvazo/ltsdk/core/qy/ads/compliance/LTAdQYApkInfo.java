// Stand-in for the LT ad-mediation SDK part: LTAdQYApkInfo, with the members its callers use.
package com.elvazo.ltsdk.core.qy.ads.compliance;

public class LTAdQYApkInfo {
    private static final LTAdQYApkInfo INSTANCE = new LTAdQYApkInfo();

    public static LTAdQYApkInfo jsonToObject(String text) {
        return INSTANCE;
    }
}
