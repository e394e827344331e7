/*
 * Sends a user id and a RenRen binding value to the member service on a background thread and
 * reports the outcome to a delegate. The delegate gets willStart first and then exactly one of
 * onFailed or onSuccess. parseJson reduces the server reply to an error message, or to null on
 * success. doInBackground wraps that in an AsyncTaskResult, and onPostExecute unpacks it.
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
 * 提交人人微博绑定
 *
 */

public class SubmitRenRenWeiboTask extends AsyncTask<String, Void, AsyncTaskResult<Void>>{
    
    private static final String TAG = SubmitRenRenWeiboTask.class.getSimpleName();
    
    /**
     * Receives every lifecycle callback. It is used without a null check, so the constructor must
     * be given a non-null delegate.
     */
    private AsyncTaskDelegate<Void> sDelegate;
    
    public SubmitRenRenWeiboTask(AsyncTaskDelegate<Void> tDelegate) {
        super();
        sDelegate = tDelegate;
    }

    @Override
    protected void onPreExecute() {
        MLog.d(TAG, TAG + " is willing to start...");
        // Runs on the UI thread before doInBackground, so the delegate can react before any
        // network call begins.
        sDelegate.willStart(this);
    }
    
    /**
     * The ints are turned into strings because the task's parameter type is String, and
     * doInBackground parses them back by position; e.g. start(42, 1) passes {"42", "1"}. Like any
     * AsyncTask, one instance can be executed only once.
     */
    public void start(int userId, int renrenBinding) {
        this.execute("" + userId, "" + renrenBinding);
    }
  
    @Override
    protected AsyncTaskResult<Void> doInBackground(String... params) {
        MLog.d(TAG, TAG + " isRunning...");
        
        MemberServStub memberServStub = new MemberServImpl();
        
        // These parses sit outside the try block, and that block catches only JSONException;
        // values built by start always parse back cleanly.
        int userId = Integer.valueOf(params[0]);
        int renrenBinding = Integer.valueOf(params[1]);
        
        AsyncTaskResult<Void> sResult = null;
        
        try {
            String jsonStr = memberServStub.SubmitRenRenWeibo(userId, renrenBinding);
            String errMsg = parseJson(jsonStr);
            if (errMsg == null) {
                sResult = AsyncTaskResult.createNormalResult(null);
            } else {
                sResult = AsyncTaskResult.createErrorResult(errMsg, null);
            }
        } catch (JSONException e) {
            // Reached when the reply is not valid JSON or lacks the result or msg key; the caller
            // then sees the generic JSON error text from JsonUtil.
            sResult = AsyncTaskResult.createErrorResult(JsonUtil.getErrMsg(JsonUtil.ERR_JSON), null);
        }
        
        return sResult;
    }       
    
    @Override
    protected void onPostExecute(AsyncTaskResult<Void> sResult) {
        if (sResult.isError()) {
            sDelegate.onFailed(this, sResult.getThrowable(), sResult.getErrorMsg());
        } else {
            sDelegate.onSuccess(this, null);
        }
    }
    
    /**
     * Returns null on success or an error message otherwise: {"result":0,"msg":"x"} gives "x",
     * {"result":1} gives null, and any other flag such as 7 gives JsonUtil.getErrMsg(7).
     */
    private String parseJson(String jsonStr) throws JSONException {
        JSONObject jsonObj = new JSONObject(jsonStr);
        int flag = jsonObj.getInt("result"); //请求操作结果标识flag, 服务器方规定：（1：成功 0：失败）
        String errMsg = null;
        switch (flag) {
        case 1:
            break;
        case 0:
            errMsg = jsonObj.getString("msg");
            break;
        default:
            errMsg = JsonUtil.getErrMsg(flag);
        }
        
        return errMsg;
    }

}
