/*
 * Lazily created singleton over the private preferences file "newChapterCount", storing one int
 * per key. Values are written with apply(), so they are visible in memory at once and reach disk
 * later.
 */
package com.renlavex.readernovel.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单使用SharedPreferences
 */
public class PreferencesUtilNewChapterCount {
	private static PreferencesUtilNewChapterCount mInstance;
	private SharedPreferences mPreferences;
	private static final String PREFERENCES_NAME = "newChapterCount";

	private PreferencesUtilNewChapterCount(Context context) {
		mPreferences = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
	}

	public static PreferencesUtilNewChapterCount getInstance(Context context) {
		// The first caller's Context decides how the file is opened; later Contexts are ignored.
		if (mInstance == null) {
			synchronized (PreferencesUtilNewChapterCount.class) {
				if (mInstance == null) {
					mInstance = new PreferencesUtilNewChapterCount(context);
				}
			}
		}
		return mInstance;
	}

	public int getInt(String key) {
		// A key never written reads as 0, the same as a stored 0.
		return mPreferences.getInt(key, 0);
	}

	public void putInt(String key, int value) {
		mPreferences.edit().putInt(key, value).apply();
	}
}
