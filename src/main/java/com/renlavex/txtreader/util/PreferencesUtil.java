/*
 * Main settings store of the app: a singleton over the private "txtreader" preferences file with
 * typed getters and setters for strings, booleans, floats, ints and longs. Getters without a
 * default fall back to "", false or 0, and writes use apply() so they reach disk asynchronously.
 * MiitHelper keeps the OAID here under miitOaid.
 */
package com.renlavex.txtreader.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单使用SharedPreferences
 */
public class PreferencesUtil {
	private static PreferencesUtil mInstance;
	private SharedPreferences mPreferences;
	private static final String PREFERENCES_NAME = "txtreader";

	private PreferencesUtil(Context context) {
		mPreferences = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * The first call fixes which file is used; later Context arguments are ignored.
	 */
	public static PreferencesUtil getInstance(Context context) {
		if (mInstance == null) {
			synchronized (PreferencesUtil.class) {
				if (mInstance == null) {
					mInstance = new PreferencesUtil(context);
				}
			}
		}
		return mInstance;
	}

	public String getString(String key) {
		return mPreferences.getString(key, "");
	}

	public String getString(String key, String defaultValue) {
		return mPreferences.getString(key, defaultValue);
	}

	public boolean getBoolean(String key) {
		return mPreferences.getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return mPreferences.getBoolean(key, defaultValue);
	}

	/**
	 * Reads a float despite the spelling of the name; reading a key that was stored as another
	 * type throws ClassCastException.
	 */
	public float getFload(String key, float defaultValue) {
		return mPreferences.getFloat(key, defaultValue);
	}

	public int getInt(String key) {
		return mPreferences.getInt(key, 0);
	}

	public int getInt(String key, int defaultValue) {
		return mPreferences.getInt(key, defaultValue);
	}

	public long getLong(String key) {
		return mPreferences.getLong(key, 0);
	}

	/**
	 * Each put opens its own editor, so several calls in a row are applied as separate commits.
	 */
	public void putString(String key, String value) {
		mPreferences.edit().putString(key, value).apply();
	}

	public void putBoolean(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).apply();
	}

	public void putFloat(String key, float value) {
		mPreferences.edit().putFloat(key, value).apply();
	}

	public void putInt(String key, int value) {
		mPreferences.edit().putInt(key, value).apply();
	}

	public void putLong(String key, long value) {
		mPreferences.edit().putLong(key, value).apply();
	}
}
