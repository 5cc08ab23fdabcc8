// Stand-in for the cloooud ad-mediation SDK part: CVideoPlayListener, with the members its callers use.
package com.open.ad.cloooud.api.listener;

public interface CVideoPlayListener {
    void onVideoError();

    void onVideoPlayEnd();

    void onVideoPlayPause();

    void onVideoPlayStart();
}
