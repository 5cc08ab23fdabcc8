/*
 * Wraps the private preferences file "autoBuy" in a lazily created, process-wide singleton. It
 * offers string reads and writes, key checks, removal and a listing of all keys.
 */
package com.renlavex.readernovel.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * 简单使用SharedPreferences
 */
public class PreferencesUtilAutoBuy {
	private static PreferencesUtilAutoBuy mInstance;
	private SharedPreferences mPreferences;
	private static final String PREFERENCES_NAME = "autoBuy";

	private PreferencesUtilAutoBuy(Context context) {
		mPreferences = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * Double-checked creation: only the first caller's Context is used to open the file, and the
	 * Context passed on later calls is ignored.
	 */
	public static PreferencesUtilAutoBuy getInstance(Context context) {
		if (mInstance == null) {
			synchronized (PreferencesUtilAutoBuy.class) {
				if (mInstance == null) {
					mInstance = new PreferencesUtilAutoBuy(context);
				}
			}
		}
		return mInstance;
	}

	public boolean containKey(String key) {
		return mPreferences.contains(key);
	}

	public void putString(String key, String value) {
		// apply() commits in memory at once and writes to disk asynchronously, so a failed write
		// is not reported here.
		mPreferences.edit().putString(key, value).apply();
	}

	public void remove(String key) {
		mPreferences.edit().remove(key).apply();
	}

	public String getString(String key) {
		// A missing key yields "", so use containKey to tell a missing key from a stored empty
		// value.
		return mPreferences.getString(key, "");
	}

	public Set<String> getAllKey() {
		// Lists the keys of every entry in the file, whatever the type of its value.
		return mPreferences.getAll().keySet();
	}
}
