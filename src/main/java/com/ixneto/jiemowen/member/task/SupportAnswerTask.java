/*
 * Sends a user's support for an answer, with consult, adviser and rating values, on a background
 * thread and gives the delegate the count the server returns. parseJson checks the result flag
 * and, on success, stores the count in the submitResult field. doInBackground then copies that
 * field into the normal result. onPostExecute passes the count to onSuccess or the message to
 * onFailed, after willStart has run before the work.
 */
package com.ixneto.jiemowen.member.task;

import android.os.AsyncTask;

import com.ixneto.jiemowen.MLog;
import com.ixneto.jiemowen.member.server.MemberServImpl;
import com.ixneto.jiemowen.member.server.MemberServStub;
import com.ixneto.jiemowen.task.AsyncTaskDelegate;
import com.ixneto.jiemowen.task.AsyncTaskResult;
import com.ixneto.jiemowen.task.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支持答案任务
 *
 */

public class SupportAnswerTask extends AsyncTask<String, Void, AsyncTaskResult<Integer>> {

    private static final String TAG = SupportAnswerTask.class.getSimpleName();

    private AsyncTaskDelegate<Integer> sDelegate;
    
    /**
     * Set by parseJson only on flag 1. It holds 0 until then, so doInBackground must read it after
     * parseJson returns.
     */
    private int submitResult;
    
    public SupportAnswerTask(AsyncTaskDelegate<Integer> tDelegate) {
        super();
        sDelegate = tDelegate;
    }

    @Override
    protected void onPreExecute() {
        MLog.d(TAG, TAG + " is willing to start...");
        sDelegate.willStart(this);
    }

    /**
     * The four values are sent as strings in this order and read back at indexes 0 to 3 in
     * doInBackground; start(1, 2, 3, 4) passes {"1", "2", "3", "4"}.
     */
    public void start(int userId,  int consultId, int adviserId, int consultAssess) {
        this.execute("" + userId, "" + consultId, "" + adviserId, "" + consultAssess);
    }

    @Override
    protected AsyncTaskResult<Integer> doInBackground(String... params) {
        MLog.d(TAG, TAG + " isRunning...");

        MemberServStub memberServStub = new MemberServImpl();
        // These parses run before the try block, and that block catches only JSONException.
        int userId = Integer.valueOf(params[0]);
        int consultId = Integer.valueOf(params[1]);
        int adviserId = Integer.valueOf(params[2]);
        int consultAssess = Integer.valueOf(params[3]);
        AsyncTaskResult<Integer> sResult = null;

        try {
            String jsonStr = memberServStub.SupportAnswer(userId,consultId,adviserId,consultAssess);
            String errMsg = parseJson(jsonStr);
            if (errMsg == null) {
                // The int count stored by parseJson is boxed into the result; errMsg being null
                // means the flag was 1.
                sResult = AsyncTaskResult.createNormalResult(submitResult);
            } else {
                sResult = AsyncTaskResult.createErrorResult(errMsg, null);
            }
        } catch (JSONException e) {
            // Covers a reply that is not JSON or lacks any key parseJson reads, giving the shared
            // JSON error text.
            sResult = AsyncTaskResult.createErrorResult(
                    JsonUtil.getErrMsg(JsonUtil.ERR_JSON), null);
        }

        return sResult;
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<Integer> sResult) {
        if (sResult.isError()) {
            sDelegate.onFailed(this, sResult.getThrowable(), sResult.getErrorMsg());
        } else {
            sDelegate.onSuccess(this, sResult.getContent());
        }
    }
    
    private String parseJson(String jsonStr) throws JSONException {
        JSONObject jsonObj = new JSONObject(jsonStr);
        int flag = jsonObj.getInt("result"); // 请求操作结果标识flag,
                                             // 服务器方规定：（1：成功 0：失败）
        String errMsg = null;
        switch (flag) {
            case 1:
                // The data value is re-parsed as its own object. getInt accepts a number or a
                // numeric string, so 12 and "12" both give 12, while a non-numeric value throws
                // JSONException.
                String data = jsonObj.getString("data");
                JSONObject dataJsonObj = new JSONObject(data);
                submitResult = dataJsonObj.getInt("consult_assess_num");
                break;
            case 0:
                errMsg = jsonObj.getString("msg");
                break;
            default:
                // Flags other than 0 or 1 are mapped to text by JsonUtil from the code itself.
                errMsg = JsonUtil.getErrMsg(flag);
        }

        return errMsg;
    }

    
}
