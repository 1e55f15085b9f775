/*
 * Wraps the app's default preferences store. It offers one accessor, plus typed writers that each
 * open an editor, put a single key and commit.
 */
package com.obrilia.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default shared preferences.
 */
public final class SharedPreferencesUtil {

	public static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static void savePreferences(Context context, String key, int value) {
		// commit() writes synchronously before returning, so a read straight after sees the value.
		getPreferences(context).edit().putInt(key, value).commit();
	}

	public static void savePreferences(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static void savePreferences(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}
}
