/*
 * Shows an article's replies under its detail view, paged 20 at a time through the reply builder.
 * The constructor replaces DataManager's default request handler with one that records the server
 * total and fills a DoubleAdapter. That handler shows empty or failure messages in the adapter for
 * the first page and in the footer for later pages, and steps startIndex back when a next page
 * fails. The recorded total limits paging, and a pull-down reloads the article detail view before
 * the replies.
 */
package com.ixneto.jiemowen.manager;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixneto.jiemowen.App;
import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.adapter.ArticleAdapter;
import com.ixneto.jiemowen.adapter.base.DoubleAdapter;
import com.ixneto.jiemowen.bean.Article;
import com.ixneto.jiemowen.bean.PagerList;
import com.ixneto.jiemowen.bean.Result;
import com.ixneto.jiemowen.http.HttpRefresh;

import java.util.List;
import java.util.Map;

public class ArticleManager extends DataManager<PagerList<Article>> {

    private String articleId;

    private int total = 0;
    private int startIndex = 0;

    public ArticleManager(Context context, ViewGroup container, BaseAdapter mAdapter, Article article) {
        super(context, container, mAdapter);
        // The super constructor has already run initAnim before this line, which is why the
        // override here uses only views and not articleId.
        this.articleId = article.getArticleId();
        // Because httpPost is replaced here, setType, setUrl, setParams and load called on this
        // manager act on this handler, not the default one.
        httpPost = new HttpRefresh<PagerList<Article>>() {

            @Override
            protected void resultString(String result) {
                super.resultString(result);
            }

            @Override
            protected void resultSuccess(Result<PagerList<Article>> result) {
                super.resultSuccess(result);
                PagerList<Article> data = result.getData();
                // Kept for upLoadRefrsh, which stops paging once startIndex + 20 reaches this
                // total.
                total = data.getTotal();
                // Clearing first detaches the swipe layout added by initAnim, so re-adding it does
                // not fail on a view that already has a parent. The swipe layout ends up as the
                // container's only child.
                mContainer.removeAllViews();
                mContainer.addView(mSwipeRefreshLayout);
                List<Article> list = data.getRecords();
                if (list != null && list.size() > 0) {
                    if (mAdapter instanceof DoubleAdapter) {
                        // A getStartIndex() of 0 marks a first page, which goes to addData; later
                        // pages go to addLoadData.
                        if (getStartIndex() == 0) {
                            ((DoubleAdapter) mAdapter).addData(data.getRecords());
                        } else {
                            ((DoubleAdapter) mAdapter).addLoadData(data.getRecords());
                        }
                    }
                    // Only a next-page load sets the footer spinning, so only then is it set back.
                    if (isUpLoading) mFooterView.nomal();
                } else {

                    // An empty first page shows the no-replies message in the adapter. An empty
                    // later page marks the footer as having no more.
                    if (getStartIndex() == 0)
                        ((DoubleAdapter) mAdapter).isFail(R.string.article_reply_null);
                    if (isUpLoading) mFooterView.stopAnim(R.string.msg_label_not_more);
                }
            }

            @Override
            protected void showFailToast() {
                super.showFailToast();
                // For a first page, the failure message goes into the adapter, because there is no
                // list to keep.
                if (getStartIndex() == 0)
                    ((DoubleAdapter) mAdapter).isFail(R.string.msg_label_loadfaile);
                if (isUpLoading) {
                    mFooterView.nomal();
                    startIndex -= 20; // the next try asks for the failed page again
                }
            }

            @Override
            protected void showNoNetToast() {
                super.showNoNetToast();
                // Same handling as showFailToast, but with the no-network message for the first
                // page.
                if (getStartIndex() == 0)
                    ((DoubleAdapter) mAdapter).isFail(R.string.request_fail_please_check_net);
                if (isUpLoading) {
                    mFooterView.nomal();
                    startIndex -= 20;
                }
            }

            @Override
            protected void finish() {
                super.finish();

                // Stops the pull-down spinner once the request has ended.
                mSwipeRefreshLayout.setRefreshing(false);
                if (isUpLoading) {
                    // Returns the list to the row that was last visible before paging; lastItem
                    // comes from DataManager's scroll listener.
                    mListView.setSelection(lastItem - 1);
                }
                // Cleared last, so upLoadRefrsh accepts a new next page only after this response
                // has been handled.
                isUpLoading = false;
            }

        };
    }

    @Override
    protected void initAnim(Context context) {
        // Unlike DataManager, there is no loading animation: the swipe layout goes straight into
        // the container.
        mContainer.addView(mSwipeRefreshLayout);
    }

    @Override
    protected Map<String, String> downParams() {
        startIndex = 0;
        // Restarts from the first page; total is updated when the response arrives.
        return App.getHttpParams().reply(startIndex, articleId);
    }

    @Override
    protected Map<String, String> upParams() {
        // upLoadRefrsh lets this run only while startIndex + 20 < total.
        startIndex += 20;
        return App.getHttpParams().reply(startIndex, articleId);
    }

    @Override
    protected void upLoadRefrsh() {
        // Pages only while the last total goes past the pages asked for. With a total of 25, the
        // page at 20 is the last; with 15, scrolling to the end does nothing.
        if (startIndex + 20 < total) super.upLoadRefrsh();
    }

    /**
     * The article detail view reloads itself first; then the replies are fetched again from index
     * 0.
     */
    @Override
    protected void downRefresh() {
        ((ArticleAdapter) mAdapter).getArticleDetailView().load();
        super.downRefresh();
    }
}
