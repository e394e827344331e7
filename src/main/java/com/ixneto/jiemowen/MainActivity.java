/*
 * Acts as the launch screen: it shows an animation layout, then after three seconds a Handler
 * message triggers enterApp to choose a route. The route is registration on a flagged first start,
 * or when no stored login and no usable SIM number exist. Otherwise it auto-logs in, either with
 * the stored mobile and user id or with the SIM's line number. Login chains LoginTask, then
 * SubmitPushInfoTask, then GetPushMessageTask, and ends in MainTabActivity carrying the first
 * entry's message counts. Back is swallowed until a failure sets mCanExit. Analytics sessions are
 * paired in onResume and onPause.
 */
package com.ixneto.jiemowen;

import com.ixneto.jiemowen.util.Utils;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.baidu.frontia.Frontia;
import com.ixneto.jiemowen.consult.task.GetPushMessageTask;
import com.ixneto.jiemowen.consult.task.SubmitPushInfoTask;
import com.ixneto.jiemowen.member.task.LoginTask;
import com.ixneto.jiemowen.object.Push;
import com.ixneto.jiemowen.object.User;
import com.ixneto.jiemowen.task.AsyncTaskDelegate;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class MainActivity extends Activity {
	private Context sContext;
	private static final long ANIM_LAST_TIME = 3 * 1000;
	private String mPhoneNum = null;
	private int userId = 0;
	private String pushUserId = "";
	private String pushChannelId = "";
	private String userAvatar = "";
	private Push sPush;
	private User user;
	private List<Push> sPushs;
	private long sExitTime = 0;

	/**
	 * The Handler is created with the activity on the main thread, so enterApp runs on the UI
	 * thread. Any what value other than 0 is ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				enterApp();
				break;
			}
		};
	};
	private boolean mCanExit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enter_anim);

		Frontia.init(this.getApplicationContext(), "YOUR_FRONTIA_API_KEY");

		sContext = this;
		sPushs = new ArrayList<Push>();
		sPush = new Push();
		user = new User();

		// 3 * 1000 gives a 3000 ms delay before enterApp runs, leaving the animation layout on
		// screen for that long.
		handler.sendEmptyMessageDelayed(0, ANIM_LAST_TIME);
	}

	private void enterApp() {
		userId = Utils.getMessage(sContext, "userId");
		mPhoneNum = Utils.getInfo(sContext, "userMobile");

		int flag = Utils.getFirstStarted(this);
		// When getFirstStarted returns 0 and a mobile is stored, registration opens and
		// setFirstStarted is called. Any other flag value falls through to the login checks below.
		if (flag == 0 && mPhoneNum != null) {
			Intent intent = new Intent();
			intent.setClass(sContext, RegistrationActivity.class);
			startActivity(intent);
			finish();
			Utils.setFirstStarted(this);
		} else {
			// Auto-login needs a non-empty stored mobile of at most 11 characters and a nonzero
			// user id. For example, an 11-digit number with user id 5 logs in directly. A longer
			// number, such as one with a country prefix, drops to the SIM check instead.
			if (mPhoneNum != null && !mPhoneNum.equals("") && userId != 0 && mPhoneNum.length() <= 11) {
				login();
			} else {
				TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				// An absent or unknown SIM leaves no line number to try, so the user is sent to
				// register.
				if (tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT
						|| tm.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN) {
					Intent intent = new Intent();
					intent.setClass(sContext, RegistrationActivity.class);
					startActivity(intent);
					finish();
				} else {
					// getLine1Number may be null or empty; only a non-empty value is saved as the
					// mobile and used to log in.
					mPhoneNum = tm.getLine1Number();
					if (mPhoneNum == null || mPhoneNum.equals("")) {
						Intent intent = new Intent();
						intent.setClass(sContext, RegistrationActivity.class);
						startActivity(intent);
						finish();
					} else {
						Utils.saveInfo(sContext, "userMobile", mPhoneNum);
						login();
					}

				}
			}
			// The fade-out transition is applied on every path except the first-start branch.
			overridePendingTransition(0, android.R.anim.fade_out);
		}

	}

	private void login() {
		LoginTask task = new LoginTask(new AsyncTaskDelegate<User>() {
			@Override
			public void willStart(AsyncTask<?, ?, ?> asyncTask) {
			}

			@Override
			public void onSuccess(AsyncTask<?, ?, ?> asyncTask, User result) {
				user = result;
				userId = user.getId();
				Utils.saveMessage(sContext, "userId", userId);
				userAvatar = user.getUserAvatar();
				Utils.saveInfo(sContext, "userAvatar", userAvatar);
				submitPushInfo();
			}

			@Override
			public void onFailed(AsyncTask<?, ?, ?> asyncTask,
					Throwable t, String errMsg) {
				// The dialog appears only when errMsg exactly equals the network-error text; any
				// other message becomes a toast. In both cases mCanExit is set, so the back key
				// starts working.
				if(errMsg.equals("网络错误，请稍候重试！")){
					showDialog();
				}else{
					Utils.showToast(sContext, errMsg);
				}
				mCanExit = true;
			}
		});
		task.start(mPhoneNum);
	}

	private void submitPushInfo() {
		pushUserId = Utils.getInfo(sContext, "pushUserId");
		pushChannelId = Utils.getInfo(sContext, "pushChannelId");
		SubmitPushInfoTask task = new SubmitPushInfoTask(
				new AsyncTaskDelegate<Push>() {
					@Override
					public void willStart(AsyncTask<?, ?, ?> asyncTask) {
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
						if(errMsg.equals("网络错误，请稍候重试！")){
							showDialog(); // its button closes the screen
							mCanExit = true;
						}else{
							Utils.showToast(sContext, errMsg);
							// A non-network failure ends the launch screen after the toast, so the
							// chain is not retried.
							finish();
						}
					}
				});
		task.start(userId, Utils.DEVICE_TYPE, pushUserId, pushChannelId, mPhoneNum);
	}

	private void getPushMessage() {
		GetPushMessageTask task = new GetPushMessageTask(
				new AsyncTaskDelegate<List<Push>>() {
					@Override
					public void willStart(AsyncTask<?, ?, ?> asyncTask) {
					}

					@Override
					public void onSuccess(AsyncTask<?, ?, ?> asyncTask,
							List<Push> result) {
						sPushs = result;
						// Only the first pushed entry supplies the two counts, so the result list
						// must contain at least one item.
						int consultMessage = sPushs.get(0)
								.getConsultMessage();
						int assessMessage = sPushs.get(0)
								.getAssessMessage();
						Intent intent = new Intent();
						intent.setClass(sContext, MainTabActivity.class);
						intent.putExtra("consultMessage", consultMessage);
						intent.putExtra("assessMessage", assessMessage);
						startActivity(intent);
						finish();
					}

					@Override
					public void onFailed(AsyncTask<?, ?, ?> asyncTask,
							Throwable t, String errMsg) {
						if(errMsg.equals("网络错误，请稍候重试！")){
							showDialog(); // its button closes the screen
							mCanExit = true;
						}else{
							Utils.showToast(sContext, errMsg);
							finish();
						}
					}
				});
		task.start(userId);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While mCanExit is false, back presses are consumed and ignored, which keeps the user on
		// this screen during the login chain.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (mCanExit) {
				// The first press records the time and shows a toast; a second press within 2000
				// ms finishes and ends the process. For example, presses 1.5 s apart exit, while
				// presses 2.5 s apart just show the toast again.
				if (System.currentTimeMillis() - sExitTime > 2000) {
					Utils.toast(sContext, "再按一次退出程序");
					sExitTime = System.currentTimeMillis();
				} else {
					finish();
					System.exit(0);
				}
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private void showDialog() {
		// The only button finishes this activity, leaving the user to reconnect and relaunch.
		new AlertDialog.Builder(sContext)
				.setTitle("网络异常")
				.setMessage("当前网络不可以用，请您连接网络重新登陆！")
				.setPositiveButton(sContext.getString(R.string.str_confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						}).show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// MobclickAgent.onPause and onResume are called in matching lifecycle methods so the
		// analytics session timing stays balanced.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
