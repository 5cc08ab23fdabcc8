/*
 * Keeps one shared speech engine and picks its kind from the saved type: Ali when type 5 is set
 * and purchase info exists, the remote engine for type 1, and the system engine otherwise. getTts
 * builds the engine lazily and keeps it, so a changed setting only takes effect after resetTts
 * stops, destroys and rebuilds it. isTtsInstalled checks the current engine, and the two prompt
 * methods open dialogs that lead to engine settings or a download.
 */
package com.renlavex.txtreader.tts;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.speech.tts.TextToSpeech;

import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.activity.ActivitySetTts;
import com.renlavex.txtreader.downloadapp.DownloadApkManager;
import com.renlavex.txtreader.model.ModelApp;
import com.renlavex.txtreader.model.ModelTtsEngine;
import com.renlavex.txtreader.tts.ali.AliTts;
import com.renlavex.txtreader.util.LogUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.List;

/**
 * 朗读引擎管理：按设置的类型（0系统，1讯飞语记SDK，5阿里）创建引擎
 */
public class TtsManager {
	private static final int TTS_TYPE_REMOTE = 1;
	private static final int TTS_TYPE_ALI = 5;

	/**
	 * Set on the first getInstance call under a class lock, so concurrent first calls build a
	 * single manager.
	 */
	private static TtsManager instance;
	private MyTts mTts;

	public static TtsManager getInstance() {
		if (instance == null) {
			synchronized (TtsManager.class) {
				if (instance == null) {
					instance = new TtsManager();
				}
			}
		}
		return instance;
	}

	public synchronized MyTts getTts() {
		if (mTts == null) {
			int type = BusinessUtil.getTtsType();
			LogUtil.writeLog("TtsManager", "create tts type=" + type);
			// Ali needs both the type and purchase info. For example, type=5 with getBuyInfo()
			// returning null falls to the else branch and gives a SystemTts.
			if (type == TTS_TYPE_ALI && AliTts.getBuyInfo() != null) {
				mTts = new AliTts();
			} else if (type == TTS_TYPE_REMOTE) {
				mTts = new RemoteTts();
			} else {
				// 阿里引擎没有开通信息时使用系统引擎
				mTts = new SystemTts();
			}
		}
		return mTts;
	}

	/**
	 * 释放当前引擎，按最新设置重新创建
	 */
	public synchronized void resetTts() {
		if (mTts != null) {
			// Errors while stopping or destroying are printed and ignored, so the field is still
			// cleared and a new engine is built.
			try {
				mTts.stop();
				mTts.destroyTts();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mTts = null;
		}
		getTts();
	}

	/**
	 * 当前引擎是否可以朗读
	 */
	public boolean isTtsInstalled(Context context) {
		MyTts tts = getTts();
		if (tts instanceof AliTts) {
			return AliTts.getBuyInfo() != null;
		}
		if (tts instanceof RemoteTts) {
			return RemoteTts.checkServiceInstalled();
		}
		// A SystemTts that has not finished initializing is not rejected. The check falls through
		// to whether any platform TTS service is installed, and an empty or null list counts as
		// none.
		if (tts instanceof SystemTts && ((SystemTts) tts).isInited()) {
			return true;
		}
		Intent intent = new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE);
		List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
		return services != null && services.size() > 0;
	}

	/**
	 * 没有可用的朗读引擎时提示去设置
	 */
	public void promptSetEngine(final Activity activity) {
		DialogUtil.showTwoButtonDialog(activity, "提示", "没有可用的朗读引擎，请先选择并设置朗读引擎", "去设置",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(activity, ActivitySetTts.class));
					}
				}, "取消", null, true);
	}

	/**
	 * 提示下载安装朗读引擎：有下载地址时下载APK，否则打开应用市场
	 */
	public static void promptDownloadEngine(final ActivityFrame activity, final ModelTtsEngine engine) {
		final TextToSpeech.EngineInfo info = engine.getEngineInfo();
		// info.label is used in the message and as the download name, so getEngineInfo() must
		// return non-null or this line throws.
		DialogUtil.showTwoButtonDialog(activity, "提示", "需要先下载安装\"" + info.label + "\"，是否现在下载?", "下载",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String url = engine.getDownloadUrl();
						if (url != null && url.length() > 0) {
							ModelApp app = new ModelApp();
							app.setDownloadUrl(url);
							app.setName(info.label);
							DownloadApkManager.getInstance().startDownloadApk(app);
							return;
						}
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + info.name));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							activity.startActivity(intent);
						} catch (Exception e) {
							MethodsUtil.showToast("没有找到应用市场，请自行下载安装" + info.label);
						}
					}
				}, "取消", null, true);
	}
}
