/*
 * Runs a paged list screen. The constructor inflates a ListView inside a SwipeRefreshLayout, adds
 * a footer and a loading animation, and wires up the pull-down and scroll listeners. A pull-down
 * or handleRefresh sends the subclass's downParams through httpPost. Stopping at the last row
 * sends upParams once, and isUpLoading blocks further next-page requests until finish clears it.
 * Results replace the loading animation with the swipe layout and go into the adapter. Subclasses
 * supply both parameter sets and may override upFailed, initAnim or httpPost itself.
 */
package com.ixneto.jiemowen.manager;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.adapter.AnswerAdapter;
import com.ixneto.jiemowen.adapter.ReplyMessageAdapter;
import com.ixneto.jiemowen.adapter.base.CommonAdapter;
import com.ixneto.jiemowen.bean.PagerList;
import com.ixneto.jiemowen.bean.Result;
import com.ixneto.jiemowen.http.HttpRefresh;
import com.ixneto.jiemowen.view.FooterView;
import com.ixneto.jiemowen.view.anim.LoadAnimView;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public abstract class DataManager<T> {
    protected BaseAdapter mAdapter;
    /**
     * True from upLoadRefrsh until finish. While it is set, further next-page triggers are
     * ignored, and failures call upFailed.
     */
    protected boolean isUpLoading;
    /**
     * Position just past the last visible row, updated on every scroll; finish uses it to restore
     * the view after paging.
     */
    protected int lastItem;
    protected LayoutInflater mInflater;
    protected ListView mListView;
    protected FooterView mFooterView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected ViewGroup mContainer;
    private LoadAnimView mLoadAnimView;
    protected Context context;
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // Fires on the user's pull-down gesture; handleRefresh covers the case where code
            // starts a refresh.
            downRefresh();
        }
    };

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // getCount includes the footer. With 20 rows the count is 21, so this fires
                    // when position 20, the footer, is visible as scrolling stops.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        upLoadRefrsh();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Example: first visible 15 with 6 rows visible gives 21, so finish later selects row
            // 20.
            lastItem = firstVisibleItem + visibleItemCount;
        }
    };
    protected HttpRefresh<T> httpPost = new HttpRefresh<T>() {


        @Override
        protected void prepare() {
            super.prepare();
        }

        @Override
        protected void resultString(String result) {
            super.resultString(result);
        }

        @Override
        protected void resultSuccess(Result<T> result) {
            super.resultSuccess(result);
            // These raw casts mean this handler expects every T it serves to be a PagerList.
            PagerList data = (PagerList) result.getData();
            mContainer.removeAllViews();
            mContainer.addView(mSwipeRefreshLayout);
            List list = data.getRecords();
            if (list != null && list.size() > 0) {
                // Only AnswerAdapter and ReplyMessageAdapter are filled; for any other adapter
                // type, nothing is added.
                if (mAdapter instanceof AnswerAdapter) {
                    // AnswerAdapter pages are told apart by getSortId() being "0", and
                    // ReplyMessageAdapter pages by getStartIndex() being 0. First pages go to
                    // addData and later ones to addLoadData.
                    if (getSortId().equals("0")) {
                        ((CommonAdapter) mAdapter).addData(data.getRecords());
                    } else {
                        ((CommonAdapter) mAdapter).addLoadData(data.getRecords());
                        if (mFooterView != null)
                            mFooterView.nomal();
                    }
                } else if (mAdapter instanceof ReplyMessageAdapter) {
                    //消息界面列表刷新
                    if (getStartIndex() == 0) {
                        ((CommonAdapter) mAdapter).addData(data.getRecords());
                    } else {
                        ((CommonAdapter) mAdapter).addLoadData(data.getRecords());
                        if (mFooterView != null)
                            mFooterView.nomal();
                    }
                }
            } else {
                // An empty result, first page or not, shows the no-more label in the footer.
                mFooterView.stopAnim(R.string.msg_label_not_more);
            }
        }

        @Override
        protected void showErrorToast(String msg) {
            super.showErrorToast(msg);
        }

        @Override
        protected void showFailToast() {
            super.showFailToast();
            // Only next-page failures touch the footer and the subclass's counter; a failed
            // pull-down leaves both alone.
            if (isUpLoading) {
                mFooterView.nomal();
                upFailed();
            }
        }

        @Override
        protected void showNoNetToast() {
            super.showNoNetToast();
            if (isUpLoading) {
                mFooterView.nomal();
                upFailed();
            }
        }

        @Override
        protected void finish() {
            super.finish();
            mSwipeRefreshLayout.setRefreshing(false);
            if (isUpLoading) {
                mListView.setSelection(lastItem - 1);
            }
            // Cleared last, so a new next page can start only after this response has been
            // handled.
            isUpLoading = false;
        }

    };


    public DataManager(Context context, ViewGroup container, BaseAdapter mAdapter) {
        this.context = context;
        this.mContainer = container;
        this.mAdapter = mAdapter;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with a null parent. The swipe layout is put into the container later, either by
        // an initAnim override or by resultSuccess.
        View vPull2RefreshBase = mInflater.inflate(R.layout.refresh_listview, null);

        mListView = (ListView) vPull2RefreshBase.findViewById(R.id.lvResult);

        mSwipeRefreshLayout = (SwipeRefreshLayout) vPull2RefreshBase.findViewById(R.id.swipe);
        // initAnim can be overridden and runs inside this constructor, before subclass fields are
        // assigned, so overrides may use only the views set above.
        initAnim(context);
        // The footer is added before setAdapter, which ListView requires before Android 4.4.
        initFooter(context);
        mListView.setAdapter(mAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        mListView.setOnScrollListener(mOnScrollListener);
    }

    protected void initFooter(Context context) {
        mFooterView = new FooterView(context);
        mListView.addFooterView(mFooterView);
    }

    /**
     * These setters act on whichever httpPost is current and return this for chaining. Call them
     * after construction, because a subclass may replace httpPost in its constructor.
     */
    public DataManager setType(Type type) {
        httpPost.setType(type);
        return this;
    }

    public DataManager setUrl(String url) {
        httpPost.setUrl(url);
        return this;
    }

    public DataManager setParams(Map<String, String> map) {
        httpPost.setParams(map);
        return this;
    }

    public DataManager load() {
        httpPost.load();
        return this;
    }

    protected void initAnim(Context context) {
        mLoadAnimView = new LoadAnimView(context);
        // The animation fills the container until the first successful result removes it.
        mContainer.addView(mLoadAnimView);
        mLoadAnimView.start();

    }

    public Context getCtx() {
        return context;
    }

    public ListView getListView() {
        return mListView;
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }

    protected abstract Map<String, String> downParams();

    protected void downRefresh() {
        // Parameters are rebuilt on every refresh, while the URL and type stay as set through
        // setUrl and setType.
        setParams(downParams());
        httpPost.load();
        // Resets the footer, which an earlier empty page may have left showing the no-more label.
        if (mFooterView != null) mFooterView.nomal();
    }

    protected abstract Map<String, String> upParams();

    /**
     * A next page failed: a subclass steps its counter back, so the next try asks for that page again.
     */
    protected void upFailed() {
    }


    public void handleRefresh() {
        // setRefreshing(true) shows the spinner without calling the refresh listener, so
        // downRefresh is called directly.
        mSwipeRefreshLayout.setRefreshing(true);
        downRefresh();
    }

    protected void upLoadRefrsh() {
        if (!isUpLoading) {
            mFooterView.startAnim(R.string.down_loading);
            try {
                // Scrolls to the footer so its spinner is visible. The index lies past the
                // adapter's rows, and any exception from setSelection is ignored.
                mListView.setSelection(mAdapter.getCount() + 1);
            } catch (Exception e) {

            }
            // Set before the request, so a second idle-at-bottom event during the load does
            // nothing.
            isUpLoading = true;
            setParams(upParams());
            httpPost.load();
        }
    }

}
