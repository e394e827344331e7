/*
 * List adapter that binds Article objects into the item_block row. Each row shows the author
 * avatar and member badge, name, block title, short content with emoji, advert image, relative
 * time, and praise and reply counts. The share and praise areas run their own actions, while every
 * other tappable part opens the article detail through ActUtils.intentMasterActivity.
 * upDateArticle copies new praise and reply figures into matching articles already in the list.
 */
package com.ixneto.jiemowen.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.Utils.ActUtils;
import com.ixneto.jiemowen.Utils.StringUtils;
import com.ixneto.jiemowen.Utils.ViewUtils;
import com.ixneto.jiemowen.Utils.manager.GlobalManager;
import com.ixneto.jiemowen.adapter.base.CommonAdapter;
import com.ixneto.jiemowen.adapter.holder.ListHolder;
import com.ixneto.jiemowen.bean.Article;
import com.ixneto.jiemowen.bean.User;

public class AnswerAdapter extends CommonAdapter<Article> {
    public AnswerAdapter(Context context) {
        super(context);
    }

    public String getLastSortId() {
        // Returns the sort id of the last article. The list must not be empty, because size() - 1
        // would then be -1 and get would throw.
        return list.get(list.size() - 1).getSortId();
    }

    /**
     * Matches by article id and copies only the praise state, praise count and reply count; the
     * other fields of the stored article stay as they were. Every matching entry is updated, and
     * the list redraws on each match. With no match, nothing changes.
     */
    public void upDateArticle(Article updated) {
        String aid = updated.getArticleId();
        for (Article bean : list) {
            if (bean.getArticleId().equals(aid)) {
                bean.setIsParise(updated.getIsParise());
                bean.setPraise(updated.getPraise());
                bean.setReplycount(updated.getReplycount());
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public View getItemView(final int position, View convertView, final ListHolder holder) {
        final Article bean = getItem(position);
        View line = holder.getView(R.id.line);
        TextView tvName = (TextView) holder.getView(R.id.tvName);
        TextView tvBlockName = (TextView) holder.getView(R.id.tvBlockName);
        TextView tvTitle = (TextView) holder.getView(R.id.tvTitle);
        TextView tvConent = (TextView) holder.getView(R.id.tvContent);
        TextView tvTime = (TextView) holder.getView(R.id.tvTime);
        TextView tvPriseCount = (TextView) holder.getView(R.id.tvPraiseCount);
        TextView tvMessageCount = (TextView) holder.getView(R.id.tvMessageCount);
        TextView tvIsActivity = (TextView) holder.getView(R.id.tvIsActivity);
        ImageView imgHead = (ImageView) holder.getView(R.id.imgUserHead);
        ImageView imgVip = (ImageView) holder.getView(R.id.imgCludeVip);
        ImageView imgAdvert = (ImageView) holder.getView(R.id.imgArticleAdvert);
        ImageView imFavr = (ImageView) holder.getView(R.id.imFav);
        ImageView imgAnswer = (ImageView) holder.getView(R.id.imgAnswer);
        View lnParise = holder.getView(R.id.lnParise);
        View lnShare = holder.getView(R.id.lnShare);
        View lnMessage = holder.getView(R.id.lnMessage);
        holder.getView(R.id.lnUserDetail);
        User user = bean.getUser();
        // With no user, the badge is hidden and no avatar is loaded.
        if (user != null) {
            GlobalManager.displayHeader(user.getImageUrl(), imgHead);
            imgVip.setVisibility(user.isCloudVIP() ? View.VISIBLE : View.GONE);
        } else {
            imgVip.setVisibility(View.GONE);
        }
        tvTitle.setVisibility(View.GONE);
        tvName.setText(StringUtils.getUserName(user));
        String content = bean.getShortContent();
                // Emoji codes in the short content are rendered into tvConent by
                // ViewUtils.addSupportEmo.
                ViewUtils.addSupportEmo(getCtx(), content, tvConent);
        tvConent.setVisibility(View.VISIBLE);
        if (bean.getBlock() != null) {
            tvBlockName.setText(bean.getBlock().getTitle());
        } else {
            tvBlockName.setText("");
        }
        GlobalManager.displayIamge(bean.getAdvertUrl(), imgAdvert);
        // Visibility follows the URL alone: an empty or null advert URL hides the image.
        if (TextUtils.isEmpty(bean.getAdvertUrl())) {
            imgAdvert.setVisibility(View.GONE);
        } else {
            imgAdvert.setVisibility(View.VISIBLE);
        }
        tvTime.setText(StringUtils.getTimeForChar(Long.valueOf(bean.getCreateTime())));
        // Appending an empty string turns each count into text, so setText never takes its int
        // resource-id overload.
        tvPriseCount.setText(bean.getPraise() + "");
        tvMessageCount.setText(bean.getReplycount() + "");
        ViewUtils.updatePariseView(imFavr, bean.getIsParise());
        tvIsActivity.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        // 分享、点赞，其余点击进入详情
        View.OnClickListener itemListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.lnShare:
                        ViewUtils.shareTo(getCtx(), bean);
                        break;
                    case R.id.lnParise:
                        ViewUtils.clickPraise(bean, holder);
                        break;
                    default:
                        ActUtils.intentMasterActivity(getCtx(),bean);
                        break;
                }
            }
        };
        imgHead.setOnClickListener(itemListener);
        tvBlockName.setOnClickListener(itemListener);
        tvTitle.setOnClickListener(itemListener);
        imgAdvert.setOnClickListener(itemListener);
        tvPriseCount.setOnClickListener(itemListener);
        lnParise.setOnClickListener(itemListener);
        lnMessage.setOnClickListener(itemListener);
        lnShare.setOnClickListener(itemListener);
        tvName.setOnClickListener(itemListener);
        // The row itself also gets the listener, so a tap anywhere outside a child with its own
        // handling opens the detail.
        convertView.setOnClickListener(itemListener);
        return convertView;
    }

    @Override
    public int getItemResource() {
        return R.layout.item_block;
    }
}
