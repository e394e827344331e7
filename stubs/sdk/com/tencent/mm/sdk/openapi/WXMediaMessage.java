package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's media message (com.tencent.mm.sdk.openapi.WXMediaMessage): a web
 * page with its title, description and thumbnail bytes.
 */
public class WXMediaMessage {

	public WXWebpageObject mediaObject;

	public String title;

	public String description;

	public byte[] thumbData;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
