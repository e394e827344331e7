/*
 * Removes one entry from a user's collection on a background thread and tells an AsyncTaskDelegate
 * whether it worked. start passes the user id, entry id and entry style as strings, and
 * doInBackground parses them back in that order, calls DelMyCollectList and reads only the reply's
 * result code. onPostExecute then reports failure with the error message, or success with no
 * content. The flow and the reply handling match CollectNewsTask.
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
 * @Description 删除我的收藏任务
 */
public class DelMyCollectListTask extends AsyncTask<String, Void, AsyncTaskResult<Void>>{
	private static final String TAG = DelMyCollectListTask.class.getSimpleName();
	
	private AsyncTaskDelegate<Void> sDelegate;
	
	public DelMyCollectListTask (AsyncTaskDelegate<Void> delegate){
		sDelegate = delegate;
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
	public void start(int UserId, int searchId, int SearchStyle) {
		// Array positions 0, 1 and 2 must stay in step with the indexes that doInBackground reads.
		execute(new String[] { UserId + "", searchId + "", SearchStyle +""});
	}
	
	
	@Override
	protected AsyncTaskResult<Void> doInBackground(String... params) {
		MLog.d(TAG, TAG + " isRunning..."); 
		
		NewsServStub server = new NewsServImpl();
		AsyncTaskResult<Void> asyncTaskResult = null;
		
		int UserId = Integer.valueOf(params[0]);
		int searchId = Integer.valueOf(params[1]);
		int SearchStyle = Integer.valueOf(params[2]);
		
		try{
			// Arguments are passed as user id, search id, search style, matching the parameter
			// order of DelMyCollectList.
			String result = server.DelMyCollectList(UserId, searchId, SearchStyle);
			String error_str = parseJson(result);
			if (null == error_str){
				asyncTaskResult = AsyncTaskResult.createNormalResult(null);
			}else{
				asyncTaskResult = AsyncTaskResult.createErrorResult(error_str, null);
			}
		}catch(JSONException e){
			asyncTaskResult = AsyncTaskResult.createErrorResult(JsonUtil.getErrMsg(JsonUtil.ERR_JSON), null);
		}
		
		return asyncTaskResult;
	}
	/*
	 * "{"result":1,"data":[]}"
	 */
	private String parseJson(String result) throws JSONException{
		
		// Returns null for result 1, JsonUtil's text for any other non-zero code, and the reply's
		// "msg" for 0, so {"result":0,"msg":"x"} yields "x". A missing key throws JSONException,
		// which is reported as the JSON error.
		String errMsg = null;
		JSONObject jResult = new JSONObject(result);
		int ret = jResult.getInt("result");
		
		if(ret == 1){//成功
			//什么也不用做
			errMsg = null;
		}else if (ret != 0){//失败
			errMsg = JsonUtil.getErrMsg(ret);
		}else{//失败
			errMsg = jResult.getString("msg");
		}
		return errMsg;
	}
	
	@Override
	protected void onPostExecute(AsyncTaskResult<Void> result) {
		if (result.isError()) {
			//发生异常
			sDelegate.onFailed(this, result.getThrowable(), result.getErrorMsg());
		}else{
			sDelegate.onSuccess(this, null);
		}
	}
}
