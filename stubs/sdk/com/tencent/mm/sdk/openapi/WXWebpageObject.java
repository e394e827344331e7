package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's web page object (com.tencent.mm.sdk.openapi.WXWebpageObject).
 */
public class WXWebpageObject {

	public String webpageUrl;

	/** True when the page has a URL. */
	public boolean checkArgs() {
		return webpageUrl != null && webpageUrl.length() > 0;
	}
}
