package com.renn.rennsdk;

import android.os.Handler;
import android.os.Looper;

import com.renn.rennsdk.param.PutFeedParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Renren SDK's API service (what RennClient.getRennService returns): posts a
 * feed entry for the client's logged-in session. Accepted feeds are recorded in SENT, so a test
 * can check what Renren received. The callback comes later, on the main thread.
 */
public class RennService {

	public static final List<PutFeedParam> SENT = new ArrayList<PutFeedParam>();

	private final RennClient mClient;

	RennService(RennClient client) {
		mClient = client;
	}

	public void sendAsynRequest(final PutFeedParam param, final RennExecutor.CallBack callBack) {
		final boolean loggedIn = mClient.isLogin();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (loggedIn) {
					SENT.add(param);
					callBack.onSuccess(new RennResponse());
				} else {
					callBack.onFailed("invalid_token", "not logged in");
				}
			}
		});
	}
}
