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
 * ';': "click ID", "type ID TEXT", "row LISTID N", "back", "wait". Each screen reached is printed and saved
 * under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {
	@Test
	public void start() throws Exception {
		Driver d = new Driver();
		String name = System.getProperty("start.activity", "");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(),
				Class.forName(name.isEmpty() ? MainActivity.class.getName() : name));
		d.launch(intent);
		String steps = System.getProperty("start.steps", "");
		for (String step : steps.split(";")) {
			String[] w = step.trim().split(" ", 3);
			if (w[0].isEmpty()) {
				continue;
			}
			d.log("step: " + step.trim());
			if (w[0].equals("click")) {
				d.click(w[1]);
			} else if (w[0].equals("type")) {
				d.type(w[1], w.length > 2 ? w[2] : "");
			} else if (w[0].equals("row")) {
				d.row(w[1], Integer.parseInt(w[2]));
			} else if (w[0].equals("back")) {
				d.back();
			} else {
				d.settle();
			}
			if (Driver.toast() != null) {
				d.log("toast: " + Driver.toast());
			}
			d.report(d.top());
		}
	}
}
