/*
 * Sends a question to the consult service off the UI thread and reports the resulting consult id
 * to a delegate. start packs the arguments as strings for execute, and doInBackground parses them
 * back and calls the service. parseJson then reads the reply into consultResult, and onPostExecute
 * passes that id or an error message to the delegate.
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

public class AskOnlineTask extends AsyncTask<String, Void, AsyncTaskResult<Integer>> {
	private static final String TAG = AskOnlineTask.class.getSimpleName();
	
	private AsyncTaskDelegate<Integer> sDelegate;
	
	private Integer consultResult;
	
	public AskOnlineTask(AsyncTaskDelegate<Integer> delegate) {
		this.sDelegate = delegate;
	}
	
	@Override
	protected void onPreExecute() {
		MLog.d(TAG, TAG + " is willing to start...");
		sDelegate.willStart(this);
	}
	
	/**
	 * Arguments travel as strings, so their order here must match the indices read in
	 * doInBackground, and each instance can be started only once.
	 */
	public void start(int userId, int consultId, int adviserId, String askContent, int categoryId, int userStatus, int flag) {
		execute(""+userId, ""+consultId, ""+adviserId, ""+askContent, ""+categoryId, ""+userStatus, ""+flag);
	}

	@Override
	protected AsyncTaskResult<Integer> doInBackground(String... params) {
		MLog.d(TAG, TAG + " isRunning...");
		AsyncTaskResult<Integer> result;
		ConsultServStub stub = new ConsultServImpl();

		int userId = Integer.valueOf(params[0]);
		int consultId = Integer.valueOf(params[1]);
		int adviserId = Integer.valueOf(params[2]);
		String askContent = params[3];
		int categoryId = Integer.valueOf(params[4]);
		int userStatus = Integer.valueOf(params[5]);
		int flag = Integer.valueOf(params[6]);

		try {
			String respJsonString = stub.AskOnline(userId, consultId, adviserId, askContent, categoryId, userStatus, flag);
			String errMsg = parseJson(respJsonString);
			if (errMsg == null) {
				result = AsyncTaskResult.createNormalResult(consultResult);
			}
			else {
				result = AsyncTaskResult.createErrorResult(errMsg, null);
			}
		} catch (JSONException e) {
			// A malformed reply or a missing key ends up here and is reported as the generic JSON
			// error message, not as the exception itself.
			result = AsyncTaskResult.createErrorResult(JsonUtil.getErrMsg(JsonUtil.ERR_JSON), null);
		}
		return result;
	}

	@Override
	protected void onPostExecute(AsyncTaskResult<Integer> result) {
		if (result.isError()) {
			sDelegate.onFailed(this, result.getThrowable(), result.getErrorMsg());
		} else {
			sDelegate.onSuccess(this, result.getContent());
		}
	}
	
	/**
	 * Returns null on success and otherwise a message. Code 1 stores data.consult_id in
	 * consultResult, code 0 returns the server's msg, and any other code is mapped through
	 * JsonUtil.
	 */
	private String parseJson(String jsonString) throws JSONException {
		String errMsg = null;
		JSONObject root = new JSONObject(jsonString);
		int errCode = root.getInt("result");
		if (errCode == 1) {
			String data = root.getString("data");
			JSONObject dataObj = new JSONObject(data);
			consultResult = dataObj.getInt("consult_id");
		} else if (errCode == 0) {
			errMsg = root.getString("msg");
		} else {
			errMsg = JsonUtil.getErrMsg(errCode);
		}

		return errMsg;
	}
}
