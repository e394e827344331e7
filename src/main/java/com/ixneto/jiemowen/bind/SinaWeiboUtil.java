/*
 * Keeps one weibo account's sign-in state as a token in the "bind" preferences and drives the
 * service with it. isAuth asks whether the token is valid, auth stores a fresh one, logout revokes
 * and then deletes it, and update and addfriend act with it. The instance is a lazy singleton, but
 * every call reads the static context last passed in. Each listener method has an Ex twin for the
 * sharing screen's listener type.
 */
package com.ixneto.jiemowen.bind;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.ixneto.jiemowen.member.activity.MemberActivity;
import com.ixneto.jiemowen.news.activity.ShareToWeiboActivity;

import stub.weibo.WeiboService;

/**
 * 新浪微博: sign-in, sign-out, posting and following. The access token is kept in preferences
 * under "SINA_ACCESS_TOKEN", so the binding survives a restart. Sign-in and sign-out report with
 * id 1001 and a post with id 4; the flag is whether the account is bound (sign-in, sign-out) or
 * the post went out.
 */
public class SinaWeiboUtil {

	private static final String KEY_TOKEN = "SINA_ACCESS_TOKEN";

	private static final int ID_AUTH = 1001;

	private static final int ID_SHARE = 4;

	/**
	 * 单例模式
	 */
	private static SinaWeiboUtil sinaWeiboUtil;

	/**
	 * Static, so it outlives any one screen, and every token lookup uses whichever context came
	 * last.
	 */
	private static Context mContext;

	/**
	 * Each call replaces the stored context, like RenrenUtil.getInstance.
	 */
	public static SinaWeiboUtil getInstance(Context context) {
		mContext = context;
		if (sinaWeiboUtil == null) {
			sinaWeiboUtil = new SinaWeiboUtil();
		}
		return sinaWeiboUtil;
	}

	private String getToken() {
		return PreferenceUtil.getInstance(mContext).getString(KEY_TOKEN, "");
	}

	/** 已保存的授权是否有效 */
	public boolean isAuth() {
		return WeiboService.SINA.isValid(getToken());
	}

	/** Tells the listener, on the calling thread, whether the saved token is still valid. */
	public void initSinaWeibo(MemberActivity.WeiboListener listener) {
		listener.init(isAuth());
	}

	public void initSinaWeiboEx(ShareToWeiboActivity.WeiboListener listener) {
		listener.init(isAuth());
	}

	/** 授权: signs in, saves the token and reports on the calling thread. */
	public void auth(MemberActivity.WeiboListener listener) {
		// The token is saved before the listener hears of it, so a listener that calls isAuth sees
		// the new token.
		PreferenceUtil.getInstance(mContext).saveString(KEY_TOKEN, WeiboService.SINA.authorize());
		listener.onResult(true, ID_AUTH, "新浪微博绑定成功");
	}

	public void authEx(ShareToWeiboActivity.WeiboListener listener) {
		PreferenceUtil.getInstance(mContext).saveString(KEY_TOKEN, WeiboService.SINA.authorize());
		listener.onResult(true, ID_AUTH, "新浪微博绑定成功");
	}

	/**
	 * 新浪微博SSO授权回调 (request code 32973). Sign-in ends within auth, so no result is pending
	 * here.
	 */
	public void authCallBack(int requestCode, int resultCode, Intent data) {
	}

	/** 取消绑定: signs out, removes the token and reports false (not bound) on the calling thread. */
	public void logout(MemberActivity.WeiboListener listener) {
		// revoke has to read the token before remove deletes it; swapping the two lines would
		// revoke the default value instead.
		WeiboService.SINA.revoke(getToken());
		PreferenceUtil.getInstance(mContext).remove(KEY_TOKEN);
		listener.onResult(false, ID_AUTH, "新浪微博已取消绑定");
	}

	/**
	 * 发新浪微博. Posts on a background thread (AsyncTask.execute) and reports from it,
	 * as the sharing screen expects.
	 * lat/lon: the position, none when null.
	 */
	public void update(final String text, String lat, String lon,
			final ShareToWeiboActivity.WeiboListener listener) {
		// Read here, on the caller's thread, so the task posts with the token held at call time
		// even if logout runs in between.
		final String token = getToken();
		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				boolean sent = WeiboService.SINA.post(token, text);
				// Runs on the background thread, so listener code that touches views must move to
				// the main thread itself.
				listener.onResult(sent, ID_SHARE, sent ? "新浪微博分享成功" : "新浪微博分享失败");
			}
		});
	}

	/** 关注 the account uid (screen name name). */
	public void addfriend(long uid, String name) {
		WeiboService.SINA.follow(getToken(), uid, name);
	}
}
