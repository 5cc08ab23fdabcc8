/*
 * Implements the AudioPlayer contract on one Android MediaPlayer and passes every playback call
 * straight through to it. The constructor registers MediaPlayer callbacks that relay prepared,
 * error and completion events to the base-class listeners. The listener is read when each event
 * fires, so it may be set before or after construction. Callers keep MediaPlayer's order: set a
 * source, call prepareAsync, start after the prepared callback, and release at the end.
 */
package com.renlavex.readernovel.audio.player;

import android.media.MediaPlayer;
import android.os.PowerManager;

import com.renlavex.txtreader.app.MyApp;

import java.io.FileDescriptor;
import java.io.IOException;

public class AudioBookPlayer extends AudioPlayer {
    private MediaPlayer mPlayer = new MediaPlayer();

    public AudioBookPlayer(){
        // Keeps the CPU awake during playback with a partial wake lock, using the application
        // context in MyApp.mInstance. Android requires the WAKE_LOCK permission for this.
        mPlayer.setWakeMode(MyApp.mInstance, PowerManager.PARTIAL_WAKE_LOCK);
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer player) {
                if(onPreparedListener != null){
                    onPreparedListener.onPrepared();
                }
            }
        });

        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                if(onErrorListener != null){
                    return onErrorListener.onError(what, extra);
                }
                // With no listener this returns false, which MediaPlayer treats as unhandled and
                // follows with the completion callback.
                return false;
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                if(onCompletionListener != null){
                    onCompletionListener.onCompletion();
                }
            }
        });
    }


    @Override
    public void setDataSource(String path) throws IllegalArgumentException, IllegalStateException, IOException {
        mPlayer.setDataSource(path);
    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IllegalArgumentException, IllegalStateException, IOException {
        mPlayer.setDataSource(fd);
    }

    @Override
    public void prepareAsync() {
        mPlayer.prepareAsync();
    }

    @Override
    public void release() {
        // mPlayer is assigned only once, so after release this object cannot play again.
        mPlayer.release();
    }

    @Override
    public void start() {
        mPlayer.start();
    }

    @Override
    public void pause() {
        mPlayer.pause();
    }

    @Override
    public long getDuration() {
        return mPlayer.getDuration();
    }

    @Override
    public void seekTo(long msec) {
        // MediaPlayer.seekTo takes an int, so the long is narrowed first.
        mPlayer.seekTo((int) msec);
    }

    @Override
    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }
}
