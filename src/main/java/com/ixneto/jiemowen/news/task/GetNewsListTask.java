/*
 * Loads one page of news for a category on a background thread and reports it to a delegate. start
 * turns the three ints into strings for execute, and doInBackground parses them back, calls the
 * news service, and lets parseJson fill mNewsList. onPostExecute then passes the AsyncTaskResult
 * to the delegate's onSuccess or onFailed. willStart runs first, on the UI thread. The list is
 * shared between parseJson and doInBackground, and each instance runs only once.
 */
package com.ixneto.jiemowen.news.task;

import android.os.AsyncTask;

import com.ixneto.jiemowen.MLog;
import com.ixneto.jiemowen.news.server.NewsServImpl;
import com.ixneto.jiemowen.news.server.NewsServStub;
import com.ixneto.jiemowen.object.News;
import com.ixneto.jiemowen.task.AsyncTaskDelegate;
import com.ixneto.jiemowen.task.AsyncTaskResult;
import com.ixneto.jiemowen.task.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNewsListTask extends
		AsyncTask<String, Void, AsyncTaskResult<List<News>>> {
	private static final String TAG = GetNewsListTask.class.getSimpleName();
	/**
	 * Must be non-null, because every callback is called on it directly.
	 */
	private AsyncTaskDelegate<List<News>> sDelegate;

	private List<News> mNewsList;

	public GetNewsListTask(AsyncTaskDelegate<List<News>> delegate) {
		sDelegate = delegate;

		mNewsList = new ArrayList<News>();
	}

	@Override
	protected void onPreExecute() {
		MLog.d(TAG, TAG + " is willing to start...");
		sDelegate.willStart(this);
	}

	/**
	 * 外部调用的启动新闻列表获取的方法
	 * 
	 * @param categoryId
	 *            分类id
	 * 
	 * @param newsId
	 *            新闻id
	 * 
	 * @param selectNum
	 *            本次获取条数
	 */
	public void start(int categoryId, int newsId, int selectNum) {
		// The order categoryId, newsId, selectNum is positional and must match the indices read in
		// doInBackground.
		execute(new String[] { categoryId + "", newsId + "", selectNum + "" });
	}

	@Override
	protected AsyncTaskResult<List<News>> doInBackground(String... params) {
		MLog.d(TAG, TAG + " isRunning...");

		NewsServStub stub = new NewsServImpl();
		// These conversions sit outside the try, so a non-numeric param throws instead of becoming
		// an error result; start always supplies decimal strings.
		int categoryId = Integer.valueOf(params[0]);
		int newsId = Integer.valueOf(params[1]);
		int selectNum = Integer.valueOf(params[2]);
		String jsonString;
		try {
			jsonString = stub.GetNewsList(categoryId, newsId, selectNum);

			// A null message means success; a JSONException is reported as the generic ERR_JSON
			// message.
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
	protected void onPostExecute(AsyncTaskResult<List<News>> result) {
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
		JSONObject obj = new JSONObject(jsonString);
		// Result 1 is success, 0 means the server's own message in msg, and any other code, such
		// as 2, is mapped through JsonUtil.getErrMsg(2).
		int result = obj.getInt("result");
		String errMsg;
		if (result == 1) {// 请求成功
			String data = obj.getString("data");

			// data is read as a string and parsed again as an array; an empty string gives success
			// with an empty list.
			if (data.length() > 0) {
				JSONArray array = new JSONArray(data);
				for (int i = 0, len = array.length(); i < len; i++) {
					JSONObject newsObj = array.getJSONObject(i);

					// All six keys are required; one missing or non-numeric id throws
					// JSONException and the whole page fails.
					int newsId = newsObj.getInt("news_id");
					String newsTitle = newsObj.getString("news_title");
					String newsTime = newsObj.getString("news_time");
					int cid = newsObj.getInt("category_id");
					String newsPic = newsObj.getString("news_pic");
					String cName = newsObj.getString("category_name");

					News news = new News();
					news.setId(newsId);
					news.setTitle(newsTitle);
					news.setTime(newsTime);
					news.setCategoryId(cid);
					news.setPic(newsPic);
					news.setCategoryName(cName);

					mNewsList.add(news);
				}
			}
			// Success is signalled only by this null, which doInBackground checks.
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
