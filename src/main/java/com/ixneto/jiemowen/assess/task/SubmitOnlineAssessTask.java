/*
 * Submits an online assessment form on a background thread and reports the outcome to a delegate.
 * start packs the user id and thirteen text fields into a string array for execute. doInBackground
 * unpacks them by position, calls the assessment server, and turns its JSON reply into a normal or
 * error result through parseJson. onPreExecute tells the delegate the task is about to run, and
 * onPostExecute calls the delegate's onFailed or onSuccess on the main thread. As with any
 * AsyncTask, each instance can be executed once.
 */
package com.ixneto.jiemowen.assess.task;

import android.os.AsyncTask;

import com.ixneto.jiemowen.MLog;
import com.ixneto.jiemowen.assess.server.AssessServImpl;
import com.ixneto.jiemowen.assess.server.AssessServStub;
import com.ixneto.jiemowen.task.AsyncTaskDelegate;
import com.ixneto.jiemowen.task.AsyncTaskResult;
import com.ixneto.jiemowen.task.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitOnlineAssessTask extends AsyncTask<String, Void, AsyncTaskResult<Void>>{
	
	private static final String TAG = SubmitOnlineAssessTask.class.getSimpleName();

	/**
	 * Receives the willStart, onSuccess and onFailed callbacks and is used without a null check,
	 * so the constructor must be given a delegate.
	 */
	private AsyncTaskDelegate<Void> sDelegate;
	
	public SubmitOnlineAssessTask(AsyncTaskDelegate<Void> delegate) {
		this.sDelegate = delegate;
	}
	
	@Override
	protected void onPreExecute() {
		MLog.d(TAG, TAG + " is willing to start...");
		sDelegate.willStart(this);
	}
	
	public void start(int mUserId,
		    String mUserName,
		    String mCity,
		    String mQQ,
		    String mSpeciality,
		    String mGraduateSchool,
		    String mGraduatePoints,
		    String mWantGraduateTime,
		    String mLanguageLevel,
		    String mWant2Country,
		    String mWantStudySpeciality,
		    String mWant2Speciality,
		    String mOtherExplain,
		    String mEduLevel
	) {
		// The order of these arguments must match the params indexes read in doInBackground;
		// String.valueOf turns a null field into the text "null".
		execute(String.valueOf(mUserId),
				String.valueOf(mUserName),
				String.valueOf(mCity),
				String.valueOf(mQQ),
				String.valueOf(mSpeciality),
				String.valueOf(mGraduateSchool),
				String.valueOf(mGraduatePoints),
				String.valueOf(mWantGraduateTime),
				String.valueOf(mLanguageLevel),
				String.valueOf(mWant2Country),
				String.valueOf(mWantStudySpeciality),
				String.valueOf(mWant2Speciality),
				String.valueOf(mOtherExplain),
				String.valueOf(mEduLevel));
	}
	
	@Override
	protected AsyncTaskResult<Void> doInBackground(String... params) {
		MLog.d(TAG, TAG + " isRunning...");
		AssessServStub serv = new AssessServImpl();
		
		// Index 0 holds the user id as text; parsing it back fails only if params[0] is not an
		// integer, which start never passes.
		int mUserId = Integer.valueOf(params[0]);
		String mUserName = params[1];
		String mCity = params[2];
		String mQQ = params[3];
		String mSpeciality = params[4];
		String mGraduateSchool = params[5];
		String mGraduatePoints = params[6];
		String mWantGraduateTime = params[7];
		String mLanguageLevel = params[8];
		String mWant2Country = params[9];
		String mWantStudySpeciality = params[10];
		String mWant2Speciality = params[11];
		String mOtherExplain = params[12];
		String mEduLevel = params[13];
		try {
			String json = serv.SubmitOnlineAssess(mUserId, mUserName, mCity, mQQ, mSpeciality, 
				mGraduateSchool, mGraduatePoints, mWantGraduateTime, mLanguageLevel, mWant2Country, 
				mWantStudySpeciality, mWant2Speciality, mOtherExplain, mEduLevel);
			String value = parseJson(json);
			// A null message from parseJson means the server reported success.
			if (value == null)
				return AsyncTaskResult.createNormalResult(null);
			return AsyncTaskResult.createErrorResult(value, null);
		} catch (JSONException e) {
			// A reply that is not valid JSON, or has no integer result field, maps to the shared
			// JSON error message.
			return AsyncTaskResult.createErrorResult(JsonUtil.getErrMsg(JsonUtil.ERR_JSON), null);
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
	
	// result: 1 = success, 0 = failure with message, otherwise an error code
	private String parseJson(String json) throws JSONException {
		// Returns null on success and otherwise the text to show: {"result":0,"msg":"x"} yields
		// "x", while result 3 yields JsonUtil's message for code 3.
		JSONObject obj = new JSONObject(json);
		int status = obj.getInt("result");
		if (status == 1) {
			return null;
		} else if (status == 0) {
			return obj.getString("msg");
		}
		return JsonUtil.getErrMsg(status);
	}

}
