/*
 * Builds a two-tab news screen in which each tab hosts its own activity, under a shared top bar
 * with a category button and a member button. The category button's label and target depend on the
 * selected tab, tracked through mIsTop and the two stored category names. Three broadcast
 * receivers are registered in onCreate and unregistered in onDestroy. Two of them store the
 * category picked on another screen, and the third slides the root layout and then shows or hides
 * the tab host.
 */
package com.ixneto.jiemowen.news.activity;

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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.ixneto.jiemowen.DeleteItemActivity;
import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.member.activity.MemberActivity;
import com.ixneto.jiemowen.util.Utils;

@SuppressWarnings("deprecation")
public class NewsActivity extends TabActivity {
	/**
	 * Positions of the two tabs, matching the order in which initAddTabs adds them.
	 */
	public static final int TAB_1_NEWS_CONSULT = 0; 
	public static final int TAB_2_NEWS_NEWS = 1; 
	
	private TabHost sTabHost;
	private TabWidget sTabWidget;

	private Context sContext;
	private Button categoryBtn, memberBtn;
	/**
	 * Each tab keeps its own category label, so switching tabs can restore the right text; both
	 * start as the same default label.
	 */
	private String categoryName1 = "全部", categoryName2 = "全部";
	
	private ChoiceContryReceiver sChoiceContryReceiver;
	private NewsfenleiContryReceiver sNewsfenleiContryReceiver;
	private final static String SPEC_TAB_1 = "news_consult";
	private final static String SPEC_TAB_2 = "news_news";
	private TabHostStateReceiver tabHostStateReceiver;
	private View tabHostView;
	/**
	 * Target visibility for the tab host, stored by setVisible and applied only when the slide
	 * animation ends.
	 */
	private int visibility = View.VISIBLE;
	/**
	 * True while the first tab is selected; it starts true because the first tab added becomes the
	 * current one. The category button uses it to pick which screen to open.
	 */
	private boolean mIsTop = true;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_tab);

		sContext = this;
		// 取得TabHost对象  
		sTabHost = getTabHost();
		sTabWidget = sTabHost.getTabWidget();
		sTabWidget.setStripEnabled(false);
		
		categoryBtn = (Button) findViewById(R.id.news_tab_category);
		categoryBtn.setVisibility(View.VISIBLE);
		categoryBtn.setText(categoryName1);
		
		memberBtn = (Button) findViewById(R.id.news_tab_gerenzhongxin);
		memberBtn.setVisibility(View.VISIBLE);
		
		// Must run after sContext is set, because addTab1 and addTab2 build their intents and
		// indicators from it.
		initAddTabs();
		tabHostStateReceiver = new TabHostStateReceiver();
		tabHostStateReceiver.register();
		
		sTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// tabId is the tag passed to newTabSpec in addTab1 or addTab2, so only these two
				// values are expected.
				if (tabId.equals(SPEC_TAB_1)){
					categoryBtn.setVisibility(View.VISIBLE);
					categoryBtn.setText(categoryName1);
					mIsTop = true;
				}else if (tabId.equals(SPEC_TAB_2)) {
					mIsTop = false;
					categoryBtn.setVisibility(View.VISIBLE);
					categoryBtn.setText(categoryName2);
				}
			}
		});

		categoryBtn.setOnClickListener(new View.OnClickListener() {
			private Intent intent;
			@Override
			public void onClick(View v) {
				intent = new Intent();
				// First tab opens DeleteItemActivity with Utils.PARAM_CATEGORY; second tab opens
				// NewsFenLeiActivity with no extras.
				if (mIsTop) {
					intent.putExtra("param", Utils.PARAM_CATEGORY);
					intent.setClass(sContext, DeleteItemActivity.class);
					startActivity(intent);
				}else {
					intent.setClass(sContext, NewsFenLeiActivity.class);
					startActivity(intent);
				}
			}
		});
		memberBtn.setOnClickListener(new View.OnClickListener() {
			private Intent intent;
			@Override
			public void onClick(View v) {
				intent = new Intent(sContext, MemberActivity.class);
				startActivity(intent);
			}
		});
		
		// Every receiver registered here is unregistered in onDestroy; the null checks there cover
		// a receiver that was never created.
		sChoiceContryReceiver = new ChoiceContryReceiver();
		sChoiceContryReceiver.register();
		
		sNewsfenleiContryReceiver = new NewsfenleiContryReceiver();
		sNewsfenleiContryReceiver.register();
	}

	private void initAddTabs() {
		addTab1();
		addTab2();
	}

	 private void addTab1() {
		Intent intent = new Intent();
		intent.setClass(sContext, ConsultSpecActivity.class);
		// The tag SPEC_TAB_1 is what onTabChanged later compares against.
		TabHost.TabSpec spec = sTabHost.newTabSpec(SPEC_TAB_1);
		spec.setIndicator(getIndicator(R.string.str_consult_spec));
		spec.setContent(intent);
		sTabHost.addTab(spec);
	}
		
	private void addTab2() {
			Intent intent = new Intent();
			intent.setClass(sContext, NewsSpecActivity.class);
			TabHost.TabSpec spec = sTabHost.newTabSpec(SPEC_TAB_2);
			spec.setIndicator(getIndicator(R.string.str_news_spec));
			spec.setContent(intent);
			sTabHost.addTab(spec);
	}
		
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (tabHostStateReceiver != null)
			tabHostStateReceiver.unregister();
		if (sChoiceContryReceiver!=null) {
			sChoiceContryReceiver.unregister();
		}
		if (sNewsfenleiContryReceiver != null) {
			sNewsfenleiContryReceiver.unregister();
		}
	}

	private FrameLayout getIndicator(int titleId) {
		// A fresh indicator is inflated on each call, because each tab needs its own view
		// instance.
		FrameLayout fLayout = (FrameLayout) LayoutInflater.from(sContext).inflate(R.layout.head_tab_indicator, null);
		TextView tv = (TextView) fLayout.findViewById(R.id.head_tv_indicator_title);
		tv.setText(getString(titleId));
		return fLayout;
	}

 private class ChoiceContryReceiver extends BroadcastReceiver {
	  
	    private IntentFilter filter;
	    private ChoiceContryReceiver() {
	        filter = new IntentFilter(Utils.FILTER_CHOICE_CATEGORY_RECEIVER);
	    }

	    public void register() {
	        NewsActivity .this.registerReceiver(this, filter);
	    }

	    public void unregister() {
	        NewsActivity.this.unregisterReceiver(this);
	    }

	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	// The broadcast must carry extras with a "categoryName" string. The value is stored so
	    	// onTabChanged can restore it when the first tab is reselected.
	    	categoryName1 = intent.getExtras().getString("categoryName");
			if (categoryBtn != null)
			categoryBtn.setText(categoryName1);
	    }

	}
 
 private class NewsfenleiContryReceiver extends BroadcastReceiver {
	  
	    private IntentFilter filter;
	    private NewsfenleiContryReceiver() {
	        filter = new IntentFilter(Utils.FILTER_NESFENLEI_CATEGORY_RECEIVER);
	    }

	    public void register() {
	        NewsActivity .this.registerReceiver(this, filter);
	    }

	    public void unregister() {
	        NewsActivity.this.unregisterReceiver(this);
	    }

	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	// Same contract as ChoiceContryReceiver, but the value goes into categoryName2, the
	    	// second tab's label.
	    	categoryName2 = intent.getExtras().getString("categoryName");
			if (categoryBtn != null)
			categoryBtn.setText(categoryName2);
	    }

	}
 
 private class TabHostStateReceiver extends BroadcastReceiver {
	   	  
     private IntentFilter filter;
     private TabHostStateReceiver() {
         filter = new IntentFilter(Utils.FILTER_NEWS_TAB_HOST_STATE_RECEIVER);
     }

     public void register() {
         NewsActivity .this.registerReceiver(this, filter);
     }

     public void unregister() {
         NewsActivity.this.unregisterReceiver(this);
     }

     @Override
     public void onReceive(Context context, Intent intent) {
          	Bundle extras =intent.getExtras();
          	// Bundle.getInt returns 0 when the key is absent, which equals View.VISIBLE.
          	int newVisibility = extras.getInt("visibility");
           	setVisible(newVisibility);
     }

 }
 
 /**
  * Chooses the slide direction from the tab host's current visibility, not from newVisibility. For
  * example, a visible tab host 120 px tall makes the root layout slide from 0 to -120 over 100 ms;
  * a hidden one slides it toward +height. The new visibility is applied only in onAnimationEnd.
  */
 private void setVisible(int newVisibility){
 	visibility = newVisibility;
 	View rootLayout;
	// tabHostView is assigned here because the end-of-animation listener reads it.
	tabHostView = findViewById(R.id.news_tab_tabhost);
 	rootLayout = findViewById(R.id.LinearLayout01);
 	if (tabHostView.getVisibility() == View.VISIBLE) {
 		 // getHeight is 0 before layout, or while the view is GONE, so the slide then covers no
 		 // distance.
 		 slideview(rootLayout, 0, -tabHostView.getHeight(), 100, 0);
 	}else {
 		slideview(rootLayout, 0, tabHostView.getHeight(), 100, 0);
 	}
 	
 }
 /**
  * Runs a vertical translation on view with a decelerating interpolator; fromY and toY are pixel
  * offsets from the view's laid-out position. Because fillAfter is not set, the view returns to
  * its laid-out position when the animation ends.
  */
 public void slideview(final View view,  float fromY, float toY, long duration, long startoffset) {  
	    TranslateAnimation slide = new TranslateAnimation(0, 0, fromY, toY);  
	     
	    slide.setInterpolator(new DecelerateInterpolator());  
	    slide.setDuration(duration); 
	    slide.setStartOffset(startoffset);
	    slide.setAnimationListener(new Animation.AnimationListener() {
	    	
			@Override
			public void onAnimationStart(Animation animation) { 
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				 
			}
			
			@Override
			public void onAnimationEnd(Animation animation) { 		 
				// Reads the field rather than a captured value, so if several broadcasts arrive
				// during one slide, the last visibility stored wins.
				tabHostView.setVisibility(visibility);
				 view.clearAnimation();
			}
		});
	    view.startAnimation(slide); 
	}  
 
		
}
