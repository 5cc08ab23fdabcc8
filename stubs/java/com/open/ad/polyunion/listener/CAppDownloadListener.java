// Stand-in for the polyunion ad-mediation SDK part: CAppDownloadListener, with the members its callers use.
package com.open.ad.polyunion.listener;

public interface CAppDownloadListener {
    void onDownloadFailed();

    void onDownloadFinished();

    void onDownloadPaused();

    void onIdle();

    void onInstalled();

    void onProgressUpdate(int value);
}
