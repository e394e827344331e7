/*
 * A Robolectric shadow for TabHost: after the normal shadow adds a tab, it moves the indicator
 * into the TabWidget, gives it an equal share of the bar and a click that selects that tab, and
 * keeps clearAllTabs and getTabContentView consistent with that layout.
 */
package com.ixneto.jiemowen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's TabHost puts each tab's indicator into the TabHost itself; this shadow (named in
 * robolectric.properties) moves it into the tab bar, the TabWidget, as the real TabHost does: the bar shows,
 * a tap on it changes the tab, and getTabWidget().getChildAt(i) is tab i's indicator.
 */
@Implements(TabHost.class)
public class TabBarShadow extends ShadowTabHost {
	@RealObject
	private TabHost host;

	@Override
	@Implementation
	protected void addTab(TabHost.TabSpec spec) {
		super.addTab(spec);
		View v = shadowOf(spec).getIndicatorAsView();
		if (v != null && host.getTabWidget() != null) {
			((ViewGroup) v.getParent()).removeView(v);
			// Width 0 with weight 1 splits the bar evenly among the tabs.
			v.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
			host.getTabWidget().addView(v);
			// The index equals the tab's position only while the bar holds nothing but indicators
			// added here, and clearAllTabs empties both together to keep that true.
			final int index = host.getTabWidget().getChildCount() - 1;
			v.setOnClickListener(new View.OnClickListener() { // the bar's own listener would switch the layout's TabHost
				@Override
				public void onClick(View tab) {
					host.setCurrentTab(index);
				}
			});
		}
	}

	/** Empties the bar and the tab list, as the real TabHost does (the shadow's list too). */
	@Implementation
	protected void clearAllTabs() {
		if (host.getTabWidget() != null) {
			host.getTabWidget().removeAllViews();
		}
		// These are the shadow's private fields, reached by reflection, so the names must match
		// ShadowTabHost's or this call throws.
		ReflectionHelpers.<List<?>>getField(this, "tabSpecs").clear();
		ReflectionHelpers.setField(this, "currentTab", -1);
	}

	/** The layout's tab content frame, which the shadow's TabHost (not the layout's) never set up. */
	@Implementation
	protected FrameLayout getTabContentView() {
		// A context that is not an Activity has no frame to search, so the result is null.
		return host.getContext() instanceof Activity ? (FrameLayout) ((Activity) host.getContext()).findViewById(android.R.id.tabcontent) : null;
	}
}
