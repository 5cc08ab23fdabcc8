/*
 * Callback that reports a cached ad's download size, file path, success flag and status in one
 * call.
 */
package com.open.ad.polyunion;

public interface DownloadCallback {
    /**
     * 更新下载任务
     */
    void onDownloadStateChanged(final AdCache.CachedAd ad,
                                final float downloadSize, final String filePath,
                                final boolean success, int status);
}
