/*
 * Asks the consult service to collect a consult for a user in the background and tells a delegate
 * whether it worked. start sends the two ids as strings, and doInBackground calls the service and
 * checks the reply with parseJson. onPostExecute then reports success with a null payload or the
 * error message on the UI thread.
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

public class CollectConsultTask extends AsyncTask<String, Void, AsyncTaskResult<Void>> {
	private static final String TAG = CollectConsultTask.class.getSimpleName();
	
	private AsyncTaskDelegate<Void> sDelegate;
	
	public CollectConsultTask(AsyncTaskDelegate<Void> delegate) {
		this.sDelegate = delegate;
	}
	
	@Override
	protected void onPreExecute() {
		MLog.d(TAG, TAG + " is willing to start...");
		sDelegate.willStart(this);
	}
	
	public void start(int userId, int consultId) {
		execute(""+userId, ""+consultId);
	}

	@Override
	protected AsyncTaskResult<Void> doInBackground(String... params) {
		MLog.d(TAG, TAG + " isRunning...");
		AsyncTaskResult<Void> result;
		ConsultServStub stub = new ConsultServImpl();

		int userId = Integer.valueOf(params[0]);
		int consultId = Integer.valueOf(params[1]);

		try {
			String respJsonString = stub.CollectConsult(userId, consultId);
			String errMsg = parseJson(respJsonString);
			if (errMsg == null) {
				result = AsyncTaskResult.createNormalResult(null);
			}
			else {
				result = AsyncTaskResult.createErrorResult(errMsg, null);
			}
		} catch (JSONException e) {
			// Malformed reply text, or a missing result or msg key, is reported as the generic
			// JSON error.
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
	 * Only the result code matters here: 1 returns null for success, 0 returns the server's msg,
	 * and any other code is turned into a message by JsonUtil.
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
