/*
 * Fetches the current user's details as soon as it is built: the constructor calls load() itself,
 * so creating an instance sends the request. On success it saves the user and posts
 * USERINFO_UPDATE_ID with no payload.
 */
package com.ixneto.jiemowen.http;

import com.ixneto.jiemowen.App;
import com.ixneto.jiemowen.Utils.manager.GlobalManager;
import com.ixneto.jiemowen.bean.Result;
import com.ixneto.jiemowen.bean.User;
import com.ixneto.jiemowen.common.EventId;
import com.ixneto.jiemowen.common.FormatType;
import com.ixneto.jiemowen.common.Urls;
import com.ixneto.jiemowen.http.base.HttpPostRunnable;

public class HttpUserDetail extends HttpPostRunnable<User> {

    public HttpUserDetail() {
        super(Urls.USER_DETAIL_URL);
        setParams(App.getHttpParams().userDetail());
        setType(FormatType.USER_TYPE);
        // Comes last, so the request goes out with the URL, params and type just set.
        load();
    }

    @Override
    protected void resultSuccess(Result<User> result) {
        super.resultSuccess(result);
        GlobalManager.saveUserInfo(result);

        GlobalManager.postEvent(EventId.USERINFO_UPDATE_ID, null);
    }
}
