/*
 * Holds one book's download file counts per state, filled by DownloadManager.getBookFileCount.
 * That method sets only totalCount and adds to the other counters.
 */
package com.renlavex.readernovel.audio.download;

import java.io.Serializable;

public class ModelDownloadBookFileCount implements Serializable {
    /**
     * Fixed version id so serialized instances stay compatible.
     */
    private static final long serialVersionUID = -4729282896811529602L;

    private int totalCount;
    private int finishedCount;
    private int pauseCount;
    /**
     * Counts files whose state is none of finished, paused, failed or downloading, including the
     * reset state 0.
     */
    private int waittingCount;
    private int failedCount;
    private int downloadingCount;

    public int getTotalCount() {
        return totalCount;
    }
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
    public int getFinishedCount() {
        return finishedCount;
    }
    public void setFinishedCount(int finishedCount) {
        this.finishedCount = finishedCount;
    }
    public int getPauseCount() {
        return pauseCount;
    }
    public void setPauseCount(int pauseCount) {
        this.pauseCount = pauseCount;
    }
    public int getWaittingCount() {
        return waittingCount;
    }
    public void setWaittingCount(int waittingCount) {
        this.waittingCount = waittingCount;
    }
    public int getFailedCount() {
        return failedCount;
    }
    public void setFailedCount(int failedCount) {
        this.failedCount = failedCount;
    }
    public int getDownloadingCount() {
        return downloadingCount;
    }
    public void setDownloadingCount(int downloadingCount) {
        this.downloadingCount = downloadingCount;
    }

}
