/*
 * Fetches a page of answered consults for a user from the consult service and hands them to a
 * delegate as Consult objects with their adviser attached. start passes the query values as
 * strings, and doInBackground parses them and calls the service. parseJson appends one Consult per
 * array entry to mConsultList, and onPostExecute delivers that list or an error message on the UI
 * thread. willStart runs before the request, so the delegate can prepare first.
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

public class GetAnswerHistoryTask extends AsyncTask<String, Void, AsyncTaskResult<List<Consult>>> {
    private static final String TAG = GetAnswerHistoryTask.class.getSimpleName();

    private AsyncTaskDelegate<List<Consult>> sDelegate;
    /**
     * Filled only by parseJson and returned as the success payload; because a task instance runs
     * once, it holds the items of a single response.
     */
    private List<Consult> mConsultList;

    public GetAnswerHistoryTask(AsyncTaskDelegate<List<Consult>> delegate) {
        this.sDelegate = delegate;
        this.mConsultList = new ArrayList<Consult>();
    }

    @Override
    protected void onPreExecute() {
        MLog.d(TAG, TAG + " is willing to start...");
        sDelegate.willStart(this);
    }

    /**
     * All five values are forwarded to the service, and their order here must match the params
     * indices read in doInBackground.
     */
    public void start(int userId, int adviserId, int userStatus, int consultId, int selectNum) {
        execute(""+userId, ""+adviserId, ""+userStatus, ""+consultId, ""+selectNum);
    }

    @Override
    protected AsyncTaskResult<List<Consult>> doInBackground(String... params) {
        MLog.d(TAG, TAG + " isRunning...");
        AsyncTaskResult<List<Consult>> result;
        ConsultServStub stub = new ConsultServImpl();

        // The numbers parse because start built them from ints; only a JSONException from the
        // reply is caught below.
        try {
            int userId = Integer.valueOf(params[0]);
            int adviserId = Integer.valueOf(params[1]);
            int userStatus = Integer.valueOf(params[2]);
            int consultId = Integer.valueOf(params[3]);
            int selectNum = Integer.valueOf(params[4]);

            String respJsonString = stub.GetAnswerHistory(userId, adviserId, userStatus, consultId, selectNum);
            String errMsg = parseJson(respJsonString);
            if (errMsg == null) {
                result = AsyncTaskResult.createNormalResult(mConsultList);
            }
            else {
                result = AsyncTaskResult.createErrorResult(errMsg, null);
            }
        } catch (JSONException e) {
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
     * Returns null on success and otherwise an error message: code 0 yields the server's msg, and
     * any other non-1 code goes through JsonUtil.getErrMsg.
     */
    private String parseJson(String jsonString) throws JSONException {
        String errMsg = null;
        JSONObject root = new JSONObject(jsonString);
        int errCode = root.getInt("result");
        if (errCode == 1) {
            // data is read as text and parsed again, so it may be an embedded JSON array string.
            // An empty string leaves the list empty and still counts as success.
            String data = root.getString("data");

            if (data.length() > 0)
            {
                JSONArray resultArray = new JSONArray(data);

                for (int i = 0; i < resultArray.length(); i++) {
                    // Every key read below is required. A missing one throws JSONException, which
                    // stops parsing and makes the whole call an error, even if earlier items were
                    // already added.
                    JSONObject item = resultArray.getJSONObject(i);

                    int cId = item.getInt("consult_id");
                    String title = item.getString("consult_title");
                    String content = item.getString("consult_content");
                    String time = item.getString("consult_time");
                    int cateId = item.getInt("category_id");
                    int supNum = item.getInt("consult_support_num");

                    int advId = item.getInt("adviser_id");
                    String advName = item.getString("adviser_name");
                    int online = item.getInt("adviser_online");

                    int isCollected = item.getInt("is_collected");

                    Consult consult = new Consult();
                    consult.setId(cId);
                    consult.setTitle(title);
                    consult.setContent(content);
                    consult.setTime(time);
                    consult.setCategoryId(cateId);
                    consult.setSupportNum(supNum);

                    // Only id, name and online state are set on the adviser, because this reply is
                    // not read for an avatar or user status.
                    Adviser adviser = new Adviser();
                    adviser.setId(advId);
                    adviser.setName(advName);
                    adviser.setOnline(online);

                    consult.setAdviser(adviser);
                    consult.setIsCollected(isCollected);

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
