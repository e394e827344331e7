/*
 * Abstract adapter for an article detail list. The list starts with a header showing the article
 * itself, followed either by a loading animation or by item rows supplied by subclasses. The
 * loading view stays in place until the first call to addData or addLoadData; after that, rows are
 * inflated from getItemResource and bound by getItemView.
 */
package com.ixneto.jiemowen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixneto.jiemowen.adapter.base.DoubleAdapter;
import com.ixneto.jiemowen.adapter.holder.ListHolder;
import com.ixneto.jiemowen.bean.Article;
import com.ixneto.jiemowen.listener.ItemClickListener;
import com.ixneto.jiemowen.view.ArticleDetailView;
import com.ixneto.jiemowen.view.anim.LoadAnimView;

import java.util.List;

public abstract class ArticleAdapter extends DoubleAdapter<Article> {
    protected ItemClickListener<Article> itemClickListener;

    public void setItemClickListener(ItemClickListener<Article> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private LoadAnimView loadAnimView;

    private ArticleDetailView articleDetailView;

    public ArticleDetailView getArticleDetailView() {
        return articleDetailView;
    }

    public ArticleAdapter(Context cxt) {
        super(cxt);
        articleDetailView = new ArticleDetailView(cxt);
        loadAnimView = new LoadAnimView(cxt);
    }

    @Override
    protected View getHeaderView() {
        articleDetailView.initData(header, this);
        // A tap on the header reports the header's article at position 0.
        articleDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.ItenClick(articleDetailView.getArticle(), 0);
                }
            }
        });
        return articleDetailView;
    }

    /**
     * True only until data first arrives; nothing in this class sets it back.
     */
    private boolean isShow = true;

    @Override
    public void addData(List<Article> data) {
        isShow = false;
        super.addData(data);
    }

    @Override
    public void addLoadData(List<Article> data) {
        isShow = false;
        super.addLoadData(data);
    }

    @Override
    protected View getContentView(int position, View convertView, ViewGroup parent) {
        if (isShow) {
            // While waiting, an error stops the animation with the stringId message; otherwise the
            // animation keeps running.
            if (isError) {
                loadAnimView.stop(stringId);
            }else {
                loadAnimView.start();
            }
            return loadAnimView;
        } else {
            // Views recycled from the header or the loading animation carry no ListHolder tag, so
            // a fresh row is inflated instead of reusing them.
            if (convertView instanceof ArticleDetailView
                    || convertView instanceof LoadAnimView
                    || convertView == null) {
                convertView = mInflater.inflate(getItemResource(), null);
                holder = new ListHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ListHolder) convertView.getTag();
            }
        }
        // The position is passed on minus one, so subclasses receive an index one lower than the
        // position given to this method.
        return getItemView(position - 1, convertView, holder);
    }

    public abstract int getItemResource();

    public abstract View getItemView(int position, View convertView, ListHolder holder);

    private ListHolder holder;
}
