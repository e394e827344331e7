/*
 * Drives a phone-number registration screen: the user enters an 11-character phone number,
 * requests a verification code, types a 6-character code and a password, then submits. Text
 * watchers keep two readiness flags and the button backgrounds in step, and a 30-second countdown
 * locks the code button after each request. Submitting starts a chain of asynchronous tasks, each
 * started from the previous task's success callback: register, submit push info, fetch push
 * messages. The chain ends by opening MainTabActivity with message counts. A shared progress
 * dialog is shown and dismissed along the way.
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
import com.ixneto.jiemowen.member.task.GetVeriCodeTask;
import com.ixneto.jiemowen.member.task.RegisterTask;
import com.ixneto.jiemowen.object.Push;
import com.ixneto.jiemowen.task.AsyncTaskDelegate;

import java.util.ArrayList;
import java.util.List;

public class RegistrationActivity extends Activity {

	/**
	 * Countdown length in milliseconds (30 seconds), ticked once per second by CheckCountDown.
	 */
	private static final long INTERVAL = 30 * 1000;
	private EditText mPhoneNumEd;
	private Button mGetnumBtn;
	private EditText mRegistrationEd;
	private Button mOkBtn;
	private CheckCountDown mCountDown;
	/**
	 * Set only by the text watchers; the OK button registers only when both flags are true.
	 */
	private boolean mPhoneNumEdIsOk = false;
	private boolean mRegistrationEdIsOk = false;
	private EditText registration_editpass;
	
	private Context sContext;
	private ProgDialog sDialog;
	private Push sPush;
	/**
	 * Replaced by getPushMessage's result; success() reads its first element, so that result must
	 * be non-empty.
	 */
	private List<Push> sPushs;
	
	/**
	 * Holds the id returned by RegisterTask, then is passed to the push-info and push-message
	 * tasks.
	 */
	private int userId = 0;
	private String userMobile = "";
	/**
	 * Set from getVeriCode's result, but the OK handler overwrites it with the typed code before
	 * register() runs.
	 */
	private String veriCode = "";
	private String pushUserId = "";
	private String pushChannelId = "";

	/**
	 * Cleared on the first countdown tick and restored in onFinish, so phone edits cannot restyle
	 * the code button while it is locked.
	 */
	private boolean isTextCheckEnabled = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);
		sContext = this;
		sDialog = new ProgDialog(sContext);
		sPushs = new ArrayList<Push>();
		sPush = new Push();

		mOkBtn = (Button) findViewById(R.id.registration_ok_button);
		mOkBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 密码须同时包含字母和数字
				String regex = ".*[a-zA-Z].*[0-9].*|.*[0-9].*[a-zA-Z].*";
				String password = registration_editpass.getText().toString();
				if (TextUtils.isEmpty(password)) {
					Toast.makeText(RegistrationActivity.this, "请输入密码",
							Toast.LENGTH_LONG).show();
				} else if (password.length() < 6) {
					Toast.makeText(RegistrationActivity.this, "请输入6~16位密码",
							Toast.LENGTH_LONG).show();
				} else if (!password.matches(regex)) {
					Toast.makeText(RegistrationActivity.this, "请输入带有字母和数字的密码",
							Toast.LENGTH_LONG).show();
				} else {
					// When either flag is false, a valid password does nothing and no message is
					// shown.
					if (mPhoneNumEdIsOk && mRegistrationEdIsOk) {
				
						veriCode = mRegistrationEd.getText().toString();
						userMobile = mPhoneNumEd.getText().toString();
						register();
						
					}
				}
			}

			
		});
		mGetnumBtn = (Button) findViewById(R.id.registration_getnum_button);
		mGetnumBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The code request goes out before the countdown starts; the countdown's first
				// tick disables this button so it cannot be pressed twice.
				if (mPhoneNumEdIsOk) {
					userMobile = mPhoneNumEd.getText().toString();
					getVeriCode();
					sendGetNum();
				}
			}
		});
		mPhoneNumEd = (EditText) findViewById(R.id.registration_edit1);
		mPhoneNumEd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
								
				
				// Skipped during the countdown, so the readiness flag keeps its last value until a
				// change after onFinish.
				if( isTextCheckEnabled )
				{
					String phone = mPhoneNumEd.getText().toString();
					// Readiness is only a length check: any 11 characters count, e.g. a 10-digit
					// entry clears the flag.
					if (phone.length() == 11) {
						mPhoneNumEdIsOk = true;
						mGetnumBtn.setBackgroundResource(R.drawable.btn_registration_getnum_click);
						if (mRegistrationEdIsOk) {
							mOkBtn.setBackgroundResource(R.drawable.ic_btn_search);
						}
					} else {
						mPhoneNumEdIsOk = false;
						mGetnumBtn.setBackgroundResource(R.drawable.btn_registration_getnum_normal);
						// Resets the OK background even when the code field is ready, because
						// submission needs both fields.
						mOkBtn.setBackgroundResource(R.drawable.img_bg_submit_assess);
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
		registration_editpass = (EditText) findViewById(R.id.registration_editpass);

		mRegistrationEd = (EditText) findViewById(R.id.registration_edit2);
		mRegistrationEd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String registration = mRegistrationEd.getText().toString();
				// Exactly 6 characters marks the code ready; the OK background turns active only
				// if the phone is also ready.
				if (registration.length() == 6) {
					mRegistrationEdIsOk = true;
					if (mPhoneNumEdIsOk) {
						mOkBtn.setBackgroundResource(R.drawable.ic_btn_search);
					}
				} else {
					mRegistrationEdIsOk = false;
					mOkBtn.setBackgroundResource(R.drawable.img_bg_submit_assess);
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
	}

	private void sendGetNum() {
		startCount();
	}

	public void clickLoginPage (View v)
	{
		// finish() removes this screen, so going back from the login page does not return here.
		Intent intent = new Intent(RegistrationActivity.this,
				LoginActivity.class);
		startActivity(intent);
		finish();
	}

	// 注册成功后，进入主页面
	private void success(int userId) {
		// Reached only from getPushMessage's success, the last step of the registration chain.
		Toast.makeText(RegistrationActivity.this, "注册成功！", Toast.LENGTH_SHORT)
				.show();
		/**
		 * 解析推送的消息数量
		 */
		int consultMessage = sPushs.get(0).getConsultMessage();
		int assessMessage = sPushs.get(0).getAssessMessage();

		Intent intent = new Intent();
		intent.setClass(sContext,
				MainTabActivity.class);
		intent.putExtra("consultMessage", consultMessage);
		intent.putExtra("assessMessage", assessMessage);
		startActivity(intent);
		finish();
	}

	private void startCount() {
		// The timer is created once and restarted on later requests; stopCount nulls it so the
		// next call builds a new one.
		if (mCountDown == null) {
			mCountDown = new CheckCountDown(INTERVAL, 1000);
		}
		mCountDown.start();
		if (mGetnumBtn != null) {
			mGetnumBtn.setBackgroundResource(R.drawable.btn_registration_getnum_normal);
		}
	}

	private void stopCount() {
		// Called from onDestroy so no tick or finish callback touches the views after the activity
		// is gone.
		if (mCountDown != null) {
			mCountDown.cancel();
			mCountDown = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopCount();
	}

	// 倒计时期间禁用获取验证码按钮，并暂停手机号输入检查
	private class CheckCountDown extends CountDownTimer {
		/**
		 * Ticks every countDownInterval ms until millisInFuture elapses, relabelling and locking
		 * the code button.
		 */
		public CheckCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the label, re-enables the button and turns phone checking back on.
			mGetnumBtn.setText(getString(R.string.hint_registration_get_num));
			mGetnumBtn.setEnabled(true);

			if (mGetnumBtn != null) {
				isTextCheckEnabled = true;
				mGetnumBtn.setBackgroundResource(R.drawable.btn_registration_getnum_click);
			}

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Only the first tick changes state; later ticks see the button already disabled and
			// just relabel.
			if (mGetnumBtn.isEnabled()) {
				isTextCheckEnabled = false;
				mGetnumBtn.setEnabled(false);
			}
			// Whole seconds left, truncated, e.g. 29400 ms left shows 29.
			mGetnumBtn.setText((int) (millisUntilFinished / 1000) + "秒");
		}
	}

	/**
	 * 获取验证码
	 */
	private void getVeriCode() {
		// Runs in parallel with the countdown; failures show the task's message but do not stop
		// the countdown.
		GetVeriCodeTask task = new GetVeriCodeTask(
				new AsyncTaskDelegate<String>() {

					@Override
					public void willStart(AsyncTask<?, ?, ?> task) {
						sDialog.show();
					}

					@Override
					public void onSuccess(AsyncTask<?, ?, ?> task, String result) {
						sDialog.dismiss();
						veriCode = result;
					}

					@Override
					public void onFailed(AsyncTask<?, ?, ?> task, Throwable e,
							String msg) {
						sDialog.dismiss();
						Utils.showToast(sContext, msg);
					}
				});
		task.start(userMobile);
	}

	/**
	 * 获取用户id
	 */
	private void register() {
		// Sends phone, typed code and password; success starts the push setup chain, failure
		// leaves the user on this screen.
		RegisterTask task = new RegisterTask(new AsyncTaskDelegate<Integer>() {

			@Override
			public void willStart(AsyncTask<?, ?, ?> task) {
				sDialog.show();
			}

			@Override
			public void onSuccess(AsyncTask<?, ?, ?> task, Integer result) {
				sDialog.dismiss();
				userId = result;

				// Persists the new user id and phone number before push registration uses them.
				Utils.saveMessage(sContext, "userId", userId);
				Utils.saveInfo(RegistrationActivity.this, "userMobile",userMobile);
				
				// Starts push registration with the api_key read from the app's meta-data.
				PushManager
						.startWork(getApplicationContext(),
								0, Utils.getMetaValue(sContext, "api_key"));
				
				submitPushInfo();
			}

			@Override
			public void onFailed(AsyncTask<?, ?, ?> task, Throwable e,
					String msg) {
				sDialog.dismiss();
				Utils.showToast(sContext, msg);
			}
		});
		task.start(userMobile, veriCode, registration_editpass.getText()
				.toString());
	}


	private void submitPushInfo() {
		// Reads push identifiers saved under these keys; they are sent with the user id and phone
		// number.
		pushUserId = Utils.getInfo(sContext, "pushUserId");
		pushChannelId = Utils.getInfo(sContext, "pushChannelId");
		SubmitPushInfoTask task = new SubmitPushInfoTask(
				new AsyncTaskDelegate<Push>() {

					@Override
					public void willStart(AsyncTask<?, ?, ?> task) {
						// Avoids showing the dialog a second time when it is already visible.
						if (!sDialog.isShowing()) {
							sDialog.show();
						}
					}

					@Override
					public void onSuccess(AsyncTask<?, ?, ?> task, Push result) {
						sPush = result;
						// Stores the update flag and consult count before fetching messages; the
						// dialog stays open across this step.
						int isUpdate = sPush.getIsUpdate();
						int consultNum = sPush.getConsultNum();
						Utils.saveMessage(sContext, "update", isUpdate);
						Utils.saveMessage(sContext, "consultNum", consultNum);
						getPushMessage();
					}

					@Override
					public void onFailed(AsyncTask<?, ?, ?> task, Throwable e,
							String msg) {
						sDialog.dismiss();
						Utils.showToast(sContext, msg);
						// Unlike the other failure paths, this one closes the screen even though
						// the account was already created.
						finish();
					}
				});
		task.start(userId, Utils.DEVICE_TYPE, pushUserId, pushChannelId,
				userMobile);
	}

	private void getPushMessage() {
		GetPushMessageTask task = new GetPushMessageTask(
				new AsyncTaskDelegate<List<Push>>() {

					@Override
					public void willStart(AsyncTask<?, ?, ?> task) {
						sDialog.show();
					}

					@Override
					public void onSuccess(AsyncTask<?, ?, ?> task,
							List<Push> result) {
						sDialog.dismiss();
						// Stores the list success() reads its counts from, then leaves for the
						// main page.
						sPushs = result;
						success(userId);
					}

					@Override
					public void onFailed(AsyncTask<?, ?, ?> task, Throwable e,
							String msg) {
						sDialog.dismiss();
						Utils.showToast(sContext, msg);
					}
				});
		// Needs the userId set by register's success, so it runs only after that step.
		task.start(userId);
	}

}
