// Stand-in for the LT ad-mediation SDK part: LTAdQYApkInfo, with the members its callers use.
package com.elvazo.ltsdk.core.qy.ads.compliance;

public class LTAdQYApkInfo {
    public static LTAdQYApkInfo jsonToObject(String p0) {
        return null;
    }
}
