/*
 * Shows the bundled user-protocol HTML page from the app's assets in a WebView under the shared
 * top bar, whose back arrow closes the screen.
 */
package com.ixneto.jiemowen.activity;

import android.webkit.WebView;

import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.base.TopActivity;

public class AgreeActivity extends TopActivity{

    private WebView mWebView;

    @Override
    protected int setChildLayout() {
        return R.layout.webview;
    }

    @Override
    protected void initChildView() {
        mWebView = (WebView) bindChildId(R.id.webview);

    }

    @Override
    protected void initChildEvent() {

    }

    @Override
    protected void initChildData() {
        // Loads a local asset file rather than a network page.
        mWebView.loadUrl("file:///android_asset/user_protocol.html");

    }

    @Override
    public int setTitleId() {
        return R.string.user_use_apply;
    }

    @Override
    public int setLeftImageId() {
        return R.drawable.top_back_selector;
    }

    @Override
    public void onTopLeftImageClick() {
        finish();
    }
}
