/*
 * Singleton over the private preferences file "praiseComment", holding one int per key with read,
 * write and remove. Writes use apply(), so they are seen in memory at once but are not confirmed
 * on disk.
 */
package com.renlavex.readernovel.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单使用SharedPreferences
 */
public class PreferencesUtilPraiseComment {
	private static PreferencesUtilPraiseComment mInstance;
	private SharedPreferences mPreferences;
	private static final String PREFERENCES_NAME = "praiseComment";

	private PreferencesUtilPraiseComment(Context context) {
		mPreferences = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
	}

	public static PreferencesUtilPraiseComment getInstance(Context context) {
		if (mInstance == null) {
			synchronized (PreferencesUtilPraiseComment.class) {
				if (mInstance == null) {
					mInstance = new PreferencesUtilPraiseComment(context);
				}
			}
		}
		return mInstance;
	}

	public int getInt(String key) {
		// A missing or removed key reads as 0.
		return mPreferences.getInt(key, 0);
	}

	public void putInt(String key, int value) {
		mPreferences.edit().putInt(key, value).apply();
	}

	public void remove(String key) {
		// After removal, getInt for this key returns 0 again.
		mPreferences.edit().remove(key).apply();
	}
}
