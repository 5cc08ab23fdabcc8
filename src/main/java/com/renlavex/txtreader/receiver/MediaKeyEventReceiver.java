/*
 * Handles media-button broadcasts as one play/pause toggle over three players: the audio player,
 * the main speech engine and the preview speech engine. The key event comes from the standard
 * extra, or else from the first extra that casts to a KeyEvent. If there is none, the broadcast is
 * debounced and treated as a pause-key release. On release of a play, pause or hook key, the first
 * matching player state in a fixed order decides whether to pause or resume. Every exception is
 * caught and printed.
 */
package com.renlavex.txtreader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.renlavex.readernovel.audio.player.AudioPlayerManager;
import com.renlavex.readernovel.manager.PlayerEngineManager;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.manager.NovelPreviewPlayerEngineManager;
import com.renlavex.txtreader.tts.TtsManager;
import com.renlavex.txtreader.util.LogUtil;

import java.util.Iterator;

public class MediaKeyEventReceiver extends BroadcastReceiver {
	/**
	 * Static so the timestamp carries over between receiver instances; it is read and written only
	 * when no key event could be found.
	 */
	private static long lastTime;// 上次发出按钮按下的时间

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			LogUtil.writeLog("MediaKeyEventReceiver", "onReceive 1");
			boolean isMediaButton = Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction());
			LogUtil.writeLog("MediaKeyEventReceiver", "onReceive 2 " + isMediaButton + " " + intent);
			if (isMediaButton) {
				KeyEvent keyEvent = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
				LogUtil.writeLog("MediaKeyEventReceiver", "onReceive 3 " + keyEvent);
				if (keyEvent == null) {
					if (intent.getExtras() != null) {
						Iterator<String> list = intent.getExtras().keySet().iterator();
						while (list.hasNext()) {
							String keyTemp = list.next();
							LogUtil.writeLog("MediaKeyEventReceiver", "onReceive 2 " + keyTemp);
							try {
								// An extra of another Parcelable type can make this cast throw,
								// and the catch lets the loop try the next key.
								keyEvent = (KeyEvent) intent.getParcelableExtra(keyTemp);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (keyEvent != null) {
								break;
							}
						}
					} else {
						LogUtil.writeLog("MediaKeyEventReceiver", "onReceive 2 intent.getExtras()=null");
					}
				}
				LogUtil.writeLog("MediaKeyEventReceiver", "onReceive 3 " + keyEvent);
				if (keyEvent == null) {
					long currentTime = System.currentTimeMillis();// 获取系统时间
					// Example: with lastTime 10000, a keyless broadcast at 10600 is dropped and
					// lastTime stays 10000. One at 11000 passes and becomes the new lastTime.
					if (currentTime - lastTime < 1000) {// 1秒内重复按下则忽略
						return;
					}
					lastTime = currentTime;
				}

				int action = -1;
				int keyCode = -1;
				if (keyEvent != null) {
					action = keyEvent.getAction();
					keyCode = keyEvent.getKeyCode();
				} else {
					action = KeyEvent.ACTION_UP;
					keyCode = KeyEvent.KEYCODE_MEDIA_PAUSE;
				}
				LogUtil.writeLog("MediaKeyEventReceiver", "onReceive 4 " + ( action == KeyEvent.ACTION_UP));
				// Only the release is acted on, so one press toggles once rather than twice (down
				// and up).
				if (action == KeyEvent.ACTION_UP) {
					LogUtil.writeLog("MediaKeyEventReceiver", "onReceive 5 " + keyCode);
					// All four codes act as the same toggle, so a PLAY key while audio is playing
					// pauses it.
					if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
						// Order: audio playing, main playing, audio paused, preview playing, main
						// paused, preview paused. Example: with audio paused and the preview
						// engine playing, the audio resumes and the preview keeps playing.
						if (AudioPlayerManager.getInstance().getState() == com.renlavex.readernovel.audio.player.AudioPlayerManager.PlayState.PLAYING) {
							AudioPlayerManager.getInstance().pause();
							GlobalManager.getInstance().playNoVolumeMusic();
						} else if (PlayerEngineManager.getInstance().getPlayState() == PlayerEngineManager.PlayState.PLAYING) {
							GlobalManager.getInstance().releaseBgMusic();
							GlobalManager.getInstance().playNoVolumeMusic();
							PlayerEngineManager.getInstance().stopSpeak(true);
							PlayerEngineManager.getInstance().setManualStop(true);
						} else if (AudioPlayerManager.getInstance().getState() == com.renlavex.readernovel.audio.player.AudioPlayerManager.PlayState.PAUSED) {
							AudioPlayerManager.getInstance().goOnPlay();
						} else if (NovelPreviewPlayerEngineManager.getInstance().getPlayState() == com.renlavex.txtreader.manager.NovelPreviewPlayerEngineManager.PlayState.PLAYING) {
							GlobalManager.getInstance().releaseBgMusic();
							GlobalManager.getInstance().playNoVolumeMusic();
							NovelPreviewPlayerEngineManager.getInstance().stopSpeak(true);
							NovelPreviewPlayerEngineManager.getInstance().setManualStop(true);
						} else if (PlayerEngineManager.getInstance().getPlayState() == PlayerEngineManager.PlayState.PAUSED) {
							// Resuming speech needs an installed TTS engine; without one the press
							// does nothing.
							if (TtsManager.getInstance().isTtsInstalled(MyApp.mInstance)) {
								PlayerEngineManager.getInstance().setManualStop(false);
								PlayerEngineManager.getInstance().goOnSpeak();
							}
						} else if (NovelPreviewPlayerEngineManager.getInstance().getPlayState() == com.renlavex.txtreader.manager.NovelPreviewPlayerEngineManager.PlayState.PAUSED) {
							if (TtsManager.getInstance().isTtsInstalled(MyApp.mInstance)) {
								NovelPreviewPlayerEngineManager.getInstance().setManualStop(false);
								NovelPreviewPlayerEngineManager.getInstance().goOnSpeak();
							}
						}
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
