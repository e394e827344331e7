/*
 * Calls the consult service's category lookup for a user and search style in the background, and
 * reports only success or failure to a delegate; the reply's data is not read. start passes both
 * values as strings, and doInBackground calls the service and checks the result code via
 * parseJson. onPostExecute then calls onSuccess with null or onFailed with the message.
 */
package com.ixneto.jiemowen.consult.task;

import android.os.AsyncTask;

import com.ixneto.jiemowen.MLog;
import com.ixneto.jiemowen.consult.server.ConsultServImpl;
import com.ixneto.jiemowen.consult.server.ConsultServStub;
import com.ixneto.jiemowen.task.AsyncTaskDelegate;
import com.ixneto.jiemowen.task.AsyncTaskResult;
import com.ixneto.jiemowen.task.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCategoryTask extends AsyncTask<String, Void, AsyncTaskResult<Void>> {
	private static final String TAG = GetCategoryTask.class.getSimpleName();
	
	private AsyncTaskDelegate<Void> sDelegate;
	
	public GetCategoryTask(AsyncTaskDelegate<Void> delegate) {
		this.sDelegate = delegate;
	}
	
	@Override
	protected void onPreExecute() {
		MLog.d(TAG, TAG + " is willing to start...");
		sDelegate.willStart(this);
	}
	
	/**
	 * The order must match params[0] and params[1] in doInBackground, and a task instance can be
	 * executed only once.
	 */
	public void start(int userId, int searchStyle) {
		execute(""+userId, ""+searchStyle);
	}

	@Override
	protected AsyncTaskResult<Void> doInBackground(String... params) {
		MLog.d(TAG, TAG + " isRunning...");
		AsyncTaskResult<Void> result;
		ConsultServStub stub = new ConsultServImpl();

		int userId = Integer.valueOf(params[0]);
		int searchStyle = Integer.valueOf(params[1]);

		try {
			String respJsonString = stub.GetCategory(userId, searchStyle);
			String errMsg = parseJson(respJsonString);
			if (errMsg == null) {
				result = AsyncTaskResult.createNormalResult(null);
			}
			else {
				result = AsyncTaskResult.createErrorResult(errMsg, null);
			}
		} catch (JSONException e) {
			result = AsyncTaskResult.createErrorResult(JsonUtil.getErrMsg(JsonUtil.ERR_JSON), null);
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(AsyncTaskResult<Void> result) {
		if (result.isError()) {
			sDelegate.onFailed(this, result.getThrowable(), result.getErrorMsg());
		} else {
			sDelegate.onSuccess(this, null);
		}
	}

	/**
	 * Returns null for code 1, the server's msg for code 0, and JsonUtil's message for any other
	 * code. Malformed text throws JSONException.
	 */
	private String parseJson(String jsonString) throws JSONException {
		String errMsg = null;
		JSONObject root = new JSONObject(jsonString);
		int errCode = root.getInt("result");
		if (errCode == 1) {
			// success carries no payload
		} else if (errCode == 0) {
			errMsg = root.getString("msg");
		} else {
			errMsg = JsonUtil.getErrMsg(errCode);
		}

		return errMsg;
	}
}
