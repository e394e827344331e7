/*
 * Configures Renren SDK clients with app credentials, a permission scope and the bearer token
 * type, and posts feed entries. init and initEx apply the same setup to a client passed in and
 * keep it in mrennClient; they differ only in the listener type they accept. sendMessage builds
 * its own client from the given context instead of using the stored one. It then sends the post
 * asynchronously with empty success and failure callbacks, so callers get no report of the
 * outcome.
 */
package com.ixneto.jiemowen.bind;

import android.content.Context;

import com.renn.rennsdk.RennClient;
import com.renn.rennsdk.RennExecutor;
import com.renn.rennsdk.RennResponse;
import com.renn.rennsdk.exception.RennException;
import com.renn.rennsdk.param.PutFeedParam;
import com.ixneto.jiemowen.member.activity.MemberActivity;
import com.ixneto.jiemowen.news.activity.ShareToWeiboActivity;

public class RenrenApi {

	private RennClient mrennClient;
	
	private RenrenTo mRenrenTo;
	
	public RenrenApi(RenrenTo renrenTo) {
		this.mRenrenTo = renrenTo;
	}

	public void init(RennClient rennClient,final MemberActivity.WeiboListener listener) {
		mrennClient = rennClient;
		mrennClient.init("YOUR_RENREN_APP_ID", "YOUR_RENREN_API_KEY", 
				"YOUR_RENREN_SECRET_KEY");

		// The scope is a single space-separated list of permission names handed to the SDK as is.
		mrennClient.setScope("read_user_blog read_user_photo read_user_status "
				+ "read_user_album read_user_comment read_user_share "
				+ "publish_blog publish_share send_notification photo_upload "
				+ "status_update create_album publish_comment publish_feed");

		// Called on the parameter, which is the same object as mrennClient at this point.
		rennClient.setTokenType("bearer");
	}

	// ==================================分享到人人网络的service==============================

	public void initEx(RennClient rennClient,
			final ShareToWeiboActivity.WeiboListener listener) {
		mrennClient = rennClient;
		mrennClient.init("YOUR_RENREN_APP_ID", "YOUR_RENREN_API_KEY", 
				"YOUR_RENREN_SECRET_KEY");
		mrennClient.setScope("read_user_blog read_user_photo read_user_status "
				+ "read_user_album read_user_comment read_user_share "
				+ "publish_blog publish_share send_notification photo_upload "
				+ "status_update create_album publish_comment publish_feed");

		rennClient.setTokenType("bearer");
	}

	public void sendMessage(Context context, String title, String message,
			String description, String url) throws RennException {
		// A new client is made on each call, so settings applied through init or initEx do not
		// carry over to this post.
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

		// The request runs asynchronously, so this method returns before the post finishes.
		rennClient.getRennService().sendAsynRequest(param,
				new RennExecutor.CallBack() {
					@Override
					public void onSuccess(RennResponse response) {
					}

					@Override
					public void onFailed(String errorCode, String errorMessage) {

					}
				});
	}
}
