/*
 * Turns Bluetooth headset connection changes and wired headset plug events into one state code,
 * then stops whichever text-to-speech engine is playing when the headset is disconnected or
 * unplugged. A Bluetooth event is confirmed by reading the adapter's profile state instead of
 * trusting the broadcast extras. A state left at 0 (unknown) leads to no action.
 */
package com.renlavex.txtreader.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renlavex.readernovel.manager.PlayerEngineManager;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.manager.NovelPreviewPlayerEngineManager;
import com.renlavex.txtreader.util.LogUtil;

public class HeadsetPlugReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		/* 0：未知，1：已连接/插入，2：已断开/拔出 */
		int state = 0;

		if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
			if (intent.getExtras() != null) {
				int intState = intent.getExtras().getInt(BluetoothHeadset.EXTRA_STATE);
				int intPrevState = intent.getExtras().getInt(BluetoothHeadset.EXTRA_PREVIOUS_STATE);
				// A broadcast whose new and previous states match is not a change, so it is
				// dropped. Missing keys read as 0 on both sides, so they also return here.
				if (intState == intPrevState) {
					return;
				}
			}

			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

			// If the device has no Bluetooth adapter, the null adapter throws inside this try. The
			// catch logs it and state stays 0, so nothing is stopped.
			try {
				// 判断连接状态
				Thread.sleep(1000);
				int blueState = adapter.getProfileConnectionState(BluetoothHeadset.HEADSET);
				LogUtil.writeLog("GdtUtil", "HeadsetPlugReceiver blueState=" + blueState);
				switch (blueState) {
				case BluetoothHeadset.STATE_CONNECTED:
					state = 1;
					break;
				case BluetoothHeadset.STATE_DISCONNECTED:
					state = 2;
					break;
				default:
					break;
				}
			} catch (Exception e) {
				LogUtil.writeLog("GdtUtil", "HeadsetPlugReceiver Exception=" + e.getMessage());
				e.printStackTrace();
			}
		} else if (action != null && action.equals(Intent.ACTION_HEADSET_PLUG)) {
			// The plug extra maps 0 to unplugged (2) and 1 to plugged (1); any other value leaves
			// 0.
			if (intent.hasExtra("state")) {
				if (intent.getIntExtra("state", 0) == 0) {
					state = 2;
				} else if (intent.getIntExtra("state", 0) == 1) {
					state = 1;
				}
			}
		}

		// 拔出耳机
		LogUtil.writeLog("GdtUtil", "HeadsetPlugReceiver state=" + state);
		if (state == 2) {
			// At most one engine is stopped per event: the main engine is checked first, and the
			// preview engine only when the main one is not playing. The audio player manager is
			// not touched here.
			if (PlayerEngineManager.getInstance().getPlayState() == PlayerEngineManager.PlayState.PLAYING) {
				GlobalManager.getInstance().releaseBgMusic();
				PlayerEngineManager.getInstance().stopSpeak(true);
				PlayerEngineManager.getInstance().setManualStop(true);
			} else if (NovelPreviewPlayerEngineManager.getInstance().getPlayState() == com.renlavex.txtreader.manager.NovelPreviewPlayerEngineManager.PlayState.PLAYING) {
				GlobalManager.getInstance().releaseBgMusic();
				NovelPreviewPlayerEngineManager.getInstance().stopSpeak(true);
				NovelPreviewPlayerEngineManager.getInstance().setManualStop(true);
			}
		}

	}
}
