/*
 * Robolectric tests of login, registration, password reset and logout against the V2Api behind
 * Driver.server(). Before each test, fresh() takes V2Api.current and clears the stored user. seq
 * is static, so every test makes users and phone numbers no other test has used. Tests put users
 * straight into api.users and read captchas and tokens back under the api lock. They then check
 * the screen the app lands on and what GlobalManager holds.
 */
package com.ixneto.jiemowen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixneto.jiemowen.Utils.CacheUtils;
import com.ixneto.jiemowen.Utils.HttpUtils;
import com.ixneto.jiemowen.Utils.manager.GlobalManager;
import com.ixneto.jiemowen.activity.LogInActivity;
import com.ixneto.jiemowen.activity.MainActivity;
import com.ixneto.jiemowen.activity.MyDetailActivity;
import com.ixneto.jiemowen.activity.SplashActivity;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.V2Api;

/** Version B's account jobs (issue 8) against the stand-in's v2 API: signed, RSA/RC4-protected requests over okhttp 2. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BAccountTest {
	private static int seq;
	private final Driver d = new Driver();
	private final Context ctx = RuntimeEnvironment.getApplication();
	private V2Api api;

	/** Nothing stored on the phone (the cache outlives a test's application). */
	@Before
	public void fresh() {
		Driver.server();
		// Read only after Driver.server() has run.
		api = V2Api.current;
		GlobalManager.clearUserInfo();
	}

	/** A new user of the server. */
	private V2Api.User user() {
		V2Api.User u = new V2Api.User();
		u.userId = String.valueOf(800000 + ++seq);
		// seq 3 gives userId 800003 and username 13600000003, the userId's last four digits after
		// the prefix.
		u.username = "1360000" + u.userId.substring(2);
		u.password = "pw" + seq;
		synchronized (api) {
			api.users.put(u.userId, u);
		}
		return u;
	}

	private String phone() {
		// Shares seq with user(), so seq 4 gives 13500001004, a prefix no seeded username uses.
		return "1350000" + (1000 + ++seq);
	}

	/**
	 * A linear search by username; null when no one registered that phone.
	 */
	private V2Api.User byName(String phone) {
		synchronized (api) {
			for (V2Api.User u : api.users.values()) {
				if (u.username.equals(phone)) {
					return u;
				}
			}
			return null;
		}
	}

	/** The code the server sent to that phone (type 1 register, 2 find password), as its owner reads it. */
	private String code(String phone, int type) {
		synchronized (api) {
			// Captchas are keyed as phone, slash, type, for example 13500001004/1.
			return api.captchas.get(phone + "/" + type);
		}
	}

	private void logIn(String phone, String password) {
		d.launch(LogInActivity.class);
		d.type("phonelayout", phone);
		d.type("passwordlayout", password);
		d.click("login_btn");
	}

	private String title() {
		return ((TextView) d.view("tv_title")).getText().toString();
	}

	@Test
	public void startLogsInAgainOrOpensLogin() {
		d.launch(SplashActivity.class);
		// With nothing stored, the start screen goes to login.
		assertTrue(d.top() instanceof LogInActivity);
		V2Api.User u = user();
		GlobalManager.saveNameWithPwd(u.username, u.password);
		// The saved name, password and login flag make the start screen sign in by itself; the
		// token it keeps must be the one the server issued.
		CacheUtils.getInstance().setIslogin();
		d.launch(SplashActivity.class);
		assertTrue(d.top() instanceof MainActivity);
		synchronized (api) {
			assertEquals(u.token, GlobalManager.getAppToken());
		}
	}

	@Test
	public void refusedStartOpensLoginOnce() {
		V2Api.User u = user();
		GlobalManager.saveNameWithPwd(u.username, "changed since");
		CacheUtils.getInstance().setIslogin();
		// Built directly so that the activities this screen started can be read from its shadow.
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		d.settle();
		assertEquals("用户名或密码错误", Driver.toast());
		assertEquals(LogInActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// Exactly one start of the login screen: a second read finds nothing more.
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	/** The login reply comes RC4-encrypted with the key the request sent RSA-encrypted; the token in it is the server's. */
	@Test
	public void logIn() {
		V2Api.User u = user();
		logIn(u.username, "wrong");
		assertEquals("用户名或密码错误", Driver.toast());
		assertTrue(d.top() instanceof LogInActivity);
		// A refused login keeps the screen and its phone field, so only the password is typed
		// again.
		d.type("passwordlayout", u.password);
		d.click("login_btn");
		assertTrue(d.top() instanceof MainActivity);
		assertEquals(u.userId, GlobalManager.getUserId());
		synchronized (api) {
			assertEquals(u.token, GlobalManager.getAppToken());
		}
	}

	@Test
	public void failureAfterRefusalIsTold() throws Exception {
		V2Api.User u = user();
		logIn(u.username, "wrong");
		java.lang.reflect.Field f = HttpUtils.class.getDeclaredField("client");
		f.setAccessible(true);
		// Reaches the private client in HttpUtils by reflection; interceptors() on okhttp 2
		// returns the client's own list, so the interceptor added to it fails every call.
		List<Interceptor> net = ((OkHttpClient) f.get(HttpUtils.getInstance())).interceptors();
		// Throws IOException for every request, as a lost network would.
		Interceptor down = chain -> {
			throw new IOException("network down");
		};
		net.add(down);
		try {
			d.click("login_btn");
		} finally {
			// Removed in finally so a failing click does not leave the shared client broken for
			// later tests.
			net.remove(down);
		}
		// The first attempt was refused by the server, but this one failed on the network, and the
		// toast must say so.
		assertEquals(ctx.getString(R.string.request_fail_please_check_net), Driver.toast());
	}

	@Test
	public void register() {
		String phone = phone();
		d.launch(LogInActivity.class);
		d.click("tv_right");
		d.click("tv_land");
		// tv_right opens registration and tv_land the area list; row 4 sets the title checked
		// below and the area code the server stores.
		d.row("listview", 4);
		assertEquals("美国", title());
		d.type("phone_layout", phone);
		d.click("btn_get_code");
		d.type("code_layout", code(phone, 1));
		d.type("pass_layout", "pw-new");
		d.click("checkbox");
		d.click("tv_agree");
		// The agreement opens a local asset page in a WebView.
		assertEquals("file:///android_asset/user_protocol.html", shadowOf((WebView) d.view("webview")).getLastLoadedUrl());
		d.back();
		d.click("register_btn");
		assertTrue(d.top() instanceof MainActivity);
		V2Api.User u = byName(phone);
		assertEquals("pw-new", u.password);
		assertEquals("001", u.areaCode);
		assertEquals(u.userId, GlobalManager.getUserId());
	}

	@Test
	public void registerWaitsForAgreementAndCode() {
		String phone = phone();
		d.launch(LogInActivity.class);
		d.click("tv_right");
		d.type("phone_layout", phone);
		// Seven digits, typed before any code was asked for.
		d.type("code_layout", "1234567");
		d.type("pass_layout", "pw-new");
		// The checks come in order: the agreement first, then whether a code was requested, and
		// only then the server's verdict on the code.
		d.click("register_btn");
		assertEquals(ctx.getString(R.string.please_admit_user_apply), Driver.toast());
		d.click("checkbox");
		d.click("register_btn");
		assertEquals(ctx.getString(R.string.please_get_code), Driver.toast());
		d.click("btn_get_code");
		d.click("register_btn");
		assertEquals("验证码错误", Driver.toast());
		assertNull(byName(phone));
		assertTrue(d.top() instanceof LogInActivity);
	}

	@Test
	public void findPassword() {
		V2Api.User u = user();
		d.launch(LogInActivity.class);
		d.click("tv_find");
		d.type("phone_layout", u.username);
		d.click("btn_get_code");
		// Type 2 is the code sent for finding the password.
		d.type("code_layout", code(u.username, 2));
		d.type("pass_layout", "pw-reset");
		d.click("register_btn");
		assertTrue(d.top() instanceof MainActivity);
		// The server changes the same User object the test holds, so no lookup is needed.
		assertEquals("pw-reset", u.password);
		// The new password also works for a fresh login.
		logIn(u.username, "pw-reset");
		assertTrue(d.top() instanceof MainActivity);
	}

	/** The area list on the find-password page, and a reset without a code asked for. */
	@Test
	public void findPasswordAreaAndCode() {
		V2Api.User u = user();
		d.launch(LogInActivity.class);
		d.click("tv_find");
		d.click("tv_land");
		d.row("listview", 4);
		assertEquals("美国", title());
		d.click("tv_land");
		d.row("listview", 0);
		// Row 0 puts back the page's own title.
		assertEquals(ctx.getString(R.string.forget_pass_word), title());
		d.type("phone_layout", u.username);
		d.type("code_layout", "1234567");
		d.type("pass_layout", "pw-reset");
		d.click("register_btn");
		// A code typed without pressing btn_get_code is refused, and the screen stays.
		assertEquals(ctx.getString(R.string.please_get_code), Driver.toast());
		assertTrue(d.top() instanceof LogInActivity);
	}

	@Test
	public void logOut() {
		V2Api.User u = user();
		logIn(u.username, u.password);
		d.click("image_left");
		assertTrue(d.top() instanceof MyDetailActivity);
		d.click("btnExit");
		assertTrue(d.top() instanceof LogInActivity);
		// Logout leaves only the login screen on the stack.
		assertEquals(1, d.stack.size());
		assertFalse(GlobalManager.isLogin());
	}

	/** The user signed in on another phone: the next request gets errorcode 9102. */
	@Test
	public void expiredLoginGoesToLogin() {
		V2Api.User u = user();
		logIn(u.username, u.password);
		synchronized (api) {
			// Changing the server's token makes the app's token stale, and opening the profile is
			// the next request.
			u.token = "another phone's";
		}
		d.click("image_left");
		assertTrue(d.top() instanceof LogInActivity);
		assertEquals(ctx.getString(R.string.login_out_of_date), Driver.toast());
		assertEquals(1, d.stack.size());
		assertFalse(GlobalManager.isLogin());
	}
}
