/*
 * Registers an account from a phone number, a verification code and a password, and delivers the
 * new user id as an Integer. doInBackground forwards the three strings in the order start passed
 * them. parseJson stores the returned id in a field, and onPostExecute passes it, or the error
 * message, to the delegate.
 */
package com.ixneto.jiemowen.member.task;

import android.os.AsyncTask;

import com.ixneto.jiemowen.MLog;
import com.ixneto.jiemowen.member.server.MemberServImpl;
import com.ixneto.jiemowen.member.server.MemberServStub;
import com.ixneto.jiemowen.task.AsyncTaskDelegate;
import com.ixneto.jiemowen.task.AsyncTaskResult;
import com.ixneto.jiemowen.task.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterTask extends AsyncTask<String, Void, AsyncTaskResult<Integer>> {
	private static final String TAG = RegisterTask.class.getSimpleName();
	private AsyncTaskDelegate<Integer> sDelegate;
	/**
	 * Boxed, so it stays null until a successful parse sets it from user_id.
	 */
	private Integer registerResult;

	public RegisterTask(AsyncTaskDelegate<Integer> delegate) {
		this.sDelegate = delegate;
	}

	@Override
	protected void onPreExecute() {
		MLog.d(TAG, TAG + " is willing to start...");
		sDelegate.willStart(this);
	}

	public void start(String userMobile, String veriCode,
			String password) {
		// Order matters because doInBackground reads params[0] as the phone, [1] as the code and
		// [2] as the password. Only the phone gets the "" prefix, so a null phone becomes "null"
		// while a null code or password stays null.
		this.execute("" + userMobile, veriCode, password);
	}

	@Override
	protected AsyncTaskResult<Integer> doInBackground(String... params) {
		MLog.d(TAG, TAG + " isRunning...");
		MemberServStub mMemberServStub = new MemberServImpl();
		AsyncTaskResult<Integer> result;
		try {
			String mPhoneNum = params[0];
			String mVeriCode = params[1];
			String mMemberPassword = params[2];
			String resultJson = mMemberServStub.Register(mPhoneNum, mVeriCode,
					mMemberPassword);
			String errMsg = parseJson(resultJson);
			if (errMsg == null) {
				// The content is the user_id from the reply; for example, data {"user_id":57}
				// yields 57.
				result = AsyncTaskResult.createNormalResult(registerResult);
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
	protected void onPostExecute(AsyncTaskResult<Integer> result) {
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
		int resultNum = reader.getInt("result");
		String data = null;
		// 1 is success with data, 0 carries the server's msg, and any other code is mapped through
		// JsonUtil.getErrMsg.
		if (resultNum == 1) {
			data = reader.getString("data");
			JSONObject info = new JSONObject(data);
			registerResult = info.getInt("user_id");
		} else if (resultNum == 0) {
			errMsg = reader.getString("msg");
		} else {
			errMsg = JsonUtil.getErrMsg(resultNum);
		}
		return errMsg;
	}
}
