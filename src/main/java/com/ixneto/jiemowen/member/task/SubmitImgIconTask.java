/*
 * Sends a new avatar value for a user to the member service and reports only success or failure,
 * with no payload. The user id travels as a string through execute and is parsed back before the
 * call. parseJson inspects only the result code, and onPostExecute forwards the outcome to the
 * delegate.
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

public class SubmitImgIconTask extends AsyncTask<String, Void, AsyncTaskResult<Void>> {
	private static final String TAG = SubmitImgIconTask.class.getSimpleName();
	private AsyncTaskDelegate<Void> sDelegate;

	public SubmitImgIconTask(AsyncTaskDelegate<Void> delegate) {
		this.sDelegate = delegate;
	}

	@Override
	protected void onPreExecute() {
		MLog.d(TAG, TAG + " is willing to start...");
		sDelegate.willStart(this);
	}

	public void start(int userId, String userAvatar) {
		// "" + turns a null avatar into the text "null".
		this.execute("" + userId, "" + userAvatar);
	}

	@Override
	protected AsyncTaskResult<Void> doInBackground(String... params) {
		MLog.d(TAG, TAG + " isRunning...");
		MemberServStub mMemberServStub = new MemberServImpl();
		AsyncTaskResult<Void> result;
		// Parsed outside the try block, so only a JSONException from reading the service reply is
		// turned into an error result here.
		int userId = Integer.valueOf(params[0]);
		String userAvatar = params[1];
		try {
			String resultJson = mMemberServStub.SubmitImgIcon(userId,
					userAvatar);
			String errMsg = parseJson(resultJson);
			if (errMsg == null) {
				result = AsyncTaskResult.createNormalResult(null);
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
	protected void onPostExecute(AsyncTaskResult<Void> result) {
		if (result.isError()) {
			sDelegate
					.onFailed(this, result.getThrowable(), result.getErrorMsg());
		} else {
			// The task is typed Void, so a successful call always delivers null content.
			sDelegate.onSuccess(this, null);
		}
	}

	private String parseJson(String resultJson) throws JSONException {
		String errMsg = null;
		JSONObject reader = new JSONObject(resultJson);
		int result = reader.getInt("result");
		// Success needs no data field, so it returns null at once. A 0 yields the server's msg,
		// and any other code goes through JsonUtil.getErrMsg.
		if (result == 1) {
			return errMsg;
		} else if (result == 0) {
			errMsg = reader.getString("msg");
		} else {
			errMsg = JsonUtil.getErrMsg(result);
		}
		return errMsg;
	}
}
