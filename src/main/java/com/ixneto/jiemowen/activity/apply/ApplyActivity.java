/*
 * Application page shown in the shared WebView screen. It syncs cookies for the answer page before
 * loading it, and the page decides through setRightAction which script the title bar's right
 * button runs.
 */
package com.ixneto.jiemowen.activity.apply;

import com.ixneto.jiemowen.App;
import com.ixneto.jiemowen.Utils.NetUtils;
import com.ixneto.jiemowen.Utils.ViewUtils;
import com.ixneto.jiemowen.Utils.manager.GlobalManager;
import com.ixneto.jiemowen.common.Urls;

public class ApplyActivity extends WebViewActivity {

    private String rightAction;
    private boolean isSubmit = false;

    public void setRightAction(String rightAction) {
        // Stores a runnable URL: for example, "submit()" becomes "javascript:submit()".
        this.rightAction = String.format("javascript:%s", rightAction);
    }

    @Override
    public void onTopRightTextClick() {
        // Without a network connection the click does nothing and the keyboard stays as it is.
        if (NetUtils.checkNet(App.getContext())){
           mWebView.loadUrl(rightAction);
            GlobalManager.hideKeyBoard(this);
        }
    }

    @Override
    protected void initChildData() {
        super.initChildData();
        ViewUtils.synCookies(this, Urls.URL_ANSWER_BOTHER);
        mWebView.loadUrl(Urls.URL_ANSWER_BOTHER);
    }


    protected void destoryWebView() {
        if (mWebView != null) {
            // The WebView is taken out of mContainer before destroy, so it is no longer attached
            // when it is destroyed.
            mContainer.removeView(mWebView);
            mWebView.destroy();
        }
    }

    @Override
    protected void onDestroy() {
        destoryWebView();
        super.onDestroy();
    }
}
