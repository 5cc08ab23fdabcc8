/*
 * Singleton over the private "praiseBgMusicTopic" preferences file holding one int per key. An
 * absent key reads as 0, and remove deletes the key so that it reads as 0 again.
 */
package com.renlavex.txtreader.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单使用SharedPreferences
 */
public class PreferencesUtilPraiseBgMusicTopic {
	private static PreferencesUtilPraiseBgMusicTopic mInstance;
	private SharedPreferences mPreferences;
	private static final String PREFERENCES_NAME = "praiseBgMusicTopic";

	private PreferencesUtilPraiseBgMusicTopic(Context context) {
		mPreferences = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * Created on first use with that call's Context; later calls return the same instance,
	 * whatever Context they pass.
	 */
	public static PreferencesUtilPraiseBgMusicTopic getInstance(Context context) {
		if (mInstance == null) {
			synchronized (PreferencesUtilPraiseBgMusicTopic.class) {
				if (mInstance == null) {
					mInstance = new PreferencesUtilPraiseBgMusicTopic(context);
				}
			}
		}
		return mInstance;
	}

	public int getInt(String key) {
		return mPreferences.getInt(key, 0);
	}

	public void putInt(String key, int value) {
		mPreferences.edit().putInt(key, value).apply();
	}

	public void remove(String key) {
		mPreferences.edit().remove(key).apply();
	}
}
