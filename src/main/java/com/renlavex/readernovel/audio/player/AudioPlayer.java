/*
 * Abstract playback contract that separates callers from the engine playing audio. It stores five
 * listener fields, which subclasses read when their engine reports an event. It also declares the
 * source, prepare, transport and position methods that each engine must supply. Each setter
 * replaces the stored reference, so only the most recent listener of each kind is kept. The
 * callbacks carry no player argument, so a listener that serves several players cannot tell which
 * one fired.
 */
package com.renlavex.readernovel.audio.player;

import java.io.FileDescriptor;
import java.io.IOException;

public abstract class AudioPlayer {
    protected OnPreparedListener onPreparedListener;
    protected OnErrorListener onErrorListener;
    protected OnCompletionListener onCompletionListener;
    protected OnInfoListener onInfoListener;
    protected OnBufferingUpdateListener onBufferingUpdateListener;
    public abstract void setDataSource(String path) throws IllegalArgumentException, IllegalStateException, IOException;
    public abstract void setDataSource(FileDescriptor fd) throws IllegalArgumentException, IllegalStateException, IOException;

    /**
     * Returns at once. Readiness arrives later through onPreparedListener, so start should wait
     * for that callback.
     */
    public abstract void prepareAsync();
    public abstract void release();
    public abstract void start();
    public abstract void pause();
    public abstract long getDuration();
    /**
     * In AudioBookPlayer, positions and durations are MediaPlayer milliseconds.
     */
    public abstract void seekTo(long msec);
    public abstract long getCurrentPosition();
    public abstract boolean isPlaying();

    public void setOnPreparedListener(OnPreparedListener listener){
        onPreparedListener = listener;
    }
    public void setOnErrorListener(OnErrorListener listener){
        onErrorListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener){
        onCompletionListener = listener;
    }

    public OnInfoListener getOnInfoListener() {
        return onInfoListener;
    }

    public void setOnInfoListener(OnInfoListener onInfoListener) {
        this.onInfoListener = onInfoListener;
    }

    public OnBufferingUpdateListener getOnBufferingUpdateListener() {
        return onBufferingUpdateListener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener onBufferingUpdateListener) {
        this.onBufferingUpdateListener = onBufferingUpdateListener;
    }

    public interface OnPreparedListener{
        void onPrepared();
    }
    public interface OnCompletionListener{
        void onCompletion();
    }
    public interface OnErrorListener{
        /**
         * The result reports whether the error was handled. AudioBookPlayer hands it back to
         * MediaPlayer unchanged.
         */
        boolean onError(int what, int extra);
    }
    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(int percent);
    }
    public interface OnInfoListener{
        void onInfo(int what,int extra);

    }
}
