// Stand-in for the LT ad-mediation SDK part: LTAdQYApkDownloadConfirmListener, with the members its callers use.
package com.elvazo.ltsdk.core.qy.ads.compliance;

public interface LTAdQYApkDownloadConfirmListener {
}
