/*
 * Thin wrappers over android.util.Log, gated on BuildConfig.DEBUG, so release builds print only
 * the e() calls.
 */
package com.ixneto.jiemowen;

import android.util.Log;

/**
 * 日志输出：verbose and debug lines only in debug builds, errors always.
 */
public class MLog {

	public static void v(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.v(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
