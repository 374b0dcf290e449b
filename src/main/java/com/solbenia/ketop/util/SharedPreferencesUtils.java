/*
 * Typed get and set access to the private "jiakao" preferences file, where values such as the
 * "themes_type" theme choice are kept. Setters use commit, so the value is written before the
 * setter returns, and a get straight afterwards sees it. Getters return the given default when the
 * key is absent.
 */
package com.solbenia.ketop.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
	private static final String NAME = "jiakao";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static int getPrefInt(Context context, String key, int defValue) {
		return getPrefs(context).getInt(key, defValue);
	}

	public static void setPrefInt(Context context, String key, int value) {
		getPrefs(context).edit().putInt(key, value).commit();
	}

	public static String getPrefString(Context context, String key, String defValue) {
		return getPrefs(context).getString(key, defValue);
	}

	public static void setPrefString(Context context, String key, String value) {
		getPrefs(context).edit().putString(key, value).commit();
	}
}
