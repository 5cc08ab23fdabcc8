// Stand-in for the LT ad-mediation SDK part: DownloadConfirmAdapter, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

import com.elvazo.ltsdk.core.qy.ads.compliance.LTAdQYApkDownloadConfirmListener;

public class DownloadConfirmAdapter {
    public DownloadConfirmAdapter(LTAdQYApkDownloadConfirmListener lTAdQYApkDownloadConfirmListener) {
    }
}
