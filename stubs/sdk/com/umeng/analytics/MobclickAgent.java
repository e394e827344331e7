package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent), which can't be had here: it
 * records each page event as "onResume Name" / "onPause Name" (the context's class), so a test
 * can check it. Nothing is sent anywhere.
 */
public final class MobclickAgent {

	public static final java.util.List<String> EVENTS = new java.util.ArrayList<String>();

	private MobclickAgent() {
	}

	public static void onResume(Context context) {
		EVENTS.add("onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		EVENTS.add("onPause " + context.getClass().getSimpleName());
	}
}
