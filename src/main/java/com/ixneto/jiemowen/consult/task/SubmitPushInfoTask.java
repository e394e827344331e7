/*
 * Submits a user's push details to the consult service in the background and reports back an
 * update flag and a consultation count. start packs five values as strings, and onPreExecute
 * notifies the delegate and creates a fresh Push. doInBackground calls SubmitPushInfo, and
 * parseJson fills that Push from the reply. onPostExecute hands the Push to onSuccess, or the
 * error message to onFailed.
 */
package com.ixneto.jiemowen.consult.task;

import android.os.AsyncTask;

import com.ixneto.jiemowen.MLog;
import com.ixneto.jiemowen.consult.server.ConsultServImpl;
import com.ixneto.jiemowen.consult.server.ConsultServStub;
import com.ixneto.jiemowen.object.Push;
import com.ixneto.jiemowen.task.AsyncTaskDelegate;
import com.ixneto.jiemowen.task.AsyncTaskResult;
import com.ixneto.jiemowen.task.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FUNCTION: 查询新未读咨询 接口
 * */
public class SubmitPushInfoTask extends AsyncTask<String,Void,AsyncTaskResult<Push>>{
    private static final String TAG = SubmitPushInfoTask.class.getSimpleName();

    private AsyncTaskDelegate<Push> sDelegate;
    /**
     * Created in onPreExecute, which runs before doInBackground, so parseJson always has an object
     * to fill. If data is empty, the delegate still gets this Push with neither setter called.
     */
    private Push pushResult;
    public SubmitPushInfoTask(AsyncTaskDelegate<Push> pDelegate) {
        super();
        sDelegate = pDelegate;
    }

    @Override
    protected void onPreExecute(){
        MLog.d(TAG,TAG+" is willing to start...");
        sDelegate.willStart(this);
        pushResult = new Push();
     }


    /**
     * The argument order must match params[0] to params[4] in doInBackground. Null strings become
     * the text "null", and deviceType is parsed back as an int.
     */
    public void start(int userId,int deviceType,String pushUserId,String pushChannelId,String mobilePhone){
        this.execute("" + userId,"" + deviceType,"" + pushUserId,"" + pushChannelId,"" + mobilePhone);
    }

    @Override
    protected AsyncTaskResult<Push> doInBackground(String... params) {
        MLog.d(TAG,TAG+" isRunning...");
        ConsultServStub consultServ = new ConsultServImpl();
        AsyncTaskResult<Push> taskResult = null;
        try{

            int userId = Integer.valueOf(params[0]);
            int deviceType = Integer.valueOf(params[1]);
            String pushUserId = params[2];
            String pushChannelId = params[3];
            String mobilePhone = params[4];

            String result = consultServ.SubmitPushInfo(userId, deviceType, pushUserId, pushChannelId, mobilePhone);
            // A null return means success, even when the data text was empty.
            String error = parseJson(result);

            if (error == null)
                taskResult = AsyncTaskResult.createNormalResult(pushResult);
            else
                taskResult = AsyncTaskResult.createErrorResult(error, null);

        }catch (JSONException e){
            // A malformed reply or a missing is_update or consult_num gives a generic JSON error
            // message instead of the Push.
            taskResult = AsyncTaskResult.createErrorResult(JsonUtil.getErrMsg(JsonUtil.ERR_JSON), null);
        }
        return taskResult;
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<Push> result){
        MLog.d(TAG, TAG + " is finished...");
        // Runs on the UI thread after doInBackground returns, so the delegate callbacks may touch
        // views.
        if (result.isError())
            sDelegate.onFailed(this, result.getThrowable(), result.getErrorMsg());
        else
            sDelegate.onSuccess(this, result.getContent());
    }

    private String parseJson(String jsonData) throws JSONException {
            String error = null;
            JSONObject jsonObj = new JSONObject(jsonData);
            //先根据Json结果码判断是否收到有效数据
            int result = jsonObj.getInt("result");
        if (result == 1) { //收到有效数据
        //解析data字段
        String data = jsonObj.getString("data");

        if(data.length()>0){
        //{}
            JSONObject item = new JSONObject(data);
            // data must be a single object holding both keys. For is_update 1 and consult_num 3,
            // the Push delivered carries 1 and 3.
            int is_update = item.getInt("is_update");
            int consult_num = item.getInt("consult_num");

            pushResult.setIsUpdate(is_update);
            pushResult.setConsultNum(consult_num);

        }
        } else  //收到无效数据
        if (result == 0) //有异常返回，解析“msg”字段
        error = jsonObj.getString("msg");
        else //查看错误码占位符
        error = JsonUtil.getErrMsg(result);
        return error;
    }

}
