/*
 * Singleton over the private "recommendPackage" preferences file that stores one long value per
 * key; a key never written reads as 0.
 */
package com.renlavex.txtreader.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单使用SharedPreferences
 */
public class PreferencesRPUtil {
	private static PreferencesRPUtil mInstance;
	private SharedPreferences mPreferences;
	private static final String PREFERENCES_NAME = "recommendPackage";

	private PreferencesRPUtil(Context context) {
		mPreferences = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * Only the first caller's Context opens the file, and that instance is then kept for the rest
	 * of the process.
	 */
	public static PreferencesRPUtil getInstance(Context context) {
		if (mInstance == null) {
			synchronized (PreferencesRPUtil.class) {
				if (mInstance == null) {
					mInstance = new PreferencesRPUtil(context);
				}
			}
		}
		return mInstance;
	}

	public long getLong(String key) {
		return mPreferences.getLong(key, 0);
	}

	public void putLong(String key, long value) {
		mPreferences.edit().putLong(key, value).apply();
	}
}
