package com.ixneto.jiemowen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneto.jiemowen.Utils.CacheUtils;
import com.ixneto.jiemowen.Utils.manager.GlobalManager;
import com.ixneto.jiemowen.activity.MainActivity;
import com.ixneto.jiemowen.activity.SplashActivity;
import com.ixneto.jiemowen.bean.Article;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.V2Api;

/** Version B's content jobs (issue 9) against the stand-in's v2 API. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BContentTest {
	private static int seq;
	private final Driver d = new Driver();
	private V2Api api;
	private V2Api.User me;

	/** A new user of the stand-in, signed in as the app leaves it after a login, then the app started. */
	@Before
	public void signIn() {
		Driver.server();
		api = V2Api.current;
		me = new V2Api.User();
		me.userId = String.valueOf(900000 + ++seq);
		me.username = "1370000" + me.userId.substring(2);
		me.password = "pw" + seq;
		me.nickName = "测试" + seq;
		synchronized (api) {
			api.users.put(me.userId, me);
		}
		GlobalManager.saveNameWithPwd(me.username, me.password);
		CacheUtils.getInstance().setIslogin();
		d.launch(SplashActivity.class);
	}

	private ListView list() {
		return (ListView) d.view("lvResult");
	}

	private static android.widget.ListAdapter rows(ListView l) {
		return ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
	}

	private static int icon(View image) {
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	private int questions() {
		synchronized (api) {
			return api.articles.size();
		}
	}

	private V2Api.Post newest() {
		synchronized (api) {
			return api.articles.get(api.articles.size() - 1);
		}
	}

	/** Home: the hot list pages by 20 and refreshes; a row's praise is kept by the server; the QQ button opens its dialog. */
	@Test
	public void home() {
		long t0 = System.currentTimeMillis();
		d.settle();
		System.out.println("settle ms " + (System.currentTimeMillis() - t0));
		android.os.MessageQueue q = android.os.Looper.getMainLooper().getQueue();
		android.os.Message m = org.robolectric.util.ReflectionHelpers.getField(q, "mMessages");
		for (; m != null; m = org.robolectric.util.ReflectionHelpers.getField(m, "next"))
			System.out.println("msg " + m + " when-now=" + (m.getWhen() - android.os.SystemClock.uptimeMillis()));
		int n = questions();
		assertEquals(Math.min(20, n), rows(list()).getCount());
		d.end("lvResult");
		assertEquals(Math.min(40, n), rows(list()).getCount());
		assertEquals(String.valueOf(newest().id), ((Article) rows(list()).getItem(0)).getArticleId());

		d.click("lnParise"); // the first row's
		synchronized (api) {
			assertTrue(newest().praises.contains(me.userId));
		}
		assertEquals(R.mipmap.ic_nozan, icon(d.view("imFav")));
		synchronized (api) {
			newest().praises.add("2");
		}
		d.pull("lvResult");
		assertEquals("2", ((TextView) d.view("tvPraiseCount")).getText().toString());
		assertEquals(R.mipmap.ic_nozan, icon(d.view("imFav")));

		d.click("image_right");
		assertEquals(App.a().getString(R.string.msg_dialog_title_ask_suc), ((TextView) d.view("title")).getText().toString());
		d.click("positiveButton");
		assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.juliuxue", d.external.get(0).getDataString());
	}
}
