/*
 * Lazily created singleton around the private "onlineConfig" SharedPreferences file, with string
 * and long reads and writes plus a clear-all. Writes use apply(), so memory is updated at once and
 * the file is written in the background.
 */
package com.renlavex.txtreader.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单使用SharedPreferences
 */
public class PreferencesOnlineConfigUtil {
	private static PreferencesOnlineConfigUtil mInstance;
	private SharedPreferences mPreferences;
	private static final String PREFERENCES_NAME = "onlineConfig";

	private PreferencesOnlineConfigUtil(Context context) {
		mPreferences = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * Double-checked creation: only the first call's Context opens the file, and later Context
	 * arguments are ignored.
	 */
	public static PreferencesOnlineConfigUtil getInstance(Context context) {
		if (mInstance == null) {
			synchronized (PreferencesOnlineConfigUtil.class) {
				if (mInstance == null) {
					mInstance = new PreferencesOnlineConfigUtil(context);
				}
			}
		}
		return mInstance;
	}

	public String getString(String key, String defaultValue) {
		return mPreferences.getString(key, defaultValue);
	}

	public long getLong(String key) {
		return mPreferences.getLong(key, 0);
	}

	public void putString(String key, String value) {
		mPreferences.edit().putString(key, value).apply();
	}

	public void putLong(String key, long value) {
		mPreferences.edit().putLong(key, value).apply();
	}

	public void clear() {
		mPreferences.edit().clear().apply();
	}
}
