/*
 * Loads one article's detail by posting the articleDetail parameters to the article-detail URL. If
 * the result marks the article as removed, it closes the article screen; otherwise it fills the
 * detail view and the list. setAdapter must be called before the response arrives, because
 * resultSuccess uses both the adapter and the view it stores.
 */
package com.ixneto.jiemowen.http.param;

import android.widget.BaseAdapter;

import com.ixneto.jiemowen.App;
import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.Utils.manager.GlobalManager;
import com.ixneto.jiemowen.activity.ArticleActivity;
import com.ixneto.jiemowen.adapter.ArticleAdapter;
import com.ixneto.jiemowen.adapter.base.DoubleAdapter;
import com.ixneto.jiemowen.base.BaseActivity;
import com.ixneto.jiemowen.bean.Article;
import com.ixneto.jiemowen.bean.PagerList;
import com.ixneto.jiemowen.bean.Result;
import com.ixneto.jiemowen.common.EventId;
import com.ixneto.jiemowen.common.FormatType;
import com.ixneto.jiemowen.common.Urls;
import com.ixneto.jiemowen.http.base.HttpPostRunnable;
import com.ixneto.jiemowen.view.ArticleDetailView;

public class HttpArticle extends HttpPostRunnable<PagerList<Article>> {
    private ArticleDetailView mArticleDetailView;

    private BaseAdapter mAdapter;

    public HttpArticle(String articleId) {
        super(Urls.ARTICLE_DETAIL_URL);
        setType(FormatType.ANSWER_TYPE);
        setParams(App.getHttpParams().articleDetail(articleId));
    }

    public void setAdapter(BaseAdapter adapter, ArticleDetailView view) {
        this.mAdapter = adapter;
        this.mArticleDetailView = view;
    }

    @Override
    protected void resultSuccess(Result<PagerList<Article>> result) {
        super.resultSuccess(result);
        // Only the first record is used, so an empty records list makes get(0) throw.
        Article article = result.getData().getRecords().get(0);
        // A negative status counts as deleted. The hosting ArticleActivity, reached by casting the
        // adapter to DoubleAdapter, is finished and a toast is shown.
        if (article.getStatus() < 0) {
            ((ArticleActivity) ((DoubleAdapter) mAdapter).getCx()).finish();
            BaseActivity.showToaster(R.string.article_have_delete);
        } else {

            // On this path the adapter must also be an ArticleAdapter, so it must be both types.
            mArticleDetailView.setData(article);
            ((ArticleAdapter) mAdapter).addObject(article);
            // Other listeners receive the freshly loaded article under PRAISE_UPDATE_ID.
            GlobalManager.postEvent(EventId.PRAISE_UPDATE_ID, article);
        }
    }

    @Override
    protected void resultString(String result) {
        super.resultString(result);
    }
}
