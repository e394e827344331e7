/*
 * Hosts three tabs, each running its own activity: the adviser list, the user's questions and the
 * user's friends. onCreate builds the tabs and registers two broadcast receivers, and onDestroy
 * unregisters them. One receiver slides the content by the tab bar's height and then hides or
 * shows the bar. The other rebuilds all tabs and switches to the tab index carried in its
 * broadcast.
 */
package com.ixneto.jiemowen.consult.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.util.Utils;

@SuppressWarnings("deprecation")
public class ConsultActivity extends TabActivity {

	private TabHost sTabHost;
	private Context sContext;
	private TabWidget sTabWidget;
	
	private static final String SPEC_TAB_1 = "consult_adviser";
	private static final String SPEC_TAB_2 = "consult_question";
	private static final String SPEC_TAB_3 = "consult_friends";
	
	/**
	 * Indices match the order in which initAddTabs adds the tabs.
	 */
	public static final int TAB_1_CONSULT_ADVISER	= 0x0000;
	public static final int TAB_2_CONSULT_QUESTION	= 0x0001;
	public static final int TAB_3_CONSULT_FRIENDS	= 0x0002;
	
	private ConsultTabChangeReceiver cTabReceiver;
	private TabHostStateReceiver tabHostStateReceiver;
	private View tabHostView;
	/**
	 * Last visibility requested by a broadcast. The slide animation's end callback applies it to
	 * the tab bar, so a newer request that arrives before the end replaces an older one.
	 */
	private int visibility = View.VISIBLE;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.consult_tab);
		sContext = this;
		sTabHost = getTabHost();
		sTabWidget = sTabHost.getTabWidget();
		// Hides the strip drawn under the tab indicators.
		sTabWidget.setStripEnabled(false);
		
		initAddTabs();
		
		// Receivers are registered only after the tabs exist, since the tab-change receiver
		// rebuilds and selects them.
		tabHostStateReceiver = new TabHostStateReceiver();
		cTabReceiver = new ConsultTabChangeReceiver();
		tabHostStateReceiver.register();
		cTabReceiver.register();
		
	}
	
	private void initAddTabs() {
		addTab1();
		addTab2();
		addTab3();
	}
	
	private void addTab1() {
		Intent intent = new Intent();
		intent.setClass(sContext, AdviserSpecActivity.class);
		TabHost.TabSpec spec = sTabHost.newTabSpec(SPEC_TAB_1); 
		spec.setIndicator(getIndicator(R.string.str_online_adviser));  
		spec.setContent(intent);
		sTabHost.addTab(spec);  
	}
	
	private void addTab2() {
		Intent intent = new Intent();
		intent.setClass(sContext, QuestionSpecActivity.class);
		TabHost.TabSpec spec = sTabHost.newTabSpec(SPEC_TAB_2); 
		spec.setIndicator(getIndicator(R.string.str_my_question));  
		spec.setContent(intent);
		sTabHost.addTab(spec);  
	}
	
	private void addTab3() {
		Intent intent = new Intent();
		intent.setClass(sContext, FriendSpecActivity.class);
		TabHost.TabSpec spec = sTabHost.newTabSpec(SPEC_TAB_3); 
		spec.setIndicator(getIndicator(R.string.str_my_friends));  
		spec.setContent(intent);
		sTabHost.addTab(spec);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (tabHostStateReceiver != null) {
			tabHostStateReceiver.unregister();
		}
		if (cTabReceiver != null) {
			cTabReceiver.unregister();
		}
	}
	
	/**
	 * Builds a custom indicator view that holds only the given title string.
	 */
	private FrameLayout getIndicator(int titleId) {
		FrameLayout fLayout = (FrameLayout) LayoutInflater.from(sContext).inflate(R.layout.head_tab_indicator, null);
		TextView tv = (TextView) fLayout.findViewById(R.id.head_tv_indicator_title);
		tv.setText(getString(titleId));
		return fLayout;
	}
	/**
	 * Example: with a 120 px tab bar that is visible, the content slides from 0 to -120 over 100
	 * ms; with the bar hidden it slides from 0 to 120. The direction follows the bar's current
	 * state, not the requested value.
	 */
	private void setVisible(int visibility) {
		this.visibility = visibility;
		tabHostView = findViewById(R.id.consult_tab_tabhost);
		View contentView = findViewById(R.id.LinearLayout01);
		if (tabHostView.getVisibility() == View.VISIBLE) {
			slideview(contentView,0,-tabHostView.getHeight(),100,0);
		} else {
			slideview(contentView,0,tabHostView.getHeight(),100,0);
		}
	}
	/**
	 * The translation only moves what is drawn. At its end the tab bar's visibility is set and the
	 * animation is cleared, so the content then sits where the new layout puts it.
	 */
	public void slideview(final View view, float fromY, float toY,
			long duration, long startoffset) {
		TranslateAnimation animation = new TranslateAnimation(0, 0, fromY, toY);
		animation.setInterpolator(new DecelerateInterpolator());
		animation.setDuration(duration);
		animation.setStartOffset(startoffset);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				tabHostView.setVisibility(visibility);
				view.clearAnimation();
			}
		});
		view.startAnimation(animation);
	}
	private class TabHostStateReceiver extends BroadcastReceiver {
		
		public void register() {
			IntentFilter filter = new IntentFilter(
					Utils.FILTER_CONSULT_TAB_HOST_STATE_RECEIVER);
			registerReceiver(this, filter);
		}

		public void unregister() {
			unregisterReceiver(this);
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			// The value is a View visibility constant such as VISIBLE or GONE. The broadcast must
			// carry extras, since getExtras returns null when it has none.
			int visibility = intent.getExtras().getInt("visibility");
			setVisible(visibility);
		}
		
	}
	
	
	private class ConsultTabChangeReceiver extends BroadcastReceiver {

		public void register() {
			IntentFilter filter = new IntentFilter(
					Utils.FILTER_CONSULT_TAB_CHANGE_RECEIVER);
			registerReceiver(this, filter);
		}

		public void unregister() {
			unregisterReceiver(this);
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			// tab must be 0 to 2, one of the TAB_ constants, because getChildAt returns null for
			// any other index. Clearing and re-adding the tabs rebuilds their indicators before
			// the selection moves from the first indicator to the chosen one.
			int tab = intent.getExtras().getInt("tab");
			getTabHost().clearAllTabs();
			initAddTabs();
			sTabWidget.getChildAt(0).setSelected(false);
			sTabWidget.getChildAt(tab).setSelected(true);
			
			sTabHost.setCurrentTab(tab);
		}
	}

}
