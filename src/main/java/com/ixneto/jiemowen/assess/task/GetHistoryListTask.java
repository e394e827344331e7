/*
 * Loads a user's assessment history list in the background. start passes the user id, assess id
 * and count to execute as strings, and doInBackground converts them back and calls
 * AssessServImpl.GetHistoryList. parseJson then turns each element of the "data" array into an
 * Assessment in mAssessmentList. On success that list goes to the delegate's onSuccess, while
 * error codes and malformed JSON go to onFailed with a message.
 */
package com.ixneto.jiemowen.assess.task;

import android.os.AsyncTask;

import com.ixneto.jiemowen.MLog;
import com.ixneto.jiemowen.assess.server.AssessServDefine;
import com.ixneto.jiemowen.assess.server.AssessServImpl;
import com.ixneto.jiemowen.assess.server.AssessServStub;
import com.ixneto.jiemowen.object.Assessment;
import com.ixneto.jiemowen.task.AsyncTaskDelegate;
import com.ixneto.jiemowen.task.AsyncTaskResult;
import com.ixneto.jiemowen.task.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHistoryListTask extends AsyncTask<String, Void, AsyncTaskResult<List<Assessment>>> {

	private static final String TAG = GetHistoryListTask.class.getSimpleName();
	
	private AsyncTaskDelegate<List<Assessment>> sDelegate;
	
	/**
	 * Filled in array order by parseJson and passed whole to onSuccess. Items added before a parse
	 * failure never reach the delegate, because the error result carries null.
	 */
	private List<Assessment> mAssessmentList;
	
	public GetHistoryListTask(AsyncTaskDelegate<List<Assessment>> delegate) {
		sDelegate = delegate;
		mAssessmentList = new ArrayList<Assessment>();
	}
	
	@Override
	protected void onPreExecute() {
		MLog.d(TAG, TAG + " is willing to start...");
		sDelegate.willStart(this);
	}
	
	/**
	 * assessId and selectNum are passed to the request unchanged. As with any AsyncTask, each
	 * instance can be started only once.
	 */
	public void start(int userId, int assessId, int selectNum) {
		execute("" + userId, "" + assessId, "" + selectNum);
	}
	
	@Override
	protected AsyncTaskResult<List<Assessment>> doInBackground(String... params) {
		MLog.d(TAG, TAG + " isRunning...");
		AsyncTaskResult<List<Assessment>> result = null;
		AssessServStub stub = new AssessServImpl();
		try {
			int userId = Integer.valueOf(params[0]);
			int assessId = Integer.valueOf(params[1]);
			int selectNum = Integer.valueOf(params[2]);
			String jsonContent = stub.GetHistoryList(userId, assessId, selectNum);
			String errMsg = parseJson(jsonContent);
			if (errMsg == null) {  // 执行正常
				result = AsyncTaskResult.createNormalResult(mAssessmentList);
			} else {
				result = AsyncTaskResult.createErrorResult(errMsg, null);
			}
		} catch (JSONException e) {
			// Any JSONException from parseJson, including one raised partway through the array,
			// ends here with the ERR_JSON message.
			result = AsyncTaskResult.createErrorResult(JsonUtil.getErrMsg(JsonUtil.ERR_JSON), null);
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(AsyncTaskResult<List<Assessment>> result) {
		MLog.d(TAG, TAG + " is finished...");
		if (result.isError()) {
			sDelegate.onFailed(GetHistoryListTask.this, 
					result.getThrowable(), 
					result.getErrorMsg());
		} else {
			sDelegate.onSuccess(GetHistoryListTask.this, result.getContent());
		}
	}
	
	private String parseJson(String jsonStr) throws JSONException {
		String result = null;  // 正常时的返回值
		JSONObject rootJson = new JSONObject(jsonStr);
		int jsonResult = rootJson.getInt("result");  // 相应的错误码
		if (jsonResult == 1) {  // 执行正常
			String dataStr = rootJson.getString("data");
			// An empty "data" string is a success with an empty list.
			if (dataStr.length() <= 0) {
				return result;
			}
			// Example: data "[{\"assess_id\":7,\"assess_time\":\"t\",\"is_read\":0}]" adds one
			// Assessment with id 7, time "t" and isRead 0. An empty array "[]" also succeeds, with
			// no items.
			JSONArray dataJsonArray = new JSONArray(dataStr);
			int arrayLength = dataJsonArray.length();
			int i = 0;
			while (i < arrayLength) {
				// getJSONObject throws if an element is not an object, which fails the whole call.
				JSONObject itemJson = dataJsonArray.getJSONObject(i);
				int assessId = itemJson.getInt(AssessServDefine.AssessBaseConst.ASSESS_ID);
				String assessTime = itemJson.getString(AssessServDefine.AssessBaseConst.ASSESS_TIME);
				int isRead = itemJson.getInt(AssessServDefine.AssessBaseConst.IS_READ);
				// Only the id, time and read flag are set; the other Assessment fields keep
				// whatever a new object holds.
				Assessment assessment = new Assessment();
				assessment.setId(assessId);
				assessment.setTime(assessTime);
				assessment.setIsRead(isRead);
				mAssessmentList.add(assessment);
				++i;
			}
		} else if (jsonResult == 0) {  // 执行异常，返回值为错误提示
			result = rootJson.getString("msg");
		} else {  // 其他错误码
			result = JsonUtil.getErrMsg(jsonResult);
		}
		return result;
	}
	
}
