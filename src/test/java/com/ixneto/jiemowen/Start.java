/*
 * Runs the app under Robolectric as a scripted session: it launches the activity named by a system
 * property and maps each step of another property to one Driver call. The steps are read twice.
 * The first pass handles only pick, so the gallery holds its files before the app starts, and the
 * second plays every step in order. After each step the latest toast is logged and the top screen
 * is reported, which leaves a record of every screen the run passes.
 */
package com.ixneto.jiemowen;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the stand-in server and launches the app's launcher activity, or
 * the one named by -Dstart.activity, under Robolectric; then plays the steps of -Dstart.steps, separated by
 * ';': "click ID" (ID, or the text of a view without one: a link, a dialog's button), "type ID TEXT",
 * "row LISTID N", "pull LISTID" (pull to refresh), "end LISTID" (scroll
 * to the end), "tab TAG" (tap a tab), "hold LISTID N" (long-press a row), "swipe ID DX", "key NAME" (a key
 * such as KEYCODE_BACK, delivered to onKeyDown), "code ID PHONE" (type the code the stand-in server texted to
 * PHONE; PHONE/TYPE for version B's captcha), "answer PATH" (the outside app the app called, e.g. the album or the crop, answers with the file PATH),
 * "pick PATH,PATH" (the phone's gallery holds those files from the start; the picture picker on top has their cells
 * tapped, then its done button), "keyboard PX" (the soft keyboard opens, PX high),
 * "js WEBVIEWID OBJECT.METHOD ARG" (the page calls the app's JavaScript bridge),
 * "launch" (start the app again), "back", "wait".
 * Each screen reached is printed and saved under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {
	@Test
	public void start() throws Exception {
		Driver d = new Driver();
		String name = System.getProperty("start.activity", "");
		// An empty property means MainActivity, and an unknown class name throws
		// ClassNotFoundException, which ends the run.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(),
				Class.forName(name.isEmpty() ? MainActivity.class.getName() : name));
		String steps = System.getProperty("start.steps", "");
		for (String step : steps.split(";")) { // the pictures the steps pick are in the phone's gallery
			if (step.trim().startsWith("pick ")) {
				d.gallery(step.trim().split(" ", 2)[1].split(","));
			}
		}
		d.launch(intent);
		for (String step : steps.split(";")) {
			// The limit of 3 keeps spaces in the last word, so "type edit hello world" gives type,
			// edit and "hello world". A step that lacks a word it needs, such as "row list"
			// without N, throws ArrayIndexOutOfBoundsException.
			String[] w = step.trim().split(" ", 3);
			// An empty property or a trailing ';' gives an empty step, which is skipped.
			if (w[0].isEmpty()) {
				continue;
			}
			d.log("step: " + step.trim());
			if (w[0].equals("click")) {
				d.click(w[1]);
			} else if (w[0].equals("type")) {
				// A type step with no text types the empty string.
				d.type(w[1], w.length > 2 ? w[2] : "");
			} else if (w[0].equals("row")) {
				d.row(w[1], Integer.parseInt(w[2]));
			} else if (w[0].equals("pull")) {
				d.pull(w[1]);
			} else if (w[0].equals("end")) {
				d.end(w[1]);
			} else if (w[0].equals("tab")) {
				d.tab(w[1]);
			} else if (w[0].equals("hold")) {
				d.hold(w[1], Integer.parseInt(w[2]));
			} else if (w[0].equals("swipe")) {
				d.swipe(w[1], Integer.parseInt(w[2]));
			} else if (w[0].equals("key")) {
				d.key(android.view.KeyEvent.keyCodeFromString(w[1]));
			} else if (w[0].equals("code")) { // the code the stand-in server texted to that phone, as its owner types it
				String code;
				synchronized (Driver.server().state()) {
					// The server's codes are looked up first. Only when none is found are the
					// captchas tried with the same word, and each lookup holds its own object's
					// lock.
					code = Driver.server().state().codes.get(w[2]);
				}
				synchronized (standin.V2Api.current) { // version B's captcha: PHONE/TYPE (1 register, 2 find password)
					code = code != null ? code : standin.V2Api.current.captchas.get(w[2]);
				}
				d.type(w[1], code);
			} else if (w[0].equals("answer")) {
				d.answer(w[1]);
			} else if (w[0].equals("pick")) {
				d.pick(w[1].split(","));
			} else if (w[0].equals("js")) {
				// The third word is split once more, so "js web app.go 5" gives web, app.go and 5,
				// with an empty argument when none follows.
				String[] call = w[2].split(" ", 2);
				d.js(w[1], call[0], call.length > 1 ? call[1] : "");
			} else if (w[0].equals("keyboard")) {
				d.keyboard(Integer.parseInt(w[1]));
			} else if (w[0].equals("launch")) { // the app started again, e.g. after a login
				// A copy is launched, so each launch gets its own Intent.
				d.launch(new Intent(intent));
			} else if (w[0].equals("back")) {
				d.back();
			} else {
				// wait and any word not listed above only let pending work settle.
				d.settle();
			}
			if (Driver.toast() != null) {
				d.log("toast: " + Driver.toast());
			}
			if (!d.stack.isEmpty()) { // the app may have closed its last screen (e.g. for the installer)
				d.report(d.top());
			}
		}
	}
}
