/*
 * Submits a user's Tencent binding value to the member service on a background thread and reports
 * success or failure to a delegate. onPreExecute calls willStart, doInBackground performs the call
 * and turns the reply into an AsyncTaskResult through parseJson, and onPostExecute calls onFailed
 * or onSuccess on the UI thread. A successful result carries no content.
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
 * 提交腾讯微博绑定
 *
 */

public class SubmitTXWeiboTask extends AsyncTask<String, Void, AsyncTaskResult<Void>>{
    
    private static final String TAG = SubmitTXWeiboTask.class.getSimpleName();
    
    /**
     * Dereferenced in every callback without a null check, so it must be set to a non-null
     * delegate.
     */
    private AsyncTaskDelegate<Void> sDelegate;
    
    public SubmitTXWeiboTask(AsyncTaskDelegate<Void> tDelegate) {
        super();
        sDelegate = tDelegate;
    }

    @Override
    protected void onPreExecute() {
        MLog.d(TAG, TAG + " is willing to start...");
        sDelegate.willStart(this);
    }
    
    /**
     * The task's parameter type is String, so the ints are stringified here and parsed back by
     * position; start(8, 1) passes {"8", "1"}.
     */
    public void start(int userId, int txBinding) {
        this.execute("" + userId, "" + txBinding);
    }
  
    @Override
    protected AsyncTaskResult<Void> doInBackground(String... params) {
        MLog.d(TAG, TAG + " isRunning...");
        
        MemberServStub memberServStub = new MemberServImpl();
        
        // Outside the try block, whose catch covers only JSONException; strings produced by start
        // always parse back.
        int userId = Integer.valueOf(params[0]);
        int txBinding = Integer.valueOf(params[1]);
        
        AsyncTaskResult<Void> sResult = null;
        
        try {
            String jsonStr = memberServStub.SubmitTXWeibo(userId, txBinding);
            String errMsg = parseJson(jsonStr);
            if (errMsg == null) {
                sResult = AsyncTaskResult.createNormalResult(null);
            } else {
                sResult = AsyncTaskResult.createErrorResult(errMsg, null);
            }
        } catch (JSONException e) {
            // Reached when the reply is not JSON or lacks result, or lacks msg when the flag is 0;
            // the delegate then gets the generic JSON error text.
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
     * Maps {"result":1} to null, {"result":0,"msg":"m"} to "m", and any other flag such as 9 to
     * JsonUtil.getErrMsg(9).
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
