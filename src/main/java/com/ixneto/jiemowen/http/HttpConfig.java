/*
 * Fetches the app's configuration list and stores it through GlobalManager. When built with the
 * four view arguments, a successful result swaps the loading animation in the container for the
 * group list and fills it with the "nationGroup" block; on failure or with no network, the
 * animation stops and shows a retry prompt. Request handling lives in HttpPostRunnable; this class
 * only hooks its results.
 */
package com.ixneto.jiemowen.http;

import android.view.View;
import android.widget.LinearLayout;

import com.ixneto.jiemowen.App;
import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.Utils.manager.GlobalManager;
import com.ixneto.jiemowen.adapter.GroupAdapter;
import com.ixneto.jiemowen.bean.Config;
import com.ixneto.jiemowen.bean.Result;
import com.ixneto.jiemowen.common.FormatType;
import com.ixneto.jiemowen.common.Urls;
import com.ixneto.jiemowen.http.base.HttpPostRunnable;
import com.ixneto.jiemowen.view.anim.LoadAnimView;

import java.util.List;

public class HttpConfig extends HttpPostRunnable<List<Config>> {
    private static final String TAG = "HttpConfig";

    public HttpConfig() {
        super(Urls.CONFIG_URL);
        setParams(App.getHttpParams().config());
        setType(FormatType.CONFIG_TYPE);
    }

    private LoadAnimView mLoadAnimView;
    private LinearLayout mContainer, mGroup;
    private GroupAdapter mGroupAdapter;

    @Override
    protected void resultSuccess(Result<List<Config>> result) {
        super.resultSuccess(result);

        // Stored first, because the getBlock calls below read from it.
        GlobalManager.setConfig(result.getData());

        // All four views are needed; the no-argument constructor leaves them null, so then only
        // the config is saved.
        if (mLoadAnimView != null && mContainer != null && mGroup != null && mGroupAdapter != null) {
            mContainer.removeView(mLoadAnimView);
            mContainer.addView(mGroup);

            mGroupAdapter.addData(GlobalManager.getBlock("nationGroup"));

            // Each row comes from the adapter with no recycled view or parent and is added
            // straight into mGroup.
            for (int i = 0; i < GlobalManager.getBlock("nationGroup").size(); i++) {
                View v = mGroupAdapter.getView(i, null, null);

                mGroup.addView(v);
            }
        }
    }

    @Override
    protected void showFailToast() {
        super.showFailToast();
        if (mLoadAnimView != null) {
            // Shows the retry prompt in place of the animation.
            mLoadAnimView.stop(R.string.click_repect_loading);
        }
    }

    @Override
    protected void showNoNetToast() {
        super.showNoNetToast();
        if (mLoadAnimView != null) {
            mLoadAnimView.stop(R.string.click_repect_loading);
        }
    }

    public HttpConfig(LoadAnimView loadAnimView, LinearLayout container, LinearLayout group, GroupAdapter adapter) {
        // this() sets the URL, params and result type before the views are kept.
        this();

        mLoadAnimView = loadAnimView;
        mContainer = container;
        mGroup = group;
        mGroupAdapter = adapter;
    }

    @Override
    protected void resultString(String result) {
        super.resultString(result);
    }
}
