/*
 * Thin string store over one private SharedPreferences file named "bind". Each getInstance builds
 * a fresh wrapper over the same file. Every save or remove goes through commit, so it is written
 * before the call returns.
 */
package com.ixneto.jiemowen.bind;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the third-party binding data (access tokens, Renren session fields) as strings in the
 * preference file "bind". getInstance gives a light wrapper over that file for the context given.
 */
public class PreferenceUtil {

	private final SharedPreferences mPreferences;

	private PreferenceUtil(Context context) {
		mPreferences = context.getSharedPreferences("bind", Context.MODE_PRIVATE);
	}

	public static PreferenceUtil getInstance(Context context) {
		return new PreferenceUtil(context);
	}

	/**
	 * defValue comes back when the key was never saved or has been removed.
	 */
	public String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public void saveString(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}

	public void remove(String key) {
		mPreferences.edit().remove(key).commit();
	}
}
