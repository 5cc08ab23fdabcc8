// Stand-in for the kc.ads ad-mediation SDK part: reports the video player's state after a reset.
package com.kc.ads;

import android.os.Handler;

import com.kc.aw.component.videoplayer2.PtgCoreVideo;

public class VideoStateTask implements Runnable {
    private final PtgCoreVideo video;
    private final Handler handler;

    public VideoStateTask(PtgCoreVideo video, Handler handler) {
        this.video = video;
        this.handler = handler;
    }

    @Override
    public void run() {
        video.notifyState(video.state);
    }
}
