/*
 * Logs a user in by phone number and delivers a User holding the returned id and avatar. The User
 * is created up front, and parseJson fills it on the background thread from the data object.
 * doInBackground returns that same instance as the success content, and any failure becomes a
 * message for onFailed.
 */
package com.ixneto.jiemowen.member.task;

import android.os.AsyncTask;

import com.ixneto.jiemowen.MLog;
import com.ixneto.jiemowen.member.server.MemberServImpl;
import com.ixneto.jiemowen.member.server.MemberServStub;
import com.ixneto.jiemowen.object.User;
import com.ixneto.jiemowen.task.AsyncTaskDelegate;
import com.ixneto.jiemowen.task.AsyncTaskResult;
import com.ixneto.jiemowen.task.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends AsyncTask<String, Void, AsyncTaskResult<User>> {
	private static final String TAG = LoginTask.class.getSimpleName();
	private AsyncTaskDelegate<User> sDelegate;
	/**
	 * Created in the constructor, so it is never null; this task only ever sets its id and avatar.
	 */
	private User user;

	public LoginTask(AsyncTaskDelegate<User> delegate) {
		this.sDelegate = delegate;
		user = new User();
	}

	@Override
	protected void onPreExecute() {
		MLog.d(TAG, TAG + " is willing to start...");
		sDelegate.willStart(this);
	}

	/**
	 * Only the phone number is sent, and "" + makes a null argument arrive as "null".
	 */
	public void start(String mPhoneNum) {
		this.execute("" + mPhoneNum);
	}

	@Override
	protected AsyncTaskResult<User> doInBackground(String... params) {
		MLog.d(TAG, TAG + " isRunning...");
		MemberServStub mMemberServStub = new MemberServImpl();
		AsyncTaskResult<User> result;
		try {
			String mPhoneNum = params[0];
			String resultJson = mMemberServStub.Login(mPhoneNum);
			String errMsg = parseJson(resultJson);
			// A null message means result was 1 and the user has been filled in.
			if (errMsg == null) {
				result = AsyncTaskResult.createNormalResult(user);
			} else {
				result = AsyncTaskResult.createErrorResult(errMsg, null);
			}
		} catch (JSONException e) {
			result = AsyncTaskResult.createErrorResult(JsonUtil.getErrMsg(JsonUtil.ERR_JSON),
					null);
		}
		return result;
	}

	@Override
	protected void onPostExecute(AsyncTaskResult<User> result) {
		MLog.d(TAG, TAG + " is finished...");
		if (result.isError()) {
			sDelegate
					.onFailed(this, result.getThrowable(), result.getErrorMsg());
		} else {
			sDelegate.onSuccess(this, result.getContent());
		}
	}

	private String parseJson(String resultJson) throws JSONException {
		String errMsg = null;
		JSONObject reader = new JSONObject(resultJson);
		int result = reader.getInt("result");
		String data = null;
		// 1 carries a data object, 0 carries the server's msg, and any other code goes through
		// JsonUtil.getErrMsg.
		if (result == 1) {
			data = reader.getString("data");
			// data is a JSON-encoded string; user_id and user_avatar are both required, or the
			// call fails with the generic JSON error.
			JSONObject info = new JSONObject(data);
			int userId = info.getInt("user_id");
			String userAvatar = info.getString("user_avatar");
			user.setId(userId);
			user.setUserAvatar(userAvatar);
		} else if (result == 0) {
			errMsg = reader.getString("msg");
		} else {
			errMsg = JsonUtil.getErrMsg(result);
		}
		return errMsg;
	}
}
