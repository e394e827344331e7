/*
 * Sends a praise request for one article and updates that article's list row. setData must be
 * called before the request runs: it builds the params from the article id and keeps the article
 * and the row holder. On success the returned praise state and count are copied into the kept
 * Article, the row's icon and counter are refreshed, and PRAISE_UPDATE_ID is posted with the
 * article.
 */
package com.ixneto.jiemowen.http;

import android.widget.ImageView;
import android.widget.TextView;

import com.ixneto.jiemowen.App;
import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.Utils.ViewUtils;
import com.ixneto.jiemowen.Utils.manager.GlobalManager;
import com.ixneto.jiemowen.adapter.holder.ListHolder;
import com.ixneto.jiemowen.bean.Article;
import com.ixneto.jiemowen.bean.Result;
import com.ixneto.jiemowen.common.EventId;
import com.ixneto.jiemowen.common.FormatType;
import com.ixneto.jiemowen.common.Urls;
import com.ixneto.jiemowen.http.base.HttpPostRunnable;

public class HttpPraise extends HttpPostRunnable<Article> {

    private Article bean;
    private ListHolder holder;

    public HttpPraise() {
        super(Urls.PRAISE_URL);
        setType(FormatType.ANSWER_SINGLE_TYPE);
    }

    public void setData(Article item, ListHolder listHolder) {
        bean = item;
        holder = listHolder;
        String tid = item.getArticleId();
        // Params depend on the article id, so they are set here and not in the constructor.
        setParams(App.getHttpParams().praise(tid));
    }

    @Override
    protected void resultString(String result) {
        super.resultString(result);
    }

    @Override
    protected void resultSuccess(Result<Article> result) {
        super.resultSuccess(result);

        TextView counter = (TextView) holder.getView(R.id.tvPraiseCount);
        ImageView fav = (ImageView) holder.getView(R.id.imFav);

        Article data = result.getData();
        // The kept Article is updated in place, so anything else holding the same object sees the
        // new values.
        bean.setIsParise(data.getIsParise());
        bean.setPraise(data.getPraise());

        ViewUtils.updatePariseView(fav, bean.getIsParise());
        // Joining with "" passes text to setText rather than a number.
        counter.setText("" + bean.getPraise());

        // Carries the updated article to other listeners.
        GlobalManager.postEvent(EventId.PRAISE_UPDATE_ID, bean);
    }
}
