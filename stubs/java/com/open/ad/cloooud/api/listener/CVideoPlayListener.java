// Stand-in for the cloooud ad-mediation SDK part: video playback callbacks.
package com.open.ad.cloooud.api.listener;

public interface CVideoPlayListener {
    void onVideoPlayStart();

    void onVideoPlayPause();

    void onVideoPlayEnd();

    void onVideoError();
}
