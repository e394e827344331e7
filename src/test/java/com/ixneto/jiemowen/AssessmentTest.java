/*
 * Robolectric tests of the assessment screens. student() adds a user with n assessments to the
 * shared LegacyState and stores its id as the phone's userId, and each test picks its own id.
 * serverIds lists a user's assessments from the server, newest first. shownIds lists the rows
 * between the history list's headers and footers. Tests compare the two to check order and paging.
 * Nothing seeded is removed afterwards.
 */
package com.ixneto.jiemowen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneto.jiemowen.assess.activity.AssessmentActivity;
import com.ixneto.jiemowen.assess.activity.AssessmentFirstActivity;
import com.ixneto.jiemowen.assess.activity.AssessmentHistoryActivity;
import com.ixneto.jiemowen.assess.activity.AssessmentHistoryDetailActivity;
import com.ixneto.jiemowen.assess.activity.AssessmentSecondActivity;
import com.ixneto.jiemowen.object.Assessment;
import com.ixneto.jiemowen.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.LegacyState;
import standin.StandInServer;

/** Version A's assessment tab against the stand-in server: hotline, online assessment, history. */
@RunWith(RobolectricTestRunner.class)
public class AssessmentTest {
	private final Driver d = new Driver();
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final LegacyState st = Driver.server().state();

	/** Signs in a new student of the server who has n unread assessments, the last one newest. */
	private int student(int id, int n) {
		synchronized (st) {
			LegacyState.User u = new LegacyState.User();
			u.id = id;
			st.users.add(u);
			for (int k = 0; k < n; k++) {
				LegacyState.Assessment a = new LegacyState.Assessment();
				a.id = ++st.lastAssessId;
				a.user = id;
				// Time grows with k, so the last one made is the newest: with n = 2 the times are
				// 0 and 1000.
				a.time = 1000L * k;
				for (String f : ("username=王" + k + ",city=上海,qq_email=12345,speciallity=数学,school=复旦,avg_score=3.6,hope_time=明年,"
						+ "language_lvl=雅思7,hope_country=美国,hope_lesson=硕士,hope_spec=金融,others=,edu_lv=本科").split(",")) {
					// Each pair is split at its first '=', so a value may hold '=' but not ',';
					// "others=" gives an empty value.
					a.fields.put(f.substring(0, f.indexOf('=')), f.substring(f.indexOf('=') + 1));
				}
				st.assessments.add(a);
			}
		}
		// Saved after the lock is released; the app reads it as the signed-in user.
		Utils.saveMessage(ctx, "userId", id);
		return id;
	}

	private List<Integer> serverIds(int user) {
		List<Integer> ids = new ArrayList<Integer>();
		synchronized (st) {
			for (LegacyState.Assessment a : st.assessments) {
				if (a.user == user) {
					// Inserting at the front reverses the server's list, so ids 7 then 8 come back
					// as [8, 7].
					ids.add(0, a.id);
				}
			}
		}
		return ids;
	}

	private List<Integer> shownIds() {
		ListView l = (ListView) d.view("assessment_history_list");
		List<Integer> ids = new ArrayList<Integer>();
		// Only positions between the header rows and the footer rows hold Assessment items.
		for (int i = l.getHeaderViewsCount(); i < l.getCount() - l.getFooterViewsCount(); i++) {
			ids.add(((Assessment) l.getItemAtPosition(i)).getId());
		}
		return ids;
	}

	private String text(String id) {
		return ((TextView) d.view(id)).getText().toString();
	}

	private void openTab() {
		d.launch(MainTabActivity.class);
		d.tab("assessment");
		assertTrue(d.top() instanceof AssessmentActivity);
	}

	@Test
	public void hotline() {
		student(60001, 0);
		openTab();
		assertEquals(st.hotline, text("assessment_phone_num"));
		d.click("activity_assessment_phone");
		// The call intent is the last one sent outside the app.
		Intent call = d.external.get(d.external.size() - 1);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + st.hotline, call.getDataString());
	}

	@Test
	public void hotlineCacheAndRefresh() {
		student(60002, 0);
		Utils.saveInfo(ctx, "jiemoMobile", "400-000-0000");
		d.launch(AssessmentActivity.class);
		assertEquals("400-000-0000", text("assessment_phone_num")); // cached, no update flag
		Utils.saveMessage(ctx, "update", 1);
		d.launch(AssessmentActivity.class);
		assertEquals(st.hotline, text("assessment_phone_num"));
		assertEquals(st.hotline, Utils.getInfo(ctx, "jiemoMobile"));
		// With update set to 1, the screen fetches the hotline, stores it under jiemoMobile and
		// sets update back to 0.
		assertEquals(0, Utils.getMessage(ctx, "update"));
	}

	@Test
	public void onlineAssessment() {
		int me = student(60003, 0);
		openTab();
		d.click("activity_assessment_online_assess");
		d.type("onlinetranslation_first_edit1", "李雷");
		d.type("onlinetranslation_first_edit2", "杭州");
		d.type("onlinetranslation_first_edit3", "lilei@example.com");
		d.type("onlinetranslation_first_edit4", "计算机");
		d.type("onlinetranslation_first_edit5", "浙江大学");
		d.type("onlinetranslation_first_edit6", "88");
		d.click("onlinetranslation_first_btn1");
		// Picks the second entry of the system's choice dialog; the button must then show the same
		// entry of arr_edulv.
		d.row("android:id/select_dialog_listview", 1);
		String edulv = ctx.getResources().getStringArray(R.array.arr_edulv)[1];
		assertEquals(edulv, text("onlinetranslation_first_btn1"));
		d.click("onlinetranslation_first_ok_btn");
		assertTrue(d.top() instanceof AssessmentSecondActivity);
		d.type("onlinetranslation_second_edit1", "2015年秋");
		d.type("onlinetranslation_second_edit2", "托福100");
		d.type("onlinetranslation_second_edit3", "英国");
		d.click("btn_onlinetranslation_second_lesson");
		// Row 3 of the choice list; its text must appear on the lesson field.
		d.row("listv_choose_list", 3);
		assertEquals("硕士", text("tv_onlinetranslation_second_lesson"));
		d.type("onlinetranslation_second_edit4", "人工智能");
		d.type("onlinetranslation_second_edit5", "有科研 & 实习经历");
		d.click("onlinetranslation_second_ok_btn");
		d.click(ctx.getString(R.string.str_confirm));
		assertTrue(d.top() instanceof AssessmentActivity);
		// After the confirm, the app is back on the assessment tab and the first form is finished.
		assertNull(d.find(AssessmentFirstActivity.class));
		synchronized (st) {
			// The user's newest assessment is the one just sent.
			LegacyState.Assessment a = st.assessment(serverIds(me).get(0));
			// The map's text fixes both the values and the order of the keys, so either change
			// fails the test.
			assertEquals("{username=李雷, city=杭州, qq_email=lilei@example.com, speciallity=计算机, school=浙江大学, avg_score=88, "
					+ "hope_time=2015年秋, language_lvl=托福100, hope_country=英国, hope_lesson=硕士, hope_spec=人工智能, "
					+ "others=有科研 & 实习经历, edu_lv=" + edulv + "}", a.fields.toString());
		}
	}

	@Test
	public void history() {
		int me = student(60004, 2);
		// Taken before the tab opens: this is the assessment the detail screen opens and the
		// delete removes.
		int newest = serverIds(me).get(0);
		openTab();
		d.click("历史");
		assertEquals(serverIds(me), shownIds());
		ListView l = (ListView) d.view("assessment_history_list");
		// Position 2 is the first assessment row, and it arrives unread.
		assertEquals(0, ((Assessment) l.getItemAtPosition(2)).getIsRead());
		d.row("assessment_history_list", 1); // the progress row (shown while the page loads) opens nothing
		d.row("assessment_history_list", 2);
		assertTrue(d.top() instanceof AssessmentHistoryDetailActivity);
		// The detail is for the newest assessment, the one made with k = 1; its result text is
		// built from avg_score and language_lvl.
		assertEquals("姓名：王1", text("assessment_result1"));
		assertEquals("意向课程：硕士", text("assessment_result10"));
		assertTrue(text("activity_assessment_result").startsWith("王1同学：你的平均成绩为3.6，属于优秀水平；语言水平：雅思7。"));
		synchronized (st) {
			// Opening the detail marks the assessment read on the server.
			assertTrue(st.assessment(newest).read);
		}
		d.click("activity_assessment_delete");
		assertEquals("删除成功", Driver.toast());
		assertTrue(d.top() instanceof AssessmentHistoryActivity);
		assertEquals(serverIds(me), shownIds());
		// After the delete, the reloaded history matches the server and no longer holds that id.
		assertFalse(serverIds(me).contains(newest));
	}

	/**
	 * Refresh starts the paging over and loads more again after the last page; each load-more asks
	 * for the page after the last one shown, and one that fails is tried again on the next scroll.
	 */
	@Test
	public void historyPaging() {
		// 25 assessments load as pages of 10, 10 and 5.
		int me = student(60005, 25);
		d.launch(AssessmentHistoryActivity.class);
		List<Integer> all = serverIds(me);
		assertEquals(all.subList(0, 10), shownIds());
		StandInServer.down = true;
		d.end("assessment_history_list");
		StandInServer.down = false;
		// The failed load added nothing, and this one brings the second page: 20 shown, not 30.
		d.end("assessment_history_list");
		assertEquals(all.subList(0, 20), shownIds());
		d.pull("assessment_history_list");
		// Refresh drops back to the first 10.
		assertEquals(all.subList(0, 10), shownIds());
		d.end("assessment_history_list");
		assertEquals(all.subList(0, 20), shownIds());
		d.end("assessment_history_list");
		// The third page brings the last 5, so all 25 are shown.
		assertEquals(all, shownIds());
		d.pull("assessment_history_list");
		d.end("assessment_history_list");
		d.end("assessment_history_list");
		// Loading past the end after a refresh must still give exactly the 25, with nothing
		// repeated.
		assertEquals(all, shownIds());
	}

	/** Step 1 needs name, city, contact and level, and a QQ number or e-mail; step 2 needs the country. */
	@Test
	public void formRefusals() {
		int me = student(60006, 0);
		d.launch(AssessmentFirstActivity.class);
		d.type("onlinetranslation_first_edit1", "韩梅梅");
		d.type("onlinetranslation_first_edit3", "12345");
		d.click("onlinetranslation_first_btn1");
		d.row("android:id/select_dialog_listview", 0);
		d.click("onlinetranslation_first_ok_btn"); // no city: nothing happens, no message
		assertTrue(d.top() instanceof AssessmentFirstActivity);
		assertNull(Driver.toast());
		d.type("onlinetranslation_first_edit2", "北京");
		d.type("onlinetranslation_first_edit3", "韩梅梅@qq");
		d.click("onlinetranslation_first_ok_btn");
		// A contact that is neither a plain number nor an e-mail is refused with a message.
		assertEquals("联系方式有误，请输入正确的QQ或Email", Driver.toast());
		assertTrue(d.top() instanceof AssessmentFirstActivity);
		d.type("onlinetranslation_first_edit3", "12345");
		d.click("onlinetranslation_first_ok_btn");
		// With digits again, the first step passes.
		assertTrue(d.top() instanceof AssessmentSecondActivity);
		d.type("onlinetranslation_second_edit1", "明年");
		d.click("onlinetranslation_second_ok_btn"); // no country
		assertTrue(d.top() instanceof AssessmentSecondActivity);
		// Neither step sent anything to the server.
		assertTrue(serverIds(me).isEmpty());
	}
}
