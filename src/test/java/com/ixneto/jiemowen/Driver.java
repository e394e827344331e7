/*
 * Drives the app's activities under Robolectric the way the system and a user would. The stack
 * holds a Screen record for every activity started, oldest first, and tab contents sit right above
 * the TabActivity that hosts them. Each user action (click, type, row, key, back and the rest)
 * ends in settle. settle runs the main looper while background work lasts and calls follow to
 * start requested activities, close finished ones and track tab switches. The server and the
 * screenshot counter are static, so every Driver and every test in the JVM shares them.
 */
package com.ixneto.jiemowen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Plays the system's part for the app under Robolectric, the app's host here: starts each activity the
 * app asks for (and a TabActivity's current tab, with the TabActivity as its parent), delivers results,
 * runs the main looper while background work finishes, prints each screen it reaches and saves a
 * screenshot of it under target/screens. Used by the start command (Start) and the tests.
 */
public class Driver {
	/**
	 * Created on the first server() call and never stopped here, so its state outlives each test.
	 */
	private static StandInServer server;
	/**
	 * Numbers screenshots across the whole JVM, so file names keep their order from one test to
	 * the next.
	 */
	private static int shots;

	/** A screen on the stack; host is the TabActivity whose tab shows it, or null. */
	static class Screen {
		final ActivityController<? extends Activity> controller;
		final Screen host;
		/**
		 * The intent the screen was started with; close hands it to receiveResult as the request
		 * the caller made.
		 */
		final Intent intent;
		/**
		 * -1 when nobody waits for a result; otherwise the caller's code, and close delivers the
		 * result to the screen below.
		 */
		final int requestCode;
		/**
		 * Set only for TabActivity screens: the tag of the tab last started, which follow compares
		 * with the current tag to see a switch.
		 */
		String tab;

		Screen(ActivityController<? extends Activity> c, Screen host, Intent intent, int requestCode) {
			this.controller = c;
			this.host = host;
			this.intent = intent;
			this.requestCode = requestCode;
		}
	}

	/**
	 * Bottom to top; the last entry is the top screen, which may be a tab's content rather than
	 * its TabActivity.
	 */
	public final List<Screen> stack = new ArrayList<Screen>();
	/** Intents the app sent outside itself (browser, dialler, share chooser ...). */
	public final List<Intent> external = new ArrayList<Intent>();
	/**
	 * Mutes log output only; screenshots are still written.
	 */
	public boolean quiet;

	/** The stand-in server's port: the manifest's API setting, or -Dstandin.port for a run beside another. */
	public static int port() {
		// Without the property this is 18765.
		return Integer.getInteger("standin.port", 18765);
	}

	/** The stand-in server, started once per JVM; the app's API setting points at it. */
	public static synchronized StandInServer server() {
		// The meta-data is written on every call, before the once-only start below, because each
		// test's application is new and must be pointed at the server again.
		android.content.pm.ApplicationInfo ai = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo;
		ai.metaData.putString("JIEMOWEN_API_URL", "http://localhost:" + port());
		if (server == null) {
			try {
				server = StandInServer.start(port());
			} catch (java.io.IOException e) {
				// Any IOException from starting becomes unchecked, so the calling test fails at
				// once.
				throw new IllegalStateException(e);
			}
		}
		return server;
	}

	public Activity top() {
		// Throws on an empty stack.
		return stack.get(stack.size() - 1).controller.get();
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T find(Class<T> cls) {
		// Searches from the top down, so the newest instance of that class wins; null when none is
		// on the stack.
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity a = stack.get(i).controller.get();
			if (cls.isInstance(a)) {
				return (T) a;
			}
		}
		return null;
	}

	public Activity launch(Intent intent) {
		// The server must run, and the app must point at it, before the first activity is built.
		server();
		// down is static and outlives tests, so each launch brings the server back up.
		StandInServer.down = false;
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // the phone's SD card
		// frames come as time passes, as on a phone: an endless animation (B's loading view) can't hold the looper
		org.robolectric.shadows.ShadowChoreographer.setPaused(true);
		// No host and code -1: a root screen that nobody waits on.
		Activity a = start(intent, null, -1);
		report(a);
		settle();
		return a;
	}

	public Activity launch(Class<? extends Activity> cls) {
		return launch(new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	@SuppressWarnings("unchecked")
	private Activity start(Intent intent, Screen host, int requestCode) {
		Class<? extends Activity> cls;
		try {
			// Only explicit intents reach this point, because follow sends all others to external.
			cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
		if (host != null) {
			// Lets the tab content's getParent() return its TabActivity.
			shadowOf(c.get()).setParent(host.controller.get());
		}
		if (requestCode >= 0) { // the caller that waits for a result, as getCallingActivity() tells
			// top() is still the caller here, because the new screen is pushed only below.
			shadowOf(c.get()).setCallingActivity(top().getComponentName());
		}
		// A tab's content shows inside its host, so the host stays resumed; any other new screen
		// pauses the one beneath it.
		if (!stack.isEmpty() && host == null) {
			stack.get(stack.size() - 1).controller.pause();
		}
		Screen s = new Screen(c, host, intent, requestCode);
		stack.add(s);
		if (host == null) {
			// setup runs create, start, postCreate, resume and visible, which attaches the new
			// window.
			c.setup();
		} else { // a tab's content shows in its host's tab content, as TabHost does with the LocalActivityManager
			// A tab's content is not made visible on its own. Its decor view goes into the host's
			// content frame instead, so it is drawn and searched as part of the host's window.
			c.create().start().postCreate(null).resume();
			((TabActivity) host.controller.get()).getTabHost().getTabContentView().addView(c.get().getWindow().getDecorView());
		}
		if (c.get() instanceof TabActivity) {
			// The current tab starts at once and is pushed above its host, so the stack can read
			// host, then tab content.
			startTab(s);
		}
		return c.get();
	}

	private void startTab(Screen s) {
		TabHost th = ((TabActivity) s.controller.get()).getTabHost();
		// Recorded so follow can notice when the current tag changes.
		s.tab = th.getCurrentTabTag();
		// Drops the previous tab's decor view before start adds the new one.
		th.getTabContentView().removeAllViews();
		TabHost.TabSpec spec = shadowOf(th).getCurrentTabSpec();
		// A tab built from a view rather than an intent starts nothing, so the host stays on top.
		if (spec != null && shadowOf(spec).getContentAsIntent() != null) {
			start(shadowOf(spec).getContentAsIntent(), s, -1);
		}
	}

	/** Runs the main looper while background work goes on, following the screens the app opens. */
	public void settle() {
		// Covers executeOnExecutor(THREAD_POOL_EXECUTOR) work. Tasks started with execute() pass
		// through the serial executor, which serialBusy checks.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Counts consecutive rounds with nothing going on; five in a row end the loop.
		int calm = 0;
		// At most 600 rounds of 100 ms looper time, one minute of simulated time, however busy the
		// app stays.
		for (int round = 0; round < 600 && calm < 5; round++) {
			// Sampled before idling, so work that ends during this round still resets calm.
			boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || serialBusy() || requestsBusy();
			// Advances the paused clock by 100 ms, which runs due messages and the frames the
			// paused Choreographer posts.
			looper.idleFor(Duration.ofMillis(100));
			boolean moved = follow();
			if (busy) {
				// Gives worker threads real time to finish; the looper clock does not move during
				// the sleep.
				sleep(15);
			}
			Duration next = looper.getNextScheduledTaskTime();
			// A zero time is read as nothing scheduled. With uptime at 10000 ms, a task due at
			// 14000 ms keeps the loop going and one due at 16000 ms does not.
			boolean pending = next.toMillis() > 0
					&& next.toMillis() - android.os.SystemClock.uptimeMillis() < 5000;
			// Any activity resets the count; otherwise it grows, so settle returns after five
			// quiet rounds in a row.
			calm = busy || moved || pending ? 0 : calm + 1;
		}
	}

	/** Whether an AsyncTask.execute() task is queued or running (the pool misses one being handed to its thread). */
	private static boolean serialBusy() {
		try {
			// mActive stays non-null while a task the serial executor handed to the pool runs, and
			// until its queue runs dry.
			java.lang.reflect.Field f = AsyncTask.SERIAL_EXECUTOR.getClass().getDeclaredField("mActive");
			f.setAccessible(true);
			// The executor changes mActive under its own lock, so reading it under that lock sees
			// a settled value.
			synchronized (AsyncTask.SERIAL_EXECUTOR) {
				return f.get(AsyncTask.SERIAL_EXECUTOR) != null;
			}
		} catch (ReflectiveOperationException e) {
			// A missing field fails every settle at once instead of letting it return early.
			throw new IllegalStateException(e);
		}
	}

	/** Whether version B's requests are queued or running (its ThreadPool hands each to okhttp's dispatcher). */
	private static boolean requestsBusy() {
		try {
			// Both fields are private: the pool belongs to the ThreadPool.getInstance() singleton,
			// and the client to HttpUtils.getInstance().
			java.lang.reflect.Field f = com.ixneto.jiemowen.http.base.ThreadPool.class.getDeclaredField("service");
			f.setAccessible(true);
			ThreadPoolExecutor p = (ThreadPoolExecutor) f.get(com.ixneto.jiemowen.http.base.ThreadPool.getInstance());
			f = com.ixneto.jiemowen.Utils.HttpUtils.class.getDeclaredField("client");
			f.setAccessible(true);
			com.squareup.okhttp.Dispatcher d = ((com.squareup.okhttp.OkHttpClient) f.get(com.ixneto.jiemowen.Utils.HttpUtils.getInstance())).getDispatcher();
			// Busy while either the app's pool or the okhttp dispatcher has work, running or
			// waiting.
			return p.getActiveCount() > 0 || !p.getQueue().isEmpty() || d.getRunningCallCount() + d.getQueuedCallCount() > 0;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the calling thread still sees it.
			Thread.currentThread().interrupt();
		}
	}

	/** Starts what the app asked for, closes finished screens and follows tab changes. */
	private boolean follow() {
		boolean moved = false;
		IntentForResult next;
		// Drains only the top's started intents. Each in-app intent becomes the new top, and the
		// next pass reads that screen's own requests.
		while (!stack.isEmpty() && (next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
			moved = true;
			Intent i = next.intent;
			// In-app means an explicit component in the app's own package; implicit intents and
			// other apps' components are recorded, not started.
			if (i.getComponent() != null && i.getComponent().getPackageName().equals(
					RuntimeEnvironment.getApplication().getPackageName())) {
				// Each new screen is printed and screenshotted as it opens.
				report(start(i, null, next.requestCode));
			} else {
				external.add(i);
				log("external: " + i);
			}
		}
		// Runs top down, so closing a screen and the tab contents above it does not shift indices
		// still to visit.
		for (int i = stack.size() - 1; i >= 0; i--) {
			Screen s = stack.get(i);
			// A tab's content is closed only together with its host, never on its own.
			if (s.controller.get().isFinishing() && s.host == null) {
				moved = true;
				close(i);
				// close keeps every screen below i, so the scan carries on downward.
				i = Math.min(i, stack.size());
			}
		}
		// Runs bottom up, because a tab switch drops everything above its TabActivity and the
		// higher indices then no longer exist.
		for (int i = 0; i < stack.size(); i++) {
			Screen s = stack.get(i);
			if (s.tab != null && !s.controller.get().isFinishing()) {
				TabHost th = ((TabActivity) s.controller.get()).getTabHost();
				String now = th.getCurrentTabTag();
				if (now != null && !now.equals(s.tab)) {
					// Everything above the TabActivity goes, including activities started from the
					// old tab.
					while (stack.size() > i + 1) {
						Screen gone = stack.remove(stack.size() - 1);
						// Destroyed without delivering a result, even to a screen that waited for
						// one.
						gone.controller.pause().stop().destroy();
					}
					moved = true;
					startTab(s);
					// After startTab the top is the new tab's content, or the TabActivity itself
					// for a view-only tab.
					report(top());
				} else if (th.getTabContentView().getChildCount() == 0 && i + 1 < stack.size() && stack.get(i + 1).host == s) {
					// the tabs were rebuilt (clearAllTabs): the current tab's activity shows again
					th.getTabContentView().addView(stack.get(i + 1).controller.get().getWindow().getDecorView());
				}
			}
		}
		return moved;
	}

	/** Closes a finished screen with the tab contents it hosts; a result goes to the screen below. */
	private void close(int index) {
		Screen s = stack.get(index);
		// Stays true only when every screen above s is a tab content hosted by s, that is, when s
		// and its tabs formed the top.
		boolean wasTop = true;
		for (int i = index + 1; i < stack.size(); i++) {
			wasTop &= hostedBy(stack.get(i), s);
		}
		// Runs top down so removal does not shift indices still to check; screens above s that s
		// doesn't host stay.
		for (int i = stack.size() - 1; i >= index; i--) {
			Screen t = stack.get(i);
			if (t == s || hostedBy(t, s)) {
				stack.remove(i);
				t.controller.pause().stop().destroy();
			}
		}
		// The screen below gets a result and resumes only when the top went away; a finished
		// screen further down is dropped quietly.
		if (!stack.isEmpty() && wasTop) {
			Activity caller = top();
			if (s.requestCode >= 0) {
				// The result goes to the screen now on top, matched to its request by s.intent.
				shadowOf(caller).receiveResult(s.intent, shadowOf(s.controller.get()).getResultCode(),
						shadowOf(s.controller.get()).getResultIntent());
			}
			// Resumes the new top after the result is delivered, as the platform calls
			// onActivityResult before onResume.
			stack.get(stack.size() - 1).controller.resume();
			log("back to: " + caller.getClass().getName());
		}
	}

	private static boolean hostedBy(Screen t, Screen s) {
		// Follows the whole host chain, so a tab inside a tab counts as hosted by the outer
		// TabActivity too.
		for (Screen h = t.host; h != null; h = h.host) {
			if (h == s) {
				return true;
			}
		}
		return false;
	}

	/** Prints a screen with the tab contents it hosts, and screenshots the window it shows in (a tab's: its host's) with its dialog. */
	public void report(Activity a) {
		log("screen: " + a.getClass().getName());
		Screen me = null;
		// Tab contents sit after their host in the stack, so they are found once me is set.
		for (Screen s : stack) {
			if (s.controller.get() == a) {
				me = s;
			} else if (me != null && hostedBy(s, me)) {
				log("tab: " + s.controller.get().getClass().getName());
			}
		}
		// Climbs to the outermost host, because a tab's content shows only inside its host's
		// window.
		while (me != null && me.host != null) {
			me = me.host;
		}
		// Falls back to a itself when it isn't on the stack; either way the file is named after a.
		shot(me != null ? me.controller.get() : a, a.getClass().getSimpleName());
	}

	public void shot(Activity a, String name) {
		View v = a.getWindow().getDecorView();
		// The Choreographer stays paused from launch on, so the first frame waits for one frame
		// delay of looper time.
		if (v.getWidth() == 0) { // not drawn yet: let its first frame come
			shadowOf(Looper.getMainLooper()).idleFor(org.robolectric.shadows.ShadowChoreographer.getFrameDelay());
		}
		if (v.getWidth() == 0) {
			// Still not laid out: no file is written and the counter does not advance.
			return;
		}
		if (v.isLayoutRequested()) { // e.g. a tab's content just added
			// Re-measures at the size the view already has, so pending layout is done before
			// drawing.
			v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
			v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
		}
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		Dialog d = ShadowDialog.getLatestDialog();
		View dv = d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
		// A dialog not yet laid out (width 0) is left out of the picture.
		if (dv != null && dv.getWidth() > 0) { // the dialog it shows, over the dimmed screen
			Canvas c = new Canvas(b);
			c.drawColor(0x99000000);
			// Centres the dialog: a 480 x 800 bitmap and a 400 x 300 dialog give an offset of (40,
			// 250).
			c.translate((b.getWidth() - dv.getWidth()) / 2f, (b.getHeight() - dv.getHeight()) / 2f);
			dv.draw(c);
		}
		// -Dscreens.dir moves the output; the directory is created on demand.
		File dir = new File(System.getProperty("screens.dir", "target/screens"));
		dir.mkdirs();
		// Two digits at least: the 7th shot of MemberActivity is 07-MemberActivity.png, and past
		// 99 the number grows to three digits.
		File f = new File(dir, String.format("%02d-%s.png", ++shots, name));
		try (FileOutputStream out = new FileOutputStream(f)) {
			// PNG is lossless, so the quality argument has no effect.
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		log("screenshot: " + f.getPath());
	}

	void log(String s) {
		if (!quiet) {
			System.out.println(s);
		}
	}

	/**
	 * The view with that id (or that text, see find) in the top screen's dialog, the top screen, or the tab hosts around it;
	 * "ID/N" is child N of that view (one without an id, e.g. a picture the app added).
	 */
	public View view(String idName) {
		// A trailing slash and digits selects a child: "list/2" is child 2 of the view found for
		// "list", which must be a ViewGroup, and "a/b/1" resolves "a/b" first.
		if (idName.matches(".+/\\d+")) {
			int at = idName.lastIndexOf('/');
			return ((ViewGroup) view(idName.substring(0, at))).getChildAt(Integer.parseInt(idName.substring(at + 1)));
		}
		Activity a = top();
		// getIdentifier gives 0 for a name that isn't an id; find then looks for a view showing
		// that text instead.
		int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
		Dialog d = ShadowDialog.getLatestDialog();
		// The latest dialog is searched first while it shows, so its buttons win over views of the
		// screen behind it.
		View v = d != null && d.isShowing() ? find(d.getWindow().getDecorView(), id, idName) : null;
		// Searches from the top screen outward through its hosts: a tab's content, then its
		// TabActivity, then any TabActivity around that.
		for (Screen s = stack.get(stack.size() - 1); v == null && s != null; s = s.host) {
			v = find(s.controller.get().getWindow().getDecorView(), id, idName);
		}
		// Null when nothing matches; a caller that casts or taps the result fails there.
		return v;
	}

	/** root's view with that id, or, for id 0 (a view without one: a link, a dialog's button, a field by its hint), the one showing that text. */
	private static View find(View root, int id, String text) {
		// With an id, the lookup is findViewById on root alone. The recursion below always passes
		// 0, so it runs only for text searches.
		if (id != 0 || root instanceof TextView && (text.equals(((TextView) root).getText().toString())
				|| text.equals(String.valueOf(((TextView) root).getHint())))) {
			return id != 0 ? root.findViewById(id) : root;
		}
		// Depth-first in child order, so the first view in tree order with that text or hint wins.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View v = find(((ViewGroup) root).getChildAt(i), 0, text);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	/** Scrolls a list back to its top, pulls it down and lets go, as a finger would (a pull-to-refresh list refreshes). */
	public void pull(String listIdName) {
		AbsListView l = (AbsListView) view(listIdName);
		scrollAll(l, -1);
		long t = android.os.SystemClock.uptimeMillis();
		// A finger goes down at y 1, is dragged to 800 in two moves and is lifted there.
		int[] ys = {1, 400, 800, 800};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		// The SwipeRefreshLayout has to see the whole gesture from its down event, so the events
		// go to it rather than to the list.
		View v = l.getParent() instanceof android.support.v4.widget.SwipeRefreshLayout ? (View) l.getParent() : l; // the layout around it takes the pull
		for (int k = 0; k < ys.length; k++) {
			// x stays at 10 and the events are stamped t, t+50, t+100 and t+150, while the looper
			// clock stays put until settle.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 50, actions[k], 10, ys[k], 0));
		}
		settle();
	}

	/** Scrolls a list as far as it goes up (-1) or down (1), a screen at a time (setSelection can't reach a footer). */
	private static void scrollAll(AbsListView l, int dir) {
		// Bounded by the item count, so the loop ends even if the list keeps reporting that it can
		// scroll; each step moves one list height.
		for (int k = 0; k < l.getCount() && l.canScrollList(dir); k++) {
			l.scrollListBy(dir * l.getHeight());
		}
	}

	/** Scrolls a list to its last row and lets it come to rest (a load-more list loads its next page). */
	public void end(String listIdName) {
		AbsListView l = (AbsListView) view(listIdName);
		scrollAll(l, 1);
		// Runs the scroll's posted work so the visible rows match the new position before the
		// listener reads them.
		shadowOf(Looper.getMainLooper()).idle();
		// A list that listens to itself is used as it is; otherwise the listener set on it is read
		// from AbsListView's private field.
		AbsListView.OnScrollListener s = l instanceof AbsListView.OnScrollListener ? (AbsListView.OnScrollListener) l
				: org.robolectric.util.ReflectionHelpers.<AbsListView.OnScrollListener>getField(l, "mOnScrollListener");
		if (s != null) { // the finger lets go
			s.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		}
		settle();
	}

	/** Taps the view, or the clickable view around it (a title text in a tab or a bar, a name in a row), or the list row it is. */
	public void click(String idName) {
		View v = view(idName);
		// Climbs to the first clickable ancestor but stops below an AdapterView, so a row's text
		// isn't passed up to the whole list.
		while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		if (!v.isClickable() && v.getParent() instanceof AdapterView) { // a row (e.g. of a dialog's list): the list takes the tap
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			// The position comes from the list itself, so it counts headers and any scroll offset.
			list.performItemClick(v, list.getPositionForView(v), list.getItemIdAtPosition(list.getPositionForView(v)));
		} else {
			v.performClick();
		}
		settle();
	}

	/**
	 * Plays the outside app that got the last intent sent out (album, camera, crop): it finishes with RESULT_OK,
	 * having copied the file at path to where the intent asked for its output (extra "output"), else giving path's Uri.
	 */
	public void answer(String path) throws java.io.IOException {
		// Always the newest external intent; an earlier request still open is not answered.
		Intent request = external.get(external.size() - 1);
		android.net.Uri out = request.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		Intent data = new Intent();
		if (out != null) {
			// The app reads the output file it asked for, so the result data stays empty;
			// REPLACE_EXISTING lets a later answer overwrite an earlier one.
			java.nio.file.Files.copy(new File(path).toPath(), new File(out.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		} else {
			data.setData(android.net.Uri.fromFile(new File(path)));
		}
		// Delivered to the top screen, which must be the one that sent the request.
		shadowOf(top()).receiveResult(request, Activity.RESULT_OK, data);
		settle();
	}

	/** The picture files in the phone's gallery, oldest first. */
	private final List<String> gallery = new ArrayList<String>();

	/** The phone's gallery holds these picture files too: its media store lists them to the apps that ask. */
	public String[] gallery(String... paths) {
		// Adds to what earlier calls put there; the list belongs to this Driver and lives as long
		// as it.
		gallery.addAll(java.util.Arrays.asList(paths));
		// Each call registers a new provider over the media store's authority, and that provider
		// reads this Driver's list when queried.
		org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(android.provider.MediaStore.AUTHORITY, new MediaProvider());
		return paths;
	}

	/** The phone's media store as apps query its pictures: the path of each file (column DATA), newest first. */
	private class MediaProvider extends android.content.ContentProvider {
		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] columns, String where, String[] args, String order) {
			// Ignores the uri, columns, selection and order asked for: the cursor always has one
			// DATA column, newest first.
			android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] {android.provider.MediaStore.Images.Media.DATA});
			for (int i = gallery.size() - 1; i >= 0; i--) {
				c.addRow(new Object[] {gallery.get(i)});
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(android.net.Uri uri) {
			return null;
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			// Read-only: inserts return null, and deletes and updates touch no rows.
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String where, String[] args) {
			return 0;
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	/** In the picture picker on top (B's multi-image selector), taps the cells of these gallery files, then its done button if it shows one. */
	public void pick(String... paths) {
		for (String p : paths) { // the gallery's pictures fill the last cells, newest first (a camera cell comes before them)
			// With gallery a, b, c and a grid of 4 cells (camera first), c is cell 4-1-2 = 1 and a
			// is cell 3.
			row("grid_images", ((AdapterView<?>) view("grid_images")).getCount() - 1 - gallery.indexOf(p));
		}
		// view returns null when there is no such button, and then nothing more is tapped.
		View done = view("btn_select_done");
		if (done != null && done.getVisibility() == View.VISIBLE) {
			click("btn_select_done");
		}
	}

	/** The soft keyboard the app asked for opens over the top screen (its window shrinks by px, as with adjustResize), then closes. */
	public void keyboard(int px) {
		View v = top().getWindow().getDecorView();
		// Lays the window out px shorter at its current width: a height of 1920 with px 600 gives
		// 1320.
		v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(v.getHeight() - px, View.MeasureSpec.EXACTLY));
		v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom() - px);
		// The layout pass that runs during settle gives the window its own height back, which is
		// the keyboard closing.
		v.requestLayout();
		settle();
	}

	/** The page in the WebView with that id calls the app's bridge, "object.method" with arg, as its script would (the WebView here runs none). */
	public void js(String webViewId, String call, String arg) throws ReflectiveOperationException {
		// Splits at the first dot: "app.share" looks up the interface registered as "app" and
		// calls its share(String).
		Object bridge = shadowOf((android.webkit.WebView) view(webViewId)).getJavascriptInterface(call.substring(0, call.indexOf('.')));
		// Only a public method taking one String is found; anything else throws
		// NoSuchMethodException to the test.
		bridge.getClass().getMethod(call.substring(call.indexOf('.') + 1), String.class).invoke(bridge, arg);
		settle();
	}

	/** Taps the tab with that tag in the tab bar of a screen on the stack. */
	public void tab(String tag) {
		for (Screen s : stack) {
			// Only TabActivity screens have tab set; the first one up from the bottom of the stack
			// that has the tag takes the tap.
			TabHost.TabSpec spec = s.tab == null ? null : shadowOf(((TabActivity) s.controller.get()).getTabHost()).getSpecByTag(tag);
			if (spec != null) {
				// The click switches the TabHost's current tab, and follow during settle then
				// starts the new tab's content.
				shadowOf(spec).getIndicatorAsView().performClick();
				settle();
				return;
			}
		}
		throw new IllegalArgumentException("no tab " + tag);
	}

	/** Presses and releases a key on the top screen, as the system delivers it (e.g. KEYCODE_BACK to onKeyDown). */
	public void key(int keyCode) {
		// Both events go to the same top screen before settle runs; if Back finishes it, follow
		// then closes it.
		top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		settle();
	}

	/** Presses row n (counting headers) of a list and holds it past the long-press time before letting go. */
	public void hold(String listIdName, int n) {
		AbsListView l = (AbsListView) view(listIdName);
		// getChildAt counts only visible rows, so n is turned into a child index; the row must be
		// on screen.
		View row = l.getChildAt(n - l.getFirstVisiblePosition());
		// Held for twice the long-press timeout in looper time, so the pending long-press check
		// fires before the finger lifts.
		touch(l, row.getLeft() + row.getWidth() / 2, row.getTop() + row.getHeight() / 2, 0, 2 * ViewConfiguration.getLongPressTimeout());
	}

	/** Puts a finger on the middle of the view, moves it dx to the side and lets go. */
	public void swipe(String idName, int dx) {
		View v = view(idName);
		// The finger moves over 100 ms of looper time.
		touch(v, v.getWidth() / 2, v.getHeight() / 2, dx, 100);
	}

	private void touch(View v, float x, float y, int dx, long ms) {
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Lets delayed touch callbacks, such as a long press, run while the finger is down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		// Move and up share the end time t+ms and position x+dx; with dx 0 the finger never moves.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_MOVE, x + dx, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, x + dx, y, 0));
		settle();
	}

	/** Taps into a field, or an input row's field (it takes the focus, which Robolectric's getCurrentFocus() only knows when told), and types. */
	public void type(String idName, String text) {
		// An input row resolves to the first EditText inside it; a view without one is typed into
		// as it is and must be a TextView.
		View v = field(view(idName));
		v.requestFocus();
		if (v.getContext() instanceof Activity) {
			// Only a view whose context is an Activity can tell that activity's shadow; any other
			// view gets just requestFocus.
			shadowOf((Activity) v.getContext()).setCurrentFocus(v);
		}
		((TextView) v).setText(text);
		if (v instanceof android.widget.EditText) { // the cursor stays after what was typed
			((android.widget.EditText) v).setSelection(text.length());
		}
		settle();
	}

	/** The view, or for an input row (a field with its icons and buttons) the field in it. */
	private static View field(View v) {
		// Stops at the first EditText found depth-first; the loop doesn't run when v itself is
		// one.
		for (int i = 0; !(v instanceof android.widget.EditText) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = field(((ViewGroup) v).getChildAt(i));
			if (f instanceof android.widget.EditText) {
				return f;
			}
		}
		return v;
	}

	/** Taps row n (counting headers) of a list. */
	public void row(String listIdName, int n) {
		AdapterView<?> list = (AdapterView<?>) view(listIdName);
		// The view passed is child n when that many children exist, else null; position n and its
		// item id are what name the row.
		list.performItemClick(list.getChildCount() > n ? list.getChildAt(n) : null, n,
				list.getItemIdAtPosition(n));
		settle();
	}

	public void back() {
		// If the top finishes, follow during settle closes it and hands any result to the screen
		// below.
		top().onBackPressed();
		settle();
	}

	public static String toast() {
		// Static: the newest toast shown in this test, whichever screen showed it.
		return ShadowToast.getTextOfLatestToast();
	}
}
