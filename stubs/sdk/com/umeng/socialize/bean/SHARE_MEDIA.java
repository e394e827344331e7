package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng social's platform list (com.umeng.socialize.bean.SHARE_MEDIA), which can't be
 * had here: the platforms the app shares to. WEIXIN is a WeChat friend, WEIXIN_CIRCLE the moments.
 */
public enum SHARE_MEDIA {
	SINA, WEIXIN, WEIXIN_CIRCLE, QQ
}
