package com.ixneto.jiemowen;

import android.app.Activity;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class H8Scratch {
	@Test
	public void t() {
		Driver d = new Driver();
		Activity a = d.launch(com.ixneto.jiemowen.activity.LogInActivity.class);
		View decor = a.getWindow().getDecorView();
		System.out.println("H8 insets " + decor.getRootWindowInsets());
		View bar = a.findViewById(R.id.topbar);
		View root = (View) bar.getParent();
		System.out.println("H8 root pad " + root.getPaddingTop() + " fits " + root.getFitsSystemWindows() + " bar top " + bar.getTop());
		int[] loc = new int[2]; bar.getLocationInWindow(loc);
		System.out.println("H8 bar loc " + loc[1] + " flags " + Integer.toHexString(a.getWindow().getAttributes().flags));
		int id = a.getResources().getIdentifier("status_bar_height", "dimen", "android");
		System.out.println("H8 sb " + a.getResources().getDimensionPixelSize(id));
	}
}
