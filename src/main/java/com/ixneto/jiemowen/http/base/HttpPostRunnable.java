/*
 * POSTs the map set by setParams through loadPostData and leaves all hooks empty; getSortId and
 * getStartIndex read paging values back out of that same map through JsonParams.
 */
package com.ixneto.jiemowen.http.base;

import android.text.TextUtils;

import com.ixneto.jiemowen.bean.Result;
import com.ixneto.jiemowen.http.param.JsonParams;

public class HttpPostRunnable<T> extends HttpCommonRunnable<T> {
    public HttpPostRunnable(String url) {
        super(url);
    }

    public String getSortId(){
        JsonParams jsonParams = httpUtils.getJsonParams(map);
        String sortId = jsonParams.getSortId();
        // An empty or missing sortId is reported as "0".
        return TextUtils.isEmpty(sortId) ? "0" : sortId;
    }

    /**
     * This reads the current map, so it reflects whatever setParams last stored.
     */
    public int getStartIndex(){
        JsonParams jsonParams = httpUtils.getJsonParams(map);
        return jsonParams.getStartIndex();
    }

    @Override
    protected void runNet() {
        httpUtils.loadPostData(url, map, new ReponseCallBack());
    }

    @Override
    protected void resultString(String json){};

    @Override
    protected void resultSuccess(Result<T> result){};

    @Override
    protected void prepare(){};

    @Override
    protected void finish(){};
}
