/*
 * Reads a page of text aloud through the TTS engine that TtsManager supplies, and keeps one
 * PlayState that it reports to a single listener. speakPage stores the text and stops any current
 * speech. If manualStop is set it reports PAUSED; otherwise it ends the preview player, resets
 * audio focus and starts the engine, whose completion callback sets PLAY_OVER. The stop methods
 * halt the engine only while PLAYING, and goOnSpeak replays the stored page. The inner focus
 * helper pauses speech on a transient focus loss and resumes it on regain, using manualStop first
 * to block and then to allow the restart.
 */
package com.renlavex.readernovel.manager;

import android.content.Context;
import android.media.AudioManager;

import com.renlavex.readernovel.audio.player.AudioPlayerManager;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.jj.CpKpAdManager;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.manager.NovelPreviewPlayerEngineManager;
import com.renlavex.txtreader.tts.MyTts;
import com.renlavex.txtreader.tts.SystemTts;
import com.renlavex.txtreader.tts.TtsManager;
import com.renlavex.txtreader.tts.ali.AliTts;

/**
 * 小说语音播放引擎
 */
public class PlayerEngineManager {
    // 所有播放的语音引擎的状态
    public enum PlayState{
        IDLE,// 空闲
        PLAYING,// 正在播放
        PAUSED,// 暂停
        PLAY_OVER// 播放完成
    }

    /**
     * Null until speakPage or setPlayState runs; every check here compares against PLAYING or
     * PAUSED, so null behaves like idle.
     */
    private PlayState playState;
    private static PlayerEngineManager instance;

    private PlayerEngineManager() {
    }

    public static PlayerEngineManager getInstance() {
        if (instance == null) {
            synchronized (PlayerEngineManager.class){
                instance = new PlayerEngineManager();
            }
        }
        return instance;
    }

    /**
     * Last page handed to speakPage, kept so goOnSpeak can restart the same text; after any
     * speakPage call it is never null or empty.
     */
    private String mCurSpeakString;
    /**
     * Set by stopIfPlaying(true), by a transient focus loss and by setManualStop; while true,
     * speakPage only reports PAUSED and speaks nothing.
     */
    private boolean manualStop;// 如果是主动关闭的语音播放，为true
    private OnPlayStateListener mListener;
    private AudioFocusHelper mAudioFocusHelper = new AudioFocusHelper(MyApp.mInstance);
    private int mLastSpeakType;

    // 语音播放一页
    public void speakPage(String str) {
        mCurSpeakString = str;
        // Null or empty text is replaced by a single space, so the engine is always handed
        // non-empty text.
        if (mCurSpeakString == null || mCurSpeakString.length() == 0) {
            mCurSpeakString = " ";
        }
        // Passing false stops a page still being spoken without sending a PAUSED notification,
        // because the state is set again just below.
        stopSpeak(false);

        // The new page is still stored, so clearing manualStop and calling goOnSpeak will speak
        // it.
        if (manualStop) {
            playState = PlayState.PAUSED;
            notifyPlayStateChanged();
            return;
        }
        // The preview engine is ended first, so that only one engine speaks.
        NovelPreviewPlayerEngineManager.getInstance().endPlayIfPlaying();

        playState = PlayState.PLAYING;
        notifyPlayStateChanged();

        // Focus is dropped before each page, so each page makes a fresh request, and only the two
        // engine types below hold focus. Speech from other engines is therefore never paused by
        // the focus helper.
        mAudioFocusHelper.abandonFocus();
        MyTts tts = TtsManager.getInstance().getTts();
        // 只有系统语音和阿里语音才请求音频焦点
        if(tts instanceof SystemTts || tts instanceof AliTts){
            mAudioFocusHelper.requestFocus();
        }

        tts.startReadThread(mCurSpeakString,new MyTts.OnTtsListener() {
            @Override
            public void onSpeakOver() {
                playState = PlayState.PLAY_OVER;
                notifyPlayStateChanged();
            }
        });
    }

    // 停止语音播放
    public void stopSpeak(boolean changeState) {
        // With changeState false the state stays PLAYING even though the engine was stopped;
        // callers such as speakPage overwrite it right after.
        if(playState == PlayState.PLAYING){
            TtsManager.getInstance().getTts().stop();
            if (changeState) {
                playState = PlayState.PAUSED;
                notifyPlayStateChanged();
            }
        }
    }

    /**
     * If manualStop is still true, speakPage only reports PAUSED, so callers must clear it first
     * to hear speech.
     */
    public void goOnSpeak() {
        // 关闭音乐的播放
        AudioPlayerManager.getInstance().pause();
        // 重新开始语音播放
        speakPage(mCurSpeakString);
    }

    public PlayState getPlayState() {
        return playState;
    }

    /**
     * Changes the state without notifying the listener.
     */
    public void setPlayState(PlayState playState) {
        this.playState = playState;
    }

    private void notifyPlayStateChanged(){
        if(mListener != null){
            mListener.playStateChanged(playState);
        }
    }

    public interface OnPlayStateListener {
        void playStateChanged(PlayState state);
    }

    public boolean isManualStop() {
        return manualStop;
    }

    public void setManualStop(boolean manualStop) {
        this.manualStop = manualStop;
    }

    public OnPlayStateListener getListener() {
        return mListener;
    }

    public void setListener(OnPlayStateListener mListener) {
        this.mListener = mListener;
    }

    public int getLastSpeakType() {
        return mLastSpeakType;
    }

    public void setLastSpeakType(int mLastSpeakType) {
        this.mLastSpeakType = mLastSpeakType;
    }

    /**
     * From PLAYING the listener receives PAUSED from stopSpeak, and the final PLAY_OVER is set
     * silently; IDLE, PLAY_OVER and null are left unchanged.
     */
    public void endPlayIfPlaying() {
        mAudioFocusHelper.abandonFocus();
        if (playState == PlayState.PLAYING) {
            stopSpeak(true);
            playState = PlayState.PLAY_OVER;
        } else if (playState == PlayState.PAUSED) {
            playState = PlayState.PLAY_OVER;
        }
    }

    /**
     * Passing true sets manualStop, so later speakPage calls only report PAUSED; passing false
     * leaves manualStop as it was.
     */
    public void stopIfPlaying(boolean userCancel) {
        mAudioFocusHelper.abandonFocus();
        if (playState == PlayState.PLAYING) {
            stopSpeak(true);
        }
        if (userCancel) {
            manualStop = true;
        }
    }

    // 暂时失去音频焦点时暂停语音播放，重新获得焦点时继续播放
    private class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
        private AudioManager mAudioManager;
        /**
         * Marks a pause made by this helper, so that regaining focus resumes only those pauses and
         * not ones the user made.
         */
        private boolean isAudioFocusPause = false;

        public AudioFocusHelper(Context context) {
            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        public boolean requestFocus() {
            // Requests focus on the music stream with AUDIOFOCUS_GAIN; the result is true only
            // when it is granted.
            return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.requestAudioFocus(this,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }

        public boolean abandonFocus() {
            return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.abandonAudioFocus(this);
        }

        // 对Audio Focus的监听
        @Override
        public void onAudioFocusChange(int focusChange) {
            // A transient loss pauses speech only while PLAYING and only if more than 5000 ms have
            // passed since the last ad was shown. For example, an ad shown 3 s earlier means
            // speech continues. Other kinds of focus loss are not handled.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                if (playState == PlayState.PLAYING
                        && ((System.currentTimeMillis() - CpKpAdManager.getInstance().getLastShowAdTime()) > 5000L)) {
                    GlobalManager.getInstance().releaseBgMusic();
                    stopSpeak(true);
                    manualStop = true;
                    isAudioFocusPause = true;
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                // manualStop is cleared before goOnSpeak, because otherwise speakPage would only
                // report PAUSED.
                if (isAudioFocusPause) {
                    isAudioFocusPause = false;
                    manualStop = false;
                    goOnSpeak();
                }
            }
        }
    }
}
