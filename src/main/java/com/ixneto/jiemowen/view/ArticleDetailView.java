/*
 * A LinearLayout that shows the header of an article detail page. It fills in the article's time,
 * title, praise and reply counts, board title, author name and avatar, and it sends taps on the
 * share and praise rows to ViewUtils. The constructors inflate the layout and look up the child
 * views through a ListHolder. Callers then call initData, which binds the article through setData,
 * creates an HttpArticle for its id, gives it the adapter and this view, and starts a load only on
 * the first initData for this instance. load triggers later loads and needs initData to have run
 * first.
 */
package com.ixneto.jiemowen.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.Utils.StringUtils;
import com.ixneto.jiemowen.Utils.ViewUtils;
import com.ixneto.jiemowen.Utils.manager.GlobalManager;
import com.ixneto.jiemowen.adapter.holder.ListHolder;
import com.ixneto.jiemowen.bean.Article;
import com.ixneto.jiemowen.http.param.HttpArticle;

/**
 * 帖子详情
 *
 */
public class ArticleDetailView extends LinearLayout {

    /**
     * One click handler serves both the share row and the praise row. It reads bean and holder
     * when the tap happens, so it acts on whatever article setData bound last; until initData
     * runs, bean is still null.
     */
    private View.OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lnShare:
                    ViewUtils.shareTo(mContext, bean);
                    break;
                case R.id.lnParise:
                    ViewUtils.clickPraise(bean, holder);
                    break;
                default:
                    break;
            }
        }
    };
    private TextView tvTitle;
    private TextView tvFrom;
    private TextView tvUserName;
    private ImageView imgHead;
    private ImageView imFav;
    private TextView tvPraise, tvShare;

    private TextView tvTime;
    /**
     * The holder is used for every child lookup in init and is also passed to
     * ViewUtils.clickPraise along with the bean.
     */
    private ListHolder holder;
    private LinearLayout lnMessage, lnPraise, lnShare;
    private TextView tvIsTop;
    private TextView tvMessageCount;
    private LayoutInflater mInflater;
    private Context mContext;
    private LinearLayout lnContent;
    private Article bean;
    private HttpArticle httpArticle;
    private BaseAdapter mAdapter;
    /**
     * The first initData sets this flag. Later initData calls on the same view still rebind the
     * data and replace httpArticle, but they do not call load again.
     */
    private boolean isLoad;

    public ArticleDetailView(Context context) {
        this(context, null);
    }

    public ArticleDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArticleDetailView(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates with this view as the parent, so the children attach directly here; every lookup
     * below must come after the inflate. mContext is set at the end and is read later by setData
     * and the share click.
     */
    public void init(Context context) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.item_article_detail, this);

        holder = new ListHolder(this);

        tvTitle = (TextView) holder.getView(R.id.tvTitle);
        tvTitle.setTextIsSelectable(false);
        tvFrom = (TextView) holder.getView(R.id.tvFrom);
        tvTime = (TextView) holder.getView(R.id.tvTime);
        tvUserName = (TextView) holder.getView(R.id.tvUserName);
        tvPraise = (TextView) holder.getView(R.id.tvPraiseCount);
        tvShare = (TextView) holder.getView(R.id.tvShare);
        tvIsTop = (TextView) holder.getView(R.id.tvIsTop);
        imgHead = (ImageView) holder.getView(R.id.imgHead);
        imFav = (ImageView) holder.getView(R.id.imFav);
        // The view with id imgUserHead is used as the container into which setData builds the
        // article's images and text.
        lnContent = (LinearLayout) holder.getView(R.id.imgUserHead);
        lnMessage = (LinearLayout) holder.getView(R.id.lnMessage);
        lnPraise = (LinearLayout) holder.getView(R.id.lnParise);
        lnShare = (LinearLayout) holder.getView(R.id.lnShare);
        tvMessageCount = (TextView) holder.getView(R.id.tvMessageCount);

        lnShare.setOnClickListener(listener);
        lnPraise.setOnClickListener(listener);

        mContext = context;
    }

    /**
     * The bean must not be null, because setData dereferences it at once and its id keys the new
     * HttpArticle. Each call builds a fresh HttpArticle even when no load follows, so a later
     * load() uses the one from the latest call.
     */
    public void initData(Article bean, BaseAdapter mAdapter) {
        this.bean = bean;
        this.mAdapter = mAdapter;
        setData(this.bean);
        httpArticle = new HttpArticle(this.bean.getArticleId());
        httpArticle.setAdapter(this.mAdapter, this);
        if (!isLoad) {
            isLoad = true;
            httpArticle.load();
        }
    }

    public Article getArticle() {
        return bean;
    }

    /**
     * Calling this before initData throws a NullPointerException, because httpArticle is still
     * null.
     */
    public void load() {
        httpArticle.load();
    }

    public void setData(Article bean) {
        this.bean = bean;
        tvTime.setText(StringUtils.getTimeForChar(this.bean.getCreateTime()));
        ViewUtils.addSupportEmo(mContext, this.bean.getTitle(), tvTitle);
        ViewUtils.updatePariseView(imFav, this.bean.getIsParise());
        // An empty praise value shows "0"; any other value is turned into text by appending "", so
        // 12 becomes "12". The reply count below follows the same rule.
        tvPraise.setText(StringUtils.isEmpty(this.bean.getPraise()) ? "0" : this.bean.getPraise() + "");
        tvMessageCount.setText(StringUtils.isEmpty(this.bean
                .getReplycount()) ? "0" : this.bean.getReplycount()
                + "");

        if (this.bean.getBlock() != null) {
            tvFrom.setText(this.bean.getBlock().getTitle());
        } else {
            tvFrom.setText("");
        }
        if (this.bean.getUser() != null) {
            tvUserName.setText(StringUtils.getUserName(this.bean.getUser()));
            GlobalManager.displayHeader(this.bean.getUser().getImageUrl(), imgHead);
        } else {
            tvUserName.setText("");
        }
        // The badge always shows the floor-master label, whatever the article is.
        tvIsTop.setText(R.string.msg_label_floor_master);
        // When the article has images, the plain title is hidden and images and text are built
        // into lnContent. mContext is cast to Activity here, so this view must be created with an
        // Activity context.
        if (this.bean.getImages() != null && this.bean.getImages().size() > 0) {
            tvTitle.setVisibility(GONE);
            ViewUtils.createArticleImageAndTextViews((Activity) mContext, lnContent, this.bean, false);
        } else {
            tvTitle.setVisibility(VISIBLE);
        }
    }
}
