/*
 * Requests download settings and posts QQ_UPDATE_ID, with no payload, when the returned switch is
 * on.
 */
package com.ixneto.jiemowen.http;

import com.ixneto.jiemowen.App;
import com.ixneto.jiemowen.Utils.manager.GlobalManager;
import com.ixneto.jiemowen.bean.Down;
import com.ixneto.jiemowen.bean.Result;
import com.ixneto.jiemowen.common.EventId;
import com.ixneto.jiemowen.common.FormatType;
import com.ixneto.jiemowen.common.Urls;
import com.ixneto.jiemowen.http.base.HttpPostRunnable;

/**
 * Requests download settings with the params from App.getHttpParams().down().
 */
public class HttpDown extends HttpPostRunnable<Down> {
    private static final String TAG = "HttpDown";

    public HttpDown() {
        super(Urls.DOWN_URL);
        setParams(App.getHttpParams().down());
        setType(FormatType.DOWN_TYPE);
    }

    @Override
    protected void resultString(String string) {
        super.resultString(string);
    }

    @Override
    protected void resultSuccess(Result<Down> result) {
        super.resultSuccess(result);
        // Only the exact string "1" triggers the event; any other value posts nothing.
        if (result.getData().getJLXDownload().getSwitchs().equals("1")){
            GlobalManager.postEvent(EventId.QQ_UPDATE_ID,null);
        }
    }
}
