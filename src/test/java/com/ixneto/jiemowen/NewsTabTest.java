/*
 * Robolectric tests that sign a new user into the app, drive its news tab through Driver, and
 * check the lists and detail screens against the LegacyState held by StandInServer. Each test
 * first builds its expected ids from that shared state, read under its lock and ordered by the
 * newest comparator. It then taps, scrolls and pulls, comparing the list rows page by page. rows
 * unwraps the list's adapter so that only data items are compared, while Driver.row counts screen
 * positions, where two rows come before the first item. The state is locked because the server's
 * request handling changes the same object, for example when likes and collections are added.
 */
package com.ixneto.jiemowen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneto.jiemowen.consult.activity.ConsultDetailActivity;
import com.ixneto.jiemowen.consult.activity.SearchActivity;
import com.ixneto.jiemowen.member.activity.MemberActivity;
import com.ixneto.jiemowen.news.activity.ConsultSpecActivity;
import com.ixneto.jiemowen.news.activity.NewsDetailActivity;
import com.ixneto.jiemowen.news.activity.NewsFenLeiActivity;
import com.ixneto.jiemowen.news.activity.NewsSpecActivity;
import com.ixneto.jiemowen.object.Consult;
import com.ixneto.jiemowen.object.News;
import com.ixneto.jiemowen.object.Search;
import com.ixneto.jiemowen.util.Utils;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Scanner;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.LegacyState;
import standin.StandInServer;

/** Version A's news tab against the stand-in server: consult and news lists, categories, news detail, search. */
@RunWith(RobolectricTestRunner.class)
public class NewsTabTest {
	/**
	 * JUnit makes a new instance for each test method, so each test gets its own Driver.
	 */
	private final Driver d = new Driver();
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Expected values are taken from this state when the test runs, never fixed, so they follow
	 * whatever the server holds.
	 */
	private final LegacyState st = Driver.server().state();
	/**
	 * Newest first: the larger time wins, and equal times fall back to the larger id. For example,
	 * (id 3, time 100), (id 5, time 100) and (id 1, time 200) sort as 1, 5, 3. The list
	 * comparisons hold only if the server uses this same order.
	 */
	private final Comparator<LegacyState.Item> newest = (a, b) -> a.time != b.time ? Long.compare(b.time, a.time) : b.id - a.id;

	/** A new student of the server, signed in on this device before: the app logs in at launch and opens the tabs. */
	private int signIn() {
		LegacyState.User u = new LegacyState.User();
		// Reading the largest id and adding the user happen under one lock, so no other change to
		// users can slip between them.
		synchronized (st) {
			// One above the largest existing id never collides with another user. getAsInt throws
			// when users is empty, so the state must already hold a user.
			u.id = st.users.stream().mapToInt(o -> o.id).max().getAsInt() + 1;
			// For example, id 42 gives 13600000042.
			u.mobile = String.format("136%08d", u.id);
			st.users.add(u);
		}
		// These preference writes must come before launch, because MainActivity reads them as it
		// starts.
		Utils.setFirstStarted(ctx);
		Utils.saveMessage(ctx, "userId", u.id);
		Utils.saveInfo(ctx, "userMobile", u.mobile);
		d.launch(MainActivity.class);
		return u.id;
	}

	/** The items a list shows, without its header and footer rows. */
	@SuppressWarnings("unchecked")
	private <T> List<T> rows(String list) {
		// The cast holds only when the list wraps its adapter for header or footer views. Counting
		// and reading the inner adapter is what leaves those rows out.
		HeaderViewListAdapter a = (HeaderViewListAdapter) ((ListView) d.view(list)).getAdapter();
		List<T> out = new ArrayList<T>();
		for (int i = 0; i < a.getWrappedAdapter().getCount(); i++) {
			// The cast is unchecked, so a wrong T fails only where the caller uses an element, for
			// example in ids.
			out.add((T) a.getWrappedAdapter().getItem(i));
		}
		return out;
	}

	private String text(String id) {
		return ((TextView) d.view(id)).getText().toString();
	}

	private int extra(String key) {
		// A missing extra gives -1, so it fails the id checks instead of matching 0.
		return d.top().getIntent().getIntExtra(key, -1);
	}

	@Test
	public void consultListShowsTopThenCountryPagesAndOpensAConsult() {
		signIn();
		List<Integer> all, us;
		synchronized (st) {
			all = st.consults.stream().sorted(newest).map(c -> c.id).collect(Collectors.toList());
			// The solved counter must equal the number of consults whose solved() is true.
			assertEquals("" + st.consults.stream().filter(LegacyState.Consult::solved).count(), text("consult_spec_solve_problem_num"));
			us = st.consults.stream().filter(c -> c.category == 6).sorted(newest).map(c -> c.id).collect(Collectors.toList());
		}
		// Pages hold ten items, so the state needs at least ten consults or subList throws.
		assertEquals(all.subList(0, 10), ids(rows("consult_spec_list")));
		d.end("consult_spec_list"); // the top list is the first page that load-more continues
		// Math.min keeps this valid when there are fewer than twenty consults, since the second
		// page then holds only the rest.
		assertEquals(all.subList(0, Math.min(20, all.size())), ids(rows("consult_spec_list")));
		d.click("news_tab_category");
		assertTrue(d.top() instanceof DeleteItemActivity);
		d.click("contry_item_btn3");
		assertEquals("美国", text("news_tab_category"));
		// The third country button must relabel the tab 美国 and show only the consults with
		// category 6, again ten at a time.
		assertEquals(us.subList(0, 10), ids(rows("consult_spec_list")));
		d.end("consult_spec_list");
		assertEquals(us.subList(0, Math.min(20, us.size())), ids(rows("consult_spec_list")));
		d.pull("consult_spec_list");
		// Pulling reloads from the first page, which drops the rows that load-more had added.
		assertEquals(us.subList(0, 10), ids(rows("consult_spec_list")));
		d.row("consult_spec_list", 1); // the progress row (shown while a page loads) opens nothing
		// Position 2 is the first item, because two rows come before it, so it opens us.get(0).
		d.row("consult_spec_list", 2);
		assertTrue(d.top() instanceof ConsultDetailActivity);
		// The cast selects assertEquals(long, long). An Integer compared with an int would make
		// the call ambiguous.
		assertEquals((int) us.get(0), extra("consultId"));
	}

	private static List<Integer> ids(List<Consult> list) {
		return list.stream().map(Consult::getId).collect(Collectors.toList());
	}

	private static List<Integer> newsIds(List<News> list) {
		return list.stream().map(News::getId).collect(Collectors.toList());
	}

	@Test
	public void newsListShowsAllThenACategoryAndOpensAnItem() {
		signIn();
		d.click("资讯");
		List<Integer> all, first;
		synchronized (st) {
			all = st.news.stream().sorted(newest).map(n -> n.id).collect(Collectors.toList());
			first = st.news.stream().filter(n -> n.category == 1).sorted(newest).map(n -> n.id).collect(Collectors.toList());
		}
		assertEquals(all.subList(0, 10), newsIds(rows("news_spec_list")));
		d.click("news_tab_category");
		assertTrue(d.top() instanceof NewsFenLeiActivity);
		// Tapping position 1 must relabel the tab 留学资讯 and filter the news to category 1.
		assertEquals(4, rows("newsfenlei_list").size());
		d.row("newsfenlei_list", 1);
		assertEquals("留学资讯", text("news_tab_category"));
		assertEquals(first.subList(0, 10), newsIds(rows("news_spec_list")));
		d.end("news_spec_list");
		// After one load-more the list must equal all of first, so this category holds ten to
		// twenty items. More items would leave a third page unloaded, and fewer would make subList
		// throw.
		assertEquals(first, newsIds(rows("news_spec_list")));
		d.pull("news_spec_list");
		assertEquals(first.subList(0, 10), newsIds(rows("news_spec_list")));
		d.end("news_spec_list"); // the refreshed list loads more again
		assertEquals(first, newsIds(rows("news_spec_list")));
		d.row("news_spec_list", 1); // the progress row (shown while a page loads) opens nothing
		// Position 3 is item index 1 once the two leading rows are skipped, hence first.get(1).
		d.row("news_spec_list", 3);
		assertTrue(d.top() instanceof NewsDetailActivity);
		assertEquals((int) first.get(1), extra("id"));
	}

	@Test
	public void newsDetailLoadsThePageAndKeepsLikeAndCollection() throws Exception {
		int uid = signIn();
		d.click("资讯");
		d.row("news_spec_list", 2);
		int id = extra("id");
		String url = shadowOf((WebView) d.view("news_detail_webview")).getLastLoadedUrl();
		assertEquals("http://localhost:" + Driver.port() + "/news/" + id + ".html", url);
		try (InputStream in = new URL(url).openStream()) {
			synchronized (st) {
				// The \A delimiter matches only at the start of the input, so next() returns the
				// whole page as one token, which must contain the title the state holds for this
				// id.
				assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains(st.news(id).title));
			}
		}
		long likes;
		synchronized (st) {
			// Likes are counted for this news id across all users.
			likes = st.likes.stream().filter(k -> k.id == id).count();
		}
		assertEquals("赞：" + likes, text("news_detail_support_btn"));
		d.click("news_detail_support_btn");
		d.click("news_detail_support_btn"); // liked already: the second tap sends nothing
		// The label and the server's count must both rise by exactly one.
		assertEquals("赞：" + (likes + 1), text("news_detail_support_btn"));
		synchronized (st) {
			assertEquals(likes + 1, st.likes.stream().filter(k -> k.id == id).count());
		}
		d.click("收藏");
		assertEquals("收藏成功", Driver.toast());
		synchronized (st) {
			// A non-null mark means the server stored the collection for this user and this news
			// id.
			assertTrue(st.mark(st.collections, uid, 0, id) != null);
		}
		d.back();
		d.row("news_spec_list", 2); // opened again: the state comes back from the server
		assertEquals("赞：" + (likes + 1), text("news_detail_support_btn"));
		// The collected state came back from the server, so this tap removes the collection
		// instead of adding it.
		d.click("收藏");
		assertEquals("取消收藏成功", Driver.toast());
		synchronized (st) {
			assertNull(st.mark(st.collections, uid, 0, id));
		}
	}

	@Test
	public void searchFindsConsultsAndNewsAndOpensEach() {
		signIn();
		List<LegacyState.Item> hits;
		synchronized (st) {
			// The expected hits are consults whose title or any message contains 美国, plus news
			// whose title does, merged into one newest-first list.
			hits = Stream.concat(st.consults.stream().filter(c -> c.title.contains("美国") || c.messages.stream().anyMatch(g -> g.content.contains("美国"))),
					st.news.stream().filter(n -> n.title.contains("美国"))).sorted(newest).collect(Collectors.toList());
		}
		d.type("consult_spec_search_edit", "美国");
		d.click("consult_spec_search_btn");
		assertTrue(d.top() instanceof SearchActivity);
		d.end("search_result_list");
		List<Search> shown = rows("search_result_list");
		assertEquals(Math.min(20, hits.size()), shown.size());
		int consult = -1, news = -1;
		for (int i = 0; i < shown.size(); i++) {
			assertEquals(hits.get(i).id, shown.get(i).getId());
			// Style 1 marks a consult row and style 0 a news row, and each must match the item's
			// type in the state.
			assertEquals(hits.get(i) instanceof LegacyState.Consult ? 1 : 0, shown.get(i).getStyle());
			if (shown.get(i).getStyle() == 1) {
				// These keep the first index of each kind. Both kinds must appear among the shown
				// rows, or -1 + 2 lands on position 1, the progress row.
				consult = consult < 0 ? i : consult;
				assertEquals(0, shown.get(i).getAdviser().getUserStatus()); // the consult's adviser
			} else {
				news = news < 0 ? i : news;
			}
		}
		ListView l = (ListView) d.view("search_result_list");
		// The ListView's own adapter counts the two leading rows, so news + 2 is that item's row,
		// and a news result must show its first image.
		View row = l.getAdapter().getView(news + 2, null, l);
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_list_search_news_list_image1).getVisibility());
		d.row("search_result_list", consult + 2);
		assertTrue(d.top() instanceof ConsultDetailActivity);
		assertEquals(shown.get(consult).getId(), extra("consultId"));
		// The consult opens with the adviser's userStatus, 0 here, passed as an extra.
		assertEquals(0, extra("userStatus"));
		d.back();
		d.row("search_result_list", news + 2);
		assertTrue(d.top() instanceof NewsDetailActivity);
		assertEquals(shown.get(news).getId(), extra("id"));
	}

	@Test
	public void searchRefusesAnEmptyKeyWordInEachBox() {
		signIn();
		d.click("consult_spec_search_btn");
		assertEquals("请输入问题或关键字", Driver.toast());
		assertTrue(d.top() instanceof ConsultSpecActivity);
		d.click("资讯");
		d.click("news_spec_search_btn");
		assertTrue(d.top() instanceof NewsSpecActivity);
		assertEquals("请输入问题或关键字", Driver.toast());
		d.type("news_spec_search_edit", "签证");
		d.click("news_spec_search_btn");
		// The keyword typed in the news box carries over into the result screen's own box.
		assertEquals("签证", text("search_result_search_edit"));
		assertTrue(rows("search_result_list").size() > 0);
		d.click("search_result_search_btn"); // clears the box
		d.click("search_result_search_btn");
		assertEquals("请输入问题或关键字", Driver.toast());
		assertTrue(d.top() instanceof SearchActivity);
	}

	@Test
	public void loadMoreStopsAtTheLastPageUntilTheListIsRefreshed() {
		signIn();
		d.click("news_tab_category");
		d.click("contry_item_btn2"); // 日本: one page
		int japan = rows("consult_spec_list").size();
		d.end("consult_spec_list");
		// A second end on the single page must neither add rows nor repeat the page.
		d.end("consult_spec_list");
		assertEquals(japan, rows("consult_spec_list").size());
		d.click("news_tab_category");
		d.click("contry_item_btn3"); // 美国: more than one page
		d.end("consult_spec_list");
		// Switching country reloads the list, so load-more works again after the last page.
		assertTrue(rows("consult_spec_list").size() > 10);
	}

	/** A load-more that fails (the network is down) is tried again on the next scroll, from the same page. */
	@Test
	public void aFailedLoadMoreIsTriedAgain() {
		signIn();
		List<Integer> all, news;
		synchronized (st) {
			all = st.consults.stream().sorted(newest).map(c -> c.id).collect(Collectors.toList());
			news = st.news.stream().sorted(newest).map(n -> n.id).collect(Collectors.toList());
		}
		// The first load-more fails while down is set. The next one must ask for page two again,
		// so the list ends as the first twenty with no gap and no repeat.
		StandInServer.down = true;
		d.end("consult_spec_list");
		StandInServer.down = false;
		d.end("consult_spec_list");
		assertEquals(all.subList(0, Math.min(20, all.size())), ids(rows("consult_spec_list")));
		d.click("资讯");
		StandInServer.down = true;
		d.end("news_spec_list");
		StandInServer.down = false;
		d.end("news_spec_list");
		assertEquals(news.subList(0, Math.min(20, news.size())), newsIds(rows("news_spec_list")));
	}

	@Test
	public void memberButtonOpensTheMemberScreen() {
		signIn();
		d.click("news_tab_gerenzhongxin");
		assertTrue(d.top() instanceof MemberActivity);
	}
}
