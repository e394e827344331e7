/*
 * Requests a verification code for a phone number and passes the code back to the delegate as a
 * String. doInBackground calls the service, and parseJson stores the code in a field that is then
 * wrapped as the success content. Any reply other than result 1, and any JSON failure, becomes an
 * error message for onFailed.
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

public class GetVeriCodeTask extends AsyncTask<String, Void, AsyncTaskResult<String>> {
	private static final String TAG = GetVeriCodeTask.class.getSimpleName();
	private AsyncTaskDelegate<String> sDelegate;
	/**
	 * Written by parseJson only when result is 1, so it stays null on every error path.
	 */
	private String veriCode;

	public GetVeriCodeTask(AsyncTaskDelegate<String> delegate) {
		this.sDelegate = delegate;
	}

	@Override
	protected void onPreExecute() {
		MLog.d(TAG, TAG + " is willing to start...");
		sDelegate.willStart(this);
	}

	/**
	 * String concatenation turns a null number into the text "null" rather than passing null.
	 */
	public void start(String userMobile) {
		this.execute("" + userMobile);
	}

	@Override
	protected AsyncTaskResult<String> doInBackground(String... params) {
		MLog.d(TAG, TAG + " isRunning...");
		MemberServStub mMemberServStub = new MemberServImpl();
		AsyncTaskResult<String> result;
		String mPhoneNum = params[0];
		try {
			String resultJson = mMemberServStub.GetVeriCode(mPhoneNum);
			String errMsg = parseJson(resultJson);
			// The success content is the code taken from data.veri_code.
			if (errMsg == null) {
				result = AsyncTaskResult.createNormalResult(veriCode);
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
	protected void onPostExecute(AsyncTaskResult<String> result) {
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
		// 1 is success with data, 0 carries the server's msg, and any other code is mapped through
		// JsonUtil.getErrMsg.
		if (result == 1) {
			data = reader.getString("data");
			// data is itself a JSON-encoded object and must contain veri_code, otherwise
			// JSONException leads to the generic JSON error.
			JSONObject info = new JSONObject(data);
			veriCode = info.getString("veri_code");
		} else if (result == 0) {
			errMsg = reader.getString("msg");
		} else {
			errMsg = JsonUtil.getErrMsg(result);
		}
		return errMsg;
	}

}
