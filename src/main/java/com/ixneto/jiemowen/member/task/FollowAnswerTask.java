/*
 * Sends a follow request for an adviser in the background and reports only success or failure to
 * the delegate. start turns three ints into strings for execute, and doInBackground parses them
 * back and calls FollowAnswer. parseJson reduces the reply to an error message or null.
 * onPostExecute then calls onSuccess with null content, or onFailed.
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

public class FollowAnswerTask extends AsyncTask<String, Void, AsyncTaskResult<Void>> {

	/** Log TAG */
	private static final String TAG = FollowAnswerTask.class.getSimpleName();
	/** 任务类别的代理 */
	private AsyncTaskDelegate<Void> sDelegate;
	
	public FollowAnswerTask(AsyncTaskDelegate<Void> delegate) {
		this.sDelegate = delegate;
	}
	
	@Override
	protected void onPreExecute() {
		MLog.d(TAG, TAG + " is willing to start...");
		this.sDelegate.willStart(this);
	}
	
	public void start(int userId, int adviserId, int userStatus) {
		// The argument order must match doInBackground's indexes. For example, start(7, 3, 1)
		// becomes args "7", "3", "1", which are read back as userId, adviserId and the status
		// value.
		this.execute(userId+"", adviserId+"", userStatus+"");
	}

	@Override
	protected AsyncTaskResult<Void> doInBackground(String... args) {
		MLog.d(TAG, TAG + " isRunning...");
		MemberServStub stub = new MemberServImpl();
		int userId = Integer.valueOf(args[0]);
		int adviserId = Integer.valueOf(args[1]);
		int userStatus = Integer.valueOf(args[2]);
		try {
			String jsonString = stub.FollowAnswer(userId, adviserId, userStatus);
			String errorMsg = parseJson(jsonString);
			if (errorMsg == null) {
				return AsyncTaskResult.createNormalResult(null);
			} else {
				return AsyncTaskResult.createErrorResult(errorMsg, null);
			}
		} catch (JSONException e) {
			return AsyncTaskResult.createErrorResult(JsonUtil.getErrMsg(JsonUtil.ERR_JSON), null);
			
		}
	}
	
	@Override
	protected void onPostExecute(AsyncTaskResult<Void> result) {
		if (result.isError()) {
			this.sDelegate.onFailed(this, result.getThrowable(), result.getErrorMsg());
		} else {
			this.sDelegate.onSuccess(this, null);
		}
	}

	/**
	 * Only the result code is read, and no data payload is expected. 1 means success (null), 0
	 * returns the server's msg, and other codes go through JsonUtil.getErrMsg.
	 */
	private String parseJson(String jsonString) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonString);
		int result = jsonObject.getInt("result");
		if (result == 1) {
			return null;
		} else if (result == 0) {
			return jsonObject.getString("msg");
		} else {
			return JsonUtil.getErrMsg(result);
		}
	}
	
}
