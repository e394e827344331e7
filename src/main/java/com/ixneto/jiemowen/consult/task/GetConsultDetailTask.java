/*
 * Loads the message thread of one consult and gives it to a delegate as a list of ConItem entries.
 * doInBackground calls the service with the user and consult ids. parseJson splits the reply into
 * a header object and message objects and fills sConsultList, and onPostExecute delivers the list
 * or an error message on the UI thread.
 */
package com.ixneto.jiemowen.consult.task;

import android.os.AsyncTask;

import com.ixneto.jiemowen.MLog;
import com.ixneto.jiemowen.consult.server.ConsultServImpl;
import com.ixneto.jiemowen.consult.server.ConsultServStub;
import com.ixneto.jiemowen.object.ConItem;
import com.ixneto.jiemowen.task.AsyncTaskDelegate;
import com.ixneto.jiemowen.task.AsyncTaskResult;
import com.ixneto.jiemowen.task.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetConsultDetailTask extends AsyncTask<String, Void, AsyncTaskResult<List<ConItem>>> {
	private static final String TAG = GetConsultDetailTask.class.getSimpleName();
	
	private AsyncTaskDelegate<List<ConItem>> sDelegate;
	private List<ConItem> sConsultList;
	
	public GetConsultDetailTask(AsyncTaskDelegate<List<ConItem>> delegate) {
		this.sDelegate = delegate;
		this.sConsultList = new ArrayList<ConItem>();
	}
	
	@Override
	protected void onPreExecute() {
		MLog.d(TAG, TAG + " is willing to start...");
		sDelegate.willStart(this);
	}
	
	public void start(int userId, int consultId) {
		execute(""+userId, ""+consultId);
	}

	@Override
	protected AsyncTaskResult<List<ConItem>> doInBackground(String... params) {
		MLog.d(TAG, TAG + " isRunning...");
		AsyncTaskResult<List<ConItem>> result;
		ConsultServStub stub = new ConsultServImpl();

		try {
			int userId = Integer.valueOf(params[0]);
			int consultId = Integer.valueOf(params[1]);

			String jsonString = stub.GetConsultDetail(userId, consultId);
			String errMsg = parseJson(jsonString);
			if (errMsg == null) {
				result = AsyncTaskResult.createNormalResult(sConsultList);
			} else {
				result = AsyncTaskResult.createErrorResult(errMsg, null);
			}
		} catch (JSONException e) {
			result = AsyncTaskResult.createErrorResult(JsonUtil.getErrMsg(JsonUtil.ERR_JSON), null);
		}
		return result;
	}

	@Override
	protected void onPostExecute(AsyncTaskResult<List<ConItem>> result) {
		MLog.d(TAG, TAG + " is finished...");
		if (result.isError()) {
			sDelegate.onFailed(this, result.getThrowable(), result.getErrorMsg());
		} else {
			sDelegate.onSuccess(this, result.getContent());
		}
	}

	/**
	 * Returns null on success, the server's msg for code 0, or JsonUtil's message for any other
	 * code.
	 */
	private String parseJson(String jsonString) throws JSONException {
		String errMsg = null;
		JSONObject root = new JSONObject(jsonString);
		int errCode = root.getInt("result");
		if (errCode == 1) {
			String data = root.getString("data");
			// An empty data string means no thread and gives an empty list. A non-empty array must
			// have its header at index 0, or getJSONObject throws and the call becomes the JSON
			// error.
			if(data.length() > 0) {
				JSONArray resultArray = new JSONArray(data);
				int size = resultArray.length(); 
				
				// first element holds the shared header info, the rest are messages
				JSONObject header = resultArray.getJSONObject(0);
			
				int studentId = header.getInt("student_id");
				System.out.println(header.getInt("adviser_id"));
				int adviserId = header.getInt("adviser_id");
				String studentAvatar = header.getString("student_avatar");
				String adviserAvatar = header.getString("adviser_avatar");
				// The header's collection and read flags are copied onto every message item built
				// below.
				int isCollection = header.getInt("is_collection");
				int isRead = header.getInt("is_read");

				// The loop starts at 1 to skip the header, so an array holding only the header
				// yields an empty list.
				for (int i = 1; i < size; i++) {
					JSONObject content = resultArray.getJSONObject(i);

					int flag = content.getInt("flag");
					ConItem consultItem = new ConItem();
					consultItem.setCollected(isCollection);
					consultItem.setIsRead(isRead);
					consultItem.setFlag(flag);
					// Flag 1 is filled from the ask_ keys along with the student id and avatar,
					// and flag 2 from the answer_ keys. Any other flag still adds an item that
					// carries only its flag and its collected and read state.
					if (flag == 1)
					{
						String tContent = content.getString("ask_content");
						String tTime = content.getString("ask_time");
						consultItem.setContent(tContent);
						consultItem.setTime(tTime);
						consultItem.setId(studentId);
						consultItem.setStudentAvatar(studentAvatar);
					}
					else if (flag == 2)
					{
						// An adviser id of 0 leaves the item's id and adviser avatar unset, while
						// its time and content are still filled.
						if (adviserId != 0) {
							consultItem.setId(adviserId);
							consultItem.setAdviserAvatar(adviserAvatar);
						}

						String tTime = content.getString("answer_time");
						String tContent = content.getString("answer_content");
						consultItem.setTime(tTime);
						consultItem.setContent(tContent);
					}
					sConsultList.add(consultItem);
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
