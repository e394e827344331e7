/*
 * Submits a user's Sina binding value to the member service off the UI thread and tells a delegate
 * whether the server accepted it. The flow runs willStart on the UI thread, then the service call
 * and parseJson in doInBackground, then onPostExecute. onPostExecute calls onFailed with the
 * message or onSuccess with no content. No data beyond success or failure is passed on.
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
 * 提交新浪微博绑定
 *
 */

public class SubmitSinaWeiboTask extends AsyncTask<String, Void, AsyncTaskResult<Void>>{
    
    private static final String TAG = SubmitSinaWeiboTask.class.getSimpleName();
    
    /**
     * Must be non-null: every callback dereferences it directly.
     */
    private AsyncTaskDelegate<Void> sDelegate;
    
    public SubmitSinaWeiboTask(AsyncTaskDelegate<Void> tDelegate) {
        super();
        sDelegate = tDelegate;
    }

    @Override
    protected void onPreExecute() {
        MLog.d(TAG, TAG + " is willing to start...");
        sDelegate.willStart(this);
    }
    
    /**
     * Both values travel as strings, e.g. start(5, 0) passes {"5", "0"}, and are parsed back in
     * doInBackground in the same order.
     */
    public void start(int userId, int sinaBinding) {
        this.execute("" + userId, "" + sinaBinding);
    }
  
    @Override
    protected AsyncTaskResult<Void> doInBackground(String... params) {
        MLog.d(TAG, TAG + " isRunning...");
        
        MemberServStub memberServStub = new MemberServImpl();
        
        // These lie outside the try block, whose catch handles only JSONException; strings made by
        // start always parse.
        int userId = Integer.valueOf(params[0]);
        int sinaBinding = Integer.valueOf(params[1]);
        
        AsyncTaskResult<Void> sResult = null;
        
        try {
            String jsonStr = memberServStub.SubmitSinaWeibo(userId, sinaBinding);
            String errMsg = parseJson(jsonStr);
            if (errMsg == null) {
                sResult = AsyncTaskResult.createNormalResult(null);
            } else {
                sResult = AsyncTaskResult.createErrorResult(errMsg, null);
            }
        } catch (JSONException e) {
            // Covers malformed JSON and replies missing the result or msg key, giving the shared
            // JSON error text instead of a server message.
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
     * Flag 1 yields null (success), flag 0 yields the server's msg text, and any other flag, say
     * 3, yields JsonUtil.getErrMsg(3).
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
