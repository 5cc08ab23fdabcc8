// Stand-in for the LT ad-mediation SDK part: DownloadInfoCallback, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

public interface DownloadInfoCallback {
    void downloadApkInfo(String text);
}
