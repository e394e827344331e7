/*
 * Runs the consult tab's screens under Robolectric at a fixed 360x640dp size and checks what the
 * lists show, which intents are started and which records land in the server's LegacyState. Before
 * each test a new student is added to that state and saved as the signed-in user. Tests seed
 * users, consults and follows straight into the state, drive the screens, then read the state
 * back. Every read and write of the state holds its monitor, so each test sees it as one
 * consistent whole.
 */
package com.ixneto.jiemowen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneto.jiemowen.consult.activity.ConsultDetailActivity;
import com.ixneto.jiemowen.consult.activity.SearchActivity;
import com.ixneto.jiemowen.consult.activity.SupportAdviserActivity;
import com.ixneto.jiemowen.consult.activity.WixinShareActivity;
import com.ixneto.jiemowen.member.activity.PersonalCenterActivity;
import com.ixneto.jiemowen.member.activity.QuestionHistoryActivity;
import com.ixneto.jiemowen.object.ConItem;
import com.ixneto.jiemowen.util.Utils;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.LegacyState;
import standin.LegacyState.Consult;
import standin.LegacyState.Mark;
import standin.LegacyState.Msg;
import standin.LegacyState.User;
import standin.StandInServer;

/** Version A's consult tab against the stand-in server: advisers, ask and reply, rating, my questions, friends, profiles. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ConsultTabTest {
	private final Driver d = new Driver();
	/**
	 * Used for the Utils preference writes and to resolve string resources for comparison with
	 * on-screen text.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Fetched again in every signIn; only touched inside synchronized blocks.
	 */
	private LegacyState st;
	private User me;

	/** Signs in a fresh student, as the login leaves it. */
	@Before
	public void signIn() {
		d.quiet = true;
		st = Driver.server().state();
		// Advisers made by the tests get status 0, while this user gets 1; message texts elsewhere
		// append this id so they differ between signed-in users.
		me = user(1, 0, 0, "学生");
		// The keys userId and userMobile set who is signed in; the adviser tests overwrite the
		// same keys to switch identity.
		Utils.saveMessage(ctx, "userId", me.id);
		Utils.saveInfo(ctx, "userMobile", me.mobile);
	}

	/**
	 * The new id is one past the current maximum, so it never collides; getAsInt throws if the
	 * state holds no users. For id 205 the mobile is "1370000205" and the name gets the suffix,
	 * e.g. "学生205".
	 */
	private User user(int status, int category, int online, String name) {
		User u = new User();
		synchronized (st) {
			u.id = st.users.stream().mapToInt(o -> o.id).max().getAsInt() + 1;
			u.mobile = "1370000" + u.id;
			u.status = status;
			u.category = category;
			u.online = online;
			u.name = name + u.id;
			st.users.add(u);
		}
		return u;
	}

	/** A consult of mine; the last message is unread by me when unread. */
	private Consult consult(int adviser, boolean unread, String... talk) {
		// talk must hold at least one line, since the first becomes the title; the category is
		// copied from the adviser's own record.
		Consult c = new Consult();
		synchronized (st) {
			c.id = st.consults.size() + 1;
			c.student = me.id;
			c.adviser = adviser;
			c.category = st.user(adviser).category;
			c.title = talk[0];
			c.time = System.currentTimeMillis();
			for (int i = 0; i < talk.length; i++) {
				// Sender alternates with i % 2 + 1: even lines (the student's) get 1 and odd lines
				// (the adviser's) get 2. The read flag is false only for the last line of an
				// unread consult, so ("问", "答") unread gives (1, read) then (2, unread).
				c.messages.add(new Msg(i % 2 + 1, talk[i], c.time, !unread || i < talk.length - 1));
			}
			st.consults.add(c);
		}
		return c;
	}

	private void follow(int id) {
		synchronized (st) {
			// Records the signed-in user following the given user id.
			st.follows.add(new Mark(me.id, 0, id));
		}
	}

	private List<Integer> follows() {
		synchronized (st) {
			// Ids keep insertion order, which the tests compare against lists like [101].
			return st.follows.stream().filter(m -> m.user == me.id).map(m -> m.id).collect(Collectors.toList());
		}
	}

	/** The consult I asked last. */
	private Consult newest() {
		synchronized (st) {
			return st.consults.stream().filter(c -> c.student == me.id).reduce((a, b) -> b).orElse(null);
		}
	}

	/**
	 * Called with consult 0 for the adviser's total likes and with a consult id for the likes tied
	 * to that consult.
	 */
	private int agrees(int adviser, int consult) {
		synchronized (st) {
			return st.agrees(adviser, consult);
		}
	}

	private void openConsultTab() {
		d.launch(MainTabActivity.class);
		d.tab("consult");
	}

	/** ConsultDetailActivity with the extras its callers pass for searchStyle 1 (history), 2 (a person) or 3 (my questions). */
	private void openDetail(int style, Consult c, int adviser) {
		// A null consult sends consultId 0, as for a new question; adviser name and category are
		// looked up in the state, so the adviser must exist there.
		d.launch(new Intent(ctx, ConsultDetailActivity.class).putExtra("searchStyle", style).putExtra("adviserId", adviser)
				.putExtra("adviserName", st.user(adviser).name).putExtra("consultId", c == null ? 0 : c.id)
				.putExtra("categoryId", st.user(adviser).category).putExtra("online", 1).putExtra("isRead", 0));
	}

	/** A view of row n (headers counted) of a list. */
	private View cell(String list, int n, int id) {
		ListView l = (ListView) d.view(list);
		// ListView children are only the rows on screen, so the list position is shifted by the
		// first visible one; a row scrolled off screen gives a null child and this throws.
		return l.getChildAt(n - l.getFirstVisiblePosition()).findViewById(id);
	}

	private String text(String list, int n, int id) {
		return ((TextView) cell(list, n, id)).getText().toString();
	}

	private List<String> thread() {
		ListView l = (ListView) d.view("lv_consult_detail");
		List<String> out = new ArrayList<String>();
		// Starts after the header rows and reads each adapter item as a ConItem.
		for (int i = l.getHeaderViewsCount(); i < l.getCount(); i++) {
			out.add(((ConItem) l.getItemAtPosition(i)).getContent());
		}
		return out;
	}

	@Test
	public void advisersShowOnlineStateAndARowOpensAskInItsCategory() {
		// In the adviser list, row 3 is the first country row, because the count minus 3 equals
		// the number of countries.
		openConsultTab();
		ListView l = (ListView) d.view("adviser_spec_list");
		assertEquals(st.countries.size(), l.getCount() - 3);
		assertEquals("美国", text("adviser_spec_list", 3, R.id.item_list_adviser_title));
		assertEquals(ctx.getString(R.string.str_online), text("adviser_spec_list", 3, R.id.item_list_adviser_state));
		assertEquals(ctx.getString(R.string.str_not_online), text("adviser_spec_list", 4, R.id.item_list_adviser_state));
		d.row("adviser_spec_list", 3);
		// The tapped country's category id travels to the next screen as the categoryId extra.
		assertEquals(6, d.top().getIntent().getIntExtra("categoryId", 0));
		d.click("随机老师");
		for (String name : new String[] {"王敏", "李强", "张华"}) {
			assertNotNull(d.view(name));
		}
	}

	@Test
	public void askAPickedAdviserThenFollowUpInTheSameConsult() {
		openConsultTab();
		d.row("adviser_spec_list", 3);
		d.click("随机老师");
		// Choosing this name must make 102 the consult's adviser.
		d.click("李强");
		String ask = "美国计算机硕士要 GPA & 托福吗？" + me.id, more = "托福需要考到多少分呢" + me.id;
		d.type("et_consult_detail_content", ask);
		d.click("btn_consult_detail_send");
		d.type("et_consult_detail_content", more);
		d.click("btn_consult_detail_send");
		// Both sends must land in one consult: its first two messages are the question and the
		// follow-up.
		Consult c = newest();
		assertEquals(102, c.adviser);
		assertEquals(6, c.category);
		assertEquals(Arrays.asList(ask, more), Arrays.asList(c.messages.get(0).content, c.messages.get(1).content));
		assertEquals(Arrays.asList(ask, more), thread());
	}

	@Test
	public void consultCollectsDialsTheHotlineAndOpensWeChat() {
		Consult c = consult(101, false, "美国本科需要准备哪些材料", "成绩单和推荐信");
		openDetail(1, c, 101);
		// Collecting adds a mark and relabels the button with the decollect text; the second click
		// removes the mark.
		d.click("consult_detail_collect_btn");
		synchronized (st) {
			assertNotNull(st.mark(st.collections, me.id, 1, c.id));
		}
		assertEquals(ctx.getString(R.string.str_decollect), ((TextView) d.view("consult_detail_collect_btn")).getText());
		d.click("consult_detail_collect_btn");
		synchronized (st) {
			assertNull(st.mark(st.collections, me.id, 1, c.id));
		}
		// The call only goes out after the confirm dialog, as an ACTION_CALL intent on the hotline
		// number.
		d.click("电话");
		d.click(ctx.getString(R.string.str_confirm));
		Intent call = d.external.get(d.external.size() - 1);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + st.hotline, call.getDataString());
		// The counter must rise by exactly one when the share screen's button is pressed.
		int opened = WXAPIFactory.opened;
		d.click("微信");
		assertTrue(d.top() instanceof WixinShareActivity);
		d.click("activity_weixinabout_btn");
		assertEquals(opened + 1, WXAPIFactory.opened);
	}

	@Test
	public void leavingAnUnreadConsultRatesTheAdviser() {
		Consult c = consult(104, true, "日本语言学校怎么选", "看升学率和班级人数");
		int likes = agrees(104, 0);
		openDetail(3, c, 104);
		// Backing out of an unread consult must open the rating screen instead of just closing.
		d.key(KeyEvent.KEYCODE_BACK);
		assertTrue(d.top() instanceof SupportAdviserActivity);
		// A right swipe of 200 adds one like to the adviser's total and one to this consult, then
		// closes the rating screen.
		d.swipe("consult_support_switch", 200);
		assertEquals(likes + 1, agrees(104, 0));
		assertEquals(1, agrees(104, c.id));
		assertNull(d.find(SupportAdviserActivity.class));
	}

	@Test
	public void myQuestionsShowTheUnreadBadgeAndARowOpensItsThread() {
		Consult c = consult(104, true, "日本大学院怎么申请", "先联系教授");
		openConsultTab();
		d.tab("consult_question");
		assertEquals(st.user(104).name, text("friend_spec_list", 2, R.id.item_list_friend_title));
		// The single unread adviser line shows as the badge "1".
		assertEquals("1", text("friend_spec_list", 2, R.id.item_list_mess_num));
		d.row("friend_spec_list", 2);
		assertEquals(Arrays.asList("日本大学院怎么申请", "先联系教授"), thread());
		synchronized (st) {
			assertEquals(0, st.unread(c, me.id));
		}
		d.back();
		// After the thread is read, the badge is hidden without a refresh; a pull refresh must
		// still list the consult only once.
		assertEquals(View.INVISIBLE, cell("friend_spec_list", 2, R.id.item_list_mess_num).getVisibility());
		d.pull("friend_spec_list"); // each row once after a refresh
		assertEquals(1, ((ListView) d.view("friend_spec_list")).getCount() - 3);
	}

	@Test
	public void anAdviserRepliesInTheStudentsConsult() {
		User adviser = user(0, 6, 1, "老师");
		Consult c = consult(adviser.id, false, "美国研究生怎么选校");
		// Switches the signed-in identity to the adviser, so the same tab now lists the student's
		// consult for reply.
		Utils.saveMessage(ctx, "userId", adviser.id);
		Utils.saveInfo(ctx, "userMobile", adviser.mobile);
		openConsultTab();
		d.tab("consult_question");
		d.row("friend_spec_list", 2);
		String reply = "先看专业排名再看地区" + adviser.id;
		d.type("et_consult_detail_content", reply);
		d.click("btn_consult_detail_send");
		assertEquals(Arrays.asList("美国研究生怎么选校", reply), thread());
		ListView l = (ListView) d.view("lv_consult_detail");
		// The reply is stored with flag 2, leaves the student one unread line and creates no
		// second consult for this adviser.
		assertEquals(2, ((ConItem) l.getItemAtPosition(l.getCount() - 1)).getFlag());
		synchronized (st) {
			assertEquals(reply, c.messages.get(1).content);
			assertEquals(1, st.unread(c, me.id));
			assertEquals(0, st.consults.stream().filter(o -> o.adviser == adviser.id && o != c).count());
		}
	}

	@Test
	public void friendsRowOpensAChatAndALongPressUnfollows() {
		follow(101);
		follow(104);
		openConsultTab();
		d.tab("consult_friends");
		// Friend rows start at 2; the later follow (104) sits above 101, so row 3 is 王敏.
		assertEquals("王敏", text("friend_spec_list", 3, R.id.item_list_friend_title));
		d.row("friend_spec_list", 3);
		assertEquals(101, d.top().getIntent().getIntExtra("adviserId", 0));
		d.back();
		// A long press opens the delete screen, not a chat; deleting row 2 leaves only 101.
		d.hold("friend_spec_list", 2);
		assertTrue(d.top() instanceof DeleteItemActivity);
		assertNull(d.find(ConsultDetailActivity.class));
		d.click("delete_item_btn");
		assertEquals(Arrays.asList(101), follows());
		assertEquals(1, ((ListView) d.view("friend_spec_list")).getCount() - 3);
	}

	@Test
	public void profileFollowsLikesAsksAndShowsHistory() {
		follow(101);
		openConsultTab();
		d.tab("consult_friends");
		d.click("item_list_friend_img");
		assertTrue(d.top() instanceof PersonalCenterActivity);
		// Cancelling and then restoring the follow must empty and then refill the follow list.
		d.click(ctx.getString(R.string.str_cancel_attention));
		assertTrue(follows().isEmpty());
		d.click(ctx.getString(R.string.str_attention));
		assertEquals(Arrays.asList(101), follows());
		int likes = agrees(101, 0);
		// A like raises the stored total and the number shown next to the button together.
		d.click("activity_teachers_member_support_btn");
		assertEquals(likes + 1, agrees(101, 0));
		assertEquals("" + (likes + 1), ((TextView) d.view("activity_teachers_member_support_num")).getText());
		d.click("activity_teachers_member_ask_btn");
		assertEquals(101, d.top().getIntent().getIntExtra("adviserId", 0));
		d.back();
		d.click("activity_teachers_member_history");
		assertTrue(d.top() instanceof QuestionHistoryActivity);
		long asked;
		synchronized (st) {
			asked = st.consults.stream().filter(c -> c.adviser == 101 || c.student == 101).count();
		}
		// The history's first page shows at most ten of this person's consults, asked or answered.
		assertEquals(Math.min(asked, 10), ((ListView) d.view("question_history_list")).getCount() - 3);
	}

	@Test
	public void questionHistoryLoadsItsNextPageAfterAFailure() {
		for (int i = 0; i < 12; i++) {
			// Twelve consults are enough to need a second page.
			consult(101, false, "日本语言学校的学费是多少" + i);
		}
		d.launch(new Intent(ctx, QuestionHistoryActivity.class).putExtra("adviserId", me.id).putExtra("userStatus", 1));
		standin.StandInServer.down = true; // the next page fails: it can be asked for again
		// The first scroll to the end fails; the second must ask for the same page again, giving
		// all 12 rows.
		d.end("question_history_list");
		standin.StandInServer.down = false;
		d.end("question_history_list");
		assertEquals(12, ((ListView) d.view("question_history_list")).getCount() - 3);
	}

	@Test
	public void sendRefusesEmptyAndShortTextAndRetriesAfterAFailure() {
		openDetail(2, null, 101);
		// Blank input and six characters each stop with their own toast before anything is sent.
		d.type("et_consult_detail_content", "  ");
		d.click("btn_consult_detail_send");
		assertEquals("请输入您要提问的内容!", Driver.toast());
		d.type("et_consult_detail_content", "六个字的问题");
		d.click("btn_consult_detail_send");
		assertEquals("您输入的内容不能少于7个汉字!", Driver.toast());
		// With the user removed, the server answers 用户不存在; the typed text stays in the field.
		synchronized (st) {
			st.users.remove(me);
		}
		d.type("et_consult_detail_content", "德国公立大学免学费吗");
		d.click("btn_consult_detail_send");
		assertEquals("用户不存在", Driver.toast());
		synchronized (st) {
			st.users.add(me);
		}
		// Clicking again without retyping sends the kept text as a new consult to 101.
		d.click("btn_consult_detail_send");
		assertEquals("德国公立大学免学费吗", newest().messages.get(0).content);
		assertEquals(101, newest().adviser);
	}

	@Test
	public void randomAdviserIsARealOnlineAdviserAgainAfterAPick() {
		LegacyState.Category cat = new LegacyState.Category();
		synchronized (st) {
			// Adding me.id keeps the category id and its advisers separate from those of other
			// test users.
			cat.id = 1000 + me.id;
			cat.name = "冰岛";
			st.countries.add(cat);
		}
		User off = user(0, cat.id, 0, "离线顾问"), on = user(0, cat.id, 1, "在线顾问");
		d.launch(new Intent(ctx, ConsultDetailActivity.class).putExtra("categoryId", cat.id).putExtra("online", 1));
		d.click("随机老师");
		// Picking the offline adviser and then clicking it again must leave the random choice free
		// to land on the online one.
		d.click(off.name);
		d.click(off.name);
		d.click("随机老师");
		d.type("et_consult_detail_content", "冰岛留学的费用是多少");
		d.click("btn_consult_detail_send");
		assertEquals(on.id, newest().adviser);
	}

	@Test
	public void ratingTapSendsNothingAndALeftSwipeOpposes() {
		Consult c = consult(106, true, "澳洲读研可以移民吗", "可以关注职业清单");
		d.launch(new Intent(ctx, SupportAdviserActivity.class).putExtra("consultId", c.id).putExtra("adviserId", 106));
		// A swipe of 0 counts as a tap: the screen stays and nothing is recorded.
		d.swipe("consult_support_switch", 0);
		assertTrue(d.top() instanceof SupportAdviserActivity);
		// A left swipe records one rating with assess 2, and it is the user's only rating.
		d.swipe("consult_support_switch", -200);
		synchronized (st) {
			assertEquals(1, st.ratings.stream().filter(r -> r.user == me.id && r.consult == c.id && r.assess == 2).count());
			assertEquals(1, st.ratings.stream().filter(r -> r.user == me.id).count());
		}
	}

	@Test
	public void aConsultReadElsewhereClearsItsOwnBadge() {
		Consult old = consult(101, true, "GRE成绩有效期多久", "五年");
		consult(102, false, "宿舍怎么申请", "尽早申请");
		openConsultTab();
		d.tab("consult_question");
		// The newer consult takes row 2, so the unread one is row 3.
		assertEquals("1", text("friend_spec_list", 3, R.id.item_list_mess_num));
		// Reading the thread from another entry point must still clear this row's badge.
		openDetail(1, old, 101);
		d.back();
		assertEquals(View.INVISIBLE, cell("friend_spec_list", 3, R.id.item_list_mess_num).getVisibility());
	}

	@Test
	public void deletingAFavouriteKeepsTheFriend() {
		follow(101);
		openConsultTab();
		d.tab("consult_friends");
		d.hold("friend_spec_list", 2);
		// After the dialog is closed, a delete screen with param 0 is started for result code 1;
		// confirming it must not touch the follows.
		d.click("关闭");
		d.top().startActivityForResult(new Intent(ctx, DeleteItemActivity.class).putExtra("param", 0), 1);
		d.settle();
		d.click("delete_item_btn");
		assertEquals(Arrays.asList(101), follows());
	}

	@Test
	public void theListsLoadingRowOpensNothingAndOtherKeysReachTheSystem() {
		consult(101, false, "英国硕士一年制值得读吗", "性价比高");
		follow(101);
		openConsultTab();
		for (String tab : new String[] {"consult_adviser", "consult_question", "consult_friends"}) {
			d.tab(tab);
			Activity shown = d.top();
			// Row 1 is the loading row; tapping it must leave the same activity on top.
			d.row(tab.equals("consult_adviser") ? "adviser_spec_list" : "friend_spec_list", 1);
			assertTrue(d.top() == shown);
			// Unhandled keys such as volume up are not consumed.
			assertFalse(shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		}
		d.launch(new Intent(ctx, SearchActivity.class).putExtra("key_word", "美国"));
		d.row("search_result_list", 1);
		assertTrue(d.top() instanceof SearchActivity);
	}

	@Test
	public void aPageThatFailedToLoadLoadsOnTheNextScroll() {
		String word = "枫叶国" + me.id;
		for (int i = 0; i < 11; i++) {
			// Eleven consults and eleven followed advisers each need more than one page; the
			// shared word also makes the search return exactly these eleven.
			consult(101, false, word + "第" + i + "问");
			follow(user(0, 6, 0, "顾问").id);
		}
		openConsultTab();
		for (String tab : new String[] {"consult_question", "consult_friends"}) {
			d.tab(tab);
			// Each list's failed next page must load on the following scroll to the end.
			StandInServer.down = true;
			d.end("friend_spec_list");
			StandInServer.down = false;
			d.end("friend_spec_list");
			assertEquals(11, ((ListView) d.view("friend_spec_list")).getCount() - 3);
		}
		d.launch(new Intent(ctx, SearchActivity.class).putExtra("key_word", word));
		StandInServer.down = true;
		d.end("search_result_list");
		StandInServer.down = false;
		d.end("search_result_list");
		assertEquals(11, ((ListView) d.view("search_result_list")).getCount() - 3);
	}

	@Test
	public void aQuestionGoesOutAfterTheHotlineFailedToLoad() {
		openConsultTab();
		// The hotline request made while this row opens fails, yet the question must still go out.
		StandInServer.down = true;
		d.row("adviser_spec_list", 3);
		StandInServer.down = false;
		d.type("et_consult_detail_content", "美国读研一年要花多少钱");
		d.click("btn_consult_detail_send");
		assertEquals("美国读研一年要花多少钱", newest().messages.get(0).content);
	}

	@Test
	public void anAnswerWithoutAnAvatarShowsNoOtherAvatar() {
		User adviser = user(0, 6, 1, "老师");
		String[] talk = new String[16];
		// Sixteen lines make a long thread, which is scrolled to its end before checking the last
		// row.
		for (int i = 0; i < talk.length; i++) {
			talk[i] = "第" + i + "句";
		}
		Consult c = consult(adviser.id, false, talk);
		Utils.saveMessage(ctx, "userId", adviser.id);
		openDetail(3, c, adviser.id);
		d.type("et_consult_detail_content", "先看专业排名再看地区");
		d.click("btn_consult_detail_send");
		d.end("lv_consult_detail");
		ListView l = (ListView) d.view("lv_consult_detail");
		// The newest row, an answer without an avatar, must show no image rather than one left
		// from another row.
		assertNull(((ImageView) cell("lv_consult_detail", l.getCount() - 1, R.id.iv_item_consult_detail_avatar)).getDrawable());
	}
}
