/*
 * Wraps one private SharedPreferences file, audioPromptFavorite, behind a lazily created
 * process-wide instance, with typed getters that take fixed or caller-given defaults and setters
 * that save through apply(). getInstance must run before any other call, and the file is opened
 * once from the first context passed in; later contexts are ignored.
 */
package com.renlavex.readernovel.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * 简单使用SharedPreferences
 */
public class PreferencesUtilAudioPromptFavorite {
	private static PreferencesUtilAudioPromptFavorite mInstance;
	private SharedPreferences mPreferences;
	private static final String PREFERENCES_NAME = "audioPromptFavorite";

	private PreferencesUtilAudioPromptFavorite(Context context) {
		mPreferences = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
	}

	public static PreferencesUtilAudioPromptFavorite getInstance(Context context) {
		if (mInstance == null) {
			synchronized (PreferencesUtilAudioPromptFavorite.class) {
				// The second null test inside the lock stops two threads that both saw null from
				// each creating an instance.
				if (mInstance == null) {
					mInstance = new PreferencesUtilAudioPromptFavorite(
							context);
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

	public float getFloat(String key) {
		// A missing key yields 0.6f, not 0; reading a key stored under another type throws
		// ClassCastException, as with every getter here.
		return mPreferences.getFloat(key, 0.6f);
	}
	
	public float getFload(String key, float defaultValue){
		return mPreferences.getFloat(key, defaultValue);
	}

	public int getInt(String key) {
		return mPreferences.getInt(key, 0);
	}
	
	public int getInt(String key, int defaultValue){
		return mPreferences.getInt(key, defaultValue);
	}

	public long getLong(String key) {
		return mPreferences.getLong(key, 0);
	}

	public long getLong(String key, long defaultValue) {
		return mPreferences.getLong(key, defaultValue);
	}

	public void putString(String key, String value) {
		// apply() updates the in-memory values at once and writes to disk in the background, so an
		// immediate read sees the new value.
		mPreferences.edit().putString(key, value).apply();
	}

	public void putBoolean(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).apply();
	}

	public void putFloat(String key, float value) {
		mPreferences.edit().putFloat(key, value).apply();
	}
	public void putLong(String key, long value){
		mPreferences.edit().putLong(key, value).apply();
	}
	
	public void putInt(String key, int value) {
		mPreferences.edit().putInt(key, value).apply();
	}

	public void remove(String key) {
		mPreferences.edit().remove(key).apply();
	}

	public Set<String> getAllKey() {
		// Only stored keys are listed; keys that exist only as getter defaults do not appear.
		return mPreferences.getAll().keySet();
	}
	public boolean containKey(String key) {
		return mPreferences.contains(key);
	}
	
}
