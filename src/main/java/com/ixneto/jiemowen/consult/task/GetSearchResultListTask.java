/*
 * Runs a keyword search for one user on a background thread and delivers a list of Search items to
 * a delegate. start packs the four arguments as strings in a fixed order, and doInBackground
 * unpacks them and calls the consult service. parseJson turns each element of the reply array into
 * a Search object in mSearchList, and onPostExecute passes the outcome to onSuccess or onFailed.
 * Each element carries either an Adviser or a Pictures object, chosen by its search_style.
 */
package com.ixneto.jiemowen.consult.task;

import android.os.AsyncTask;

import com.ixneto.jiemowen.MLog;
import com.ixneto.jiemowen.consult.server.ConsultServImpl;
import com.ixneto.jiemowen.consult.server.ConsultServStub;
import com.ixneto.jiemowen.object.Adviser;
import com.ixneto.jiemowen.object.Pictures;
import com.ixneto.jiemowen.object.Search;
import com.ixneto.jiemowen.task.AsyncTaskDelegate;
import com.ixneto.jiemowen.task.AsyncTaskResult;
import com.ixneto.jiemowen.task.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * FUNCTION: 搜索结果 接口
 * */

public class GetSearchResultListTask extends AsyncTask<String,Void,AsyncTaskResult<List<Search>>>{
        private static final String TAG = GetSearchResultListTask.class.getSimpleName();

        private AsyncTaskDelegate<List<Search>> sDelegate;
        /**
         * parseJson appends to this list in reply order, and on success the same list is the
         * content passed to the delegate. It stays empty when the data text is empty.
         */
        private List<Search> mSearchList;
        public GetSearchResultListTask(AsyncTaskDelegate<List<Search>> pDelegate) {
            super();
            sDelegate = pDelegate;
            mSearchList = new ArrayList<Search>();
        }

        @Override
        protected void onPreExecute(){
            MLog.d(TAG,TAG+" is willing to start...");
            sDelegate.willStart(this);
         }


        public void start(int userId,String keyWord,int consultId,int selectNum){
            // The order here must match params[0] to params[3] in doInBackground, and a null
            // keyWord is sent as the text "null".
            this.execute("" + userId , "" + keyWord , "" + consultId, "" + selectNum);
        }

        @Override
        protected AsyncTaskResult<List<Search>> doInBackground(String... params) {
            MLog.d(TAG,TAG+" isRunning...");
            ConsultServStub consultServ = new ConsultServImpl();
            AsyncTaskResult<List<Search>> taskResult = null;
            try{

                int userId = Integer.valueOf(params[0]);
                String keyWord = params[1];
                int consultId = Integer.valueOf(params[2]);
                int selectNum = Integer.valueOf(params[3]);

                String result = consultServ.GetSearchResultList(userId, keyWord, consultId, selectNum);
                // A null return means the reply was usable; otherwise the string is the error
                // message for onFailed.
                String error = parseJson(result);
                if (error == null)
                    taskResult = AsyncTaskResult.createNormalResult(mSearchList);
                else
                    taskResult = AsyncTaskResult.createErrorResult(error, null);
            }catch (JSONException e){
                // Covers bad JSON and a missing key in any element. Items parsed before the
                // failure remain in mSearchList, but they are not delivered because an error
                // result is returned.
                taskResult = AsyncTaskResult.createErrorResult(JsonUtil.getErrMsg(JsonUtil.ERR_JSON), null);
            }
            return taskResult;
        }

        @Override
        protected void onPostExecute(AsyncTaskResult<List<Search>> result){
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

                // An empty data text means no matches: error stays null and the delegate receives
                // an empty list.
                if(data.length()>0) {
                    //[
                    //  {data blocks}
                    //]
                    JSONArray resultArray = new JSONArray(data);
                    // Every field is read with getInt or getString, so a single element lacking
                    // one field aborts the whole parse with JSONException.
                    for (int i = 0, len = resultArray.length(); i < len; i++) {
                        JSONObject item = resultArray.getJSONObject(i);

                        //搜索样式：1=finder，2=pictures
                        int search_style = item.getInt("search_style");
                        int search_id = item.getInt("search_id");
                        //文章标题
                        String search_title = item.getString("search_title");
                        //文章内容
                        String search_content = item.getString("search_content");
                        //文章创建时间，字符串格式
                        String search_time = item.getString("search_time");
                        //头像所属类型，1=vip或者普通用户，2=顾问
                        int img_type = item.getInt("img_type");
                        //头像所属类型ID
                        int img_id = item.getInt("img_id");
                        //头像Url地址
                        String img_url = item.getString("img_url");
                        //点赞数目
                        int search_support_num = item.getInt("search_support_num");
                        //分类 ID
                        int category_id = item.getInt("category_id");
                        //分类名称
                        String category_name = item.getString("category_name");

                        // Passed to setCollected as the raw int, without conversion to a boolean.
                        int is_collection = item.getInt("is_collection");


                        Search search = new Search();
                        search.setStyle(search_style);
                        search.setId(search_id);
                        search.setTitle(search_title);
                        search.setContent(search_content);
                        search.setTime(search_time);
                        search.setCategoryId(category_id);
                        search.setCategoryName(category_name);
                        search.setCollected(is_collection);
                        search.setSupportNum(search_support_num);

                        //搜索分类
                        if(search_style==1){
                            // Only style 1 reaches this branch, which builds an Adviser from the
                            // shared image fields: img_id becomes the adviser id and img_url the
                            // avatar.
                            Adviser adviser = new Adviser();
                            // img_type 1 (a user) maps to user status 1 and img_type 2 (an adviser)
                            // maps to 0. Any other value leaves the status unset.
                            if (img_type == 1)
                                adviser.setUserStatus(1);
                            else if (img_type == 2)
                                adviser.setUserStatus(0);

                            // adviser_name is read only for style 1 items, so picture items need
                            // not carry it.
                            String adviser_name = item.getString("adviser_name");

                            adviser.setId(img_id);
                            adviser.setAvatar(img_url);
                            // The support count is stored as the adviser's assess count as well as
                            // on the Search itself, so for search_support_num 12 both report 12.
                            adviser.setAssessNum(search_support_num);
                            adviser.setName(adviser_name);

                            search.setAdviser(adviser);
                        }else{
                            // Every style other than 1 lands here, not just 2, and only img_url is
                            // kept; img_type and img_id are ignored for these items.
                            Pictures pictures = new Pictures();

                            pictures.setUrl(img_url);

                            search.setPictures(pictures);

                        }
                        // Added only after its Adviser or Pictures is attached, so each list entry
                        // is complete when the delegate sees it.
                        mSearchList.add(search);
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
