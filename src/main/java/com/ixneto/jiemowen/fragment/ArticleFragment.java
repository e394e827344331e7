/*
 * Shows one article and its replies in a list, and passes taps on list items to a listener the
 * host sets. The article comes in through the constructor. initData builds the adapter, adds the
 * article, and hands reply loading to an ArticleManager, which refresh reuses later.
 */
package com.ixneto.jiemowen.fragment;

import android.annotation.SuppressLint;
import android.widget.LinearLayout;

import com.ixneto.jiemowen.App;
import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.adapter.SimpleArticleAdapter;
import com.ixneto.jiemowen.base.BaseFragment;
import com.ixneto.jiemowen.bean.Article;
import com.ixneto.jiemowen.common.FormatType;
import com.ixneto.jiemowen.common.Urls;
import com.ixneto.jiemowen.listener.FragmentMessageListener;
import com.ixneto.jiemowen.listener.ItemClickListener;
import com.ixneto.jiemowen.manager.ArticleManager;

import java.util.List;

@SuppressLint("ValidFragment")
public class ArticleFragment extends BaseFragment {
    private LinearLayout mContainer;
    private ArticleManager manager;
    private SimpleArticleAdapter mArticleAdapter;
    private Article bean;
    /**
     * Optional; while it is null, item taps are ignored.
     */
    private FragmentMessageListener<Article> listener;

    public void setMessageListener(FragmentMessageListener<Article> listener) {
        this.listener = listener;
    }

    /**
     * The article must not be null, because initData reads its id.
     */
    public ArticleFragment(Article bean) {
        this.bean = bean;}
    @Override
    protected int setLayout() {
        return R.layout.common_layout;
    }

    @Override
    protected void initView() {
        mContainer = (LinearLayout) bindId(R.id.container);
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initData() {
        mArticleAdapter = new SimpleArticleAdapter(getActivity());
        mArticleAdapter.setItemClickListener(new ItemClickListener<Article>() {
            @Override
            public void ItemClick(List<Article> list, int position) {

            }

            @Override
            public void ItenClick(Article bean) {
                if (listener!=null){
                    listener.messageListener(bean);
                }
            }

            @Override
            public void ItenClick(Article bean, int isHead) {
                if (listener!=null){
                    listener.messageListener(bean,0);
                }
            }
        });
        manager = new ArticleManager(getActivity(), mContainer, mArticleAdapter, bean);
        // The article is added to the adapter before any replies are requested.
        mArticleAdapter.addObject(bean);
        // Replies are requested with the article's id and a first argument of 0, and parsed as a
        // paged list of articles.
        manager.setUrl(Urls.ARTICLE_REPLY_URL).setType(FormatType.ANSWER_TYPE).setParams(App.getHttpParams().reply
                (0, bean.getArticleId())).load();
    }
    /**
     * initData must have run first, because manager is created there. Selecting position 1 moves
     * the list to its top area before the reload.
     */
    public void refresh(){
        manager.getListView().setSelection(1);
        manager.handleRefresh();
    }
}
