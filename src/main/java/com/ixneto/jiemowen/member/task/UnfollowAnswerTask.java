/*
 * Sends an unfollow request for an adviser, with the user's id and a status value, on a background
 * thread and tells a delegate whether the server accepted it. willStart runs before the work.
 * doInBackground calls the member service and uses parseJson to turn the reply into an error
 * message or null. onPostExecute then calls onFailed with that message or onSuccess with no
 * content.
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
 * 取消关注任务
 *
 */

public class UnfollowAnswerTask extends AsyncTask<String, Void, AsyncTaskResult<Void>> {

    private static final String TAG = UnfollowAnswerTask.class.getSimpleName();

    /**
     * Must be non-null, since each lifecycle callback calls it directly.
     */
    private AsyncTaskDelegate<Void> sDelegate;
    
    public UnfollowAnswerTask(AsyncTaskDelegate<Void> tDelegate) {
        super();
        sDelegate = tDelegate;
    }

    @Override
    protected void onPreExecute() {
        MLog.d(TAG, TAG + " is willing to start...");
        sDelegate.willStart(this);
    }

    /**
     * The three ints become strings in this order and are parsed back by index in doInBackground;
     * start(10, 20, 1) passes {"10", "20", "1"}.
     */
    public void start(int userId,  int adviserId, int userStatus) {
        this.execute("" + userId, "" + adviserId, "" + userStatus);
    }

    @Override
    protected AsyncTaskResult<Void> doInBackground(String... params) {
        MLog.d(TAG, TAG + " isRunning...");

        MemberServStub memberServStub = new MemberServImpl();
        // Parsed before the try block, and that block catches only JSONException; values from
        // start always parse.
        int userId = Integer.valueOf(params[0]);
        int adviserId = Integer.valueOf(params[1]);
        int userStatus = Integer.valueOf(params[2]);
        AsyncTaskResult<Void> sResult = null;

        try {
            String jsonStr = memberServStub.UnfollowAnswer(userId,adviserId,userStatus);
            String errMsg = parseJson(jsonStr);
            if (errMsg == null) {
                sResult = AsyncTaskResult.createNormalResult(null);
            } else {
                sResult = AsyncTaskResult.createErrorResult(errMsg, null);
            }
        } catch (JSONException e) {
            // Malformed JSON or a missing result or msg key ends here with the generic JSON error
            // text rather than a server message.
            sResult = AsyncTaskResult.createErrorResult(
                    JsonUtil.getErrMsg(JsonUtil.ERR_JSON), null);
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
     * Gives null for {"result":1}, the msg text for {"result":0,"msg":"m"}, and
     * JsonUtil.getErrMsg(flag) for any other flag, e.g. 4 gives getErrMsg(4).
     */
    private String parseJson(String jsonStr) throws JSONException {
        JSONObject jsonObj = new JSONObject(jsonStr);
        int flag = jsonObj.getInt("result"); // 请求操作结果标识flag,
                                             // 服务器方规定：（1：成功 0：失败）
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
