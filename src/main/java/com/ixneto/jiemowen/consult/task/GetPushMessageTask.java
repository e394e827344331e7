/*
 * Fetches the counts of pending consultation and assessment push messages for one user off the UI
 * thread and hands them to a delegate. start turns the user id into a string and calls execute.
 * onPreExecute notifies the delegate on the UI thread, and doInBackground calls the consult
 * service and parses its JSON reply into mPushList. onPostExecute then routes the wrapped result
 * to onSuccess or onFailed. Because an AsyncTask instance can run only once, each fetch needs a
 * new task.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FUNCTION: 接受推送消息接口，包括 咨询消息 评价消息
 * */

public class GetPushMessageTask extends AsyncTask<String,Void,AsyncTaskResult<List<Push>>>{
        private static final String TAG = GetPushMessageTask.class.getSimpleName();

        private AsyncTaskDelegate<List<Push>> sDelegate;
        /**
         * Filled only by parseJson during doInBackground and handed over whole on success. It
         * holds at most one Push, and it stays empty when the reply's data text is empty.
         */
        private List<Push> mPushList;
        public GetPushMessageTask(AsyncTaskDelegate<List<Push>> pDelegate) {
            super();
            sDelegate = pDelegate;
            mPushList = new ArrayList<Push>();
        }

        @Override
        protected void onPreExecute(){
            MLog.d(TAG,TAG+" is willing to start...");
            sDelegate.willStart(this);
         }


        public void start(int userId){
            // The id travels as text because the task's parameter type is String, and
            // doInBackground parses it back with Integer.valueOf; for 42 the string "42" is sent
            // and 42 is recovered.
            this.execute("" + userId);
        }

        @Override
        protected AsyncTaskResult<List<Push>> doInBackground(String... params) {
            MLog.d(TAG,TAG+" isRunning...");
            ConsultServStub consultServ = new ConsultServImpl();
            AsyncTaskResult<List<Push>> taskResult = null;
            try{

                int userId = Integer.valueOf(params[0]);

                String result = consultServ.GetPushMessage(userId);
                // A null return means success; any non-null string is the message later passed to
                // onFailed.
                String error = parseJson(result);
                if (error == null)
                    taskResult = AsyncTaskResult.createNormalResult(mPushList);
                else
                    taskResult = AsyncTaskResult.createErrorResult(error, null);
            }catch (JSONException e){
                // Malformed JSON or a missing key yields a generic JSON error message in place of
                // the exception, and no throwable is passed on to the delegate.
                taskResult = AsyncTaskResult.createErrorResult(JsonUtil.getErrMsg(JsonUtil.ERR_JSON), null);
            }
            return taskResult;
        }

        @Override
        protected void onPostExecute(AsyncTaskResult<List<Push>> result){
            MLog.d(TAG, TAG + " is finished...");
            // Runs on the UI thread after doInBackground returns, so the delegate callbacks may
            // update views.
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

                if(data.length()>0) {
                    JSONObject item = new JSONObject(data);

                    int consultMessage = item.getInt("consult_message");
                    int assessMessage = item.getInt("assess_message");

                    Push push = new Push();
                    push.setConsultMessage(consultMessage);
                    push.setAssessMessage(assessMessage);

                    mPushList.add(push);



                }
            } else  //收到无效数据
                if (result == 0) //有异常返回，解析“msg”字段
                    error = jsonObj.getString("msg");
                else //查看错误码占位符
                    error = JsonUtil.getErrMsg(result);
            return error;
        }

}
