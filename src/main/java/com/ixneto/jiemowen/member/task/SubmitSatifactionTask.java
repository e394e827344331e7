/*
 * Submits a satisfaction rating for an answer on a background thread, sending user, consult,
 * adviser and rating values, and hands the delegate the rating count the server returns. parseJson
 * both decides success and, on success, stores the count in the assessResult field. doInBackground
 * reads that field into the normal result. onPostExecute then passes either that string to
 * onSuccess or the error text to onFailed, after willStart has already run on the UI thread.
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
 * 提交答案满意度
 *
 */

public class SubmitSatifactionTask  extends AsyncTask<String, Void, AsyncTaskResult<String>>{
    
    private static final String TAG = SubmitSatifactionTask.class.getSimpleName();
    
    private AsyncTaskDelegate<String> sDelegate;
    
    /**
     * Written by parseJson only when the flag is 1, then read right after in doInBackground. It
     * stays null until then, so the read must follow the parse.
     */
    private String assessResult;
    
    public SubmitSatifactionTask(AsyncTaskDelegate<String> tDelegate) {
        super();
        sDelegate = tDelegate;
    }

    @Override
    protected void onPreExecute() {
        MLog.d(TAG, TAG + " is willing to start...");
        sDelegate.willStart(this);
    }
    
    /**
     * The four ints become strings in this order, and doInBackground reads them back by the same
     * positions, so both orders must stay in step.
     */
    public void start(int userId, int consultId, int adviserId, int consultAssess) {
        this.execute("" + userId, "" + consultId, "" + adviserId, "" + consultAssess);
    }

    
    @Override
    protected AsyncTaskResult<String> doInBackground(String... params) {
        MLog.d(TAG, TAG + " isRunning...");
        
        MemberServStub memberServStub = new MemberServImpl();
        AsyncTaskResult<String> sResult = null;
        try {
            
            // Parsing happens inside the try block here, but the catch still handles only
            // JSONException.
            int userId = Integer.valueOf(params[0]);
            int consultId = Integer.valueOf(params[1]);
            int adviserId = Integer.valueOf(params[2]);
            int consultAssess = Integer.valueOf(params[3]);
            
            String jsonStr = memberServStub.SubmitSatifaction(userId, consultId, adviserId, consultAssess);
            String errMsg = parseJson(jsonStr);
            if (errMsg == null) {
                // assessResult was filled by the parseJson call just above; on this branch errMsg
                // is null, so the flag was 1.
                sResult = AsyncTaskResult.createNormalResult(assessResult);
            } else {
                sResult = AsyncTaskResult.createErrorResult(errMsg, null);
            }
        } catch (JSONException e) {
            sResult = AsyncTaskResult.createErrorResult(JsonUtil.getErrMsg(JsonUtil.ERR_JSON), null);
        }
        
        return sResult;
    }    
    
    @Override
    protected void onPostExecute(AsyncTaskResult<String> sResult) {
        MLog.d(TAG, TAG + " is finished...");
        if (sResult.isError()) {
            sDelegate.onFailed(this, sResult.getThrowable(), sResult.getErrorMsg());
        } else {
            sDelegate.onSuccess(this, sResult.getContent());
        }
    }       
    
    private String parseJson(String jsonStr) throws JSONException {
        String errMsg = null;
        
        JSONObject jsonObj = new JSONObject(jsonStr);
        int flag = jsonObj.getInt("result"); //请求操作结果标识flag, 服务器方规定：（1：成功 0：失败）
        switch (flag) {
        case 1:
            // The data value is read as a string and parsed again as its own object. A missing
            // data or consult_assess_num key throws JSONException, which doInBackground turns into
            // the generic JSON error.
            String data = jsonObj.getString("data");
            JSONObject dataJsonObj = new JSONObject(data);
            // getString coerces a numeric count to text, so a count of 12 reaches the delegate as
            // "12".
            assessResult = dataJsonObj.getString("consult_assess_num");
            break;
        case 0:
            errMsg = jsonObj.getString("msg");
            break;
        default:
            // Any flag other than 0 or 1 is turned into a message by JsonUtil from its code.
            errMsg = JsonUtil.getErrMsg(flag);
        }
        
        return errMsg;
    }
}
