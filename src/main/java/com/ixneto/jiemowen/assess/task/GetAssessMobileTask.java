/*
 * Fetches a mobile number for a user in the background. doInBackground calls
 * AssessServImpl.GetAssessMobile, and parseJson checks the result code and stores the number in
 * assessResult. That field becomes the content handed to the delegate's onSuccess. onPreExecute
 * and onPostExecute run on the UI thread and notify the delegate before and after the request.
 */
package com.ixneto.jiemowen.assess.task;

import android.os.AsyncTask;

import com.ixneto.jiemowen.MLog;
import com.ixneto.jiemowen.assess.server.AssessServDefine;
import com.ixneto.jiemowen.assess.server.AssessServImpl;
import com.ixneto.jiemowen.assess.server.AssessServStub;
import com.ixneto.jiemowen.task.AsyncTaskDelegate;
import com.ixneto.jiemowen.task.AsyncTaskResult;
import com.ixneto.jiemowen.task.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAssessMobileTask extends AsyncTask<String, Void, AsyncTaskResult<String>> {

	private static final String TAG = GetAssessMobileTask.class.getSimpleName();
	
	private AsyncTaskDelegate<String> sDelegate;
	
	/**
	 * Written by parseJson only when the result code is 1, then read right after on the same
	 * background thread. It stays null otherwise.
	 */
	private String assessResult;
	
	public GetAssessMobileTask(AsyncTaskDelegate<String> delegate) {
		sDelegate = delegate;
	}
	
	@Override
	protected void onPreExecute() {
		MLog.d(TAG, TAG + " is willing to start...");
		sDelegate.willStart(this);
	}
	
	/**
	 * As with any AsyncTask, each instance can be started only once.
	 */
	public void start(int userId) {
		execute("" + userId);
	}
	
	@Override
	protected AsyncTaskResult<String> doInBackground(String... params) {
		MLog.d(TAG, TAG + " isRunning...");
		AsyncTaskResult<String> result = null;
		AssessServStub stub = new AssessServImpl();
		try {
			int userId = Integer.valueOf(params[0]);
			String jsonContent = stub.GetAssessMobile(userId);
			String errMsg = parseJson(jsonContent);
			if (errMsg == null) {  // 执行正常
				// assessResult was just filled by parseJson, because a null errMsg means the code
				// was 1.
				result = AsyncTaskResult.createNormalResult(assessResult);
			} else {
				result = AsyncTaskResult.createErrorResult(errMsg, null);
			}
		} catch (JSONException e) {
			// JSON errors become ERR_JSON results with a null throwable.
			result = AsyncTaskResult.createErrorResult(JsonUtil.getErrMsg(JsonUtil.ERR_JSON), null);
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(AsyncTaskResult<String> result) {
		MLog.d(TAG, TAG + " is finished...");
		if (result.isError()) {
			sDelegate.onFailed(GetAssessMobileTask.this, 
					result.getThrowable(), 
					result.getErrorMsg());
		} else {
			sDelegate.onSuccess(GetAssessMobileTask.this, result.getContent());
		}
	}
	
	private String parseJson(String jsonStr) throws JSONException {
		String result = null;  // 正常时的返回值
		JSONObject rootJson = new JSONObject(jsonStr);
		int jsonResult = rootJson.getInt("result");  // 相应的错误码
		if (jsonResult == 1) {  // 执行正常
			// "data" is read as text and then parsed again as its own object. For example, data
			// "{\"mobile\":\"123\"}" sets assessResult to "123" and returns null, while a missing
			// "mobile" key throws JSONException.
			String dataStr = rootJson.getString("data");
			JSONObject dataJson = new JSONObject(dataStr);
			assessResult = dataJson.getString(AssessServDefine.AssessBaseConst.MOBILE);
		} else if (jsonResult == 0) {  // 执行异常，返回值为错误提示
			result = rootJson.getString("msg");
		} else {  // 其他错误码
			result = JsonUtil.getErrMsg(jsonResult);
		}
		return result;
	}

}
