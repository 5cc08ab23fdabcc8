/*
 * Runnable that restarts a PtgCoreVideo's media player: it reapplies the stored left and right
 * volumes, then, depending on the video's state, either resumes playback or resets the player and
 * posts a state task, and finally reports the new state.
 */
package com.kc.ads;

import android.media.MediaPlayer;

import com.kc.aw.component.videoplayer2.PtgCoreVideo;
import com.kc.aw.lib.utils.Logger;

public final class VideoRestartTask implements Runnable {
    public final PtgCoreVideo video;

    public VideoRestartTask(PtgCoreVideo video) {
        this.video = video;
    }

    @Override
    public final void run() {
        MediaPlayer player = this.video.mediaPlayer;
        // With no player the task does nothing, not even notify.
        if (player == null) {
            return;
        }
        Logger.d("PtgCoreVideo", LogBuilder.start("mMediaPlayer restart: setVolume(")
                .append(this.video.leftVolume)
                .append(", ")
                .append(this.video.rightVolume)
                .append(")")
                .toString());
        this.video.mediaPlayer.setVolume(this.video.leftVolume, this.video.rightVolume);
        int state = this.video.state;
        // State 4 resumes into 3 and state 6 into 5, each with looping turned off.
        if (state == 4) {
            this.video.mediaPlayer.start();
            this.video.mediaPlayer.setLooping(false);
            this.video.state = 3;
        } else if (state == 6) {
            this.video.mediaPlayer.start();
            this.video.mediaPlayer.setLooping(false);
            this.video.state = 5;
        } else {
            // Any state other than 4, 6, 7 or -1 returns after the volume change, with no
            // notification.
            if (state != 7 && state != -1) {
                return;
            }
            // For state 7 or -1 the player is reset, a VideoStateTask is posted with the video's
            // handler, and state 10 is set before it is reported.
            this.video.mediaPlayer.reset();
            PtgCoreVideo.post(new VideoStateTask(this.video, this.video.handler));
            this.video.state = 10;
        }
        this.video.notifyState(this.video.state);
    }
}
