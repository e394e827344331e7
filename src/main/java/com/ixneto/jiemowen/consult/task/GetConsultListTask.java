/*
 * Fetches a page of consults in a category from the consult service and gives them to a delegate
 * as Consult objects with adviser details. start passes categoryId, consultId and selectNum as
 * strings, and doInBackground parses them and calls the service. parseJson appends one Consult per
 * array entry to mConsultList, and onPostExecute reports the list or an error message on the UI
 * thread.
 */
package com.ixneto.jiemowen.consult.task;

import android.os.AsyncTask;

import com.ixneto.jiemowen.MLog;
import com.ixneto.jiemowen.consult.server.ConsultServImpl;
import com.ixneto.jiemowen.consult.server.ConsultServStub;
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

public class GetConsultListTask extends AsyncTask<String, Void, AsyncTaskResult<List<Consult>>> {
	private static final String TAG = GetConsultListTask.class.getSimpleName();
	
	private AsyncTaskDelegate<List<Consult>> sDelegate;
	/**
	 * Owned by this task and filled by parseJson; the same list object is handed to the delegate
	 * on success.
	 */
	private List<Consult> mConsultList;
	
	public GetConsultListTask(AsyncTaskDelegate<List<Consult>> delegate) {
		this.sDelegate = delegate;
		this.mConsultList = new ArrayList<Consult>();
	}
	
	@Override
	protected void onPreExecute() {
		MLog.d(TAG, TAG + " is willing to start...");
		sDelegate.willStart(this);
	}
	
	/**
	 * The three values are forwarded to the service in this order, matching params[0] to params[2]
	 * in doInBackground.
	 */
	public void start(int categoryId, int consultId, int selectNum) {
		execute(""+categoryId, ""+consultId, ""+selectNum);
	}

	@Override
	protected AsyncTaskResult<List<Consult>> doInBackground(String... params) {
		MLog.d(TAG, TAG + " isRunning...");
		AsyncTaskResult<List<Consult>> result;
		ConsultServStub stub = new ConsultServImpl();

		try {
			int categoryId = Integer.valueOf(params[0]);
			int consultId = Integer.valueOf(params[1]);
			int selectNum = Integer.valueOf(params[2]);

			String respJsonString = stub.GetConsultList(categoryId, consultId, selectNum);
			String errMsg = parseJson(respJsonString);
			if (errMsg == null) {
				result = AsyncTaskResult.createNormalResult(mConsultList);
			}
			else {
				result = AsyncTaskResult.createErrorResult(errMsg, null);
			}
		} catch (JSONException e) {
			// A malformed reply or a missing key becomes the generic JSON error, and the exception
			// itself is not passed on.
			result = AsyncTaskResult.createErrorResult(JsonUtil.getErrMsg(JsonUtil.ERR_JSON), null);
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(AsyncTaskResult<List<Consult>> result) {
		MLog.d(TAG, TAG + " is finished...");
		if (result.isError()) {
			sDelegate.onFailed(this, result.getThrowable(), result.getErrorMsg());
		} else {
			sDelegate.onSuccess(this, result.getContent());
		}
	}

	/**
	 * Returns null when result is 1, the server's msg when it is 0, and JsonUtil's message for any
	 * other code.
	 */
	private String parseJson(String jsonString) throws JSONException {
		String errMsg = null;
		JSONObject root = new JSONObject(jsonString);
		int errCode = root.getInt("result");
		if (errCode == 1) {
			String data = root.getString("data");

			// An empty data string gives an empty list and still reports success; otherwise data
			// must be JSON array text.
			if (data.length() > 0)
			{
				JSONArray resultArray = new JSONArray(data);
				
				for (int i = 0; i < resultArray.length(); i++) {
					JSONObject item = resultArray.getJSONObject(i);

					int consultId = item.getInt("consult_id");
					String title = item.getString("consult_title");
					String content = item.getString("consult_content");
					String time = item.getString("consult_time");
					int categoryId = item.getInt("category_id");
					int supportNum = item.getInt("consult_support_num");
					
					int advId = item.getInt("adviser_id");
					String advName = item.getString("adviser_name");
					int adviserOnline = item.getInt("adviser_online");
					// adviser_avatar and user_status are required as well. A missing key throws
					// JSONException and turns the whole call into the generic JSON error.
					String adAvatar = item.getString("adviser_avatar");
					int userStatus = item.getInt("user_status");

					int isCollected = item.getInt("is_collected");

					Consult consult = new Consult();
					consult.setId(consultId);
					consult.setTitle(title);
					consult.setContent(content);
					consult.setTime(time);
					consult.setCategoryId(categoryId);
					consult.setSupportNum(supportNum);

					Adviser adviser = new Adviser();
					adviser.setId(advId);
					adviser.setName(advName);
					adviser.setAvatar(adAvatar);
					adviser.setOnline(adviserOnline);
					adviser.setUserStatus(userStatus);

					consult.setAdviser(adviser);
					consult.setIsCollected(isCollected);

					// Items keep the server's order. An exception partway through leaves earlier
					// items in the list, but the error result does not deliver them.
					mConsultList.add(consult);
				}
			}
		} else if (errCode == 0) {
			errMsg = root.getString("msg");
		} else {
			errMsg = JsonUtil.getErrMsg(errCode);
		}

		return errMsg;
	}
}
