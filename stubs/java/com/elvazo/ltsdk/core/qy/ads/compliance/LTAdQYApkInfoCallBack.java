// Stand-in for the LT ad-mediation SDK part: LTAdQYApkInfoCallBack, with the members its callers use.
package com.elvazo.ltsdk.core.qy.ads.compliance;

public interface LTAdQYApkInfoCallBack {
    void onApkInfo(LTAdQYApkInfo lTAdQYApkInfo);
}
