/*
 * Post request with a String result, taking its URL from the caller and adding no handling.
 */
package com.ixneto.jiemowen.http;

import com.ixneto.jiemowen.http.base.HttpPostRunnable;

public class HttpString extends HttpPostRunnable<String> {

    public HttpString(String url) {
        super(url);
    }
}
