package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Umeng social's single-sign-on handler (com.umeng.socialize.sso.UMSsoHandler), which
 * can't be had here: signs in to one platform with the app's key for it. Sign-in is taken as
 * accepted at once, so no platform screen is started; a result that still comes back for its
 * request code is recorded in callbacks so a test can check it.
 */
public class UMSsoHandler {
	public final SHARE_MEDIA platform;
	public final String appKey;
	/** Each result handed back, as "requestCode resultCode". */
	public final List<String> callbacks = new ArrayList<String>();

	public UMSsoHandler(SHARE_MEDIA platform, String appKey) {
		this.platform = platform;
		this.appKey = appKey;
	}

	/** The request code the platform's sign-in screen answers under, one per platform. */
	public int getRequestCode() {
		return 5650 + platform.ordinal();
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		callbacks.add(requestCode + " " + resultCode);
	}
}
