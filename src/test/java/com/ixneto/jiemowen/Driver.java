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
import android.view.View;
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
	private static StandInServer server;
	private static int shots;

	/** A screen on the stack; host is the TabActivity whose tab shows it, or null. */
	static class Screen {
		final ActivityController<? extends Activity> controller;
		final Screen host;
		final Intent intent;
		final int requestCode;
		String tab;

		Screen(ActivityController<? extends Activity> c, Screen host, Intent intent, int requestCode) {
			this.controller = c;
			this.host = host;
			this.intent = intent;
			this.requestCode = requestCode;
		}
	}

	public final List<Screen> stack = new ArrayList<Screen>();
	/** Intents the app sent outside itself (browser, dialler, share chooser ...). */
	public final List<Intent> external = new ArrayList<Intent>();
	public boolean quiet;

	/** The stand-in server's port: the manifest's API setting, or -Dstandin.port for a run beside another. */
	public static int port() {
		return Integer.getInteger("standin.port", 18765);
	}

	/** The stand-in server, started once per JVM; the app's API setting points at it. */
	public static synchronized StandInServer server() {
		android.content.pm.ApplicationInfo ai = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo;
		ai.metaData.putString("JIEMOWEN_API_URL", "http://localhost:" + port());
		if (server == null) {
			try {
				server = StandInServer.start(port());
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return server;
	}

	public Activity top() {
		return stack.get(stack.size() - 1).controller.get();
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T find(Class<T> cls) {
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity a = stack.get(i).controller.get();
			if (cls.isInstance(a)) {
				return (T) a;
			}
		}
		return null;
	}

	public Activity launch(Intent intent) {
		server();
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
			cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
		if (host != null) {
			shadowOf(c.get()).setParent(host.controller.get());
		}
		if (!stack.isEmpty() && host == null) {
			stack.get(stack.size() - 1).controller.pause();
		}
		Screen s = new Screen(c, host, intent, requestCode);
		stack.add(s);
		c.setup();
		if (c.get() instanceof TabActivity) {
			startTab(s);
		}
		return c.get();
	}

	private void startTab(Screen s) {
		TabHost th = ((TabActivity) s.controller.get()).getTabHost();
		s.tab = th.getCurrentTabTag();
		TabHost.TabSpec spec = shadowOf(th).getCurrentTabSpec();
		if (spec != null && shadowOf(spec).getContentAsIntent() != null) {
			start(shadowOf(spec).getContentAsIntent(), s, -1);
		}
	}

	/** Runs the main looper while background work goes on, following the screens the app opens. */
	public void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		int calm = 0;
		for (int round = 0; round < 600 && calm < 5; round++) {
			boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
			looper.idleFor(Duration.ofMillis(100));
			boolean moved = follow();
			if (busy) {
				sleep(15);
			}
			Duration next = looper.getNextScheduledTaskTime();
			boolean pending = next.toMillis() > 0
					&& next.toMillis() - android.os.SystemClock.uptimeMillis() < 5000;
			calm = busy || moved || pending ? 0 : calm + 1;
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Starts what the app asked for, closes finished screens and follows tab changes. */
	private boolean follow() {
		boolean moved = false;
		IntentForResult next;
		while (!stack.isEmpty() && (next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
			moved = true;
			Intent i = next.intent;
			if (i.getComponent() != null && i.getComponent().getPackageName().equals(
					RuntimeEnvironment.getApplication().getPackageName())) {
				start(i, null, next.requestCode);
				report(top());
			} else {
				external.add(i);
				log("external: " + i);
			}
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			Screen s = stack.get(i);
			if (s.controller.get().isFinishing() && s.host == null) {
				moved = true;
				close(i);
				i = Math.min(i, stack.size());
			}
		}
		for (int i = 0; i < stack.size(); i++) {
			Screen s = stack.get(i);
			if (s.tab != null && !s.controller.get().isFinishing()) {
				String now = ((TabActivity) s.controller.get()).getTabHost().getCurrentTabTag();
				if (now != null && !now.equals(s.tab)) {
					while (stack.size() > i + 1) {
						Screen gone = stack.remove(stack.size() - 1);
						gone.controller.pause().stop().destroy();
					}
					moved = true;
					startTab(s);
					report(top());
				}
			}
		}
		return moved;
	}

	/** Closes a finished screen with the tab contents it hosts; a result goes to the screen below. */
	private void close(int index) {
		Screen s = stack.get(index);
		boolean wasTop = true;
		for (int i = index + 1; i < stack.size(); i++) {
			wasTop &= hostedBy(stack.get(i), s);
		}
		for (int i = stack.size() - 1; i >= index; i--) {
			Screen t = stack.get(i);
			if (t == s || hostedBy(t, s)) {
				stack.remove(i);
				t.controller.pause().stop().destroy();
			}
		}
		if (!stack.isEmpty() && wasTop) {
			Activity caller = top();
			if (s.requestCode >= 0) {
				shadowOf(caller).receiveResult(s.intent, shadowOf(s.controller.get()).getResultCode(),
						shadowOf(s.controller.get()).getResultIntent());
			}
			stack.get(stack.size() - 1).controller.resume();
			log("back to: " + caller.getClass().getName());
		}
	}

	private static boolean hostedBy(Screen t, Screen s) {
		for (Screen h = t.host; h != null; h = h.host) {
			if (h == s) {
				return true;
			}
		}
		return false;
	}

	/** Prints and screenshots the top screen, with the toast and dialog it shows. */
	public void report(Activity a) {
		log("screen: " + a.getClass().getName());
		shot(a, a.getClass().getSimpleName());
	}

	public void shot(Activity a, String name) {
		View v = a.getWindow().getDecorView();
		if (v.getWidth() == 0) {
			return;
		}
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		File dir = new File(System.getProperty("screens.dir", "target/screens"));
		dir.mkdirs();
		File f = new File(dir, String.format("%02d-%s.png", ++shots, name));
		try (FileOutputStream out = new FileOutputStream(f)) {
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

	public View view(String idName) {
		Activity a = top();
		int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
		Dialog d = ShadowDialog.getLatestDialog();
		View v = d != null && d.isShowing() ? d.findViewById(id) : null;
		return v != null ? v : a.findViewById(id);
	}

	public void click(String idName) {
		view(idName).performClick();
		settle();
	}

	public void type(String idName, String text) {
		((TextView) view(idName)).setText(text);
		settle();
	}

	/** Taps row n (counting headers) of a list. */
	public void row(String listIdName, int n) {
		AdapterView<?> list = (AdapterView<?>) view(listIdName);
		list.performItemClick(list.getChildCount() > n ? list.getChildAt(n) : null, n,
				list.getItemIdAtPosition(n));
		settle();
	}

	public void back() {
		top().onBackPressed();
		settle();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
