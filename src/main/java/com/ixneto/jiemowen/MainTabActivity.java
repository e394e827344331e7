package com.ixneto.jiemowen;

import com.ixneto.jiemowen.util.Utils;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.ixneto.jiemowen.assess.activity.AssessmentActivity;
import com.ixneto.jiemowen.consult.activity.ConsultActivity;
import com.ixneto.jiemowen.member.activity.AboutJiemoActivitiy;
import com.ixneto.jiemowen.member.task.CheckUpdateTask;
import com.ixneto.jiemowen.news.activity.NewsActivity;
import com.ixneto.jiemowen.object.CheckUpdate;
import com.ixneto.jiemowen.task.AsyncTaskDelegate;

public class MainTabActivity extends TabActivity {

	public static final int TAB_1_NEWS = 0;
	public static final int TAB_2_CONSULT = 1;
	public static final int TAB_3_ASSESSMENT = 2;
	public static final int TAB_4_MEMBER = 3;

	private static final String SPEC_TAB_1 = "news";
	private static final String SPEC_TAB_2 = "consult";
	private static final String SPEC_TAB_3 = "assessment";
	private static final String SPEC_TAB_4 = "member";

	private Context sContext;
	private TabHost sTabHost;
	private TabWidget sTabWidget;

	private TabHostStateReceiver tabHostStateReceiver;
	private TabMessageChangeReceiver tabMessageChangeReceiver;
	private MainTabChangeReceiver mainTabChangeReceiver;

	private int consultMessage = 0;
	private int assessMessage = 0;
	private String versionName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab);
		sContext = this;
		try {
			this.versionName=getVersionName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		checkUpdate();
		consultMessage = Utils.getMessage(sContext, "consultMessage");
		assessMessage = Utils.getMessage(sContext, "assessMessage");
		consultMessage = getIntent().getIntExtra("consultMessage",
				consultMessage);
		assessMessage = getIntent().getIntExtra("assessMessage", assessMessage);
		Utils.saveMessage(sContext, "consultMessage", consultMessage);
		Utils.saveMessage(sContext, "assessMessage", assessMessage);
		sTabHost = getTabHost();
		sTabWidget = sTabHost.getTabWidget();
		sTabWidget.setStripEnabled(false);
		initAddTabs();

		tabHostStateReceiver = new TabHostStateReceiver();
		tabMessageChangeReceiver = new TabMessageChangeReceiver();
		mainTabChangeReceiver = new MainTabChangeReceiver();
		tabHostStateReceiver.register();
		tabMessageChangeReceiver.register();
		mainTabChangeReceiver.register();
	}
	
	Dialog noticeDialog;

	private void checkUpdate() {
					CheckUpdateTask checkUpdateTask = new CheckUpdateTask(
							new AsyncTaskDelegate<CheckUpdate>() {

								@Override
								public void willStart(
										AsyncTask<?, ?, ?> task) {

								}

								@Override
								public void onSuccess(
										AsyncTask<?, ?, ?> task,
										final CheckUpdate update) {
									if(!(versionName.equals(update.getNew_apk_num()))){
										AlertDialog.Builder builder = new AlertDialog.Builder(
												MainTabActivity.this.sContext);
										builder.setTitle("版本号:" + update
												.getNew_apk_num());
										builder.setMessage(update
												.getDate()
												+ "\n"
												+ update.getApp_info()
												+ "\n"
												+ update.getUpdates());
										builder.setPositiveButton("立即更新",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
														Intent it = new Intent(
																Intent.ACTION_VIEW,
																Uri.parse(update
																		.getNew_apk_url()));
														startActivity(it);
													}
												});

										builder.setNegativeButton("稍后再说",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												});

										noticeDialog = builder.create();
										noticeDialog.show();
									}
								}

								@Override
								public void onFailed(
										AsyncTask<?, ?, ?> task,	Throwable throwable, String message) {
								}
							});
					checkUpdateTask.execute();
	}

	private void initAddTabs() {
		addTab1();
		addTab2();
		addTab3();
		addTab4();
	}

	private void addTab1() {
		Intent intent = new Intent();
		intent.setClass(sContext, NewsActivity.class);
		TabHost.TabSpec spec = sTabHost.newTabSpec(SPEC_TAB_1);
		spec.setIndicator(getIndicator(R.string.str_tab1, R.drawable.ic_tab1, 0));
		spec.setContent(intent);
		try {
			sTabHost.addTab(spec);
		} catch (NullPointerException e) {
		}
	}

	private void addTab2() {
		Intent intent = new Intent();
		intent.setClass(sContext, ConsultActivity.class);
		TabHost.TabSpec spec = sTabHost.newTabSpec(SPEC_TAB_2);
		spec.setIndicator(getIndicator(R.string.str_tab2, R.drawable.ic_tab2,
				consultMessage));
		spec.setContent(intent);
		try {
			sTabHost.addTab(spec);
		} catch (NullPointerException e) {
		}
	}

	private void addTab3() {
		Intent intent = new Intent();
		intent.setClass(sContext, AssessmentActivity.class);
		TabHost.TabSpec spec = sTabHost.newTabSpec(SPEC_TAB_3);
		spec.setIndicator(getIndicator(R.string.str_tab3, R.drawable.ic_tab3,
				assessMessage));
		spec.setContent(intent);
		try {
			sTabHost.addTab(spec);
		} catch (NullPointerException e) {
		}
	}

	private void addTab4() {
		Intent intent = new Intent();
		intent.setClass(sContext, AboutJiemoActivitiy.class);
		TabHost.TabSpec spec = sTabHost.newTabSpec(SPEC_TAB_4);
		spec.setIndicator(getIndicator(R.string.str_tab4, R.drawable.ic_tab4, 0));
		spec.setContent(intent);
		try {
			sTabHost.addTab(spec);
		} catch (NullPointerException e) {
		}
	}

	private FrameLayout getIndicator(int sId, int resId, int tabSpecMessage) {
		FrameLayout fLayout = (FrameLayout) LayoutInflater.from(sContext)
				.inflate(R.layout.main_tab_indicator, null);
		TextView tv = (TextView) fLayout
				.findViewById(R.id.main_tv_indicator_title);
		ImageView iv = (ImageView) fLayout
				.findViewById(R.id.main_iv_indicator_img);
		iv.setImageResource(resId);

		View miv = fLayout
				.findViewById(R.id.main_tv_indicator_message);
		TextView mtv = (TextView) fLayout
				.findViewById(R.id.main_tv_indicator_num);
		if (tabSpecMessage == 0) {
			miv.setVisibility(View.INVISIBLE);
		} else {
			miv.setVisibility(View.VISIBLE);
			mtv.setText(tabSpecMessage + "");
		}

		tv.setText(getString(sId));
		return fLayout;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (tabHostStateReceiver != null) {
			tabHostStateReceiver.unregister();
		}
		if (tabMessageChangeReceiver != null) {
			tabMessageChangeReceiver.unregister();
		}
		if (mainTabChangeReceiver != null) {
			mainTabChangeReceiver.unregister();
		}
	}

	private class MainTabChangeReceiver extends BroadcastReceiver {
		public void register() {
			IntentFilter filter = new IntentFilter(
					Utils.FILTER_MAIN_TAB_CHANGE_RECEIVER);
			registerReceiver(this, filter);
		}

		public void unregister() {
			unregisterReceiver(this);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			int tab = bundle.getInt("tab");

			sTabHost.clearAllTabs();
			initAddTabs();

			sTabWidget.getChildAt(0).setSelected(false);
			sTabWidget.getChildAt(tab).setSelected(true);
			sTabHost.setCurrentTab(tab);
		}
	}

	private class TabHostStateReceiver extends BroadcastReceiver {
		public void register() {
			IntentFilter filter = new IntentFilter(
					Utils.FILTER_TAB_HOST_STATE_RECEIVER);
			registerReceiver(this, filter);
		}

		public void unregister() {
			unregisterReceiver(this);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			int visibility = bundle.getInt("visibility");
			setVisible(visibility);
		}
	}

	private class TabMessageChangeReceiver extends BroadcastReceiver {
		public void register() {
			IntentFilter filter = new IntentFilter(
					Utils.FILTER_TAB_MESSAGE_CHANGE_RECEIVER);
			registerReceiver(this, filter);
		}

		public void unregister() {
			unregisterReceiver(this);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			int con = bundle.getInt("consultMessage");
			int assess = bundle.getInt("assessMessage");
			consultMessage = consultMessage - con;
			assessMessage = assessMessage - assess;
			if (consultMessage < 0) {
				consultMessage = 0;
			}
			if (assessMessage < 0) {
				assessMessage = 0;
			}
			Utils.saveMessage(sContext, "consultMessage", consultMessage);
			Utils.saveMessage(sContext, "assessMessage", assessMessage);

			sTabHost.clearAllTabs();
			sTabWidget = sTabHost.getTabWidget();
			initAddTabs();

			if (con > 0) {
				sTabWidget.getChildAt(0).setSelected(false);
				sTabWidget.getChildAt(TAB_2_CONSULT).setSelected(true);
				sTabHost.setCurrentTab(TAB_2_CONSULT);
			}
			if (assess > 0) {
				sTabWidget.getChildAt(0).setSelected(false);
				sTabWidget.getChildAt(TAB_3_ASSESSMENT).setSelected(true);
				sTabHost.setCurrentTab(TAB_3_ASSESSMENT);
			}
		}
	}

	private int visibility = 0;

	private void setVisible(int visibility) {
		this.visibility = visibility;
		sTabWidget = sTabHost.getTabWidget();
		if (sTabWidget.getVisibility() == View.VISIBLE) {
			sTabHost.getTabContentView().setBackgroundColor(
					getResources().getColor(R.color.transplant));
			sTabWidget.setVisibility(visibility);
			slideview(sTabWidget, 0, sTabWidget.getHeight(), 100, 0);
		} else {
			sTabHost.getTabContentView().setBackgroundResource(
					R.drawable.img_bg_head);
			slideview(sTabWidget, sTabWidget.getHeight(), 0, 100, 0);
		}
	}

	/**
	 * 纵向平移动画，结束时把 visibility 应用到标签栏
	 */
	public void slideview(final View view, float fromY, float toY,
			long durationMillis, long delayMillis) {
		TranslateAnimation slide = new TranslateAnimation(0, 0, fromY, toY);
		slide.setInterpolator(new DecelerateInterpolator());
		slide.setDuration(durationMillis);
		slide.setStartOffset(delayMillis);
		slide.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				sTabWidget.setVisibility(visibility);
				// 清除动画
				view.clearAnimation();
			}
		});
		view.startAnimation(slide);
	}
	
	/**
	 * 获取当前版本号
	 */
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是应用的包名，标志位为0
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		return packInfo.versionName;
	}
}
