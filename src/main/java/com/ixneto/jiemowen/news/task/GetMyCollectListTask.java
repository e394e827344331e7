/*
 * Fetches a page of the user's collected items on a background thread and delivers them to an
 * AsyncTaskDelegate as Search objects. start packs the user id, consult id and select count into
 * strings. doInBackground calls GetMyCollectList, parseJson fills mSearchList from the reply's
 * data array, and that list becomes the success content that onPostExecute hands to onSuccess. For
 * any error code or JSON failure, onFailed receives a message instead and no list is delivered.
 */
package com.ixneto.jiemowen.news.task;

import android.os.AsyncTask;

import com.ixneto.jiemowen.MLog;
import com.ixneto.jiemowen.news.server.NewsServDefine;
import com.ixneto.jiemowen.news.server.NewsServImpl;
import com.ixneto.jiemowen.news.server.NewsServStub;
import com.ixneto.jiemowen.object.Adviser;
import com.ixneto.jiemowen.object.Search;
import com.ixneto.jiemowen.task.AsyncTaskDelegate;
import com.ixneto.jiemowen.task.AsyncTaskResult;
import com.ixneto.jiemowen.task.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 获取我的收藏任务
 */
public class GetMyCollectListTask extends AsyncTask<String, Void, AsyncTaskResult<List<Search>>>{
	private static final String TAG = GetMyCollectListTask.class.getSimpleName();
	
	private AsyncTaskDelegate<List<Search>> sDelegate;
	/**
	 * Filled by parseJson on the worker thread. It reaches the UI thread only through the result
	 * that onPostExecute receives after doInBackground has returned.
	 */
	private List<Search> mSearchList;
	public GetMyCollectListTask (AsyncTaskDelegate<List<Search>> delegate){
		sDelegate = delegate;
		mSearchList = new ArrayList<Search>();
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
	public void start(int UserId, int consultId, int selectNum) {
		execute(new String[] { UserId + "", consultId + "", selectNum +""});
	}
	
	
	@Override
	protected AsyncTaskResult<List<Search>> doInBackground(String... params) {
		MLog.d(TAG, TAG + " isRunning..."); 
		
		NewsServStub server = new NewsServImpl();
		AsyncTaskResult<List<Search>> asyncTaskResult = null;
		
		try{
			int UserId = Integer.valueOf(params[0]);
			int consultId = Integer.valueOf(params[1]);
			int selectNum = Integer.valueOf(params[2]);
			String result = server.GetMyCollectList(UserId, consultId, selectNum);
			String error_str = parseJson(result);
			if (null == error_str){
				// The success content is the list that parseJson has just filled. It may be empty.
				asyncTaskResult = AsyncTaskResult.createNormalResult(mSearchList);
			}else{
				asyncTaskResult = AsyncTaskResult.createErrorResult(error_str, null);
			}
		}catch(JSONException e){
			asyncTaskResult = AsyncTaskResult.createErrorResult(JsonUtil.getErrMsg(JsonUtil.ERR_JSON), null);
		}
		
		return asyncTaskResult;
	}

	private String parseJson(String result) throws JSONException{
		
		// On result 1, "data" is read as text and, if it is not empty, parsed as a JSON array. An
		// empty array "[]" runs the loop zero times, so success comes with an empty list. If an
		// item lacks any of the nine keys, a JSONException is thrown. Items added before that stay
		// in mSearchList but are not delivered, because doInBackground then builds an error
		// result.
		String errMsg = null;
		JSONObject jResult = new JSONObject(result);
		int ret = jResult.getInt("result");
		
		if(ret == 1){//成功
			// getString returns the array's text, for example "[]". The length check only skips
			// parsing when data is an empty string.
			String dataStr = jResult.getString("data");
			if (dataStr.length() > 0){
				JSONArray jData = new JSONArray(dataStr);
				
				int len = jData.length();
				int i = 0;
				
				for(i = 0; i < len; ++i){
					JSONObject jdata = jData.getJSONObject(i);
					
					int search_style = jdata.getInt(NewsServDefine.GetMyCollectList.Attrs.SEARCH_STYLE);
					int search_id = jdata.getInt(NewsServDefine.GetMyCollectList.Attrs.SEARCH_ID);
					String search_title = jdata.getString(NewsServDefine.GetMyCollectList.Attrs.SEARCH_TITLE);
					String search_time = jdata.getString(NewsServDefine.GetMyCollectList.Attrs.SEARCH_TIME);
					int search_support_num = jdata.getInt(NewsServDefine.GetMyCollectList.Attrs.SEARCH_SUPPORT_NUM);
					int category_id = jdata.getInt(NewsServDefine.GetMyCollectList.Attrs.CATEGORY_ID);
					String category_name = jdata.getString(NewsServDefine.GetMyCollectList.Attrs.CATEGORY_NAME);
					int adviser_id = jdata.getInt(NewsServDefine.GetMyCollectList.Attrs.ADVISER_ID);
					String adviser_name = jdata.getString(NewsServDefine.GetMyCollectList.Attrs.ADVISER_NAME);
					
					Search search = new Search();
					// The adviser fields go into a separate Adviser object, which is then set on
					// the Search.
					Adviser adviser = new Adviser();
					search.setStyle(search_style);
					search.setId(search_id);
					search.setTitle(search_title);
					search.setTime(search_time);
					search.setSupportNum(search_support_num);
					search.setCategoryId(category_id);
					search.setCategoryName(category_name);
					adviser.setId(adviser_id);
					adviser.setName(adviser_name);
					search.setAdviser(adviser);
					mSearchList.add(search);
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
	protected void onPostExecute(AsyncTaskResult<List<Search>> result) {
		MLog.d(TAG, TAG + " is finished...");
		
		if (result.isError()) {
			//发生异常
			sDelegate.onFailed(this, result.getThrowable(), result.getErrorMsg());
		}else{
			sDelegate.onSuccess(this, result.getContent());
		}
	}
}
