/*
 * Sends edited profile details; on success it stores the returned user and closes the activity.
 * setContext must be called before the request runs, since it supplies both the activity closed on
 * success and the progress dialog shown in prepare and dismissed in finish.
 */
package com.ixneto.jiemowen.http;

import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.Utils.manager.GlobalManager;
import com.ixneto.jiemowen.base.TopActivity;
import com.ixneto.jiemowen.bean.Result;
import com.ixneto.jiemowen.bean.User;
import com.ixneto.jiemowen.http.base.HttpPostRunnable;
import com.ixneto.jiemowen.view.dialog.MyProgressBar;

/**
 * 修改个人信息
 */
public class HttpUser extends HttpPostRunnable<User> {
    private MyProgressBar bar;
    private TopActivity topActivity;

    public HttpUser(String url) {
        super(url);
    }

    public void setContext(TopActivity activity) {
        topActivity = activity;
        // The dialog is tied to the activity given here, and its message is set once.
        bar = new MyProgressBar(topActivity);
        bar.setMessage(R.string.modify_info_ing);
    }

    @Override
    protected void resultString(String strig) {
        super.resultString(strig);
    }

    @Override
    protected void resultSuccess(Result<User> result) {
        super.resultSuccess(result);
        GlobalManager.saveUserInfo(result);
        topActivity.finish();
    }

    @Override
    protected void prepare() {
        super.prepare();
        bar.show();
    }

    @Override
    protected void finish() {
        super.finish();
        bar.dismiss();
    }
}
