package com.baidu.android.pushservice;

import android.content.Context;

/**
 * Stand-in for Baidu push (com.baidu.android.pushservice.PushManager), which can't be had here:
 * startWork records each start (login type and API key), so a test can check it. No push
 * messages arrive.
 */
public final class PushManager {

	/** One entry per startWork call: "loginType apiKey". */
	public static final java.util.List<String> STARTS = new java.util.ArrayList<String>();

	private PushManager() {
	}

	public static void startWork(Context context, int loginType, String apiKey) {
		// Unlike Baidu push, no onBind callback follows.
		STARTS.add(loginType + " " + apiKey);
	}
}
