package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's API interface (com.tencent.mm.sdk.openapi.IWXAPI): the calls the
 * app makes. WXAPIFactory gives the implementation.
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	boolean openWXApp();

	int getWXAppSupportAPI();

	boolean sendReq(SendMessageToWX.Req req);
}
