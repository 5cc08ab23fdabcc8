/*
 * Callable that reads a PtgCoreVideo's current video size from its media player, or returns null
 * when there is no player.
 */
package com.kc.ads;

import android.media.MediaPlayer;

import com.kc.aw.component.videoplayer2.PtgCoreVideo;

import java.util.concurrent.Callable;

public final class VideoSizeCallable implements Callable<int[]> {
    public final PtgCoreVideo video;

    public VideoSizeCallable(PtgCoreVideo video) {
        this.video = video;
    }

    @Override
    public final int[] call() {
        MediaPlayer mp = this.video.mediaPlayer;
        if (mp == null) {
            return null;
        }
        int w = mp.getVideoWidth();
        int h = this.video.mediaPlayer.getVideoHeight();
        // The array is ordered width first, then height.
        return new int[]{w, h};
    }
}
