package com.baidu.frontia;

import android.content.Context;

/**
 * Stand-in for Baidu Frontia (com.baidu.frontia.Frontia), which can't be had here: init only
 * records the API key it was given, so a test can check it.
 */
public final class Frontia {

	public static String apiKey;

	private Frontia() {
	}

	public static boolean init(Context context, String apiKey) {
		Frontia.apiKey = apiKey;
		return true;
	}
}
