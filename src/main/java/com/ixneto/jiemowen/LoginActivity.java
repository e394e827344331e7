/*
 * Logs a user in with a phone number and password, then runs three chained background requests
 * before opening MainTabActivity. RegisterTask returns the user id, which is saved together with
 * the mobile; push work then starts with the manifest "api_key". SubmitPushInfoTask sends the
 * stored push ids and saves the update flag and consult count. GetPushMessageTask fetches the
 * counters, and success() hands the first entry's consult and assess counts to the next screen. A
 * single ProgDialog spans the chain: each request's willStart shows it, and it is dismissed on any
 * failure or when the last request succeeds.
 */
package com.ixneto.jiemowen;

import com.ixneto.jiemowen.util.Utils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.ixneto.jiemowen.consult.task.GetPushMessageTask;
import com.ixneto.jiemowen.consult.task.SubmitPushInfoTask;
import com.ixneto.jiemowen.member.task.RegisterTask;
import com.ixneto.jiemowen.object.Push;
import com.ixneto.jiemowen.task.AsyncTaskDelegate;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends Activity {

	private EditText mPhoneNumEd;
	private EditText mRegistrationEd;
	private Button mOkBtn;
	private boolean mPhoneNumEdIsOk = false;
	private Context sContext;
	private ProgDialog sDialog;
	private CheckCountDown mCountDown;
	/**
	 * The count-down length is 30000 ms, ticking once per second as built in startCount.
	 */
	private static final long INTERVAL = 30000;
	private boolean mRegistrationEdIsOk = false;
	
	private int userId = 0;
	private String userMobile = "";
	private String pass = "";
	private Push sPush;
	private String pushUserId = "";
	private String pushChannelId = "";
	private List<Push> sPushs;

	private boolean mCheckPhone = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		sContext = this;
		sDialog = new ProgDialog(sContext);
		sPushs = new ArrayList<Push>();
		sPush = new Push();

		mOkBtn = (Button) findViewById(R.id.registration_ok_button);
		// The listener reads mRegistrationEd and mPhoneNumEd, which are assigned further down in
		// onCreate. It only runs on a later click, so both fields are set by then.
		mOkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = mRegistrationEd.getText().toString();
				if(TextUtils.isEmpty(password)){
					Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_LONG).show();
				}else if(password.length()<6){
					Toast.makeText(LoginActivity.this, "请输入6~16位密码", Toast.LENGTH_LONG).show();
				}else{
					pass = mRegistrationEd.getText().toString();
					userMobile = mPhoneNumEd.getText().toString();
					logIn();
				}
			}
		});

		mPhoneNumEd = (EditText) findViewById(R.id.registration_edit1);
		mPhoneNumEd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (mCheckPhone) {
					String phone = mPhoneNumEd.getText().toString();
					// Exactly 11 characters marks the number as acceptable, while 10 or 12 clears
					// the flag. The check is re-evaluated on every edit.
					if (phone.length() == 11) {
						mPhoneNumEdIsOk = true;
					} else {
						mPhoneNumEdIsOk = false;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mRegistrationEd = (EditText) findViewById(R.id.registration_edit2);
	}

	public void clickRegPage(View v) {
		Intent intent = new Intent(LoginActivity.this, RegistrationActivity.class);
		startActivity(intent);
		// Finishing here keeps the login screen off the back stack behind registration.
		finish();
	}

	private void success(int userId) {
		Toast.makeText(this,"登录成功！",Toast.LENGTH_SHORT).show();
		// GetPushMessageTask must have returned at least one item, because only index 0 is read
		// and an empty list would throw here.
		int consultMessage = sPushs.get(0).getConsultMessage();
		int assessMessage = sPushs.get(0).getAssessMessage();
		Intent intent = new Intent();
		intent.setClass(sContext, MainTabActivity.class);
		intent.putExtra("consultMessage", consultMessage);
		intent.putExtra("assessMessage", assessMessage);
		startActivity(intent);
		finish();
	}

	private void startCount() {
		if (mCountDown == null) {
			mCountDown = new CheckCountDown(INTERVAL, 1000);
		}
		mCountDown.start();
	}

	private void stopCount() {
		if (mCountDown != null) {
			mCountDown.cancel();
			mCountDown = null;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling in onDestroy stops a running timer from outliving the screen. stopCount also
		// nulls the field so the next startCount builds a fresh timer.
		stopCount();
	}

	private class CheckCountDown extends CountDownTimer {

		public CheckCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}
	
	private void logIn() {
		RegisterTask task = new RegisterTask(
				new AsyncTaskDelegate<Integer>() {
					@Override
					public void willStart(
							AsyncTask<?, ?, ?> asyncTask) {
						sDialog.show();
					}

					@Override
					public void onSuccess(
							AsyncTask<?, ?, ?> asyncTask, Integer id) {
						sDialog.dismiss();
						userId = id;
						Utils.saveMessage(sContext, "userId", userId);
						Utils.saveInfo(sContext, "userMobile", userMobile);
						PushManager.startWork(getApplicationContext(),
								0,
								Utils.getMetaValue(sContext, "api_key"));
						submitPushInfo();
					}

					@Override
					public void onFailed(
							AsyncTask<?, ?, ?> asyncTask,
							Throwable t, String errMsg) {
						sDialog.dismiss();
						Utils.showToast(sContext,
								errMsg);
					}
				});
		// The arguments are passed in the order mobile, null, password, and the task reports back
		// an Integer user id.
		task.start(userMobile, null, pass);
	}
	
	private void submitPushInfo() {
		pushUserId = Utils.getInfo(sContext, "pushUserId");
		pushChannelId = Utils.getInfo(sContext, "pushChannelId");
		SubmitPushInfoTask task = new SubmitPushInfoTask(
				new AsyncTaskDelegate<Push>() {
					@Override
					public void willStart(AsyncTask<?, ?, ?> asyncTask) {
						// The dialog was dismissed in the login success callback, and this check
						// avoids calling show twice if it is somehow still up.
						if (!sDialog.isShowing()) {
							sDialog.show();
						}
					}

					@Override
					public void onSuccess(AsyncTask<?, ?, ?> asyncTask,
							Push result) {
						sPush = result;
						int isUpdate = sPush.getIsUpdate();
						int consultNum = sPush.getConsultNum();
						Utils.saveMessage(sContext, "update", isUpdate);
						Utils.saveMessage(sContext, "consultNum", consultNum);
						getPushMessage();
					}

					@Override
					public void onFailed(AsyncTask<?, ?, ?> asyncTask,
							Throwable t, String errMsg) {
						sDialog.dismiss();
						Utils.showToast(sContext, errMsg);
						// Failing to submit the push info closes the login screen, even though the
						// user id and mobile were already saved.
						finish();
					}
				});
		task.start(userId, Utils.DEVICE_TYPE, pushUserId, pushChannelId, userMobile);
	}
	
	private void getPushMessage() {
		GetPushMessageTask task = new GetPushMessageTask(
				new AsyncTaskDelegate<List<Push>>() {
					@Override
					public void willStart(AsyncTask<?, ?, ?> asyncTask) {
						sDialog.show();
					}

					@Override
					public void onSuccess(AsyncTask<?, ?, ?> asyncTask,
							List<Push> result) {
						sDialog.dismiss();
						sPushs = result;
						success(userId);
					}

					@Override
					public void onFailed(AsyncTask<?, ?, ?> asyncTask,
							Throwable t, String errMsg) {
						sDialog.dismiss();
						// On failure only the dialog closes and the screen stays open, so the user
						// can press the button again and restart the whole chain.
						Utils.showToast(sContext, errMsg);
					}
				});
		task.start(userId);
	}
}
