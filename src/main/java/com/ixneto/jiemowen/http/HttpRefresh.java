/*
 * Generic post request whose URL is passed to the base as null; it adds nothing else.
 */
package com.ixneto.jiemowen.http;

import com.ixneto.jiemowen.http.base.HttpPostRunnable;

public class HttpRefresh<T> extends HttpPostRunnable<T> {

    public HttpRefresh(){
        super(null);

    }

}
