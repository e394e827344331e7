/*
 * A static-only helper, made abstract so it cannot be created directly.
 */
package com.ixneto.jiemowen.bind;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public abstract class Util {

	/**
	 * 检查网络: true when a network connection is up.
	 */
	public static boolean checkNet(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, which is why null is checked
		// before isConnected.
		return info != null && info.isConnected();
	}
}
