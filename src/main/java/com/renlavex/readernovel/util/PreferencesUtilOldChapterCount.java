/*
 * Singleton over the private preferences file "oldChapterCount" that only reads int values by key.
 * The class has no method that writes to the file.
 */
package com.renlavex.readernovel.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单使用SharedPreferences
 */
public class PreferencesUtilOldChapterCount {
	private static PreferencesUtilOldChapterCount mInstance;
	private SharedPreferences mPreferences;
	private static final String PREFERENCES_NAME = "oldChapterCount";

	private PreferencesUtilOldChapterCount(Context context) {
		mPreferences = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * Created once under the class lock; later Context arguments are ignored.
	 */
	public static PreferencesUtilOldChapterCount getInstance(Context context) {
		if (mInstance == null) {
			synchronized (PreferencesUtilOldChapterCount.class) {
				if (mInstance == null) {
					mInstance = new PreferencesUtilOldChapterCount(context);
				}
			}
		}
		return mInstance;
	}

	public int getInt(String key) {
		// Missing keys read as 0, so 0 cannot be told apart from an absent entry.
		return mPreferences.getInt(key, 0);
	}
}
