/*
 * Maps custom notification-button action strings to player commands. These are play and pause for
 * the main and preview speech engines, and pause, play, next chapter, previous chapter and close
 * for the audio player. Each action runs one branch, a null or unmatched action does nothing, and
 * any exception from the managers is caught and printed.
 */
package com.renlavex.txtreader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renlavex.readernovel.audio.player.AudioPlayerManager;
import com.renlavex.readernovel.manager.PlayerEngineManager;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.manager.NovelPreviewPlayerEngineManager;
import com.renlavex.txtreader.tts.TtsManager;
import com.renlavex.txtreader.util.MethodsUtil;

public class NotificationClickReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String action = intent.getAction();
			if (action != null && action.equals("notificationClickPlay")) {
				// Speech resumes only when a TTS engine is installed; otherwise the tap is
				// ignored.
				if ( TtsManager.getInstance().isTtsInstalled(MyApp.mInstance)) {
					PlayerEngineManager.getInstance().setManualStop(false);
					PlayerEngineManager.getInstance().goOnSpeak();
				}
			} else if (action != null && action.equals("notificationClickPause")) {
				// Pausing speech releases background music, stops speaking and sets the
				// manual-stop flag, the same sequence the headset and media-key receivers use.
				GlobalManager.getInstance().releaseBgMusic();
				PlayerEngineManager.getInstance().stopSpeak(true);
				PlayerEngineManager.getInstance().setManualStop(true);
			} else if (action != null && action.equals("notificationClickPauseAudio")) {
				AudioPlayerManager.getInstance().pause();
			} else if (action != null && action.equals("notificationClickPlayAudio")) {
				AudioPlayerManager.getInstance().goOnPlay();
			} else if (action != null && action.equals("notificationClickNextAudio")) {
				AudioPlayerManager.getInstance().startPlayNextChapter();
			} else if (action != null && action.equals("notificationClickPreAudio")) {
				AudioPlayerManager.getInstance().startPlayPreChapter();
			} else if (action != null && action.equals("notificationClickCloseAudio")) {
				// The close button calls exitBackground rather than a player method.
				MethodsUtil.exitBackground();
			} else if (action != null && action.equals("readerNotificationClickPlay")) {
				if ( TtsManager.getInstance().isTtsInstalled(MyApp.mInstance)) {
					NovelPreviewPlayerEngineManager.getInstance().setManualStop(false);
					NovelPreviewPlayerEngineManager.getInstance().goOnSpeak();
				}
			} else if (action != null && action.equals("readerNotificationClickPause")) {
				GlobalManager.getInstance().releaseBgMusic();
				NovelPreviewPlayerEngineManager.getInstance().stopSpeak(true);
				NovelPreviewPlayerEngineManager.getInstance().setManualStop(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
