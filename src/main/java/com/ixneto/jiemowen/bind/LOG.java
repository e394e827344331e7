/*
 * Holds a debug switch and a helper that writes info-level logs under the fixed tag cstdr,
 * prefixing each message with the caller's tag.
 */
package com.ixneto.jiemowen.bind;

import android.util.Log;

public abstract class LOG {

	public static final boolean DEBUG = true;

	// =========================================公用日志输出=========================================
	public static void cstdr(String TAG, String msg) {
		Log.i("cstdr", new StringBuilder(String.valueOf(TAG)).append("~~~")
				.append(msg).toString());
	}
}
