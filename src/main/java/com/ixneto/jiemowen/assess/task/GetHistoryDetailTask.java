/*
 * Loads the full record of one assessment in the background. doInBackground calls
 * AssessServImpl.GetHistoryDetail with the user and assess ids, and parseJson turns the "data"
 * object into a single Assessment added to sAssessments. That list is delivered to the delegate's
 * onSuccess. A result code of 0, any other non-1 code, or malformed JSON becomes an error result
 * sent to onFailed instead. willStart and the final callback run on the UI thread.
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

import org.json.JSONException;
import org.json.JSONObject;

public class GetHistoryDetailTask extends AsyncTask<String, Void, AsyncTaskResult<List<Assessment>>> {

	private static final String TAG = GetHistoryDetailTask.class.getSimpleName();
	
	private AsyncTaskDelegate<List<Assessment>> sDelegate;
	
	/**
	 * Created in the constructor and filled only by parseJson. After a successful run it holds one
	 * entry, or none when "data" is empty, and this same list object goes to the delegate.
	 */
	private List<Assessment> sAssessments;
	
	public GetHistoryDetailTask(AsyncTaskDelegate<List<Assessment>> delegate) {
		sDelegate = delegate;
		sAssessments = new ArrayList<Assessment>();
	}
	
	@Override
	protected void onPreExecute() {
		MLog.d(TAG, TAG + " is willing to start...");
		sDelegate.willStart(this);
	}
	
	/**
	 * As with any AsyncTask, each instance can be started only once.
	 */
	public void start(int userId, int assessId) {
		execute("" + userId, "" + assessId);
	}
	
	@Override
	protected AsyncTaskResult<List<Assessment>> doInBackground(String... params) {
		MLog.d(TAG, TAG + " isRunning...");
		AsyncTaskResult<List<Assessment>> result = null;
		AssessServStub stub = new AssessServImpl();
		try {
			int userId = Integer.valueOf(params[0]);
			int assessId = Integer.valueOf(params[1]);
			String jsonContent = stub.GetHistoryDetail(userId, assessId);
			String errMsg = parseJson(jsonContent);
			if (errMsg == null) {  // 执行正常
				// A null errMsg covers both the filled case and the empty-data case, so the
				// delegate may receive an empty list.
				result = AsyncTaskResult.createNormalResult(sAssessments);
			} else {
				result = AsyncTaskResult.createErrorResult(errMsg, null);
			}
		} catch (JSONException e) {
			// Also reached when any single field is missing, because getString and getInt throw
			// instead of returning a default.
			result = AsyncTaskResult.createErrorResult(JsonUtil.getErrMsg(JsonUtil.ERR_JSON), null);
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(AsyncTaskResult<List<Assessment>> result) {
		MLog.d(TAG, TAG + " is finished...");
		if (result.isError()) {
			sDelegate.onFailed(GetHistoryDetailTask.this, 
					result.getThrowable(), 
					result.getErrorMsg());
		} else {
			sDelegate.onSuccess(GetHistoryDetailTask.this, result.getContent());
		}
	}
	
	private String parseJson(String jsonStr) throws JSONException {
		String result = null;  // 正常时的返回值
		JSONObject rootJson = new JSONObject(jsonStr);
		int jsonResult = rootJson.getInt("result");  // 相应的错误码
		if (jsonResult == 1) {  // 执行正常
			String dataStr = rootJson.getString("data");
			// An empty "data" string counts as success with no Assessment added.
			if (dataStr.length() <= 0) {
				return result;
			}
			JSONObject dataJson = new JSONObject(dataStr);
			// Every key read below is required; one absent key aborts the parse and the whole call
			// fails with ERR_JSON.
			String assessResult = dataJson.getString(AssessServDefine.AssessBaseConst.ASSESS_RESULT);
			String name = dataJson.getString(AssessServDefine.AssessBaseConst.USERNAME);
			String city = dataJson.getString(AssessServDefine.AssessBaseConst.CITY);
			String qqEmail = dataJson.getString(AssessServDefine.AssessBaseConst.QQ_EMAIL);
			String speciallity = dataJson.getString(AssessServDefine.AssessBaseConst.SPECIALLITY);
			String school = dataJson.getString(AssessServDefine.AssessBaseConst.SCHOOL);
			String avgScore = dataJson.getString(AssessServDefine.AssessBaseConst.AVG_SCORE);
			String hopeTime = dataJson.getString(AssessServDefine.AssessBaseConst.HOPE_TIME);
			String languageLvl = dataJson.getString(AssessServDefine.AssessBaseConst.LANGUAGE_LVL);
			String hopeCountry = dataJson.getString(AssessServDefine.AssessBaseConst.HOPE_COUNTRY);
			String hopeLesson = dataJson.getString(AssessServDefine.AssessBaseConst.HOPE_LESSON);
			String hopeSpec = dataJson.getString(AssessServDefine.AssessBaseConst.HOPE_SPEC);
			// Stored through setTime, the same setter GetHistoryListTask uses for the list's
			// "assess_time".
			String assessmentTime = dataJson.getString(AssessServDefine.AssessBaseConst.ASSESSMENT_TIME);
			// "edu_lv", which is sent on submit, is not read back here.
			String others = dataJson.getString(AssessServDefine.AssessBaseConst.OTHERS);
			int isRead = dataJson.getInt(AssessServDefine.AssessBaseConst.IS_READ);
			Assessment assessment = new Assessment();
			assessment.setResult(assessResult);
			assessment.setName(name);
			assessment.setCity(city);
			assessment.setQqEmail(qqEmail);
			assessment.setSpeciallity(speciallity);
			assessment.setSchool(school);
			assessment.setAvgScore(avgScore);
			assessment.setHopeTime(hopeTime);
			assessment.setLanguageLvl(languageLvl);
			assessment.setHopeCountry(hopeCountry);
			assessment.setHopeLesson(hopeLesson);
			assessment.setHopeSpec(hopeSpec);
			assessment.setTime(assessmentTime);
			assessment.setOthers(others);
			assessment.setIsRead(isRead);
			// This is the only add in the class, so the list holds at most one item per run.
			sAssessments.add(assessment);
		} else if (jsonResult == 0) {  // 执行异常，返回值为错误提示
			result = rootJson.getString("msg");
		} else {  // 其他错误码
			result = JsonUtil.getErrMsg(jsonResult);
		}
		return result;
	}

}
