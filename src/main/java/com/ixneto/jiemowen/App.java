/*
 * The application object keeps itself in a static field so static helpers can reach a Context, and
 * it shares one Gson and one reusable HttpParams. onCreate must have run before getContext is
 * called, because instance is null until then. getHttpParams hands every caller the same object.
 */
package com.ixneto.jiemowen;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.ixneto.jiemowen.Utils.manager.GlobalManager;
import com.ixneto.jiemowen.http.param.HttpParams;

/**
 * The application: holds the application context for code that has no activity at hand, and
 * sets up the global managers of version B.
 */
public class App extends Application {
	private static App instance;
	private static Gson gson = new Gson();
	private static HttpParams params;

	/**
	 * True once the cached config names a newer version than the installed one.
	 */
	public static boolean hasNewVersion;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before GlobalManager.init, so getContext already works from inside that call.
		instance = this;
		GlobalManager.init(this);
	}

	/** The application context. */
	public static Context getContext() {
		return instance.getApplicationContext();
	}

	/** The shared Gson. */
	public static Gson getGson() {
		return gson;
	}

	/**
	 * The shared request parameter builder, cleared on every call so each builder starts from an
	 * empty map and empty JSON parameters.
	 */
	public static HttpParams getHttpParams() {
		if (params == null) {
			params = new HttpParams();
		}
		// The same instance is returned each time, so a second call also clears the parameters
		// held by any builder obtained earlier.
		params.clearParams();
		return params;
	}
}
