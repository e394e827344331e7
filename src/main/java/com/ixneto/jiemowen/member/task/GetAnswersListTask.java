/*
 * Fetches, in the background, the advisers for a given user, adviser and category, and passes them
 * to a delegate as Adviser objects. doInBackground parses the three string args back to ints and
 * calls GetAnswersList through MemberServImpl. parseJson appends each returned entry to
 * mAdviserList, which becomes the success content. onPostExecute, on the UI thread, calls
 * onSuccess with that list or onFailed with the error text.
 */
package com.ixneto.jiemowen.member.task;

import android.os.AsyncTask;

import com.ixneto.jiemowen.MLog;
import com.ixneto.jiemowen.member.server.MemberServImpl;
import com.ixneto.jiemowen.member.server.MemberServStub;
import com.ixneto.jiemowen.object.Adviser;
import com.ixneto.jiemowen.task.AsyncTaskDelegate;
import com.ixneto.jiemowen.task.AsyncTaskResult;
import com.ixneto.jiemowen.task.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAnswersListTask extends AsyncTask<String, Void, AsyncTaskResult<List<Adviser>>> {

	/** Log TAG */
	private static final String TAG = GetAnswersListTask.class.getSimpleName();
	/** 任务类别的代理 */
	private AsyncTaskDelegate<List<Adviser>> sDelegate;
	
	/**
	 * Filled only by parseJson and handed to the delegate as is. There is one list per task
	 * instance, since each instance runs once.
	 */
	private List<Adviser> mAdviserList;
	
	public GetAnswersListTask(AsyncTaskDelegate<List<Adviser>> delegate) {
		this.sDelegate = delegate;
		this.mAdviserList = new ArrayList<Adviser>();
	}
	
	@Override
	protected void onPreExecute() {
		MLog.d(TAG, TAG + " is willing to start...");
		this.sDelegate.willStart(this);
	}
	
	/**
	 * Order matters because doInBackground reads userId, adviserId and categoryId from args 0, 1 and 2.
	 */
	public void start(int userId, int adviserId, int categoryId) {
		this.execute(userId+"", adviserId+"", categoryId+"");
	}

	@Override
	protected AsyncTaskResult<List<Adviser>> doInBackground(String... args) {
		MLog.d(TAG, TAG + " isRunning...");
		MemberServStub stub = new MemberServImpl();
		try {
			int userId = Integer.valueOf(args[0]);
			int adviserId = Integer.valueOf(args[1]);
			int categoryId = Integer.valueOf(args[2]);
			String jsonString = stub.GetAnswersList(userId, adviserId, categoryId);
			String errorMsg = parseJson(jsonString);
			if (errorMsg == null) {
				return AsyncTaskResult.createNormalResult(mAdviserList);
			} else {
				return AsyncTaskResult.createErrorResult(errorMsg, null);
			}
		} catch (JSONException e) {
			// Covers bad JSON and any missing adviser_ or user_status key. The delegate gets the
			// ERR_JSON text and a null throwable.
			return AsyncTaskResult.createErrorResult(JsonUtil.getErrMsg(JsonUtil.ERR_JSON), null);
			
		}
	}

	@Override
	protected void onPostExecute(AsyncTaskResult<List<Adviser>> result) {
		MLog.d(TAG, TAG + " is finished...");
		if (result.isError()) {
			this.sDelegate.onFailed(this, result.getThrowable(), result.getErrorMsg());
		} else {
			this.sDelegate.onSuccess(this, result.getContent());
		}
	}
	
	/**
	 * Result code 1 builds the list and returns null, 0 returns the server's msg, and any other
	 * code is mapped through JsonUtil.getErrMsg.
	 */
	private String parseJson(String jsonString) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonString);
		int result = jsonObject.getInt("result");
		if (result == 1) {
			String data = jsonObject.getString("data");
			// getString returns "data" as JSON text whether it arrived nested or as a quoted
			// string, so both forms parse here. An empty string is an empty list.
			JSONArray jsonArray = new JSONArray(data.equals("") ? "[]" : data);
			int len = jsonArray.length();
			// Each element needs adviser_id, adviser_name, adviser_avatar, adviser_online and
			// user_status. With data "[]" the loop never runs, and the delegate receives an empty
			// list.
			for (int i = 0; i < len; ++i) {
				JSONObject subJson = jsonArray.getJSONObject(i);
				int adviserId = subJson.getInt("adviser_id");
				String adviserName = subJson.getString("adviser_name");
				String adviserAvater = subJson.getString("adviser_avatar");
				int adviserOnline = subJson.getInt("adviser_online");
				int userStatus = subJson.getInt("user_status");
				Adviser adviser = new Adviser();
				adviser.setId(adviserId);
				adviser.setName(adviserName);
				adviser.setAvatar(adviserAvater);
				adviser.setOnline(adviserOnline);
				adviser.setUserStatus(userStatus);
				mAdviserList.add(adviser);
			}
			return null;
		} else if (result == 0) {
			return jsonObject.getString("msg");
		} else {
			return JsonUtil.getErrMsg(result);
		}
	}

}
