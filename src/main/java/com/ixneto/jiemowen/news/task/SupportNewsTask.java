/*
 * Sends a support (like) for a news item on a background thread and reports only success or
 * failure to a delegate. start packs the user and news ids as strings, doInBackground parses them,
 * calls the news service, and checks the reply's result code through parseJson. onPostExecute then
 * calls the delegate's onFailed with the message or onSuccess with null content.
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

public class SupportNewsTask extends
		AsyncTask<String, Void, AsyncTaskResult<Void>> {
	private static final String TAG = SupportNewsTask.class.getSimpleName();
	private AsyncTaskDelegate<Void> sDelegate;

	public SupportNewsTask(AsyncTaskDelegate<Void> delegate) {
		sDelegate = delegate;
	}

	@Override
	protected void onPreExecute() {
		MLog.d(TAG, TAG + " is willing to start...");
		sDelegate.willStart(this);
	}

	/**
	 * 外部调用的启动新闻点赞方法
	 * 
	 * @param userId
	 *            用户id
	 * 
	 * @param newsId
	 *            新闻id
	 */
	public void start(int userId, int newsId) {
		// The order userId, newsId must match the indices read in doInBackground; each instance
		// can be executed only once.
		execute(new String[] { userId + "", newsId + "" });
	}

	@Override
	protected AsyncTaskResult<Void> doInBackground(String... params) {
		MLog.d(TAG, TAG + " isRunning...");

		NewsServStub stub = new NewsServImpl();
		// These conversions sit outside the try, so only the decimal strings from start are
		// expected here.
		int userId = Integer.valueOf(params[0]);
		int newsId = Integer.valueOf(params[1]);
		String jsonString;
		try {
			jsonString = stub.SupportNews(userId, newsId);

			String err = parseJson(jsonString);
			if (err == null) {
				// A support returns no data, so the success result carries null content.
				return AsyncTaskResult.createNormalResult(null);
			} else {
				return AsyncTaskResult.createErrorResult(err, null);
			}
		} catch (JSONException e) {
			return AsyncTaskResult.createErrorResult(
					JsonUtil.getErrMsg(JsonUtil.ERR_JSON), null);
		}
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
	 * 解析服务端返回的json字符串
	 * 
	 * @param jsonString
	 * @return 解析得到的错误消息，如果为null，则表示无错误消息
	 * @throws JSONException
	 *             解析json字符串的时候可能会抛出该异常，需要捕获该异常
	 */
	private String parseJson(String jsonString) throws JSONException {
		String errMsg;
		JSONObject obj = new JSONObject(jsonString);
		// Only the result code is checked: 1 gives null (success), 0 returns msg, and any other
		// code is mapped through JsonUtil.getErrMsg.
		int result = obj.getInt("result");

		if (result == 1) {// 请求成功
			errMsg = null;
		} else if (result == 0) {// 自定义错误
			// 获取msg信息
			errMsg = obj.getString("msg");
		} else {// 系统错误
			errMsg = JsonUtil.getErrMsg(result);
		}
		return errMsg;
	}

}
