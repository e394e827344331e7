/*
 * Shows the assessment entry screen and keeps a cached contact phone number current. onCreate
 * reads the user id, the cached number and an update flag from Utils storage. When needed it
 * fetches a fresh number through GetAssessMobileTask, then displays the number. The phone image
 * dials the current number through Utils.phoneAsking, the header's right button opens the history,
 * and the consult button opens AssessmentFirstActivity.
 */
package com.ixneto.jiemowen.assess.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneto.jiemowen.ProgDialog;
import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.util.Utils;
import com.ixneto.jiemowen.assess.task.GetAssessMobileTask;
import com.ixneto.jiemowen.task.AsyncTaskDelegate;
import com.ixneto.jiemowen.views.HeadBar;

/**
 * 评测
 * 
 */
public class AssessmentActivity extends Activity {

	private Context sContext;

	private ImageView mPhone;
	private Button mPconsult;
	
	private ProgDialog sDialog;
	/**
	 * Read from storage. A value of 1 forces a new fetch, and a successful fetch stores 0 again.
	 */
	private int update = 0;
	private String phoneNum = null;
	private int userId  = 0;
	private TextView sPhoneNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assessment);

		sContext = this;
		sDialog = new ProgDialog(sContext);
		userId = Utils.getMessage(sContext, "userId");
		phoneNum = Utils.getInfo(sContext, "jiemoMobile");
		update = Utils.getMessage(sContext, "update");
		
		// 顶部栏
		HeadBar headBar = (HeadBar) findViewById(R.id.hbar_assessment);
		headBar.setOnRightButtonClickListener(new HeadBar.RightButtonClickListener() {
			@Override
			public void onRightButtonClicked(Button rightButton) {
				// 跳转到右侧按钮的页面
				Intent intent = new Intent();
				intent.setClass(AssessmentActivity.this,
						AssessmentHistoryActivity.class);
				startActivity(intent);
			}
		});
		
		// Fetch when nothing is cached, the flag is 1, or the cached value is longer than 14
		// characters; otherwise the cached value is used as is.
		if(phoneNum.equals("") || update == 1 || phoneNum.length() > 14){
			initPhoneNum();
		}
		sPhoneNum = (TextView) findViewById(R.id.assessment_phone_num);
		sPhoneNum.setText(phoneNum);
		
		mPhone = (ImageView) findViewById(R.id.activity_assessment_phone);
		mPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.phoneAsking(sContext, phoneNum);
			}
		});

		mPconsult = (Button) findViewById(R.id.activity_assessment_online_assess);
		mPconsult.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(AssessmentActivity.this,
						AssessmentFirstActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 获取电话号码
	 */
	private void initPhoneNum() {
		GetAssessMobileTask task = new GetAssessMobileTask(
				new AsyncTaskDelegate<String>() {

					@Override
					public void willStart(AsyncTask<?, ?, ?> task) {
						sDialog.show();
					}

					@Override
					public void onSuccess(AsyncTask<?, ?, ?> task, String result) {
						sDialog.dismiss();
						// Replaces both the number shown and the one the phone image dials. It
						// then caches the number with the flag cleared, so later launches skip the
						// fetch.
						phoneNum = result;
						sPhoneNum.setText(phoneNum);
						Utils.saveMessage(sContext, "update", 0);
						Utils.saveInfo(sContext, "jiemoMobile", phoneNum);
					}

					@Override
					public void onFailed(AsyncTask<?, ?, ?> task,
							Throwable exception, String msg) {
						sDialog.dismiss();
						// The cached number stays in place and is still the one shown.
						Utils.showToast(sContext, msg);
					}
				});
		task.start(userId);
	}
	
	private long sExitTime = 0;
	/**
	 * 监听back按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A press more than 2000 ms after the last warning only warns and restarts the window.
			// Two presses 1500 ms apart exit; two presses 2500 ms apart both only warn.
			if ((System.currentTimeMillis() - sExitTime) > 2000) {
				Utils.toast(sContext, "再按一次退出程序");
				sExitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			return true;
		}

		// Other keys go to the superclass.
		return super.onKeyDown(keyCode, event);
	}
}
