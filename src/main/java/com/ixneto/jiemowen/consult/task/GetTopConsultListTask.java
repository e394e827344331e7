/*
 * Loads the top consultation list for one user in the background and gives it to a delegate as
 * Consult objects. start sends the user id as a string, and doInBackground calls the consult
 * service. parseJson turns each array element into a Consult with an attached Adviser and appends
 * it to mConsultList. onPostExecute then routes the result to onSuccess or onFailed on the UI
 * thread.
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

/**
 * FUNCTION: 咨询发现列表 接口
 * */

public class GetTopConsultListTask extends AsyncTask<String,Void,AsyncTaskResult<List<Consult>>>{
        private static final String TAG = GetTopConsultListTask.class.getSimpleName();

        private AsyncTaskDelegate<List<Consult>> sDelegate;
        /**
         * parseJson builds this list in reply order, and on success it is handed over as-is. It
         * stays empty when the reply's data text is empty.
         */
        private List<Consult> mConsultList;
        public GetTopConsultListTask(AsyncTaskDelegate<List<Consult>> pDelegate) {
            super();
            sDelegate = pDelegate;
            mConsultList = new ArrayList<Consult>();
        }

        @Override
        protected void onPreExecute(){
            MLog.d(TAG,TAG+" is willing to start...");
            sDelegate.willStart(this);
         }


        public void start(int userId){
            // Call this once per task instance, since AsyncTask allows only a single execute;
            // params[0] carries the id as decimal text.
            this.execute("" + userId);
        }

        @Override
        protected AsyncTaskResult<List<Consult>> doInBackground(String... params) {
            MLog.d(TAG,TAG+" isRunning...");
            ConsultServStub consultServ = new ConsultServImpl();
            AsyncTaskResult<List<Consult>> taskResult = null;
            try{

                int userId = Integer.valueOf(params[0]);

                String result = consultServ.GetTopConsultList(userId);
                // A null return signals success; a non-null value is the message passed on to
                // onFailed.
                String error = parseJson(result);
                if (error == null)
                    taskResult = AsyncTaskResult.createNormalResult(mConsultList);
                else
                    taskResult = AsyncTaskResult.createErrorResult(error, null);
            }catch (JSONException e){
                // Any JSON problem, including one missing key in a single element, turns the whole
                // call into an error with a generic message and no throwable.
                taskResult = AsyncTaskResult.createErrorResult(JsonUtil.getErrMsg(JsonUtil.ERR_JSON), null);
            }
            return taskResult;
        }

        @Override
        protected void onPostExecute(AsyncTaskResult<List<Consult>> result){
            MLog.d(TAG, TAG + " is finished...");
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

                // With data empty the loop is skipped, so the delegate receives an empty list
                // rather than an error.
                if(data.length()>0) {
                    //[
                    //  {data blocks}
                    //]
                    JSONArray resultArray = new JSONArray(data);
                    // len is taken once, so elements are read in index order 0 to len-1 and
                    // appended in that same order.
                    for (int i = 0, len = resultArray.length(); i < len; i++) {
                        JSONObject item = resultArray.getJSONObject(i);
                        //定义Conusl变量保存解析结果

                        int consult_id = item.getInt("consult_id");
                        String consult_title = item.getString("consult_title");
                        String consult_content = item.getString("consult_content");
                        String consult_time = item.getString("consult_time");
                        int category_id = item.getInt("category_id");
                        int consult_support_num = item.getInt("consult_support_num");
                        int adviser_id = item.getInt("adviser_id");
                        // Every field is required, including the adviser ones, and getInt or
                        // getString throws JSONException when a key is absent.
                        String adviser_name = item.getString("adviser_name");
                        //在线状态
                        int adviser_online = item.getInt("adviser_online");
                        String adviser_avatar = item.getString("adviser_avatar");
                        int user_status = item.getInt("user_status");
                        int isCollected = item.getInt("is_collected");


                        // Only the consult_* fields and category_id go on the Consult itself; the
                        // remaining fields describe the adviser.
                        Consult consult = new Consult();
                        consult.setId(consult_id);
                        consult.setTitle(consult_title);
                        consult.setContent(consult_content);
                        consult.setTime(consult_time);
                        consult.setCategoryId(category_id);
                        consult.setSupportNum(consult_support_num);

                        // Each Consult gets its own Adviser, built from the adviser_* fields and
                        // user_status of the same element.
                        Adviser adviser = new Adviser();
                        adviser.setId(adviser_id);
                        adviser.setName(adviser_name);
                        adviser.setAvatar(adviser_avatar);
                        // Online status is kept as the raw int from adviser_online.
                        adviser.setOnline(adviser_online);
                        adviser.setUserStatus(user_status);

                        //rebind to consultation
                        consult.setAdviser(adviser);

                        // is_collected is stored as its raw int value.
                        consult.setIsCollected(isCollected);


                        mConsultList.add(consult);
                    }
                }
            } else  //收到无效数据
                if (result == 0) //有异常返回，解析“msg”字段
                    error = jsonObj.getString("msg");
                else //查看错误码占位符
                    error = JsonUtil.getErrMsg(result);
            return error;
        }

}
