/*
 * Fetches the news category list on a background thread and reports it to a delegate. start
 * launches the task, onPreExecute calls the delegate's willStart, and doInBackground calls the
 * news service and passes the JSON reply to parseJson, which fills mNewsList. onPostExecute then
 * sends the AsyncTaskResult to onSuccess or onFailed. Because an AsyncTask can run only once, each
 * instance serves a single request.
 */
package com.ixneto.jiemowen.news.task;

import android.os.AsyncTask;

import com.ixneto.jiemowen.MLog;
import com.ixneto.jiemowen.news.server.NewsServImpl;
import com.ixneto.jiemowen.news.server.NewsServStub;
import com.ixneto.jiemowen.object.NewsFenlei;
import com.ixneto.jiemowen.task.AsyncTaskDelegate;
import com.ixneto.jiemowen.task.AsyncTaskResult;
import com.ixneto.jiemowen.task.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNewsFenleiListTask extends
		AsyncTask<String, Void, AsyncTaskResult<List<NewsFenlei>>> {
	private static final String TAG = GetNewsDetailTask.class.getSimpleName();
	/**
	 * Gets every lifecycle callback without a null check, so it must be non-null before the task
	 * starts.
	 */
	private AsyncTaskDelegate<List<NewsFenlei>> sDelegate;

	/**
	 * Filled only by parseJson and handed to the delegate as the success content.
	 */
	private List<NewsFenlei> mNewsList;

	public GetNewsFenleiListTask(AsyncTaskDelegate<List<NewsFenlei>> delegate) {
		sDelegate = delegate;

		mNewsList = new ArrayList<NewsFenlei>();
	}

	@Override
	protected void onPreExecute() {
		MLog.d(TAG, TAG + " is willing to start...");
		sDelegate.willStart(this);
	}

	/**
	 * 外部调用的启动新闻分类列表获取的方法
	 * 
	 * @param userId
	 *            用户id
	 * 
	 * @param newsId
	 *            新闻id
	 */
	public void start(int userId, int newsId) {
		// An AsyncTask instance can be executed only once, so each request needs a new task.
		execute(new String[] { userId + "", newsId + "" });
	}

	@Override
	protected AsyncTaskResult<List<NewsFenlei>> doInBackground(String... params) {
		MLog.d(TAG, TAG + " isRunning...");

		NewsServStub stub = new NewsServImpl();
		String jsonString;
		try {
			jsonString = stub.GetNewsFenleiList();

			// A null message means success; malformed JSON or a missing key throws and ends in the
			// catch below with the ERR_JSON message.
			String err = parseJson(jsonString);
			if (err == null) {
				return AsyncTaskResult
						.createNormalResult(mNewsList);
			} else {
				return AsyncTaskResult
						.createErrorResult(err, null);
			}
		} catch (JSONException e) {
			return AsyncTaskResult.createErrorResult(
					JsonUtil.getErrMsg(JsonUtil.ERR_JSON), null);
		}
	}

	@Override
	protected void onPostExecute(AsyncTaskResult<List<NewsFenlei>> result) {
		MLog.d(TAG, TAG + " is finished...");
		if (result.isError()) {
			sDelegate.onFailed(this, result.getThrowable(), result.getErrorMsg());
		} else {
			sDelegate.onSuccess(this, result.getContent());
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
		String errMsg = null;
		JSONObject obj = new JSONObject(jsonString);
		// Result 1 is success, 0 carries a server message in msg, and any other code is mapped
		// through JsonUtil.getErrMsg; for example {"result":0,"msg":"x"} returns "x".
		int result = obj.getInt("result");

		if (result == 1) {// 请求成功
			String data = obj.getString("data");

			// An empty data string still counts as success, so the delegate receives an empty
			// list.
			if (data.length() > 0) {
				JSONArray array = new JSONArray(data);
				for (int i = 0, len = array.length(); i < len; i++) {
					JSONObject newsObj = array.getJSONObject(i);

					// All four keys are required; one missing field throws JSONException and fails
					// the whole request.
					String adcaid = newsObj.getString("adca_id");
					String adcaname = newsObj.getString("adca_name");
					String adcacontent = newsObj.getString("adca_content");

					String adcaavatar = newsObj.getString("adca_avatar");

					NewsFenlei news = new NewsFenlei();
					news.setAdcaid(adcaid);
					news.setAdcaavatar(adcaavatar);
					news.setAdcacontent(adcacontent);
					news.setAdcaname(adcaname);

					mNewsList.add(news);
				}
			}
		} else if (result == 0) {// 自定义错误
			// 获取msg信息
			errMsg = obj.getString("msg");
		} else {// 系统错误
			errMsg = JsonUtil.getErrMsg(result);
		}
		return errMsg;
	}
}
