package com.renn.rennsdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

/**
 * Stand-in for the Renren SDK client (com.renn.rennsdk.RennClient), which can't be had here; only
 * the members the app calls. A login is granted at once, as an accepting user would: it makes a
 * session (token, user id, scope, time) and calls onLoginSuccess. The session is kept in the
 * preference file "rennsdk", so every client, including ones made later, shares it until logout.
 */
public class RennClient {

	/** Lifetime of a granted token, in seconds: 30 days. */
	public static final long EXPIRES_IN = 30L * 24 * 3600;

	public interface LoginListener {
		void onLoginSuccess();

		void onLoginCanceled();
	}

	private static RennClient sInstance;

	private SharedPreferences mSession;

	/** What init, setScope and setTokenType were given (read by tests). */
	public String appId, apiKey, secretKey, scope, tokenType;

	private LoginListener mLoginListener;

	public RennClient(Context context) {
		mSession = context.getSharedPreferences("rennsdk", Context.MODE_PRIVATE);
	}

	public static RennClient getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new RennClient(context);
		}
		sInstance.mSession = context.getSharedPreferences("rennsdk", Context.MODE_PRIVATE);
		return sInstance;
	}

	public void init(String appId, String apiKey, String secretKey) {
		this.appId = appId;
		this.apiKey = apiKey;
		this.secretKey = secretKey;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public void setTokenType(String tokenType) {
		this.tokenType = tokenType;
	}

	public String getTokenType() {
		return tokenType;
	}

	public void setLoginListener(LoginListener listener) {
		mLoginListener = listener;
	}

	/** Logs in on the calling thread and tells the login listener. */
	public void login(Activity activity) {
		Random random = new Random();
		mSession.edit().putString("token", "renn." + Long.toHexString(random.nextLong()))
				.putLong("uid", 1 + random.nextInt(Integer.MAX_VALUE)).putString("scope", scope)
				.putLong("time", System.currentTimeMillis()).commit();
		// Unlike the Renren SDK, which shows its authorization page and reports the user's choice
		// later, this calls onLoginSuccess inside login before it returns, and onLoginCanceled is
		// never called.
		if (mLoginListener != null) {
			mLoginListener.onLoginSuccess();
		}
	}

	public void logout() {
		mSession.edit().clear().commit();
	}

	public boolean isLogin() {
		return mSession.contains("token");
	}

	/** The session's token, or null when not logged in. */
	public AccessToken getAccessToken() {
		if (!isLogin()) {
			return null;
		}
		AccessToken token = new AccessToken();
		token.accessToken = mSession.getString("token", null);
		token.accessScope = mSession.getString("scope", null);
		token.requestTime = mSession.getLong("time", 0);
		token.expiresIn = EXPIRES_IN;
		return token;
	}

	/** The logged-in user's id, or null when not logged in. */
	public Long getUid() {
		return isLogin() ? mSession.getLong("uid", 0) : null;
	}

	public RennService getRennService() {
		return new RennService(this);
	}
}
