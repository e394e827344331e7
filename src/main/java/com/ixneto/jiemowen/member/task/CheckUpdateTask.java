/*
 * Fetches version-update information off the UI thread and hands it to a delegate. onPreExecute
 * tells the delegate the task is starting. doInBackground calls CheckUpdate on a MemberServImpl
 * and lets parseJson fill the shared updateInfo object. onPostExecute, back on the UI thread,
 * sends the wrapped result to onSuccess or onFailed. Any args passed to execute are ignored.
 */
package com.ixneto.jiemowen.member.task;

import android.os.AsyncTask;

import com.ixneto.jiemowen.MLog;
import com.ixneto.jiemowen.member.server.MemberServImpl;
import com.ixneto.jiemowen.member.server.MemberServStub;
import com.ixneto.jiemowen.object.CheckUpdate;
import com.ixneto.jiemowen.task.AsyncTaskDelegate;
import com.ixneto.jiemowen.task.AsyncTaskResult;
import com.ixneto.jiemowen.task.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdateTask extends AsyncTask<String, Void, AsyncTaskResult<CheckUpdate>> {

	/** Log TAG */
	private static final String TAG = CheckUpdateTask.class.getSimpleName();
	/** 任务类别的代理 */
	private AsyncTaskDelegate<CheckUpdate> sDelegate;
	
	/**
	 * Created once per task and filled in place by parseJson. An AsyncTask instance runs only
	 * once, so this never carries data from an earlier check.
	 */
	private CheckUpdate updateInfo;
	
	public CheckUpdateTask(AsyncTaskDelegate<CheckUpdate> delegate) {
		this.sDelegate = delegate;
		updateInfo = new CheckUpdate();
	}
	
	@Override
	protected void onPreExecute() {
		MLog.d(TAG, TAG + " is willing to start...");
		this.sDelegate.willStart(this);
	}

	@Override
	protected AsyncTaskResult<CheckUpdate> doInBackground(String... args) {
		MLog.d(TAG, TAG + " isRunning...");
		MemberServStub stub = new MemberServImpl();
		try {
			String jsonString = stub.CheckUpdate();
			String errorMsg = parseJson(jsonString);
			if (errorMsg == null) {
				return AsyncTaskResult.createNormalResult(updateInfo);
			} else {
				return AsyncTaskResult.createErrorResult(errorMsg, null);
			}
		} catch (JSONException e) {
			// Malformed text or a missing key ends up here, and the delegate receives the generic
			// ERR_JSON message with a null throwable.
			return AsyncTaskResult.createErrorResult(JsonUtil.getErrMsg(JsonUtil.ERR_JSON), null);
			
		}
	}

	@Override
	protected void onPostExecute(AsyncTaskResult<CheckUpdate> result) {
		MLog.d(TAG, TAG + " is finished...");
		if (result.isError()) {
			this.sDelegate.onFailed(this, result.getThrowable(), result.getErrorMsg());
		} else {
			this.sDelegate.onSuccess(this, result.getContent());
		}
	}
	
	/**
	 * Returns null on success and an error message otherwise. Result 1 fills updateInfo, 0 yields
	 * the server's msg, and any other code, for example 3, becomes JsonUtil.getErrMsg(3). All five
	 * fields are read before any setter runs, so a missing key throws before updateInfo changes.
	 */
	private String parseJson(String jsonString) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonString);
		int result = jsonObject.getInt("result");
		if (result == 1) {
			String data = jsonObject.getString("data");
			JSONObject subJsonObject = new JSONObject(data);
			String new_apk_url = subJsonObject.getString("new_apk_url"); 
			String new_apk_num = subJsonObject.getString("new_apk_num"); 
			String updates = subJsonObject.getString("updates"); 
			String date = subJsonObject.getString("date"); 
			String app_info = subJsonObject.getString("app_info"); 
			
			updateInfo.setApp_info(app_info);
			updateInfo.setDate(date);
			updateInfo.setNew_apk_num(new_apk_num);
			updateInfo.setUpdates(updates);
			updateInfo.setNew_apk_url(new_apk_url);
			return null;
		} else if (result == 0) {
			return jsonObject.getString("msg");
		} else {
			return JsonUtil.getErrMsg(result);
		}
	}

}
