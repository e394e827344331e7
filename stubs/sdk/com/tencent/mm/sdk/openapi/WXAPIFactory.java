package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the WeChat SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory), which can't be
 * had here. The API it makes talks to a stand-in WeChat client that is installed and accepts
 * every request from a registered app; the public fields record what it received, so a test can
 * check it.
 */
public final class WXAPIFactory {

	/** API level the stand-in WeChat client reports (timeline sharing needs 0x21020001). */
	public static int supportApi = 0x21020001;

	/** App ids registered. */
	public static final List<String> REGISTERED = new ArrayList<String>();

	/** Times WeChat was opened. */
	public static int opened;

	/** Requests accepted. */
	public static final List<SendMessageToWX.Req> SENT = new ArrayList<SendMessageToWX.Req>();

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return REGISTERED.add(id);
			}

			@Override
			public boolean openWXApp() {
				opened++;
				return true;
			}

			@Override
			public int getWXAppSupportAPI() {
				return supportApi;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				return REGISTERED.contains(appId) && SENT.add(req);
			}
		};
	}
}
