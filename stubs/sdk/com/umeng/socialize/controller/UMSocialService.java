package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Umeng social's share service (com.umeng.socialize.controller.UMSocialService),
 * which can't be had here. A share goes through the platform's sign-on handler and completes at
 * once, as if the user confirmed it on the platform; it is recorded in SHARES so a test can check
 * it. Nothing is sent anywhere.
 */
public class UMSocialService {
	/** Every share posted by any service, oldest first. */
	public static final List<Share> SHARES = new ArrayList<Share>();

	public final String descriptor;
	private final SocializeConfig config = new SocializeConfig();

	public UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	public SocializeConfig getConfig() {
		return config;
	}

	/**
	 * Shares to platform. image is an image url or the bytes of a thumbnail. The platform must
	 * have a sign-on handler set.
	 */
	public void postShare(SHARE_MEDIA platform, String title, String content, String targetUrl, Object image) {
		UMSsoHandler handler = config.getSsoHandler(platform);
		if (handler == null) {
			throw new IllegalStateException("no sign-on handler set for " + platform);
		}
		SHARES.add(new Share(descriptor, handler.appKey, platform, title, content, targetUrl, image));
	}

	/** One share as the platform received it, with the app key it was signed in with. */
	public static class Share {
		public final String descriptor, appKey, title, content, targetUrl;
		public final SHARE_MEDIA platform;
		public final Object image;

		Share(String descriptor, String appKey, SHARE_MEDIA platform, String title, String content, String targetUrl, Object image) {
			this.descriptor = descriptor;
			this.appKey = appKey;
			this.platform = platform;
			this.title = title;
			this.content = content;
			this.targetUrl = targetUrl;
			this.image = image;
		}
	}
}
