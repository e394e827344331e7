/*
 * Fetches a user's advisers from the member service on a background thread and hands the list to a
 * delegate. start turns the three int arguments into strings for execute, and doInBackground
 * parses them back and calls the service. parseJson fills the shared adviser list from the reply,
 * and onPostExecute then reports success or failure on the UI thread. The delegate gets willStart
 * before any work, then exactly one of onSuccess or onFailed.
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

public class GetMyFriendsTask extends AsyncTask<String, Void, AsyncTaskResult<List<Adviser>>> {
	private static final String TAG = GetMyFriendsTask.class.getSimpleName();
	/**
	 * Receives the willStart, onSuccess and onFailed callbacks; it is used without a null check,
	 * so it must be non-null.
	 */
	private AsyncTaskDelegate<List<Adviser>> sDelegate;
	/**
	 * Filled by parseJson on the background thread and passed to the delegate as the success
	 * content. An AsyncTask instance can execute only once, so the list starts empty for each
	 * request.
	 */
	private List<Adviser> mAdviserList;

	public GetMyFriendsTask(AsyncTaskDelegate<List<Adviser>> delegate) {
		this.sDelegate = delegate;
		mAdviserList = new ArrayList<Adviser>();
	}

	@Override
	protected void onPreExecute() {
		MLog.d(TAG, TAG + " is willing to start...");
		sDelegate.willStart(this);
	}

	/**
	 * The values travel as decimal strings, e.g. 42 becomes "42", because execute takes String
	 * params.
	 */
	public void start(int userId,int consultId,int selectNum) {
		this.execute("" + userId,""+consultId,""+selectNum);
	}

	@Override
	protected AsyncTaskResult<List<Adviser>> doInBackground(String... params) {
		MLog.d(TAG, TAG + " isRunning...");
		MemberServStub mMemberServStub = new MemberServImpl();
		AsyncTaskResult<List<Adviser>> result;
		try {
			int userId = Integer.valueOf(params[0]);
			int consultId = Integer.valueOf(params[1]);
			int selectNum = Integer.valueOf(params[2]);
			String resultJson = mMemberServStub.GetMyFriends(userId,consultId,selectNum);
			String errMsg = parseJson(resultJson);
			// A null message means the result code was 1; the list may still be empty.
			if (errMsg == null) {
				result = AsyncTaskResult.createNormalResult(mAdviserList);
			} else {
				result = AsyncTaskResult.createErrorResult(errMsg, null);
			}
		} catch (JSONException e) {
			result = AsyncTaskResult.createErrorResult(JsonUtil.getErrMsg(JsonUtil.ERR_JSON),
					null);
		}
		return result;
	}

	@Override
	protected void onPostExecute(AsyncTaskResult<List<Adviser>> result) {
		MLog.d(TAG, TAG + " is finished...");
		if (result.isError()) {
			sDelegate.onFailed(this, result.getThrowable(), result.getErrorMsg());
		} else {
			sDelegate.onSuccess(this, result.getContent());
		}
	}

	private String parseJson(String resultJson) throws JSONException {
		String errMsg = null;
		JSONObject reader = new JSONObject(resultJson);
		int result = reader.getInt("result");
		String data = null;
		// Result codes: 1 is success with the payload in data, 0 carries the server's own msg, and
		// any other code is mapped through JsonUtil.getErrMsg.
		if (result == 1) {
			// data holds the array as a JSON-encoded string, so it is parsed a second time. An
			// empty string leaves the list empty but still counts as success.
			data = reader.getString("data");
			if (!data.equals("")) {
				JSONArray array = new JSONArray(data);
				for (int i = 0, size = array.length(); i < size; i++) {
					// Every key is read with getInt or getString, so one missing field throws
					// JSONException, and the caller gets the JSON error instead of a partial list.
					JSONObject info = array.getJSONObject(i);
					int adviserId = info.getInt("adviser_id");
					String adviserName = info.getString("adviser_name");
					String adviserAvater = info.getString("adviser_avatar");
					int adviserOnline = info.getInt("adviser_online");
					int userStatus = info.getInt("user_status");
					String infos = info.getString("infos");
					int categoryId = info.getInt("category_id");
					Adviser adviser = new Adviser();
					adviser.setId(adviserId);
					adviser.setName(adviserName);
					adviser.setAvatar(adviserAvater);
					adviser.setOnline(adviserOnline);
					adviser.setUserStatus(userStatus);
					adviser.setInfos(infos);
					adviser.setCategoryId(categoryId);
					mAdviserList.add(adviser);
				}
			}
		} else if (result == 0) {
			errMsg = reader.getString("msg");
		} else {
			errMsg = JsonUtil.getErrMsg(result);
		}
		return errMsg;
	}
}
