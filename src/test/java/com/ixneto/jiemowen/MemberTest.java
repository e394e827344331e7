/*
 * Tests the member, favourites, binding, update, about and share screens, each starting from a
 * fresh user that signIn adds to the server's shared state. The server and its state live for the
 * whole JVM, so tests never reset st; they add their own user and rows and put back what they
 * change, as updateCheck does with the offered version. Every access to st is synchronized on it,
 * because the server shares it with the app's requests. Each test drives the app through d and
 * checks screens, toasts, external intents and server state.
 */
package com.ixneto.jiemowen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneto.jiemowen.bind.PreferenceUtil;
import com.ixneto.jiemowen.consult.activity.ConsultDetailActivity;
import com.ixneto.jiemowen.consult.activity.WixinShareActivity;
import com.ixneto.jiemowen.member.activity.AboutActivitiy;
import com.ixneto.jiemowen.member.activity.AboutJiemoActivitiy;
import com.ixneto.jiemowen.member.activity.FazhanActivitiy;
import com.ixneto.jiemowen.member.activity.FuwuActivitiy;
import com.ixneto.jiemowen.member.activity.MemberActivity;
import com.ixneto.jiemowen.member.activity.MyFavoriteActivity;
import com.ixneto.jiemowen.member.activity.NickNameActivity;
import com.ixneto.jiemowen.member.activity.WeiboActivitiy;
import com.ixneto.jiemowen.member.activity.WeixinActivitiy;
import com.ixneto.jiemowen.news.activity.NewsDetailActivity;
import com.ixneto.jiemowen.news.activity.ShareMainActivity;
import com.ixneto.jiemowen.news.activity.ShareToWeiboActivity;
import com.ixneto.jiemowen.object.Search;
import com.ixneto.jiemowen.util.Utils;
import com.renn.rennsdk.RennClient;
import com.renn.rennsdk.RennService;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.LegacyState;
import standin.StandInServer;
import stub.weibo.WeiboService;

/** Version A's member, about and share screens against the stand-in server and the SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {
	private final Driver d = new Driver();
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Fetching the state starts the server if no earlier test has.
	 */
	private final LegacyState st = Driver.server().state();
	private LegacyState.User u;

	/** A fresh signed-in student with a name. */
	@Before
	public void signIn() {
		synchronized (st) {
			u = new LegacyState.User();
			// Ids follow the highest existing one, so each test's user is new; the list must
			// already hold a user, or getAsInt throws.
			u.id = st.users.stream().mapToInt(o -> o.id).max().getAsInt() + 1;
			// Id 42, for example, gives the mobile 13700000042.
			u.mobile = String.format("137%08d", u.id);
			u.name = "小" + u.id;
			st.users.add(u);
		}
		// The app reads these saved values as the signed-in user, so screens open as u without a
		// sign-in step.
		Utils.saveMessage(ctx, "userId", u.id);
		Utils.saveInfo(ctx, "userMobile", u.mobile);
	}

	private void member() {
		d.launch(MemberActivity.class);
	}

	private String text(String id) {
		return ((TextView) d.view(id)).getText().toString();
	}

	/** The labels of the Sina, Tencent and Renren buttons. */
	private String labels() {
		return text("xinlang_btn") + " " + text("tengxun_btn") + " " + text("renren_btn");
	}

	/** The last intent the app sent outside (to the album, the camera, the crop, the browser ...). */
	private Intent last() {
		return d.external.get(d.external.size() - 1);
	}

	/** A PNG of one colour, as a photo in the album or the camera's or the crop's output; its path. */
	private String png(String name, int color) throws Exception {
		// One colour at 240 x 240, so an upload can be compared byte for byte with its file.
		Bitmap b = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		File f = new File(ctx.getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f.getPath();
	}

	private static byte[] bytes(String path) throws Exception {
		return Files.readAllBytes(new File(path).toPath());
	}

	@Test
	public void profileAvatarAndNickname() throws Exception {
		d.launch(MainTabActivity.class);
		// Taps the member tab of the main tab screen, whose content then becomes the top.
		d.click("news_tab_gerenzhongxin");
		assertTrue(d.top() instanceof MemberActivity);
		assertEquals(u.name, text("activity_member_name"));

		d.click("activity_member_avatar");
		d.click("从相册选择"); // the album, then the crop
		// The album request goes out as a chooser; answering it with the album picture's Uri makes
		// the app ask for a crop.
		assertEquals(Intent.ACTION_CHOOSER, last().getAction());
		d.answer(png("album.png", 0xff3366cc));
		assertEquals("com.android.camera.action.CROP", last().getAction());
		String crop = png("crop.png", 0xff33cc66);
		d.answer(crop);
		String url;
		synchronized (st) {
			// The server stored exactly the crop's bytes under the user's new avatar key.
			assertArrayEquals(bytes(crop), st.files.get(u.avatar));
			url = "http://localhost:" + Driver.port() + "/files/" + u.avatar;
		}
		// Leaving and re-entering the tab makes the page ask the server again, which saves the
		// avatar URL.
		d.back();
		d.click("news_tab_gerenzhongxin"); // the page shows the avatar the server now gives
		assertEquals(url, Utils.getInfo(ctx, "userAvatar"));
		// The URL really serves the cropped file.
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(bytes(crop), in.readAllBytes());
		}

		d.click("activity_member_setting_name");
		assertTrue(d.top() instanceof NickNameActivity);
		// The '&' must come back unchanged both on screen and on the server.
		d.type("nickname_edit", "留学&小白");
		d.click("nickname_confirm");
		assertTrue(d.top() instanceof MemberActivity);
		assertEquals("留学&小白", text("activity_member_name"));
		synchronized (st) {
			assertEquals("留学&小白", u.name);
		}
	}

	@Test
	public void avatarRules() throws Exception {
		member();
		d.click("activity_member_avatar");
		d.click("拍照"); // the camera writes where the app asked, then the crop
		// The camera's output location, read before answer writes the picture there.
		Uri shot = last().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		d.answer(png("shot.png", 0xffcc3333));
		// The crop is asked to work on that same file and to write a .jpg.
		assertEquals(shot, last().getData());
		assertTrue(((Uri) last().getParcelableExtra("output")).getPath().endsWith(".jpg"));
		String crop = png("crop.png", 0xffcccc33);
		d.answer(crop);
		String before;
		synchronized (st) {
			assertArrayEquals(bytes(crop), st.files.get(u.avatar));
			before = u.avatar;
		}

		d.click("activity_member_avatar"); // the crop is left without an image: nothing is uploaded
		d.click("从相册选择");
		d.answer(png("album.png", 0xff3366cc));
		// A crop answered OK with no data at all.
		shadowOf(d.top()).receiveResult(last(), Activity.RESULT_OK, null);
		d.settle();
		assertEquals("图像不存在，上传失败·", Driver.toast());
		d.click("activity_member_avatar"); // the crop, then the camera, cancelled: nothing more happens
		d.click("从相册选择");
		d.answer(png("album.png", 0xff3366cc));
		// Counted before the two cancellations, neither of which may show a toast.
		int toasts = ShadowToast.shownToastCount();
		shadowOf(d.top()).receiveResult(last(), Activity.RESULT_CANCELED, null);
		d.click("activity_member_avatar");
		d.click("拍照");
		shadowOf(d.top()).receiveResult(last(), Activity.RESULT_CANCELED, null);
		d.settle();
		// The last request was the camera's, and nothing followed its cancellation.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, last().getAction());
		assertEquals(toasts, ShadowToast.shownToastCount());
		synchronized (st) {
			assertEquals(before, u.avatar);
		}

		d.click("activity_member_setting_name"); // an empty nickname is refused
		d.click("nickname_confirm");
		assertEquals("请输入昵称", Driver.toast());
		assertTrue(d.top() instanceof NickNameActivity);
		synchronized (st) {
			// The name signIn set is untouched.
			assertEquals("小" + u.id, u.name);
		}
	}

	@Test
	public void favourites() {
		synchronized (st) {
			// Kind 0 opens a news detail and kind 1 a consult detail, as the rows below show; the
			// later mark lists first.
			st.collections.add(new LegacyState.Mark(u.id, 0, 3));
			st.collections.add(new LegacyState.Mark(u.id, 1, 2));
		}
		member();
		d.click("favorite_btn");
		assertTrue(d.top() instanceof MyFavoriteActivity);
		AdapterView<?> list = (AdapterView<?>) d.view("myfavorite_list");
		// Positions 0 and 1 hold no favourites, so the first sits at position 2.
		assertEquals("日本语言学校如何选择", ((Search) list.getItemAtPosition(2)).getTitle());
		assertEquals("英国留学生活费标准上调", ((Search) list.getItemAtPosition(3)).getTitle());
		d.row("myfavorite_list", 2);
		assertTrue(d.top() instanceof ConsultDetailActivity);
		assertEquals(2, d.top().getIntent().getIntExtra("consultId", 0));
		d.back();
		d.row("myfavorite_list", 3);
		assertTrue(d.top() instanceof NewsDetailActivity);
		assertEquals(3, d.top().getIntent().getIntExtra("id", 0));
		d.back();

		// A long press opens the delete prompt instead of the detail.
		d.hold("myfavorite_list", 2); // asks first, and opens nothing
		assertTrue(d.top() instanceof DeleteItemActivity);
		assertEquals(null, d.find(ConsultDetailActivity.class));
		d.click("delete_item_btn");
		assertEquals("删除成功", Driver.toast());
		// After the delete the list reloads, and the other favourite moves up to position 2.
		assertEquals("英国留学生活费标准上调", ((Search) list.getItemAtPosition(2)).getTitle());
		assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.item_list_myfavorite_num).getVisibility());
		synchronized (st) {
			assertEquals(null, st.mark(st.collections, u.id, 1, 2));
			// Removed on the server only, so the app still lists it.
			st.collections.remove(st.mark(st.collections, u.id, 0, 3)); // uncollected elsewhere meanwhile
		}
		d.hold("myfavorite_list", 2);
		d.click("delete_item_btn");
		// Deleting a favourite the server no longer has shows a different toast and leaves the
		// list as it was.
		assertEquals("未收藏", Driver.toast());
		assertEquals("英国留学生活费标准上调", ((Search) list.getItemAtPosition(2)).getTitle());
	}

	@Test
	public void favouritePages() {
		synchronized (st) {
			for (int id = 1; id <= 12; id++) {
				st.collections.add(new LegacyState.Mark(u.id, 0, id));
			}
		}
		d.launch(MyFavoriteActivity.class);
		ListView list = (ListView) d.view("myfavorite_list");
		StandInServer.down = true; // the next page fails: it can be asked for again
		d.end("myfavorite_list");
		StandInServer.down = false;
		d.end("myfavorite_list");
		// Three rows aren't favourites, so all 12 show after the second, working end(): a first
		// page of 10 and a second of 2.
		assertEquals(12, list.getCount() - 3);
		d.row("myfavorite_list", 2); // uncollected from its page: the list reloads, and loads its next page again
		d.click("收藏");
		d.back();
		// The list reloads to its first page, 10 of the 11 marks left, and the next page brings
		// the 11th.
		assertEquals(10, list.getCount() - 3);
		d.end("myfavorite_list");
		assertEquals(11, list.getCount() - 3);
	}

	@Test
	public void bindings() {
		member();
		// The sign-in services here answer at once, so each click binds.
		d.click("xinlang_btn");
		d.click("tengxun_btn");
		d.click("renren_btn");
		String bound = "取消绑定新浪微博帐号 取消绑定腾讯微博帐号 取消绑定人人网帐号";
		assertEquals(bound, labels());
		synchronized (st) {
			assertEquals(1, u.sina);
			assertEquals(1, u.tx);
			assertEquals(1, u.renren);
		}
		// The Renren client is left signed in.
		assertTrue(RennClient.getInstance(ctx).isLogin());
		d.back();
		// A new member screen reads the bindings back.
		member(); // shown again
		assertEquals(bound, labels());

		// Kept so the test can check that unbinding revokes this token.
		String sina = PreferenceUtil.getInstance(ctx).getString("SINA_ACCESS_TOKEN", "");
		for (String b : new String[] { "xinlang_btn", "tengxun_btn", "renren_btn" }) {
			d.click(b);
			// Each unbind asks first, and confirming it unbinds.
			d.click("确定");
		}
		assertEquals("绑定新浪微博帐号 绑定腾讯微博帐号 绑定人人网帐号", labels());
		synchronized (st) {
			assertEquals(0, u.sina);
			assertEquals(0, u.tx);
			assertEquals(0, u.renren);
		}
		assertFalse(WeiboService.SINA.isValid(sina));
		assertFalse(RennClient.getInstance(ctx).isLogin());
	}

	@Test
	public void bindingGuards() {
		member();
		// performClick without settle, so the second press comes while the first sign-in is still
		// pending.
		d.view("tengxun_btn").performClick(); // a second press while the sign-in is pending is refused
		d.view("tengxun_btn").performClick();
		assertEquals("正在绑定腾讯微博请稍后再试", Driver.toast());
		d.settle();
		d.click("tengxun_btn"); // unbinding, dismissed with Back: the button works again
		// Cancels the unbind dialog the way Back would.
		ShadowDialog.getLatestDialog().cancel();
		d.settle();
		d.click("tengxun_btn"); // unbinding, cancelled: the button works again
		d.click("取消");
		d.click("tengxun_btn");
		d.click("确定");
		assertEquals("腾讯微博已取消绑定", Driver.toast());
		synchronized (st) {
			assertEquals(0, u.tx);
		}
		d.click("renren_btn"); // the same for Renren
		d.click("renren_btn");
		ShadowDialog.getLatestDialog().cancel();
		d.settle();
		d.click("renren_btn");
		d.click("取消");
		d.click("renren_btn");
		d.click("确定");
		assertEquals("取消绑定成功！", Driver.toast());

		PreferenceUtil.getInstance(ctx).saveString("RENREN_ACCESS_TOKEN", "old"); // an expired Renren binding
		PreferenceUtil.getInstance(ctx).saveString("RENREN_REQUEST_TIME", "1");
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null); // no network: nothing starts, and the buttons work again after
		d.click("renren_btn");
		d.click("确定");
		d.click("xinlang_btn");
		shadowOf(cm).setActiveNetworkInfo(net);
		d.click("renren_btn");
		d.click("确定");
		// With the network back, confirming now binds Renren again.
		assertEquals("绑定成功！", Driver.toast());
		// The Sina button, pressed while offline, now works and binds.
		d.click("xinlang_btn");
		assertEquals("取消绑定新浪微博帐号", text("xinlang_btn"));
	}

	@Test
	public void updateCheck() {
		member();
		String was = version("2.0"); // the installed version
		try {
			d.click("update_btn");
			assertEquals("当前版本为最新版本，无需更新！", Driver.toast());
			version("2.2");
			d.click("update_btn");
			d.click("立即更新");
		} finally {
			version(was);
		}
		// Updating sends a view intent for the server's file URL outside the app.
		assertEquals(Intent.ACTION_VIEW, last().getAction());
		assertEquals("http://localhost:" + Driver.port() + "/files/" + st.product.file, last().getDataString());
	}

	/** Sets the version the server offers; the one it offered. */
	private String version(String v) {
		synchronized (st) {
			String was = st.product.new_apk_num;
			st.product.new_apk_num = v;
			return was;
		}
	}

	@Test
	public void aboutHub() {
		d.launch(AboutJiemoActivitiy.class);
		Class<?>[] pages = { AboutActivitiy.class, FazhanActivitiy.class, FuwuActivitiy.class };
		String[] buttons = { "gongsijieshao_btn", "fazhanlicheng_btn", "fuwuneirong_btn" };
		String[] texts = { "青禾网是中国领先", "2011.02 青禾日本留学网", "在线申请服务" };
		for (int k = 0; k < 3; k++) {
			d.click(buttons[k]);
			assertTrue(pages[k].isInstance(d.top()));
			WebView w = (WebView) d.view("textview_content");
			// Each page loads its text with loadDataWithBaseURL, and the test looks for a known
			// phrase in it.
			assertTrue(shadowOf(w).getLastLoadDataWithBaseURL().data.contains(texts[k]));
			d.back();
		}

		d.click("guanfangwangzhan_btn"); // the phone's browser opens the website
		assertEquals("http://m.qinghe.example", last().getDataString());
		// No component means an implicit intent, so follow records it as external.
		assertNull(last().getComponent());

		d.click("guanfangweibo_btn");
		assertTrue(d.top() instanceof WeiboActivitiy);
		// Counted first, so only the follow made here is checked.
		int follows = WeiboService.SINA.follows.size();
		d.click("l_guanfangweibo_sina1");
		assertEquals("请先绑定新浪微博帐号", Driver.toast());
		// A Sina token from WeiboService.SINA, so the app counts as bound.
		PreferenceUtil.getInstance(ctx).saveString("SINA_ACCESS_TOKEN", WeiboService.SINA.authorize());
		d.click("l_guanfangweibo_sina2");
		assertEquals(follows + 1, WeiboService.SINA.follows.size());
		assertEquals("3226174213 示例账号乙", WeiboService.SINA.follows.get(follows));
		d.back();

		d.click("guanfangweixin_btn");
		assertTrue(d.top() instanceof WeixinActivitiy);
		d.click("l_guanfangweixin_weixin1");
		// Pressing the WeChat account copies it to the clipboard and opens the WeChat share
		// screen.
		assertEquals("sample_wx_a",
				((ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
		assertTrue(d.top() instanceof WixinShareActivity);
		int opened = WXAPIFactory.opened;
		d.click("activity_weixinabout_btn");
		assertEquals(opened + 1, WXAPIFactory.opened);
	}

	@Test
	public void shareNews() {
		Intent news = new Intent(ctx, NewsDetailActivity.class).putExtra("id", 4);
		String url = "http://localhost:" + Driver.port() + "/news/4.html";
		d.launch(news);
		d.click("news_detail_share_btn");
		assertTrue(d.top() instanceof ShareMainActivity);
		// The share screen gets the news page's server URL.
		assertEquals(url, d.top().getIntent().getStringExtra("Url"));
		d.click("activity_share_weixin_btn");
		List<SendMessageToWX.Req> sent = WXAPIFactory.SENT;
		assertEquals(url, sent.get(sent.size() - 1).message.mediaObject.webpageUrl);
		// Shared to the timeline scene; the share screen then closes back to the news.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.get(sent.size() - 1).scene);
		assertTrue(d.top() instanceof NewsDetailActivity);

		d.click("news_detail_share_btn");
		d.click("activity_share_more_btn");
		// More shares through a chooser whose inner intent carries the URL as text.
		assertEquals(url, ((Intent) last().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		d.click("news_detail_share_btn");
		d.click("share_click_btn");
		assertTrue(d.top() instanceof ShareToWeiboActivity);
		d.click("share_fabu_btn");
		// Publishing with no target chosen is refused.
		assertEquals("请选择要分享的微博/人人网", Driver.toast());
		d.click("share_xinlang_btn");
		d.click("share_tengxun_btn");
		d.click("share_renren_btn");
		d.type("sharetoweibo_et", "好文 " + url);
		d.click("share_fabu_btn");
		// Publishing posts the typed text to both weibo services and the link to Renren, then
		// returns to the news.
		assertTrue(d.top() instanceof NewsDetailActivity);
		assertEquals("好文 " + url, WeiboService.SINA.posts.get(WeiboService.SINA.posts.size() - 1));
		assertEquals("好文 " + url, WeiboService.TENCENT.posts.get(WeiboService.TENCENT.posts.size() - 1));
		assertEquals(url, RennService.SENT.get(RennService.SENT.size() - 1).targetUrl);
		// Sharing also bound all three accounts on the server.
		synchronized (st) {
			assertEquals(1, u.sina);
			assertEquals(1, u.tx);
			assertEquals(1, u.renren);
		}
	}
}
