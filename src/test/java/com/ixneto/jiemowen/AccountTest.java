/*
 * Robolectric tests that drive the app's screens through Driver against the LegacyState returned
 * by Driver.server().state(), which all tests share. Every read or write of that state is done
 * under its lock. user() seeds an account with one consult and one assessment, and tidy() removes
 * those two afterwards. The seeded user stays, so each test uses its own phone number. Checks
 * cover what the screen shows (toasts, top activity, tab badges), the server's records and the
 * values Utils keeps on the phone.
 */
package com.ixneto.jiemowen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixneto.jiemowen.util.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.LegacyState;

/** Version A's account jobs against the stand-in server: register, log in, start after a login, update check. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private final Driver d = new Driver();
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final LegacyState st = Driver.server().state();
	/**
	 * One consult and one assessment per test instance; user() fills them and tidy() takes these
	 * same objects out again.
	 */
	private final LegacyState.Consult c = new LegacyState.Consult();
	private final LegacyState.Assessment a = new LegacyState.Assessment();

	/** A user of the server, last seen on another push channel, with a consult of two unread answers and an unread assessment. */
	private LegacyState.User user(String mobile) {
		synchronized (st) {
			LegacyState.User u = new LegacyState.User();
			// Ids continue from the highest on the server, so ids up to 205 give 206; getAsInt
			// throws if the server has no users at all.
			u.id = st.users.stream().mapToInt(o -> o.id).max().getAsInt() + 1;
			u.mobile = mobile;
			u.pass = "abc123";
			u.pushUser = "an old device";
			st.users.add(u);
			c.id = st.consults.size() + 1;
			c.student = u.id;
			c.adviser = 101;
			c.title = mobile;
			c.messages.add(new LegacyState.Msg(1, mobile + "?", 0, true));
			c.messages.add(new LegacyState.Msg(2, mobile + "!", 0, false));
			c.messages.add(new LegacyState.Msg(2, mobile + "!!", 0, false));
			st.consults.add(c);
			// The counter is advanced before use, so the assessment takes the next free id.
			a.id = ++st.lastAssessId;
			a.user = u.id;
			st.assessments.add(a);
			return u;
		}
	}

	/** Takes the consult and assessment back out of the server others' tests share. */
	@After
	public void tidy() {
		synchronized (st) {
			st.consults.remove(c);
			st.assessments.remove(a);
		}
	}

	/** The badge of a main tab: its number, or "" when hidden. */
	private String badge(int tab) {
		View v = d.find(MainTabActivity.class).getTabWidget().getChildAt(tab);
		// A badge counts as hidden when its indicator is INVISIBLE or GONE, whatever number the
		// text view still holds.
		return v.findViewById(R.id.main_tv_indicator_message).getVisibility() != View.VISIBLE ? ""
				: ((TextView) v.findViewById(R.id.main_tv_indicator_num)).getText().toString();
	}

	private void fill(String phone, String code, String pass) {
		d.type("registration_edit1", phone);
		d.type("registration_edit2", code);
		d.type("registration_editpass", pass);
		d.click("registration_ok_button");
	}

	@Test
	public void register() {
		d.launch(RegistrationActivity.class);
		d.type("registration_edit1", "13700000301");
		d.click("registration_getnum_button");
		String code;
		synchronized (st) {
			// The code the server stored for that number, typed later by fill as the user would.
			code = st.codes.get("13700000301");
		}
		fill("13700000301", code, "pass&1234!");
		assertEquals("注册成功！", Driver.toast());
		assertNotNull(d.find(MainTabActivity.class));
		// Registration must both open the main tabs and finish the registration screen.
		assertNull(d.find(RegistrationActivity.class));
		synchronized (st) {
			LegacyState.User u = st.userByMobile("13700000301");
			assertEquals("pass&1234!", u.pass);
			// The userId kept on the phone must be the server's id for the new account.
			assertEquals(u.id, Utils.getMessage(ctx, "userId"));
		}
		// A new account has nothing unread, so both badges are hidden.
		assertEquals("", badge(MainTabActivity.TAB_2_CONSULT));
		assertEquals("", badge(MainTabActivity.TAB_3_ASSESSMENT));
	}

	@Test
	public void logIn() {
		LegacyState.User u = user("13700000302");
		d.launch(RegistrationActivity.class);
		d.click("已有帐号？去登录");
		assertTrue(d.top() instanceof LoginActivity);
		d.type("registration_edit1", "13700000302");
		d.type("registration_edit2", "abc123");
		d.click("registration_ok_button");
		assertEquals("登录成功！", Driver.toast());
		assertNotNull(d.find(MainTabActivity.class));
		assertEquals(u.id, Utils.getMessage(ctx, "userId"));
		assertEquals(1, Utils.getMessage(ctx, "update")); // the server's is_update, read where the hotline is shown
		assertEquals("1", badge(MainTabActivity.TAB_2_CONSULT)); // one consult with two unread replies
		assertEquals("1", badge(MainTabActivity.TAB_3_ASSESSMENT));
	}

	@Test
	public void startAfterLogin() {
		LegacyState.User u = user("13700000303");
		Utils.setFirstStarted(ctx);
		Utils.saveInfo(ctx, "userMobile", "13700000303");
		// The phone already holds a mobile and a stale userId of 1; the start must replace the id
		// with the server's id for that mobile.
		Utils.saveMessage(ctx, "userId", 1);
		d.launch(MainActivity.class);
		assertNotNull(d.find(MainTabActivity.class));
		assertNull(d.find(RegistrationActivity.class));
		assertEquals(u.id, Utils.getMessage(ctx, "userId"));
		assertEquals("1", badge(MainTabActivity.TAB_2_CONSULT));
		d.tab("consult");
		d.tab("consult_question");
		d.row("friend_spec_list", 2); // the consult, opened once
		d.back();
		// Opening the consult once marks its answers read, so coming back clears the badge.
		assertEquals("", badge(MainTabActivity.TAB_2_CONSULT));
	}

	@Test
	public void updateCheck() throws Exception {
		Utils.saveMessage(ctx, "userId", 201);
		String apk;
		synchronized (st) {
			apk = st.product.new_apk_num;
			st.product.new_apk_num = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName; // nothing to offer
		}
		d.launch(MainTabActivity.class);
		assertNull(d.view("立即更新"));
		synchronized (st) {
			// Putting the saved value back makes the second launch see a newer version and offer
			// the update.
			st.product.new_apk_num = apk;
		}
		d.launch(MainTabActivity.class);
		d.click("立即更新");
		// The first intent sent outside the app is the one opened by the update button.
		Intent view = d.external.get(0);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		synchronized (st) {
			// The download link is built from the local server's port and the product's file name.
			assertEquals("http://localhost:" + Driver.port() + "/files/" + st.product.file, view.getDataString());
		}
	}

	@Test
	public void refusals() {
		d.launch(RegistrationActivity.class);
		fill("", "123456", "pass1234"); // no phone: nothing is sent
		assertNull(Driver.toast());
		d.type("registration_edit1", "13700000304");
		d.click("registration_getnum_button");
		String code;
		synchronized (st) {
			code = st.codes.get("13700000304");
		}
		// A wrong code made by adding one and wrapping within six digits, so 123456 becomes 123457
		// and 999999 becomes 000000; it never equals the real code.
		fill("13700000304", String.format("%06d", (Integer.parseInt(code) + 1) % 1000000), "pass1234");
		assertEquals("验证码错误", Driver.toast());
		// The right code but a five-character password, refused on length.
		fill("13700000304", code, "p1234");
		assertEquals("请输入6~16位密码", Driver.toast());
		assertTrue(d.top() instanceof RegistrationActivity);
		// None of the refused attempts created an account.
		assertNull(st.userByMobile("13700000304"));

		d.click("已有帐号？去登录");
		d.type("registration_edit1", "13900000201");
		d.type("registration_edit2", "abc1234");
		d.click("registration_ok_button");
		// The refusal names the password, so the test expects the server to know this number
		// already.
		assertEquals("密码错误", Driver.toast());
		assertTrue(d.top() instanceof LoginActivity);
	}
}
