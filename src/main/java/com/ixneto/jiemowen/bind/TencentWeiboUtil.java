/*
 * getInstance keeps a lazy singleton and overwrites a static context on each call, and all token
 * reads and writes use that latest context. isAuth asks the service whether the stored token is
 * valid. auth stores a new token, webAuthOnResult only re-checks it, and logout revokes and then
 * deletes it. Each listener method has an Ex twin for the sharing screen's listener type.
 */
package com.ixneto.jiemowen.bind;

import android.content.Context;
import android.os.AsyncTask;

import com.ixneto.jiemowen.member.activity.MemberActivity;
import com.ixneto.jiemowen.news.activity.ShareToWeiboActivity;

import stub.weibo.WeiboService;

/**
 * 腾讯微博: sign-in, sign-out and posting. The access token is kept in preferences under
 * "TX_ACCESS_TOKEN", so the binding survives a restart. Sign-in and sign-out report with id 3
 * and a post with id 5; the flag is whether the account is bound (sign-in, sign-out) or the post
 * went out.
 */
public class TencentWeiboUtil {

	private static final String KEY_TOKEN = "TX_ACCESS_TOKEN";

	private static final int ID_AUTH = 3;

	private static final int ID_SHARE = 5;

	/**
	 * 单例模式
	 */
	private static TencentWeiboUtil tencentWeiboUtil;

	/**
	 * Static, so it outlives any one screen, and every token lookup uses whichever context came
	 * last.
	 */
	private static Context mContext;

	/**
	 * Each call replaces the stored context, like RenrenUtil.getInstance.
	 */
	public static TencentWeiboUtil getInstance(Context context) {
		mContext = context;
		if (tencentWeiboUtil == null) {
			tencentWeiboUtil = new TencentWeiboUtil();
		}
		return tencentWeiboUtil;
	}

	private String getToken() {
		return PreferenceUtil.getInstance(mContext).getString(KEY_TOKEN, "");
	}

	private boolean isAuth() {
		return WeiboService.TENCENT.isValid(getToken());
	}

	/** Tells the listener, on the calling thread, whether the saved token is still valid. */
	public void initTencentWeibo(MemberActivity.WeiboListener listener) {
		listener.init(isAuth());
	}

	public void initTencentWeiboEx(ShareToWeiboActivity.WeiboListener listener) {
		listener.init(isAuth());
	}

	/** 授权: signs in, saves the token and reports on the calling thread. */
	public void auth(MemberActivity.WeiboListener listener) {
		// Saved before the listener runs, so a listener that checks the binding again sees the
		// account as bound.
		PreferenceUtil.getInstance(mContext).saveString(KEY_TOKEN, WeiboService.TENCENT.authorize());
		listener.onResult(true, ID_AUTH, "腾讯微博绑定成功");
	}

	public void authEx(ShareToWeiboActivity.WeiboListener listener) {
		PreferenceUtil.getInstance(mContext).saveString(KEY_TOKEN, WeiboService.TENCENT.authorize());
		listener.onResult(true, ID_AUTH, "腾讯微博绑定成功");
	}

	/**
	 * 网页授权回调 (request code 1): reports whether a valid token is held, on the calling thread.
	 */
	public void webAuthOnResult(MemberActivity.WeiboListener listener) {
		// Only checks the token already stored and saves nothing, so success depends on a token
		// having been stored earlier.
		boolean bound = isAuth();
		listener.onResult(bound, ID_AUTH, bound ? "腾讯微博绑定成功" : "腾讯微博绑定失败");
	}

	public void webAuthOnResultEx(ShareToWeiboActivity.WeiboListener listener) {
		boolean bound = isAuth();
		listener.onResult(bound, ID_AUTH, bound ? "腾讯微博绑定成功" : "腾讯微博绑定失败");
	}

	/** 取消绑定: signs out, removes the token and reports false (not bound) on the calling thread. */
	public void logout(MemberActivity.WeiboListener listener) {
		// revoke has to read the token before remove deletes it; swapped, revoke would get the
		// default value instead.
		WeiboService.TENCENT.revoke(getToken());
		PreferenceUtil.getInstance(mContext).remove(KEY_TOKEN);
		listener.onResult(false, ID_AUTH, "腾讯微博已取消绑定");
	}

	/**
	 * 发腾讯微博. Posts on a background thread (AsyncTask.execute) and reports from it,
	 * as the sharing screen expects.
	 * Only the text goes to the service; the position and flags are not used.
	 */
	public void addWeibo(final String content, long longitude, long latitude, int syncflag,
			int compatibleflag, final ShareToWeiboActivity.WeiboListener listener) {
		// Taken on the caller's thread, so the post uses the token held when addWeibo was called,
		// even if logout follows.
		final String token = getToken();
		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				boolean sent = WeiboService.TENCENT.post(token, content);
				// Runs on the background thread, so a listener that updates views must move to the
				// main thread itself.
				listener.onResult(sent, ID_SHARE, sent ? "腾讯微博分享成功" : "腾讯微博分享失败");
			}
		});
	}
}
