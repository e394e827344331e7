/*
 * Loads the detail of one news item for a user on a background thread and hands it to an
 * AsyncTaskDelegate as a List of News. start packs the user id and news id as strings.
 * doInBackground calls GetNewsDetail, and parseJson adds one News to mNewsList for each element of
 * the reply's data array; that list becomes the success content. onPreExecute and onPostExecute
 * run on the UI thread and call willStart, then onFailed or onSuccess.
 */
package com.ixneto.jiemowen.news.task;

import android.os.AsyncTask;

import com.ixneto.jiemowen.MLog;
import com.ixneto.jiemowen.news.server.NewsServDefine;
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

/**
 * @Description 获取消息详情
 */
public class GetNewsDetailTask extends AsyncTask<String, Void, AsyncTaskResult<List<News>>>{
	private static final String TAG = GetNewsDetailTask.class.getSimpleName();
	
	private AsyncTaskDelegate<List<News>> sDelegate;
	/**
	 * A list even though the request names one news id, because the reply's data is an array.
	 * Callers get as many elements as the server sends, possibly none.
	 */
	private List<News> mNewsList;
	public GetNewsDetailTask(AsyncTaskDelegate<List<News>> delegate) {
		sDelegate = delegate;
		mNewsList = new ArrayList<News>();
	}
	
	@Override
	protected void onPreExecute() {
		MLog.d(TAG, TAG + " is willing to start...");
		//通知，准备下载
		sDelegate.willStart(this);
	}
	
	/**
	 * 启动任务
	 * @param UserId 用户ID
	 */
	public void start(int UserId, int newsId) {
		execute(new String[] { UserId + "", newsId + ""});
	}
	
	@Override
	protected AsyncTaskResult<List<News>> doInBackground(String... params) {
		MLog.d(TAG, TAG + " isRunning..."); 
		
		NewsServStub server = new NewsServImpl();
		AsyncTaskResult<List<News>> asyncTaskResult = null;
		
		try{
			int UserId = Integer.valueOf(params[0]);
			int newsId = Integer.valueOf(params[1]);
			String result = server.GetNewsDetail(UserId, newsId);
			String error_str = parseJson(result);
			if (null == error_str){
				// On success the content is mNewsList as parseJson left it.
				asyncTaskResult = AsyncTaskResult.createNormalResult(mNewsList);
			}else{
				asyncTaskResult = AsyncTaskResult.createErrorResult(error_str, null);
			}
		}catch(JSONException e){
			asyncTaskResult = AsyncTaskResult.createErrorResult(JsonUtil.getErrMsg(JsonUtil.ERR_JSON), null);
		}
		
		return asyncTaskResult;
	}

	/*
	 * {"result":1,"data":[{"is_collected":"1","news_id":"1","news_url":"http:\/\/www.baidu.com","news_support_num":"10","is_support":"1"}]}
	 */
	private String parseJson(String result) throws JSONException{
		
		// Returns null after filling mNewsList when the result is 1. Any other non-zero code gives
		// JsonUtil's message, and code 0 gives the reply's "msg".
		String errMsg = null;
		JSONObject jResult = new JSONObject(result);
		int ret = jResult.getInt("result");
		
		if(ret == 1){//成功
			String dataStr = jResult.getString("data");
			// The length check only skips an empty data string. An empty array "[]" parses and
			// adds nothing.
			if (dataStr.length() > 0){
				
				JSONArray jData = new JSONArray(dataStr);
				
				int len = jData.length();
				int i = 0;
				
				for(i = 0; i < len; ++i){
					JSONObject jdata = jData.getJSONObject(i);
					
					// The sample reply quotes its numbers, as in "is_collected":"1". org.json's
					// getInt converts such numeric strings, so "1" reads as 1, while a non-numeric
					// value throws JSONException and fails the whole task.
					int is_collected = jdata.getInt(NewsServDefine.GetNewsDetail.Attrs.IS_COLLECTED);
					int news_id = jdata.getInt(NewsServDefine.GetNewsDetail.Attrs.NEWS_ID);
					String news_url = jdata.getString(NewsServDefine.GetNewsDetail.Attrs.NEWS_URL);
					int news_support_num = jdata.getInt(NewsServDefine.GetNewsDetail.Attrs.NEWS_SUPPORT_NUM);
					int is_support = jdata.getInt(NewsServDefine.GetNewsDetail.Attrs.IS_SUPPORT);
					
					News news = new News();
					news.setCollected(is_collected);
					news.setId(news_id);
					news.setUrl(news_url);
					news.setSuppportNum(news_support_num);
					news.setIsSupport(is_support);
					mNewsList.add(news);
					
				}
			}
			
			errMsg = null;
		}else if (ret != 0){//失败
			errMsg = JsonUtil.getErrMsg(ret);
		}else{//失败
			errMsg = jResult.getString("msg");
		}
		return errMsg;
	}
	
	@Override
	protected void onPostExecute(AsyncTaskResult<List<News>> result) {
		MLog.d(TAG, TAG + " is finished...");
		
		if (result.isError()) {
			//发生异常
			sDelegate.onFailed(this, result.getThrowable(), result.getErrorMsg());
		}else{
			// The delegate receives the list passed to createNormalResult, which may be empty.
			sDelegate.onSuccess(this, result.getContent());
		}
	}
}
