/*
 * Singleton over the private "polyphone" preferences file, used as a string map: entries are added
 * or removed one key at a time and read back all together through getAll.
 */
package com.renlavex.txtreader.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 简单使用SharedPreferences
 */
public class PreferencesPolyphoneUtil {
	private static PreferencesPolyphoneUtil mInstance;
	private SharedPreferences mPreferences;
	private static final String PREFERENCES_NAME = "polyphone";

	private PreferencesPolyphoneUtil(Context context) {
		mPreferences = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * Built once on the first call; later Context arguments are not used.
	 */
	public static PreferencesPolyphoneUtil getInstance(Context context) {
		if (mInstance == null) {
			synchronized (PreferencesPolyphoneUtil.class) {
				if (mInstance == null) {
					mInstance = new PreferencesPolyphoneUtil(context);
				}
			}
		}
		return mInstance;
	}

	public Map<String, ?> getAll() {
		return mPreferences.getAll();
	}

	public void putString(String key, String value) {
		mPreferences.edit().putString(key, value).apply();
	}

	/**
	 * Removing a key that is not present leaves the file unchanged.
	 */
	public void remove(String key) {
		mPreferences.edit().remove(key).apply();
	}
}
