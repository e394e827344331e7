/*
 * Keeps a Renren login across app runs by saving the SDK's access token to preferences and
 * restoring it later, and shares web pages to Renren. getInstance returns one shared instance and
 * replaces the stored Context on every call; each preference read and write uses that Context.
 * saveAccessToken writes the token, uid, scope, type and an absolute expiry time, and copies them
 * into the shared RenrenTo. checkToken and checkTokenEx read these back, reload RenrenTo only if
 * the expiry is still ahead, and report true or false to the listener's init. clearToken removes
 * the token, and sendMessage posts a feed entry and reports to a listener.
 */
package com.ixneto.jiemowen.bind;

import android.content.Context;
import android.text.TextUtils;

import com.renn.rennsdk.AccessToken;
import com.renn.rennsdk.RennClient;
import com.renn.rennsdk.RennExecutor;
import com.renn.rennsdk.RennResponse;
import com.renn.rennsdk.exception.RennException;
import com.renn.rennsdk.param.PutFeedParam;
import com.ixneto.jiemowen.member.activity.MemberActivity;
import com.ixneto.jiemowen.news.activity.ShareToWeiboActivity;

public class RenrenUtil {

	private static final String TAG = "RenrenUtil";

	/**
	 * 单例模式
	 */
	private static RenrenUtil renrenUtil;

	/**
	 * Static and overwritten by each getInstance call, so the Context from the most recent caller
	 * is the one used.
	 */
	private static Context mContext;

	/**
	 * Static and recreated by the public constructor, so a direct new RenrenUtil() also replaces
	 * the object the singleton instance writes to.
	 */
	private static RenrenTo renrenTo;

	public static RenrenUtil getInstance(Context context) {
		mContext = context;
		// Lazy creation with no locking.
		if (renrenUtil == null) {
			renrenUtil = new RenrenUtil();
		}
		return renrenUtil;
	}

	public RenrenUtil() {
		renrenTo = new RenrenTo();
	}

	/**
	 * @param mRennClient
	 * @hide 4. 操作成功过, 保存AccessToken以便下次自动登陆
	 */
	public void saveAccessToken(RennClient mRennClient) {

		// The client must already hold a token, because the results of getAccessToken, getUid and
		// getTokenType are dereferenced directly.
		AccessToken accessToken = mRennClient.getAccessToken();
		String aToken = accessToken.accessToken;
		String uid = mRennClient.getUid().toString();
		String scope = accessToken.accessScope;
		long requesttime = accessToken.requestTime;
		String tokentype = mRennClient.getTokenType().toString();
		PreferenceUtil.getInstance(mContext).saveString("RENREN_ACCESS_TOKEN", aToken);
		PreferenceUtil.getInstance(mContext).saveString("RENREN_UID", uid);
		PreferenceUtil.getInstance(mContext).saveString("RENREN_SCOPE", scope);

		PreferenceUtil.getInstance(mContext).saveString("RENREN_TOKEN_TYPE", tokentype);
		
		// Stores the absolute expiry in milliseconds rather than the request time: with expiresIn
		// of 3600 seconds it saves the current time plus 3,600,000. The check methods compare this
		// value with the clock.
		PreferenceUtil.getInstance(mContext).saveString("RENREN_REQUEST_TIME",
				String.valueOf(System.currentTimeMillis()
						+ accessToken.expiresIn * 1000L));

		renrenTo.setAccessToken(aToken);
		// Unlike the saved preference, the in-memory copy gets the SDK's own request time.
		renrenTo.setRequesttime(requesttime);
		renrenTo.setScope(scope);
		renrenTo.setUid(uid);
		renrenTo.setTokentype(tokentype);

	}

	/**
	 * @param listener
	 * @hide 3.验证并恢复AccessToken是否可用============
	 */
	public void checkToken(final MemberActivity.WeiboListener listener) {

		String accessToken = PreferenceUtil.getInstance(mContext)
				.getString("RENREN_ACCESS_TOKEN", "");

		// An empty token, whether never saved or removed by clearToken, counts as not logged in.
		if (TextUtils.isEmpty(accessToken)) {
			listener.init(false);
		} else {
			long requesttime = Long.parseLong(PreferenceUtil
					.getInstance(mContext).getString("RENREN_REQUEST_TIME", ""));

			LOG.cstdr(TAG, "requesttime = " + requesttime);
			LOG.cstdr(TAG, "requesttime - System.currentTimeMillis() = "
					+ (requesttime - System.currentTimeMillis()));
			// A positive difference means the saved expiry is still ahead. For example, a value
			// saved as the save time plus 3,600,000 stays valid until an hour after the save.
			if (requesttime - System.currentTimeMillis() > 0) {
				String scope = PreferenceUtil.getInstance(mContext)
						.getString("RENREN_SCOPE", "");

				String uid = PreferenceUtil.getInstance(mContext)
						.getString("RENREN_UID", "");

				String tokentype = PreferenceUtil.getInstance(mContext)
						.getString("RENREN_TOKEN_TYPE", "");
				// The shared RenrenTo is reloaded only when the token is still valid; the expired
				// branch leaves it unchanged.
				renrenTo.setAccessToken(accessToken);
				renrenTo.setRequesttime(requesttime);
				renrenTo.setScope(scope);
				renrenTo.setUid(uid);
				renrenTo.setTokentype(tokentype);
				listener.init(true);
			} else {
				// 已过期
				listener.init(false);
			}
		}
	}

	/**
	 * {true=授权成功， false=授权失败}
	 */
	public void checkTokenEx(final ShareToWeiboActivity.WeiboListener listener) {

		// Runs the same checks as checkToken, but reports to the share screen's listener type.
		String accessToken = PreferenceUtil.getInstance(mContext)
				.getString("RENREN_ACCESS_TOKEN", "");

		if (TextUtils.isEmpty(accessToken)) {
			listener.init(false);
		} else {
			long requesttime = Long.parseLong(PreferenceUtil
					.getInstance(mContext).getString("RENREN_REQUEST_TIME", ""));

			LOG.cstdr(TAG, "requesttime = " + requesttime);
			LOG.cstdr(TAG, "requesttime - System.currentTimeMillis() = "
					+ (requesttime - System.currentTimeMillis()));
			if (requesttime - System.currentTimeMillis() > 0) {
				String scope = PreferenceUtil.getInstance(mContext)
						.getString("RENREN_SCOPE", "");

				String uid = PreferenceUtil.getInstance(mContext)
						.getString("RENREN_UID", "");

				String tokentype = PreferenceUtil.getInstance(mContext)
						.getString("RENREN_TOKEN_TYPE", "");
				renrenTo.setAccessToken(accessToken);
				renrenTo.setRequesttime(requesttime);
				renrenTo.setScope(scope);
				renrenTo.setUid(uid);
				renrenTo.setTokentype(tokentype);
				listener.init(true);
			} else {
				// 已过期
				listener.init(false);
			}
		}
	}

	public void clearToken() {

		// Only the token key is removed; uid, scope, type and expiry stay in preferences. The
		// empty token alone makes both check methods report false.
		PreferenceUtil.getInstance(mContext).remove("RENREN_ACCESS_TOKEN");
	}

	/**
	 * @param context
	 * @param title
	 * @param message
	 * @param description
	 * @param url
	 * @param listener
	 * @throws RennException
	 * @hide 5. 分享网页到人人网
	 */
	public void sendMessage(Context context, String title, String message,
			String description, String url, final ShareToWeiboActivity.WeiboListener listener)
			throws RennException {
		// Builds a new client on each call, with the same credentials, scope and token type used
		// elsewhere in this code, rather than reading the token held in RenrenTo.
		RennClient rennClient = new RennClient(context);
		rennClient.init("YOUR_RENREN_APP_ID", "YOUR_RENREN_API_KEY", 
				"YOUR_RENREN_SECRET_KEY");
		rennClient.setScope("read_user_blog read_user_photo read_user_status read_user_album "
				+ "read_user_comment read_user_share publish_blog publish_share "
				+ "send_notification photo_upload status_update create_album "
				+ "publish_comment publish_feed");
		rennClient.setTokenType("bearer");

		PutFeedParam param = new PutFeedParam();
		param.setTitle(title);
		param.setMessage(message);
		param.setDescription(description);
		param.setTargetUrl(url);

		rennClient.getRennService().sendAsynRequest(param,
				new RennExecutor.CallBack() {
					@Override
					public void onSuccess(RennResponse response) {
						// The listener may be null. Both outcomes pass false and code 6, so
						// success and failure differ only in the message text.
						if (listener != null) {
							listener.onResult(false, 6, "人人网分享成功");
						}
					}

					@Override
					public void onFailed(String errorCode, String errorMessage) {

						if (listener != null) {
							listener.onResult(false, 6, "人人网分享失败");
						}
					}
				});
	}
}
