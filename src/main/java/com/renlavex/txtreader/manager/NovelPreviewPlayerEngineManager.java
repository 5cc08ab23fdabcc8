/*
 * Reads one page of text aloud through whichever engine TtsManager supplies, and keeps a shared
 * play state (IDLE, PLAYING, PAUSED, PLAY_OVER) that is reported to a single listener. speakPage
 * stores the text, stops current speech, respects the manual-stop flag, ends the other player
 * engine, and then starts the TTS thread; goOnSpeak pauses music and replays the stored text. An
 * inner audio-focus helper pauses reading on a transient focus loss and resumes it when focus
 * returns. endPlayIfPlaying and stopIfPlaying end or stop reading, and both first give up audio
 * focus.
 */
package com.renlavex.txtreader.manager;

import android.content.Context;
import android.media.AudioManager;

import com.renlavex.readernovel.audio.player.AudioPlayerManager;
import com.renlavex.readernovel.manager.PlayerEngineManager;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.jj.CpKpAdManager;
import com.renlavex.txtreader.tts.MyTts;
import com.renlavex.txtreader.tts.SystemTts;
import com.renlavex.txtreader.tts.TtsManager;
import com.renlavex.txtreader.tts.ali.AliTts;

public class NovelPreviewPlayerEngineManager {

	/**
	 * Created lazily by getInstance and then shared, including by the focus helper's callbacks.
	 */
	private static NovelPreviewPlayerEngineManager instance;

	/**
	 * Speak-type constants are only stored and returned through setLastSpeakType and
	 * getLastSpeakType; nothing here compares them.
	 */
	public static final int SPEAK_TYPE_LOCAL=1;
	public static final int SPEAK_TYPE_ONLINE=2;
	private int mLastSpeakType;
	
	/**
	 * Null until the first assignment, so checks such as playState==PLAYING are false before any
	 * page has been spoken.
	 */
	private PlayState playState;//播放状态
	/**
	 * While true, speakPage only reports PAUSED and starts no speech; it is cleared by
	 * setManualStop(false), including when audio focus returns after a focus pause.
	 */
	private boolean manualStop;//是用户手动暂停
	/**
	 * Kept so that goOnSpeak can replay the same page from its start.
	 */
	private String mCurSpeakString;//当前播放内容
	
	private NovelPreviewPlayerEngineManager(){}

	public static NovelPreviewPlayerEngineManager getInstance(){
		if(instance==null){
			synchronized(NovelPreviewPlayerEngineManager.class){
                instance=new NovelPreviewPlayerEngineManager();
            }
        }
		return instance;
	}
	
	private OnPlayStateListener mListener;
	/**
	 * Built with the application context when the singleton is created, so MyApp.mInstance must
	 * already be set by then.
	 */
	private AudioFocusHelper mAudioFocusHelper=new AudioFocusHelper(MyApp.mInstance);
	
	public void speakPage(String speakString){
		mCurSpeakString=speakString;
		// Null or empty text becomes a single space, so the engine always gets non-empty text and
		// later replays have something to read.
		if(mCurSpeakString==null || mCurSpeakString.length()==0)
			mCurSpeakString=" ";	
		
		// Passes false because the state is overwritten just below, so no intermediate PAUSED is
		// reported.
		stopSpeak(false);
		// The text is still stored first, so a later goOnSpeak reads it once the flag is cleared.
		if(manualStop){
			playState=PlayState.PAUSED;
			notifyPlayStateChanged();
			return;
		}
		
		// Ends the other player engine so that only one source reads at a time.
		PlayerEngineManager.getInstance().endPlayIfPlaying();
		
		  //开始朗读
		playState=PlayState.PLAYING;
		notifyPlayStateChanged();
		
		// Releases focus held for an earlier page before deciding whether to request it again for
		// this one.
		mAudioFocusHelper.abandonFocus();
		MyTts tts=TtsManager.getInstance().getTts();
		// Focus is requested only for the system and Ali engines; other engines read without
		// registering this helper, so focus changes do not pause them.
		if(tts instanceof SystemTts || tts instanceof AliTts) {
			mAudioFocusHelper.requestFocus();
		}
		// The callback marks the page finished and tells the listener, which decides what happens
		// next.
		tts.startReadThread(mCurSpeakString, new MyTts.OnTtsListener() {
			@Override
			public void onSpeakOver() {
				playState=PlayState.PLAY_OVER;
				notifyPlayStateChanged();//这个状态传递给UI界面
			}
		});
	}	
	
	/**
	 * Acts only while PLAYING. With setPaused=false the state stays PLAYING; for example,
	 * speakPage relies on this and then overwrites the state itself.
	 */
	public void stopSpeak(boolean setPaused) {
		if(playState==PlayState.PLAYING){
			TtsManager.getInstance().getTts().stop();
			if(setPaused){
				playState=PlayState.PAUSED;
				notifyPlayStateChanged();
			}
		}
	}
	
	/**
	 * Pausing music first stops background audio from overlapping speech. If manualStop is still
	 * true, speakPage ends in PAUSED without speaking.
	 */
	public void goOnSpeak(){
		//先暂停音乐
		AudioPlayerManager.getInstance().pause();
		speakPage(mCurSpeakString);
	}

	public PlayState getPlayState() {
		return playState;
	}

	/**
	 * Does not notify the listener, unlike the transitions made inside speakPage and stopSpeak.
	 */
	public void setPlayState(PlayState playState) {
		this.playState = playState;
	}
	
	private void notifyPlayStateChanged(){
		if(mListener!=null){
			mListener.playStateChanged(playState);
		}
	}
	
	public static enum PlayState{
		IDLE,PLAYING,
		PAUSED,PLAY_OVER;
	}
	
    public interface OnPlayStateListener {
		void playStateChanged(PlayState playState);
    }
	
    private class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    	
    	private AudioManager mAudioManager;//系统里面的声音管理，包括音量，声音模式，音乐播的音量
    	/**
    	 * Marks that the last pause came from a focus loss, so that only this kind of pause
    	 * resumes automatically on AUDIOFOCUS_GAIN.
    	 */
    	private boolean isAudioFocusPause=false;
    	
    	public AudioFocusHelper(Context context) {
            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
    	
        public boolean requestFocus() {
            return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                    mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    		AudioManager.AUDIOFOCUS_GAIN);
        }
       
        public boolean abandonFocus() {
            return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.abandonAudioFocus(this);
        }

        /**
         * Only AUDIOFOCUS_GAIN and AUDIOFOCUS_LOSS_TRANSIENT cause any action; the other focus
         * codes are ignored.
         */
        public void onAudioFocusChange(int focusChange) {
        	switch (focusChange) {
	            case AudioManager.AUDIOFOCUS_GAIN:
	            	if(isAudioFocusPause){
	            		isAudioFocusPause=false;
	            		//焦点暂停后重新获得焦点时自动继续播放
	            		NovelPreviewPlayerEngineManager.getInstance().setManualStop(false);
		            	NovelPreviewPlayerEngineManager.getInstance().goOnSpeak();
	            	}
	                break;
	            case AudioManager.AUDIOFOCUS_LOSS:
	                break;
	            case AudioManager.AUDIOFOCUS_REQUEST_FAILED:
	                break;
	            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
	            	// A transient loss pauses only while playing and more than 5000 ms after the
	            	// last ad was shown. For example, an ad shown 3000 ms earlier means the loss
	            	// is ignored; one shown 6000 ms earlier means reading pauses.
	            	if(playState==PlayState.PLAYING && System.currentTimeMillis()-
	            		CpKpAdManager.getInstance().getLastShowAdTime()>5000){
		            	GlobalManager.getInstance().releaseBgMusic();
		            	NovelPreviewPlayerEngineManager.getInstance().stopSpeak(true);
		            	// Setting manualStop keeps speakPage calls made during the interruption
		            	// from restarting speech until focus returns.
		            	NovelPreviewPlayerEngineManager.getInstance().setManualStop(true);
		            	isAudioFocusPause=true;
	            	}
                    break;
	            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    break;
	            default:
	        }
        }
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
	 * From PLAYING, stopSpeak(true) notifies PAUSED and then the state becomes PLAY_OVER without
	 * another notification. From PAUSED, the change to PLAY_OVER is also silent.
	 */
	public void endPlayIfPlaying(){
		mAudioFocusHelper.abandonFocus();
		if(playState==PlayState.PLAYING){
			stopSpeak(true);
			playState=PlayState.PLAY_OVER;
		}else if(playState==PlayState.PAUSED){
			playState=PlayState.PLAY_OVER;
		}
	}
	
	/**
	 * Unlike endPlayIfPlaying, this leaves the state PAUSED, so goOnSpeak can resume.
	 * isUserManual=true also blocks later speakPage calls until the flag is cleared.
	 */
	public void stopIfPlaying(boolean isUserManual){
		mAudioFocusHelper.abandonFocus();
		if(playState==PlayState.PLAYING){
			stopSpeak(true);
		}
		if(isUserManual){
			manualStop=true;
		}
	}

	public String getCurSpeakString() {
		return mCurSpeakString;
	}

	/**
	 * Returns at most the first 20 characters. For example, a 50-character page gives characters 0
	 * to 19, and a 12-character page is returned whole.
	 */
	public String getCurSpeakStringSimple() {
		if(mCurSpeakString==null)
			return "";
		if(mCurSpeakString.length()<=20)
			return mCurSpeakString;
		else
			return mCurSpeakString.substring(0, 20);
	}
}
