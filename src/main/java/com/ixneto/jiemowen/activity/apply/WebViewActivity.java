/*
 * Base screen that hosts a WebView under the top title bar. initChildData creates the progress
 * dialog and the JavaScript bridge, registers the bridge under the name "mobile", and then
 * configures the view. The WebView client shows the dialog while a page loads and calls into the
 * page for its title bar when loading ends. Back, from either the title bar or the key, first
 * dismisses the dialog, then walks web history if the page allows it, and otherwise closes the
 * screen.
 */
package com.ixneto.jiemowen.activity.apply;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.Utils.ViewUtils;
import com.ixneto.jiemowen.base.BaseActivity;
import com.ixneto.jiemowen.base.TopActivity;
import com.ixneto.jiemowen.view.dialog.MyProgressBar;

public class WebViewActivity extends TopActivity {
    protected WebView mWebView;

    @Override
    public int setLeftImageId() {
        return R.drawable.top_back_selector;
    }

    @Override
    public void onTopLeftImageClick() {
        super.onTopLeftImageClick();
        onBackButtonClick();
    }

    @Override
    protected int setChildLayout() {
        return R.layout.a_apply;
    }

    @Override
    protected void initChildView() {
        mWebView = (WebView) bindChildId(R.id.webView);
    }

    @Override
    protected void initChildEvent() {

    }

    private BaseJSInterface jsDeleget;

    @Override
    protected void initChildData() {
        // bar must exist before the WebView clients are installed, because onPageStarted and
        // onPageFinished use it without a null check.
        bar = new MyProgressBar(this);
        jsDeleget = new BaseJSInterface(this, mWebView);
        mWebView.addJavascriptInterface(jsDeleget, "mobile");
        initWebViewSetting(mWebView, this, jsDeleget);
    }



    public void initWebViewSetting(WebView webView, final BaseActivity act, final BaseJSInterface jsDeleget) {
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        // The size is 8 MB (1024 * 1024 * 8 = 8388608 bytes). The app cache is switched off
        // further down, so this size and path only matter if it is enabled.
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = webView.getContext().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        settings.setAppCachePath(appCachePath);

        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAppCacheEnabled(false);

        String databasePath = webView.getContext()
                .getApplicationContext()
                .getDir("database",
                        Context.MODE_PRIVATE).getPath();
        settings.setDatabasePath(databasePath);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onExceededDatabaseQuota(String url, String databaseIdentifier,
                                                long currentQuota, long estimatedSize, long totalUsedQuota,
                                                WebStorage.QuotaUpdater quotaUpdater) {
                // Grants twice the estimated size; for example, an estimate of 3 MB gives a 6 MB
                // quota.
                quotaUpdater.updateQuota(estimatedSize * 2);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Page alerts are shown with the app's own dialog and confirmed at once, so the
                // script continues. Returning true keeps the WebView from showing its default
                // dialog.
                ViewUtils.alert(message, act);
                result.confirm();
                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                bar.dismiss();
                super.onPageFinished(view, url);
                // After every finished load the progress dialog is dismissed first, and then the
                // page's getTitleBarInfo function is called.
                jsDeleget.invokeJs("getTitleBarInfo");

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view,url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                bar.setMessage(R.string.msg_toast_webview_loading);
                bar.show();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }
        });
    }

    public void onBackButtonClick() {
        // Order matters here. A showing dialog is only dismissed. Web history is used only when
        // the page has allowed it through lfFunc. In every other case the screen finishes.
        if (bar.isShowing()) {
            bar.dismiss();
        } else if (jsDeleget.isLfFunc()&&mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听返回按钮，处理webview
        boolean flag = false;
        // Back goes through onBackButtonClick only when there is history. With history but lfFunc
        // false, that method finishes the screen; with no history, the default key handling
        // applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            onBackButtonClick();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Errors from destroying the WebView are ignored, since a subclass such as ApplyActivity
        // destroys it before calling super.
        try {
            if (mWebView != null)
                mWebView.destroy();
        } catch (Exception e) {

        }
    }

}
