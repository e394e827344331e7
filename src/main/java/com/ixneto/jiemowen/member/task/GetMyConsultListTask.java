/*
 * Loads a user's consultation list in the background and delivers it to a delegate as Consult
 * objects, each carrying the Adviser attached to it. start packs four ints into strings, and
 * doInBackground parses them back and calls GetMyConsultList. parseJson fills mConsultList from
 * the reply, and onPostExecute passes the list to onSuccess or the error text to onFailed. An
 * empty data string counts as success with an empty list.
 */
package com.ixneto.jiemowen.member.task;

import android.os.AsyncTask;

import com.ixneto.jiemowen.MLog;
import com.ixneto.jiemowen.member.server.MemberServImpl;
import com.ixneto.jiemowen.member.server.MemberServStub;
import com.ixneto.jiemowen.object.Adviser;
import com.ixneto.jiemowen.object.Consult;
import com.ixneto.jiemowen.task.AsyncTaskDelegate;
import com.ixneto.jiemowen.task.AsyncTaskResult;
import com.ixneto.jiemowen.task.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMyConsultListTask extends AsyncTask<String, Void, AsyncTaskResult<List<Consult>>> {

	/** Log TAG */
	private static final String TAG = GetMyConsultListTask.class.getSimpleName();
	/** 任务类别的代理 */
	private AsyncTaskDelegate<List<Consult>> sDelegate;
	/** 咨询列表 */
	private List<Consult> mConsultList;
	
	public GetMyConsultListTask(AsyncTaskDelegate<List<Consult>> delegate) {
		this.sDelegate = delegate;
		// A new list is created per task. Since an AsyncTask instance can execute only once,
		// results never pile up across requests.
		this.mConsultList = new ArrayList<Consult>();
	}
	
	@Override
	protected void onPreExecute() {
		MLog.d(TAG, TAG + " is willing to start...");
		this.sDelegate.willStart(this);
	}
	
	/**
	 * Passed by position to GetMyConsultList, which sends them as user_id, user_status, consult_id
	 * and select_num.
	 */
	public void start(int userId, int userStatus, int consultId, int selectNum) {
		this.execute(userId+"", userStatus+"", consultId+"", selectNum+"");
	}

	@Override
	protected AsyncTaskResult<List<Consult>> doInBackground(String... args) {
		MLog.d(TAG, TAG + " isRunning...");
		MemberServStub stub = new MemberServImpl();
		try {
			int userId = Integer.valueOf(args[0]);
			int userStatus = Integer.valueOf(args[1]);
			int consultId = Integer.valueOf(args[2]);
			int selectNum = Integer.valueOf(args[3]);
			String jsonString = stub.GetMyConsultList(userId, userStatus, consultId, selectNum);
			String errorMsg = parseJson(jsonString);
			if (errorMsg == null) {
				return AsyncTaskResult.createNormalResult(mConsultList);
			} else {
				return AsyncTaskResult.createErrorResult(errorMsg, null);
			}
		} catch (JSONException e) {
			// Reached for bad JSON or any missing field in an entry. The delegate gets no list,
			// only the ERR_JSON message, even if some entries were already parsed.
			return AsyncTaskResult.createErrorResult(JsonUtil.getErrMsg(JsonUtil.ERR_JSON), null);
			
		}
	}

	@Override
	protected void onPostExecute(AsyncTaskResult<List<Consult>> result) {
		MLog.d(TAG, TAG + " is finished...");
		if (result.isError()) {
			this.sDelegate.onFailed(this, result.getThrowable(), result.getErrorMsg());
		} else {
			this.sDelegate.onSuccess(this, result.getContent());
		}
	}
	
	/**
	 * Returns null on success, the server's msg when result is 0, and JsonUtil.getErrMsg(result)
	 * for any other code.
	 */
	private String parseJson(String jsonString) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonString);
		int result = jsonObject.getInt("result");
		if (result == 1) {
			String data = jsonObject.getString("data");
			// Unlike GetAdviserCategoryListTask, an empty data value is skipped here instead of
			// being passed to new JSONArray. That call would fail and report a JSON error.
			if (!data.equals("")) {
				JSONArray jsonArray = new JSONArray(data);
				int len = jsonArray.length();
				for (int i = 0; i < len; ++i) {
					// Each element holds one consult and its adviser side by side. adviser_id,
					// adviser_name, adviser_avatar, adviser_online and user_status go to the
					// Adviser. consult_id, consult_time, consult_content, category_id, is_read and
					// mess_num go to the Consult.
					JSONObject subJson = jsonArray.getJSONObject(i);
					int id = subJson.getInt("adviser_id");
					String name = subJson.getString("adviser_name");
					String avatar = subJson.getString("adviser_avatar");
					int online = subJson.getInt("adviser_online");
					int userStatus = subJson.getInt("user_status");
					int consultId = subJson.getInt("consult_id");
					String consultTime = subJson.getString("consult_time");
					String consultContent = subJson.getString("consult_content");
					int categoryId = subJson.getInt("category_id");
					int isRead = subJson.getInt("is_read");
					int messNum = subJson.getInt("mess_num");

					Consult consult = new Consult();
					consult.setId(consultId);
					consult.setTime(consultTime);
					consult.setContent(consultContent);
					consult.setCategoryId(categoryId);
					consult.setMessNum(messNum);

					Adviser adviser = new Adviser();
					consult.setIsRead(isRead);
					adviser.setId(id);
					adviser.setName(name);
					adviser.setAvatar(avatar);
					adviser.setOnline(online);
					adviser.setUserStatus(userStatus);
					consult.setAdviser(adviser);
					// Every key of this element was read before either object was built. A missing
					// key therefore throws before a half-filled consult can reach the list.
					mConsultList.add(consult);
				}
			}
			return null;
		} else if (result == 0) {
			return jsonObject.getString("msg");
		} else {
			return JsonUtil.getErrMsg(result);
		}
	}

}
