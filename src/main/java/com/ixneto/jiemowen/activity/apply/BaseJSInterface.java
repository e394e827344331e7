/*
 * Two-way bridge between a TopActivity and the page in its WebView. The invokeJs methods push
 * calls into the page by loading javascript: URLs. The methods marked @JavascriptInterface are
 * called from the page; they close the screen, open other screens, update membership state or
 * rewrite the title bar. The lfFunc flag set by the page is read by WebViewActivity to decide
 * whether Back walks the web history.
 */
package com.ixneto.jiemowen.activity.apply;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ixneto.jiemowen.App;
import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.Utils.ViewUtils;
import com.ixneto.jiemowen.Utils.manager.GlobalManager;
import com.ixneto.jiemowen.activity.AskQuestionActivity;
import com.ixneto.jiemowen.base.TopActivity;
import com.ixneto.jiemowen.bean.Result;
import com.ixneto.jiemowen.bean.TitleBar;
import com.ixneto.jiemowen.bean.User;
import com.ixneto.jiemowen.common.EventId;
import com.ixneto.jiemowen.common.FormatType;
import com.ixneto.jiemowen.view.dialog.CustomDialog;

public class BaseJSInterface {
    private CustomDialog dialog;
    /**
     * Whether Back may go back in web history; it is true until title bar data from the page sets
     * it.
     */
    private boolean lfFunc = true;

    public boolean isLfFunc() {
        return lfFunc;
    }

    public void setLfFunc(boolean lfFunc) {
        this.lfFunc = lfFunc;
    }

    private TopActivity mAct;
    private WebView mWebView;

    public BaseJSInterface(TopActivity act, WebView webView) {
        this.mAct = act;
        this.mWebView = webView;
    }

    /**
     * Android 调用 js方法
     *
     * @param function js 函数名
     * @param params   参数
     */

    public void invokeJs(String function, String params) {
        // For example, function "show" with params "1,2" loads "javascript:show(1,2)". params is
        // inserted as written, so string arguments need their own quotes.
        String url = String.format("javascript:%s(%s)", function, params);
        mWebView.loadUrl(url);
    }

    /**
     * Android 调用 js方法
     *
     * @param function js 函数名
     */

    public void invokeJs(String function) {
        String url = String.format("javascript:%s()", function);
        mWebView.loadUrl(url);
    }

    /**
     * android 调用服务器端 js 代码
     *
     * @param script js 代码
     */
    public void invokeServerJs(String script) {

        // The script runs exactly as given, with only the javascript: prefix added.
        String url = String.format("javascript:%s", script);
        mWebView.loadUrl(url);
    }

    /**
     * 解析用户信息，成功则关闭界面，否则提示加载失败
     */
    @JavascriptInterface
    public void invokeChatWindow(String userJson) {
        // An empty argument is ignored silently. JSON that yields no user, or a user without an
        // id, shows the load-failed toast instead of closing the screen.
        if (!TextUtils.isEmpty(userJson)) {
            User user = App.getGson().fromJson(userJson, User.class);
            if (user != null && user.getUserId() != null) {
                mAct.finish();
            } else {
                mAct.showToast(R.string.msg_label_loadfaile);
            }

        }
    }

    /**
     * 关闭Webview界面
     */

    @JavascriptInterface
    public void invokeClose(String uerJson) {
        mAct.finish();
    }

    /**
     * 跳转到提问界面
     */
    @JavascriptInterface
    public void invokeToAsk(String uerJson) {
        Intent intent = new Intent(mAct, AskQuestionActivity.class);
        mAct.startActivity(intent);
    }

    /**
     * 打开QQ联系
     */
    @JavascriptInterface
    public void invokeToIM(String result) {
        // The JSON is read with the same Result<User> type used for logins, and the tQQ value of
        // its user is handed to ViewUtils.showQQ.
        Result qqResult = App.getGson().fromJson(result, FormatType.USER_TYPE);
        ViewUtils.showQQ(mAct, ((User) qqResult.getData()).gettQQ());
    }

    /**
     * 标记为云会员并发送通知
     */
    @JavascriptInterface
    public void invokeFinished(String uerJson) {
        // Marks the stored user as a cloud member, then posts APPLY_UPDATE_ID with no payload to
        // notify subscribers.
        GlobalManager.setCloudVip(true);
        GlobalManager.postEvent(EventId.APPLY_UPDATE_ID, null);
    }

    /**
     * 根据页面传入的信息更新标题栏
     *
     * @param titleBarResult 标题栏信息 json
     */
    @JavascriptInterface
    public void invokeTitleBar(String titleBarResult) {
        if (!TextUtils.isEmpty(titleBarResult)) {
            Result<TitleBar> result = App.getGson().fromJson(titleBarResult, FormatType.TITLEBAR_TYPE);
            final TitleBar titleBar = result.getData();
            // Bridge methods are called off the UI thread, so the title bar is changed inside a
            // Runnable posted to the title bar view.
            mAct.getTitleBar().post(new Runnable() {
                @Override
                public void run() {
                    mAct.getTitleBar().setTitle(titleBar.getTitle());
                    setLfFunc(titleBar.isIfFunc());
                    // Showing the button requires mAct to be an ApplyActivity, because the page's
                    // rtFunc script is handed to its setRightAction.
                    if (titleBar.isBtnShow()) {
                        mAct.getTitleBar().setRightText(R.string.msg_label_submit);
                        ((ApplyActivity) mAct).setRightAction(titleBar.getRtFunc());
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void askSuccess(String uerJson) {
        System.out.print("");
    }
}
