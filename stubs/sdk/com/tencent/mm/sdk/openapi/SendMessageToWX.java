package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's send-message request holder
 * (com.tencent.mm.sdk.openapi.SendMessageToWX): only the request the app builds.
 */
public final class SendMessageToWX {

	private SendMessageToWX() {
	}

	public static class Req {

		/** Share to the WeChat timeline (朋友圈). */
		public static final int WXSceneTimeline = 1;

		public String transaction;

		public WXMediaMessage message;

		public int scene;
	}
}
