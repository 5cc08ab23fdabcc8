// Stand-in for the PTG (com.kc.aw) ad SDK: the video player state the mediation code reads.
package com.kc.aw.component.videoplayer2;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

public class PtgCoreVideo {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	public Handler handler;
	public MediaPlayer mediaPlayer;
	public float leftVolume;
	public float rightVolume;
	public int state;

	public static void post(Runnable r) {
		MAIN.post(r);
	}

	public void notifyState(int state) {
	}
}
