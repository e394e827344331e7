/*
 * Robolectric tests of the home list, asking, articles, pictures, sharing, replies, profile, the
 * apply page and updates. Before each test, signIn() adds a user to V2Api.current and stores its
 * name, password and login flag, so home() goes through SplashActivity, logs in again and lands on
 * MainActivity. Afterwards, close() unregisters every screen left on Driver's stack from
 * GlobalManager's events. Helpers read the api under its lock. UMSocialService.SHARES and
 * StandInServer.down are global, so tests read offsets into the list and reset the flag they set.
 */
package com.ixneto.jiemowen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.ixneto.jiemowen.Utils.CacheUtils;
import com.ixneto.jiemowen.Utils.manager.GlobalManager;
import com.ixneto.jiemowen.activity.AskQuestionActivity;
import com.ixneto.jiemowen.activity.LogInActivity;
import com.ixneto.jiemowen.activity.MainActivity;
import com.ixneto.jiemowen.activity.MyDetailActivity;
import com.ixneto.jiemowen.activity.MyReplyMessageActivity;
import com.ixneto.jiemowen.activity.SplashActivity;
import com.ixneto.jiemowen.bean.Article;
import com.ixneto.jiemowen.common.Urls;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

	/** A new user of the stand-in, signed in as the app leaves it after a login. */
	@Before
	public void signIn() {
		Driver.server();
		api = V2Api.current;
		me = new V2Api.User();
		me.userId = String.valueOf(900000 + ++seq);
		me.username = "1370000" + me.userId.substring(2);
		me.password = "pw" + seq;
		// seq 1 gives userId 900001 and username 13700000001.
		me.nickName = "测试" + seq;
		synchronized (api) {
			api.users.put(me.userId, me);
		}
		GlobalManager.saveNameWithPwd(me.username, me.password);
		CacheUtils.getInstance().setIslogin();
	}

	/** The screens of this test hear no more of the app's events (the next test's app is another). */
	@After
	public void close() {
		for (Driver.Screen s : d.stack) {
			GlobalManager.unRegisterEvent(s.controller.get());
		}
	}

	/** The app started: it signs in again and shows the home screen. */
	private void home() {
		d.launch(SplashActivity.class);
	}

	private String text(String id) {
		return ((TextView) d.view(id)).getText().toString();
	}

	/** The rows of the list on screen (the home list, the replies under an article, my replies). */
	private ListAdapter rows() {
		// The list's adapter is wrapped for its header and footer views; the wrapped one holds
		// only data rows, so counts leave those out.
		return ((HeaderViewListAdapter) ((ListView) d.view("lvResult")).getAdapter()).getWrappedAdapter();
	}

	private static int icon(View image) {
		// The resource id the drawable was made from, as Robolectric records it.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	private int questions() {
		synchronized (api) {
			return api.articles.size();
		}
	}

	private V2Api.Post newest() {
		synchronized (api) {
			// Newest means last added to api.articles.
			return api.articles.get(api.articles.size() - 1);
		}
	}

	/** Home: the hot list pages by 20 and refreshes; a row's praise is kept by the server; the QQ button opens its dialog. */
	@Test
	public void hotList() {
		home();
		assertEquals(0, android.animation.AnimationHandler.getAnimationCount()); // the loading view left with the first page, its animation too
		int n = questions();
		// The first page holds at most 20 rows, or all the articles when there are fewer.
		assertEquals(Math.min(20, n), rows().getCount());
		d.end("lvResult");
		// One more page gives up to 40.
		assertEquals(Math.min(40, n), rows().getCount());
		// Rows come newest first.
		assertEquals(String.valueOf(newest().id), ((Article) rows().getItem(0)).getArticleId());

		int praises;
		synchronized (api) {
			// A praise by user 2 is added on the server only; the pull must bring the new count.
			newest().praises.add("2");
			praises = newest().praises.size();
		}
		d.pull("lvResult");
		assertEquals(praises + "", text("tvPraiseCount")); // the first row's
		d.click("lnParise");
		synchronized (api) {
			assertTrue(newest().praises.contains(me.userId));
		}
		// The app's praise is stored under this user's id, and the count rises by one without a
		// reload.
		assertEquals(praises + 1 + "", text("tvPraiseCount"));
		assertEquals(R.mipmap.ic_nozan, icon(d.view("imFav")));
		d.pull("lvResult");
		// The icon set by the praise stays after a refresh from the server.
		assertEquals(R.mipmap.ic_nozan, icon(d.view("imFav")));

		d.click("image_right");
		assertEquals(App.getContext().getString(R.string.msg_dialog_title_ask_suc), text("title"));
		d.click("positiveButton");
		// The right button opens a dialog whose positive button sends a view intent out of the
		// app.
		assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.juliuxue", d.external.get(0).getDataString());
	}

	/** A picture on the phone's storage. */
	private static String picture(String name) throws Exception {
		File f = new File(App.getContext().getExternalFilesDir(null), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			// A 60 by 40 bitmap written as JPEG at quality 90, so the file decodes as a real
			// image.
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f.getPath();
	}

	/** What the stand-in serves at url: the file it stored under that name. */
	private byte[] served(String url) throws Exception {
		byte[] stored;
		synchronized (api) {
			// The stored name is the part of the url after its last slash.
			stored = api.files.get(url.substring(url.lastIndexOf('/') + 1));
		}
		try (InputStream in = new URL(url).openStream()) {
			// The url is fetched over HTTP and compared byte for byte with the stored file.
			assertArrayEquals(stored, in.readAllBytes());
		}
		return stored;
	}

	/** Ask: text with an emoji, two pictures, a group; the question is stored with its pictures and tops the home list. */
	@Test
	public void ask() throws Exception {
		home();
		d.click("lnSearchAnswer");
		d.keyboard(260); // the keyboard the composer asks for: its height sizes the panels below
		d.type("etContent", "美国读研需要准备什么");
		d.click("imgEmo");
		// The first emoji appends [ee_1], as the check of q.content shows.
		d.row("gridview", 0);
		String[] shots = d.gallery(picture("a.jpg"), picture("b.jpg"));
		d.click("imgCamera");
		// The composer lets the picker take at most 9 pictures.
		assertEquals(9, d.top().getIntent().getIntExtra("max_select_count", 0));
		assertEquals(3, ((GridView) d.view("grid_images")).getCount()); // the camera's cell and the gallery's two pictures
		d.pick(shots);
		d.click("imgGroup");
		android.view.ViewGroup tags = (android.view.ViewGroup) d.view("tagContainer");
		assertEquals(tags.getChildAt(0).getHeight(), tags.getMeasuredHeight()); // the four groups share one row
		d.click("英国");
		// Choosing this group is what gives blockId 2 below.
		d.click("tv_right");

		assertTrue(d.top() instanceof MainActivity);
		V2Api.Post q = newest();
		assertEquals(me.userId, q.userId);
		// Text and emoji tag are sent as one string.
		assertEquals("美国读研需要准备什么[ee_1]", q.content);
		assertEquals(2, q.blockId);
		assertEquals(2, q.images.size());
		// The second picture's url must serve the very bytes stored.
		assertTrue(served(q.images.get(1)).length > 0);
		assertEquals(String.valueOf(q.id), ((Article) rows().getItem(0)).getArticleId());
	}

	/** A new question of user 3 on the stand-in with n replies of user 2 and these pictures, served by it. */
	private V2Api.Post question(int replies, String... pictures) throws Exception {
		synchronized (api) {
			// Seconds, as /1000 shows; replies get now + i, so their order is fixed.
			long now = System.currentTimeMillis() / 1000;
			V2Api.Post q = api.post(null, null, "3", "澳洲签证怎么办", "澳洲签证怎么办", now);
			q.blockId = 3;
			for (String p : pictures) {
				// Names are prefixed with the post id, so post 57 and d.jpg give 57d.jpg, and the
				// same picture under two questions does not clash.
				String name = q.id + new File(p).getName();
				api.files.put(name, Files.readAllBytes(new File(p).toPath()));
				// The urls point at the local server's files path, where served() and the viewer
				// fetch them.
				q.images.add("http://localhost:" + Driver.port() + "/v2/files/" + name);
			}
			for (int i = 1; i <= replies; i++) {
				api.post(q, null, "2", null, "第" + i + "条回复", now + i);
			}
			return q;
		}
	}

	/** How many pages of replies the stand-in was asked for. */
	private int replyPages() {
		synchronized (api) {
			return (int) api.requests.stream().filter(r -> r.startsWith("/v2/Forum/getUserReply")).count();
		}
	}

	/** Article: opened from its home row with its replies, paged by 20 (a failed page comes at the next try); praise; a reply with a picture and an emoji. */
	@Test
	public void article() throws Exception {
		home();
		V2Api.Post q = question(25);
		// The pull brings the new question to the top, so the first tvContent is its row.
		d.pull("lvResult");
		d.click("tvContent"); // its row, now the first
		assertEquals("澳洲签证怎么办", text("tvTitle"));
		d.click("lnParise");
		synchronized (api) {
			assertTrue(q.praises.contains(me.userId));
		}
		assertEquals("1", text("tvPraiseCount"));
		assertEquals(21, rows().getCount()); // the article and 20 replies
		standin.StandInServer.down = true; // the next page fails; the next try gets it
		d.end("lvResult");
		assertEquals(View.GONE, d.view("roundProgressBar").getVisibility()); // the footer loads no more
		standin.StandInServer.down = false;
		d.end("lvResult");
		// The failed page came on the next try: the article row, 20 replies and the last 5 make
		// 26.
		assertEquals(26, rows().getCount());
		int asked = replyPages();
		d.end("lvResult"); // no page past the 25
		// With all 25 loaded, one more end must not ask the server again.
		assertEquals(asked, replyPages());

		d.type("etContent", "谢谢");
		String[] shot = d.gallery(picture("c.jpg"));
		d.click("imgCatpure");
		d.pick(shot);
		d.click("imgEmo");
		d.keyboard(260);
		d.click("imgEmo");
		// Toggling the emoji panel around a shown keyboard, then row 1, gives the [ee_2] tag
		// checked below.
		d.row("gridview", 1);
		d.click("comment_btn");
		// Index 25 is the first reply after the 25 seeded ones.
		V2Api.Post r = q.replies.get(25);
		assertEquals("谢谢[ee_2]", r.content);
		assertEquals(me.userId, r.userId);
		// The reply is addressed to the question's author, user 3.
		assertEquals("3", r.replyUserId);
		assertEquals(1, r.images.size());
		// The input is cleared once sent.
		assertEquals("", text("etContent"));
	}

	/** A picture of an article opens the viewer, which pages through them and saves the one shown; a failed save is told. */
	@Test
	public void pictures() throws Exception {
		home();
		V2Api.Post q = question(0, picture("d.jpg"), picture("e.jpg"));
		d.pull("lvResult");
		d.click("tvContent");
		d.click("imgUserHead/1"); // its first picture, after the text
		assertEquals("预览1/2", text("tv_look").replace(" ", ""));
		// A swipe of -300 moves to the second picture.
		d.swipe("view_pager", -300);
		assertEquals("预览2/2", text("tv_look").replace(" ", ""));
		ByteArrayOutputStream saved = new ByteArrayOutputStream(); // the gallery's new picture
		// Registering a stream at the gallery's first new item catches the bytes the save writes
		// there.
		shadowOf(d.top().getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved);
		// The count so far, so that only requests made by the save are looked at.
		int asked = api.requests.size();
		d.click("tv_save");
		assertEquals("下载成功", Driver.toast());
		assertTrue(saved.size() > 0);
		synchronized (api) {
			// The save fetches the picture on screen, the second one, again.
			assertTrue(api.requests.subList(asked, api.requests.size()).contains("/v2/files/" + q.id + "e.jpg null")); // the one shown
		}
		synchronized (api) {
			api.files.remove(q.id + "e.jpg"); // gone from the server since
		}
		org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false); // as a phone's decoder: no picture, no bitmap
		// The second save finds nothing to decode and reports the failure.
		d.click("tv_save");
		assertEquals("下载失败", Driver.toast());
	}

	/** Share a home row to Sina, WeChat moments and QQ through the share dialog; each links to the article's page. */
	@Test
	public void share() throws Exception {
		home();
		// SHARES is global, so only entries added from here on are checked.
		int shares = UMSocialService.SHARES.size();
		for (int row : new int[] {0, 1, 3}) {
			d.click("lnShare");
			d.row("gridview", row);
		}
		// Rows 0, 1 and 3 each add one share; offset + 1 is the one made from row 1.
		UMSocialService.Share s = UMSocialService.SHARES.get(shares + 1);
		assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, s.platform);
		assertEquals(newest().content, s.title);
		String url = "http://localhost:" + Driver.port() + "/v2/article/" + newest().id;
		for (UMSocialService.Share each : UMSocialService.SHARES.subList(shares, shares + 3)) {
			assertEquals(url, each.targetUrl);
		}
		try (InputStream in = new URL(url).openStream()) {
			// The linked page is served and holds the content in a paragraph.
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<p>" + newest().content + "</p>"));
		}
	}

	/** My replies: a reply to my question is listed; its row opens the article, its button a reply the server stores. */
	@Test
	public void myReplies() {
		V2Api.Post q, r;
		synchronized (api) {
			// The question is this user's, so the adviser's reply shows under my replies.
			q = api.post(null, null, me.userId, "我的问题", "我的问题", System.currentTimeMillis() / 1000);
			q.blockId = 1;
			r = api.post(q, null, "2", null, "顾问的回答", System.currentTimeMillis() / 1000);
		}
		home();
		d.click("image_left");
		d.click("reply_lin");
		assertEquals(1, rows().getCount());
		assertEquals("顾问的回答", text("tvTitle"));
		d.click("tvTitle");
		// The row opens the article, passed in the intent under intent_reply.
		assertEquals(String.valueOf(q.id), ((Article) d.top().getIntent().getSerializableExtra("intent_reply")).getArticleId());
		d.back();
		d.click("btnReply");
		d.type("etContent", "谢谢老师");
		d.click("tv_right");
		assertTrue(d.top() instanceof MyReplyMessageActivity);
		synchronized (api) {
			// Index 1 comes after the adviser's reply; the new reply names that reply as parent
			// and its author, user 2, as the one answered.
			V2Api.Post mine = q.replies.get(1);
			assertEquals("谢谢老师", mine.content);
			assertEquals(r, mine.parentReply);
			assertEquals("2", mine.replyUserId);
		}
	}

	/** Profile: details from the server; the avatar picked, cropped (the screen recreated meanwhile) and uploaded; the nickname changed. */
	@Test
	public void profile() throws Exception {
		synchronized (api) {
			me.nickName = "服务器上的名字";
		}
		home();
		d.click("image_left");
		assertEquals("服务器上的名字", text("tvNickName"));
		String[] shot = d.gallery(picture("f.jpg"));
		d.click("lin_image");
		d.pick(shot);
		assertEquals("com.android.camera.action.CROP", d.external.get(d.external.size() - 1).getAction());
		// The screen under the crop is popped, taken through pause, save, stop and destroy, then
		// rebuilt with the same intent, the saved state and the same request code, so the crop's
		// answer reaches a new instance.
		Driver.Screen s = d.stack.remove(d.stack.size() - 1); // the system reclaims the screen under the crop, then makes it anew
		android.os.Bundle state = new android.os.Bundle();
		s.controller.pause().saveInstanceState(state).stop().destroy();
		d.stack.add(new Driver.Screen(Robolectric.buildActivity(MyDetailActivity.class, s.intent).setup(state), null, s.intent, s.requestCode));
		d.answer(picture("g.jpg")); // the crop's square
		String url;
		synchronized (api) {
			url = me.imageUrl;
		}
		// The url the server now holds is also the one kept on the phone.
		assertEquals(url, GlobalManager.getImageUrl());
		assertTrue(served(url).length > 0);

		d.click("ln_nick");
		d.type("edit_phone", "小王");
		d.click("modify");
		synchronized (api) {
			assertEquals("小王", me.nickName);
		}
		assertEquals("小王", text("tvNickName"));
	}

	/** An avatar upload answered with 9102 (signed in on another phone) ends on the login screen, told why. */
	@Test
	public void expiredOnProfile() throws Exception {
		home();
		d.click("image_left");
		d.stack.remove(0).controller.stop().destroy(); // the system reclaims the home screen behind
		synchronized (api) {
			// From here the server no longer knows the app's token, so the avatar upload gets the
			// 9102 reply.
			me.token = "another phone's";
		}
		String[] shot = d.gallery(picture("h.jpg"));
		d.click("lin_image");
		d.pick(shot);
		d.answer(picture("i.jpg"));
		// The login screen is reached even with the home screen behind already gone.
		assertTrue(d.top() instanceof LogInActivity);
		assertEquals(App.getContext().getString(R.string.login_out_of_date), Driver.toast());
	}

	/** Apply page: served by the stand-in; the page's bridge calls set the bar, open the composer, send the form and close. */
	@Test
	public void apply() throws Exception {
		home();
		d.click("lnQuestion");
		WebView web = (WebView) d.view("webView");
		assertEquals(Urls.URL_ANSWER_BOTHER, shadowOf(web).getLastLoadedUrl());
		// The page's cookie carries the user id.
		assertTrue(CookieManager.getInstance().getCookie(Urls.URL_ANSWER_BOTHER).contains("userid=" + me.userId));
		String page;
		try (InputStream in = new URL(Urls.URL_ANSWER_BOTHER).openStream()) {
			page = new String(in.readAllBytes(), "UTF-8");
		}
		Matcher bar = Pattern.compile("invokeTitleBar\\(JSON.stringify\\((.*)\\)\\);").matcher(page);
		assertTrue(bar.find());
		// The JSON the page passes to invokeTitleBar is cut from its source with a regex and
		// replayed through the bridge after Gson reformats it.
		d.js("webView", "mobile.invokeTitleBar", JsonParser.parseString(bar.group(1)).toString()); // its getTitleBarInfo(), run when it has loaded
		assertEquals("答疑君", text("tv_title"));
		assertEquals(App.getContext().getString(R.string.msg_label_submit), text("tv_right"));
		// The alert is raised through the chrome client with a JsResult whose callback does
		// nothing.
		shadowOf(web).getWebChromeClient().onJsAlert(web, Urls.URL_ANSWER_BOTHER, "请填写姓名", new JsResult(r -> { })); // the page's alert()
		assertEquals("请填写姓名", text("message"));
		assertEquals(View.GONE, d.view("negativeButton").getVisibility()); // only the button it was given
		d.click("positiveButton");

		d.js("webView", "mobile.invokeToAsk", "");
		assertTrue(d.top() instanceof AskQuestionActivity);
		d.back();

		d.click("tv_right");
		assertEquals("javascript:submitApply()", shadowOf(web).getLastLoadedUrl());
		// The right button only makes the page run submitApply(), so the test posts the form
		// itself with the page's cookie.
		HttpURLConnection form = (HttpURLConnection) new URL(Urls.URL_ANSWER_BOTHER).openConnection(); // submitApply() sends the form
		form.setDoOutput(true);
		form.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(Urls.URL_ANSWER_BOTHER));
		// A URL-encoded form with a name and a school.
		form.getOutputStream().write("name=%E5%B0%8F%E6%9D%8E&school=MIT".getBytes());
		String answer = new String(form.getInputStream().readAllBytes(), "UTF-8");
		// The server's answer goes to both bridge calls the page makes after sending.
		d.js("webView", "mobile.invokeFinished", answer);
		d.js("webView", "mobile.invokeChatWindow", answer);
		assertTrue(d.top() instanceof MainActivity);
		// After the chat window call, home shows the study-progress label, and the server marks
		// the user cloudVIP and keeps the school.
		assertEquals(App.getContext().getString(R.string.msg_study_progress), text("txt_ask_student"));
		synchronized (api) {
			assertTrue(me.cloudVIP);
			assertEquals("MIT", api.applications.get(api.applications.size() - 1).get("school"));
		}
	}

	/** Update: the newer version in the config offers the update; its package is fetched and handed to the installer. */
	@Test
	public void update() throws Exception {
		home();
		d.click("image_left");
		d.click("version_line");
		assertEquals("修复了若干问题", text("message"));
		d.click("negativeButton"); // update
		Intent install = d.external.get(d.external.size() - 1);
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer intent carries the package MIME type, and the file it points to holds the
		// bytes the server serves.
		assertArrayEquals(served("http://localhost:" + Driver.port() + "/v2/files/jiemowen.apk"), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	/** Without the command switch there is no QQ button; with the installed version current, no update. */
	@Test
	public void noExtras() {
		String version;
		synchronized (api) {
			api.commandSwitch = "0";
			// put returns the previous entry, which the finally block puts back.
			version = api.config.put("version", "{\"versionCode\":20,\"updateContent\":\"\",\"downLoadUrl\":\"\"}");
		}
		App.hasNewVersion = false; // a new start of the app
		try {
			home();
			assertEquals(View.GONE, d.view("image_right").getVisibility());
			d.click("image_left");
			d.click("version_line");
			// The test expects this versionCode to be no newer than the installed app, so there is
			// no offer.
			assertEquals(App.getContext().getString(R.string.this_is_new_now), Driver.toast());
		} finally {
			// Both settings are put back even when a check fails, since later tests use the same
			// api.
			synchronized (api) {
				api.commandSwitch = "1";
				api.config.put("version", version);
			}
		}
	}

	/** The composer refuses empty text and a question without a group; leaving a draft asks first. */
	@Test
	public void askRules() {
		home();
		d.click("lnSearchAnswer");
		int asked = questions();
		d.click("tv_right");
		assertEquals(App.getContext().getString(R.string.please_input_content), Driver.toast());
		d.type("etContent", "没有分区的问题");
		d.click("tv_right");
		// Empty text is refused first; with text but no group, the second refusal follows.
		assertEquals(App.getContext().getString(R.string.please_input_nation_group), Driver.toast());
		// Neither refusal sent a question to the server.
		assertEquals(asked, questions());
		d.back();
		// Back with a draft asks first instead of leaving.
		assertEquals(App.getContext().getString(R.string.msg_dialog_title_cancel_publish), text("title"));
		d.click("positiveButton"); // cancel: go on writing
		assertTrue(d.top() instanceof AskQuestionActivity);
		d.back();
		d.click("negativeButton"); // leave
		assertTrue(d.top() instanceof MainActivity);
	}
}
