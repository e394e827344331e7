/*
 * Deletes one history item in the background. start passes the two ids to execute as strings, and
 * doInBackground converts them back and calls AssessServImpl.DelHistoryItem. It then maps the JSON
 * reply to an AsyncTaskResult, and onPostExecute reports success or the error message to the
 * delegate on the UI thread.
 */
package com.ixneto.jiemowen.assess.task;

import android.os.AsyncTask;

import com.ixneto.jiemowen.MLog;
import com.ixneto.jiemowen.assess.server.AssessServImpl;
import com.ixneto.jiemowen.assess.server.AssessServStub;
import com.ixneto.jiemowen.task.AsyncTaskDelegate;
import com.ixneto.jiemowen.task.AsyncTaskResult;
import com.ixneto.jiemowen.task.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DelHistoryItemTask extends AsyncTask<String, Void, AsyncTaskResult<Void>> {

	private static final String TAG = DelHistoryItemTask.class.getSimpleName();
	
	/**
	 * Must be non-null, since onPreExecute and onPostExecute call it without a check.
	 */
	private AsyncTaskDelegate<Void> sDelegate;
	
	public DelHistoryItemTask(AsyncTaskDelegate<Void> delegate) {
		sDelegate = delegate;
	}
	
	@Override
	protected void onPreExecute() {
		MLog.d(TAG, TAG + " is willing to start...");
		sDelegate.willStart(this);
	}
	
	/**
	 * Goes through AsyncTask.execute, so each instance can be started only once.
	 */
	public void start(int userId, int assessId) {
		execute("" + userId, "" + assessId);
	}
	
	@Override
	protected AsyncTaskResult<Void> doInBackground(String... params) {
		MLog.d(TAG, TAG + " isRunning...");
		AsyncTaskResult<Void> result = null;
		AssessServStub stub = new AssessServImpl();
		int userId = Integer.valueOf(params[0]);
		int assessId = Integer.valueOf(params[1]);
		try {
			String jsonContent = stub.DelHistoryItem(userId, assessId);
			String errMsg = parseJson(jsonContent);
			if (errMsg == null) {  // 执行正常
				result = AsyncTaskResult.createNormalResult(null);
			} else {
				result = AsyncTaskResult.createErrorResult(errMsg, null);
			}
		} catch (JSONException e) {
			// A malformed reply or a missing "result" key ends here with the generic ERR_JSON
			// message and no throwable.
			result = AsyncTaskResult.createErrorResult(JsonUtil.getErrMsg(JsonUtil.ERR_JSON), null);
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(AsyncTaskResult<Void> result) {
		if (result.isError()) {
			sDelegate.onFailed(DelHistoryItemTask.this, 
					result.getThrowable(), 
					result.getErrorMsg());
		} else {
			sDelegate.onSuccess(DelHistoryItemTask.this, null);
		}
	}
	
	/**
	 * Returns null on success (result 1), the server's "msg" text on result 0, and JsonUtil's
	 * message for any other code. For example, {"result":0,"msg":"x"} yields "x".
	 */
	private String parseJson(String jsonStr) throws JSONException {
		String result = null;  // 正常时的返回值
		JSONObject rootJson = new JSONObject(jsonStr);
		int jsonResult = rootJson.getInt("result");  // 相应的错误码
		if (jsonResult == 1) {  // 执行正常
		} else if (jsonResult == 0) {  // 执行异常，返回值为错误提示
			result = rootJson.getString("msg");
		} else {  // 其他错误码
			result = JsonUtil.getErrMsg(jsonResult);
		}
		return result;
	}

}
