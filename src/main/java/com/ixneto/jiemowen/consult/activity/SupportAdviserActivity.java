/*
 * A screen where a horizontal swipe on a MySwitch is turned into an assessment (rightward 0,
 * leftward 2) and sent with the user id and the consult and adviser ids read at creation. The
 * touch listener records X on press and compares it on release, then submitSupport shows a
 * progress dialog while the request runs and closes the screen on success or failure.
 */
package com.ixneto.jiemowen.consult.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.ixneto.jiemowen.ProgDialog;
import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.util.Utils;
import com.ixneto.jiemowen.member.task.SupportAnswerTask;
import com.ixneto.jiemowen.task.AsyncTaskDelegate;
import com.ixneto.jiemowen.views.MySwitch;

/**
 * @ClassName SupportAdviserActivity
 * @Description 支持顾问页面
 */
public class SupportAdviserActivity extends Activity {

	private Context sContext;
	private ProgDialog sDialog;
	private int userId = 0;
	private int consultId = 0;
	private int adviserId = 0;
	/**
	 * Shared between touch events: set on ACTION_DOWN and read on ACTION_UP.
	 */
	private double startX;
	private double endX;
	private int consultAssess = 0;// 支持情况，0-赞同，2-反对
	private MySwitch sMySwitch;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.consult_support_page);
		sContext = this;
		userId = Utils.getMessage(sContext, "userId");
		// The launching intent must carry extras with "consultId" and "adviserId".
		consultId = getIntent().getExtras().getInt("consultId");
		adviserId = getIntent().getExtras().getInt("adviserId");
		sDialog = new ProgDialog(sContext);

		sMySwitch = (MySwitch) findViewById(R.id.consult_support_switch);

		// 滑动按钮
		sMySwitch.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					// 手指接触屏幕
					case MotionEvent.ACTION_DOWN:
						// 记录触摸点坐标
						startX = event.getX();
						break;
					case MotionEvent.ACTION_UP:
						// 记录离开点的X坐标
						endX = event.getX();
						// Direction comes from the X of ACTION_DOWN versus ACTION_UP. A tap with
						// equal X is no swipe and submits nothing.
						if (endX > startX) {
							// 向右滑动
							consultAssess = 0;
						} else if (endX < startX) {
							//向左滑动
							consultAssess = 2;
						} else {
							break;
						}
						// Every swipe sends one request, so each gesture submits once.
						submitSupport();
						break;
					default:
						break;
				}
				// 不消费事件，交由控件继续处理
				return false;
			}
		});
	}

	/**
	 * @Title: submitSupport
	 * @Description: 提交支持情况
	 */
	private void submitSupport() {
		// The request uses the field values at call time, so consultAssess must be set before this
		// runs.
		SupportAnswerTask task = new SupportAnswerTask(new AsyncTaskDelegate<Integer>() {
			@Override
			public void willStart(AsyncTask<?, ?, ?> task) {
				sDialog.show();
			}

			@Override
			public void onSuccess(AsyncTask<?, ?, ?> task, Integer result) {
				sDialog.dismiss();
				finish();
			}

			@Override
			public void onFailed(AsyncTask<?, ?, ?> task, Throwable e, String cause) {
				sDialog.dismiss();
				Utils.showToast(sContext, cause);
				// The screen closes even after a failure, once the toast with the cause has been
				// shown.
				finish();
			}
		});
		task.start(userId, consultId, adviserId, consultAssess);
	}
}
