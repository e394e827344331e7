/*
 * Sends a GET to url through loadGetData with the shared response callback; every hook is empty,
 * so callers override only the ones they need.
 */
package com.ixneto.jiemowen.http.base;

import com.ixneto.jiemowen.bean.Result;

public class HttpGetRunnable<T> extends HttpCommonRunnable<T> {
    public HttpGetRunnable(String url) {
        super(url);
    }

    @Override
    protected void runNet() {
        httpUtils.loadGetData(url, new ReponseCallBack());
    }

    @Override
    protected void prepare(){};

    @Override
    protected void resultString(String json){};

    @Override
    protected void resultSuccess(Result<T> result){};

    @Override
    protected void finish(){};
}
