/*
 * Streams 16-bit mono PCM chunks through an AudioTrack. Callers queue chunks with setAudioData,
 * call play, then mark the end with setFinishSend(true). A background thread drains the queue, and
 * when it finds the queue empty after the end mark, it clears isPlaying and calls playOver once.
 * pause keeps queued data for the next play, while stop clears the queue.
 */
package com.renlavex.txtreader.tts.ali;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.renlavex.txtreader.util.LogUtil;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 播放合成的PCM数据（16位单声道），数据全部送完并播放完后回调playOver
 */
public class AudioPlayer {
	private static final int DEFAULT_SAMPLE_RATE = 16000;

	private final AudioPlayerCallback mCallback;
	private final LinkedBlockingQueue<byte[]> mAudioQueue = new LinkedBlockingQueue<byte[]>();
	private AudioTrack mAudioTrack;
	private int mSampleRate = DEFAULT_SAMPLE_RATE;
	private volatile boolean isFinishSend = false;
	private volatile boolean isPlaying = false;
	private boolean isPaused = false;
	private Thread mPlayThread;

	public AudioPlayer(AudioPlayerCallback callback) {
		mCallback = callback;
		createTrack();
	}

	private void createTrack() {
		int bufferSize = AudioTrack.getMinBufferSize(mSampleRate, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		if (bufferSize <= 0) {
			// Fallback when getMinBufferSize reports an error: one second of 16-bit mono audio,
			// for example 16000 * 2 = 32000 bytes.
			bufferSize = mSampleRate * 2;
		}
		mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mSampleRate, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
	}

	public void setSampleRate(int sampleRate) {
		if (sampleRate <= 0 || sampleRate == mSampleRate) {
			return;
		}
		// The old track is stopped and released before a new one is built at the new rate. A rate
		// that is zero, negative or unchanged leaves the track alone.
		stop();
		mAudioTrack.release();
		mSampleRate = sampleRate;
		createTrack();
	}

	public void setAudioData(byte[] data) {
		if (data != null && data.length > 0) {
			mAudioQueue.offer(data);
		}
	}

	/**
	 * 数据是否已经全部送入，全部送入且播放完后结束
	 */
	public void setFinishSend(boolean finish) {
		isFinishSend = finish;
	}

	public synchronized void play() {
		if (isPlaying) {
			return;
		}
		isPlaying = true;
		// Only a fresh play clears the end mark, and resuming after pause keeps it. For a fresh
		// stream, setFinishSend(true) must therefore come after play, or it is lost.
		if (!isPaused) {
			isFinishSend = false;
		}
		isPaused = false;
		mAudioTrack.play();
		if (mPlayThread == null || !mPlayThread.isAlive()) {
			mPlayThread = new Thread() {
				@Override
				public void run() {
					playLoop();
				}
			};
			mPlayThread.start();
		}
		if (mCallback != null) {
			mCallback.playStart();
		}
	}

	private void playLoop() {
		while (isPlaying) {
			byte[] data;
			try {
				// Waits at most 50 ms, so a pause or stop that clears isPlaying ends the loop soon
				// after.
				data = mAudioQueue.poll(50, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				break;
			}
			if (data != null) {
				mAudioTrack.write(data, 0, data.length);
			} else if (isFinishSend) {
				isPlaying = false;
				LogUtil.writeLog("alitts", "AudioPlayer play over");
				if (mCallback != null) {
					mCallback.playOver();
				}
			}
		}
	}

	public synchronized void pause() {
		if (isPlaying) {
			isPaused = true;
		}
		isPlaying = false;
		try {
			mAudioTrack.pause();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void stop() {
		isPlaying = false;
		isPaused = false;
		mAudioQueue.clear();
		try {
			mAudioTrack.stop();
			mAudioTrack.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
