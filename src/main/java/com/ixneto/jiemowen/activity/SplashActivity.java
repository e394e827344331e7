/*
 * Decides where the app starts. When a login is stored, it logs in again with the saved user name
 * and password, and on success it moves to MainActivity; otherwise it sends the user to
 * LogInActivity. initParentData only starts the request, and all later navigation happens in the
 * httpLogin callbacks. Umeng session tracking is tied to onResume and onPause.
 */
package com.ixneto.jiemowen.activity;

import com.ixneto.jiemowen.App;
import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.Utils.ActUtils;
import com.ixneto.jiemowen.Utils.manager.GlobalManager;
import com.ixneto.jiemowen.base.BaseActivity;
import com.ixneto.jiemowen.bean.Result;
import com.ixneto.jiemowen.bean.User;
import com.ixneto.jiemowen.common.FormatType;
import com.ixneto.jiemowen.common.Urls;
import com.ixneto.jiemowen.http.HttpConfig;
import com.ixneto.jiemowen.http.HttpLogin;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends BaseActivity {
    private HttpConfig httpConfig;
    private static final String TAG = SplashActivity.class.getSimpleName();

    /**
     * Callbacks of the startup login request. On success the returned user is stored through
     * GlobalManager before MainActivity opens, and only then does configuration loading start. A
     * failed request and a missing network both fall back to LogInActivity. An error message only
     * reaches super and causes no navigation here.
     */
    private HttpLogin httpLogin = new HttpLogin(Urls.LOGIN_URL) {

        @Override
        protected void resultSuccess(Result<User> result) {
            super.resultSuccess(result);
            GlobalManager.saveUserInfo(result);
            ActUtils.intentActOut(SplashActivity.this, MainActivity.class);
            httpConfig = new HttpConfig();
            httpConfig.load();
        }

        @Override
        protected void finish() {
            super.finish();
        }

        @Override
        protected void prepare() {
            super.prepare();
        }

        @Override
        protected void showFailToast() {
            super.showFailToast();
            ActUtils.intentActOut(SplashActivity.this, LogInActivity.class);
        }

        @Override
        protected void showNoNetToast() {
            super.showNoNetToast();
            ActUtils.intentActOut(SplashActivity.this, LogInActivity.class);
        }

        @Override
        protected void showErrorToast(String message) {
            super.showErrorToast(message);
        }
    };

    @Override
    protected int getStatusColor() {
        return R.color.startup;
    }

    @Override
    protected int getLayout() {
        return R.layout.a_splash;
    }

    @Override
    protected void initParentView() {

    }

    @Override
    protected void initParentData() {
        // With no stored login, no request is made and the login screen opens at once.
        if (GlobalManager.isLogin()) {
            httpLogin.setType(FormatType.USER_TYPE);
            httpLogin.setParams(App.getHttpParams().loginParams(GlobalManager.getUserName(),
                    GlobalManager.getPwd()));
            httpLogin.load();
        } else {
            ActUtils.intentActOut(this, LogInActivity.class);
        }
    }

    @Override
    protected void initParentEvent() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
