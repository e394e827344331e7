package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Umeng social's settings (com.umeng.socialize.bean.SocializeConfig), which can't be
 * had here: the sign-on handler set for each platform.
 */
public class SocializeConfig {
	private final Map<SHARE_MEDIA, UMSsoHandler> handlers = new HashMap<SHARE_MEDIA, UMSsoHandler>();

	/** Replaces the handler of handler's platform. */
	public void setSsoHandler(UMSsoHandler handler) {
		handlers.put(handler.platform, handler);
	}

	public UMSsoHandler getSsoHandler(SHARE_MEDIA platform) {
		return handlers.get(platform);
	}

	/** The handler whose sign-in answers under requestCode, or null if none does. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		for (UMSsoHandler handler : handlers.values()) {
			if (handler.getRequestCode() == requestCode) {
				return handler;
			}
		}
		return null;
	}
}
