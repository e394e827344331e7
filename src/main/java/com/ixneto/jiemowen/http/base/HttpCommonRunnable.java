/*
 * Runs one HTTP request as a Runnable and reports each stage back through a Handler. load() clears
 * errorMsg and hands this object to ThreadPool. run() posts PREPARE_CODE, checks connectivity,
 * then calls the subclass's runNet(), which passes a ReponseCallBack to HttpUtils. The callback
 * stores the body, the parsed Result and the error text in shared fields, then posts message
 * codes. handleMessage reads those fields and calls the abstract hooks prepare, resultString,
 * resultSuccess and finish, and every path ends with FINISH.
 */
package com.ixneto.jiemowen.http.base;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.ixneto.jiemowen.App;
import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.Utils.EncryptUtils;
import com.ixneto.jiemowen.Utils.HttpUtils;
import com.ixneto.jiemowen.Utils.NetUtils;
import com.ixneto.jiemowen.Utils.ViewUtils;
import com.ixneto.jiemowen.Utils.manager.GlobalManager;
import com.ixneto.jiemowen.bean.Result;
import com.ixneto.jiemowen.common.Constant;
import com.ixneto.jiemowen.common.EventId;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//网络请求在子线程执行，各回调通过 handler 回到界面线程
public abstract class HttpCommonRunnable<T> extends BaseRunnable {

    protected String       url;
    protected Type         mType;
    protected Map<String, String> map;

    /**
     * The callback writes these before it sends the matching message, and handleMessage reads them
     * when it runs, so each hook sees the value current at handling time.
     */
    protected Result<T> result;
    protected String errorMsg;
    protected String resultString;

    private ThreadPool     pool      = ThreadPool.getInstance();
    protected HttpUtils    httpUtils = HttpUtils.getInstance();

    public HttpCommonRunnable(String url) {
        this.url = url;
    }

    public HttpCommonRunnable<T> setUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpCommonRunnable setType(Type mType) {
        this.mType = mType;
        return this;
    }

    public HttpCommonRunnable setParams(Map<String, String> map) {
        this.map = map;
        return this;
    }

    @Override
    public void run() {
        // PREPARE_CODE is queued first, so prepare() runs before any other hook.
        handler.sendEmptyMessage(PREPARE_CODE);
        // Without a connection runNet is skipped, and NO_NET followed by FINISH still makes sure
        // finish() is called.
        if (!NetUtils.checkNet(App.getContext())) {
            handler.sendEmptyMessage(NO_NET);
            handler.sendEmptyMessage(FINISH);
        } else {
            runNet();
        }
    }

    protected abstract void runNet() ;

    protected abstract void prepare() ;
    protected abstract void resultString(String json) ;
    protected abstract void resultSuccess(Result<T> result) ;
    protected abstract void finish() ;

    /**
     * new Handler() binds to the Looper of the thread that constructs this object, so building it
     * on the main thread is what makes the hooks run there.
     */
    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PREPARE_CODE:
                    prepare();
                    break;
                case NO_NET:
                    showNoNetToast();
                    break;
                case FINISH:
                    finish();
                    break;
                case SUC_STRING:
                    resultString(resultString);
                    break;
                case SUC_RESULT:
                    resultSuccess(result);
                    break;
                case ERRORCODE:
                    showErrorToast(errorMsg);
                    break;
                case FAIL:
                    showFailToast();
                default:
                    break;
            }
        };
    };

    protected void showNoNetToast(){
        ViewUtils.showToast(R.string.please_connet_net);
    }

    protected void showErrorToast(String msg){
        ViewUtils.showToast(msg);
    }

    protected void showFailToast(){
        // The generic toast appears only when errorMsg is empty, so the FAIL sent after ERRORCODE
        // adds no second toast on top of the server message.
        if(TextUtils.isEmpty(errorMsg)){
            ViewUtils.showToast(R.string.request_fail_please_check_net);
        }
    }

    public void load(){
        // Cleared so that an error message left from an earlier run cannot suppress this run's
        // failure toast.
        errorMsg = null;
        pool.load(this);
    }

    protected class ReponseCallBack implements Callback{
        @Override
        public void onFailure(Request request, IOException e) {
            // On a transport failure errorMsg is still null from load(), so FAIL shows the generic
            // network toast.
            handler.sendEmptyMessage(FAIL);
            handler.sendEmptyMessage(FINISH);
        }

        @Override
        public void onResponse(Response response) {
            try {
                resultString = response.body().string();
                JSONObject jsonObject = new JSONObject(resultString);
                // A missing errorcode or isEncrypt key throws JSONException, which ends in FAIL.
                int errorcode = jsonObject.getInt("errorcode");
                boolean isEncrypt = jsonObject.getBoolean("isEncrypt");

                // Errorcode 9102 posts LOGIN_UPDATE_ID and returns early, so no result hook runs,
                // though finally still sends FINISH.
                if (errorcode == 9102) {
                    GlobalManager.postEvent(EventId.LOGIN_UPDATE_ID, null);
                    return;
                }

                // When the response is encrypted, the data string is decoded with decodeRc4 and
                // parsed back in as a JSON object, so both resultString and Gson see plain nested
                // JSON.
                if (isEncrypt) {
                    String data = jsonObject.getString("data");
                    String json = EncryptUtils.decodeRc4(Constant.PPRIVATE_KEY, data);
                    jsonObject.put("data", new JSONObject(json));
                    resultString = jsonObject.toString();
                }

                // SUC_STRING is sent before typed parsing, so resultString() still runs if Gson
                // fails afterwards.
                handler.sendEmptyMessage(SUC_STRING);
                // With no mType only the raw string is delivered. A result of 0 means success; any
                // other value maps errorcode to text and sends ERRORCODE, then FAIL.
                if(mType != null){
                    result = httpUtils.getGson().fromJson(resultString, mType);
                    if (result.getResult() == 0) {
                        handler.sendEmptyMessage(SUC_RESULT);
                    } else {
                        errorMsg = httpUtils.getErrorMsg(result.getErrorcode());
                        handler.sendEmptyMessage(ERRORCODE);
                        handler.sendEmptyMessage(FAIL);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(FAIL);
            } catch (JsonSyntaxException e1){
                handler.sendEmptyMessage(FAIL);
            }catch (JSONException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(FAIL);
            }finally {
                // This runs on every exit, including the 9102 return, so each response is followed
                // by one finish().
                handler.sendEmptyMessage(FINISH);
            }
        }
    };
}
