/*
 * Loads the adviser category list for a user in the background and delivers it to a delegate.
 * start passes the user id as a string, and doInBackground requests the list through
 * MemberServImpl. parseJson appends one AdviserCategory per JSON entry to the task's own list.
 * onPostExecute sends that list to onSuccess, or the error text to onFailed.
 */
package com.ixneto.jiemowen.member.task;

import android.os.AsyncTask;

import com.ixneto.jiemowen.MLog;
import com.ixneto.jiemowen.member.server.MemberServImpl;
import com.ixneto.jiemowen.member.server.MemberServStub;
import com.ixneto.jiemowen.object.AdviserCategory;
import com.ixneto.jiemowen.task.AsyncTaskDelegate;
import com.ixneto.jiemowen.task.AsyncTaskResult;
import com.ixneto.jiemowen.task.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAdviserCategoryListTask extends AsyncTask<String, Void, AsyncTaskResult<List<AdviserCategory>>> {

	/** Log TAG */
	private static final String TAG = GetAdviserCategoryListTask.class.getSimpleName();
	/** 任务类别的代理 */
	private AsyncTaskDelegate<List<AdviserCategory>> sDelegate;
	/** 顾问分类列表 */
	private List<AdviserCategory> mAdviserCategoryList;
	
	/**
	 * The list belongs to this task instance and is filled only by parseJson. Each instance can be
	 * executed once, so every reload needs a fresh task.
	 */
	public GetAdviserCategoryListTask(AsyncTaskDelegate<List<AdviserCategory>> delegate) {
		this.sDelegate = delegate;
		this.mAdviserCategoryList = new ArrayList<AdviserCategory>();
	}
	
	@Override
	protected void onPreExecute() {
		MLog.d(TAG, TAG + " is willing to start...");
		this.sDelegate.willStart(this);
	}
	
	public void start(int userId) {
		this.execute(userId+"");
	}

	@Override
	protected AsyncTaskResult<List<AdviserCategory>> doInBackground(String... args) {
		MLog.d(TAG, TAG + " isRunning...");
		MemberServStub stub = new MemberServImpl();
		try {
			int userId = Integer.valueOf(args[0]);
			String jsonString = stub.GetAdviserCategoryList(userId);
			String errorMsg = parseJson(jsonString);
			if (errorMsg == null) {
				return AsyncTaskResult.createNormalResult(mAdviserCategoryList);
			} else {
				return AsyncTaskResult.createErrorResult(errorMsg, null);
			}
		} catch (JSONException e) {
			// Reached for unparseable text, a missing adca_ key, or an empty data string, since
			// new JSONArray("") does not parse. The delegate then gets the ERR_JSON message.
			return AsyncTaskResult.createErrorResult(JsonUtil.getErrMsg(JsonUtil.ERR_JSON), null);
			
		}
	}

	@Override
	protected void onPostExecute(AsyncTaskResult<List<AdviserCategory>> result) {
		MLog.d(TAG, TAG + " is finished...");
		if (result.isError()) {
			this.sDelegate.onFailed(this, result.getThrowable(), result.getErrorMsg());
		} else {
			this.sDelegate.onSuccess(this, result.getContent());
		}
	}
	
	/**
	 * Returns null on success and an error message otherwise. The data value is read as text and
	 * re-parsed as an array, and each element must carry all five adca_ fields. If parsing fails
	 * midway, earlier entries stay in the list, but the task returns only the error with null
	 * content.
	 */
	private String parseJson(String jsonString) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonString);
		int result = jsonObject.getInt("result");
		if (result == 1) {
			String data = jsonObject.getString("data");
			JSONArray jsonArray = new JSONArray(data);
			int len = jsonArray.length();
			for (int i = 0; i < len; ++i) {
				JSONObject subJson = jsonArray.getJSONObject(i);
				int id = subJson.getInt("adca_id");
				String name = subJson.getString("adca_name");
				String content = subJson.getString("adca_content");
				int online = subJson.getInt("adca_online");
				String avatar = subJson.getString("adca_avatar");
				AdviserCategory adviserCategory = new AdviserCategory();
				adviserCategory.setId(id);
				adviserCategory.setName(name);
				adviserCategory.setContent(content);
				adviserCategory.setOnline(online);
				adviserCategory.setAvatar(avatar);
				mAdviserCategoryList.add(adviserCategory);
			}
			return null;
		} else if (result == 0) {
			return jsonObject.getString("msg");
		} else {
			return JsonUtil.getErrMsg(result);
		}
	}

}
