/*
 * Singleton over the private "praiseUrl" preferences file holding a boolean flag per key; keys
 * that are unset or removed read as false.
 */
package com.renlavex.txtreader.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单使用SharedPreferences
 */
public class PreferencesUtilPraiseUrl {
	private static PreferencesUtilPraiseUrl mInstance;
	private SharedPreferences mPreferences;
	private static final String PREFERENCES_NAME = "praiseUrl";

	private PreferencesUtilPraiseUrl(Context context) {
		mPreferences = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * Created once on the first call with that Context; later calls share the same instance.
	 */
	public static PreferencesUtilPraiseUrl getInstance(Context context) {
		if (mInstance == null) {
			synchronized (PreferencesUtilPraiseUrl.class) {
				if (mInstance == null) {
					mInstance = new PreferencesUtilPraiseUrl(context);
				}
			}
		}
		return mInstance;
	}

	public boolean getBoolean(String key) {
		return mPreferences.getBoolean(key, false);
	}

	/**
	 * The write reaches disk asynchronously, but a following getBoolean on the same instance
	 * already sees the new value.
	 */
	public void putBoolean(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).apply();
	}

	public void remove(String key) {
		mPreferences.edit().remove(key).apply();
	}
}
