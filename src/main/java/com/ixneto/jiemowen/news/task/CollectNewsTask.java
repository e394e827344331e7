/*
 * Asks the server on a background thread to add a news item to a user's collection, then reports
 * the outcome to an AsyncTaskDelegate. start turns the two ids into strings and executes the task.
 * onPreExecute calls willStart on the UI thread, doInBackground sends CollectNews and turns the
 * reply's result code into an error message or none, and onPostExecute calls onFailed, or calls
 * onSuccess with no content.
 */
package com.ixneto.jiemowen.news.task;

import android.os.AsyncTask;

import com.ixneto.jiemowen.MLog;
import com.ixneto.jiemowen.news.server.NewsServImpl;
import com.ixneto.jiemowen.news.server.NewsServStub;
import com.ixneto.jiemowen.task.AsyncTaskDelegate;
import com.ixneto.jiemowen.task.AsyncTaskResult;
import com.ixneto.jiemowen.task.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类说明：收藏
 */
public class CollectNewsTask extends AsyncTask<String, Void, AsyncTaskResult<Void>>{
	
	private static final String TAG = CollectNewsTask.class.getSimpleName();
	
	private AsyncTaskDelegate<Void> sDelegate;
	
	public CollectNewsTask(AsyncTaskDelegate<Void> delegate) {
		sDelegate = delegate;
	}
	
	@Override
	protected void onPreExecute() {
		MLog.d(TAG, TAG + " is willing to start...");
		//通知，准备下载
		sDelegate.willStart(this);
	}
	
	/**
	 * 启动收藏任务
	 * @param user_id 用户ID
	 * @param news_id 消息ID
	 */
	public void start(int user_id, int news_id) {
		// AsyncTask allows only one execute per instance, so each request needs a new task.
		execute(new String[] { user_id + "", news_id + ""});
	}

	@Override
	protected AsyncTaskResult<Void> doInBackground(String... params) {
		MLog.d(TAG, TAG + " isRunning...");
		NewsServStub server = new NewsServImpl();
		AsyncTaskResult<Void> asyncTaskResult = null;
		// The strings come from start, which built them from ints, so parsing them back cannot
		// fail.
		int user_id = Integer.valueOf(params[0]);
		int news_id = Integer.valueOf(params[1]);
		try {
			String result = server.CollectNews(user_id, news_id);
			String error_str = parseJson(result);
			if (null == error_str) {
				asyncTaskResult = AsyncTaskResult.createNormalResult(null);
			} else {
				asyncTaskResult = AsyncTaskResult.createErrorResult(error_str, null);
			}
		} catch (JSONException e) {
			asyncTaskResult = AsyncTaskResult.createErrorResult(JsonUtil.getErrMsg(JsonUtil.ERR_JSON), null);
		}
		
		return asyncTaskResult;
	}
	/*
	 * {"result":1,"data":[]}
	 */
	private String parseJson(String result) throws JSONException {
		// Result code 1 means success and returns null. Any other non-zero code is mapped through
		// JsonUtil.getErrMsg, and code 0 makes the server's "msg" text the message. A reply
		// without "result", or without "msg" when the code is 0, throws JSONException, which
		// doInBackground reports as the JSON error.
		String errMsg = null;
		JSONObject jResult = new JSONObject(result);
		int ret = jResult.getInt("result");
		
		if (ret == 1) {
			errMsg = null;
		} else if (ret != 0) {
			errMsg = JsonUtil.getErrMsg(ret);
		} else {
			errMsg = jResult.getString("msg");
		}
		
		return errMsg;
	}
	
	@Override
	protected void onPostExecute(AsyncTaskResult<Void> result) {
		
		if (result.isError()) {
			//发生异常
			sDelegate.onFailed(this, result.getThrowable(), result.getErrorMsg());
		} else {
			//成功
			sDelegate.onSuccess(this, null);
		}	
	}	
}
