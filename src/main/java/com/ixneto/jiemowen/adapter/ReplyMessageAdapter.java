/*
 * Binds each Article as a row in a list of reply messages. A row shows the reply text with
 * emoticon support, its time, its author and avatar, the first image if there is one, and a short
 * summary of the parent article with that article's first image. One shared click handler sends
 * the reply button to the reply screen and a click anywhere else on the row to the master screen.
 * Each row keeps a hidden or visible state for its two images that follows its own data.
 */
package com.ixneto.jiemowen.adapter;

import android.content.Context;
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

public class ReplyMessageAdapter extends CommonAdapter<Article> {


    public ReplyMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public View getItemView(int position, View convertView, ListHolder holder) {
        final Article bean = getItem(position);
        TextView title = holder.getView(R.id.tvTitle);
        TextView userName = holder.getView(R.id.tvUserName);
        TextView time = holder.getView(R.id.tvTime);
        TextView btnReply = holder.getView(R.id.btnReply);
        ImageView imgAdvert = holder.getView(R.id.imgAdvert);
        ImageView imgHead = holder.getView(R.id.imgUserHead);
        ImageView imgParentAdvert = holder.getView(R.id.imgParentAdvert);
        TextView tvParentTitle = holder.getView(R.id.tvParentArtileContent);
        TextView tvParentUserName = holder.getView(R.id.tvParentArticleUserName);
        // Every "▓" character is removed before the text is rendered with emoticons.
        String contentStr = bean.getContent().replace("▓", "");
        ViewUtils.addSupportEmo(getCtx(), contentStr, title);
        time.setText(StringUtils.getTimeForChar(Long.valueOf(bean.getCreateTime())));

        userName.setText(StringUtils.getUserName(bean.getUser()));

        // When there is no user, avatar loading is skipped and imgHead is left untouched.
        if (bean.getUser() != null)
            GlobalManager.displayHeader(bean.getUser().getImageUrl(), imgHead);

        // With no parent article, the parent texts are cleared. Image visibility and click
        // handlers are set for every row below.
        if (bean.getParentArticle() == null) {
            tvParentTitle.setText(null);
            tvParentUserName.setText(null);
        } else {
            // isActivity is parsed as an int and throws NumberFormatException if it is not
            // numeric. A value of 0 shows the parent title and 2 shows its content. Any other
            // value clears tvParentTitle.
            switch (Integer.valueOf(bean.getParentArticle().getIsActivity())) {
                case 0:
                    ViewUtils.addShortSupportText(getCtx(), bean.getParentArticle().getTitle(), tvParentTitle);
                    break;
                case 2:
                    ViewUtils.addShortSupportText(getCtx(), bean.getParentArticle().getContent(), tvParentTitle);
                    break;
                default:
                    tvParentTitle.setText(null);
                    break;
            }
            // The parent author's name gets an "@" prefix, for example "@" followed by the name
            // that getUserName returns.
            tvParentUserName.setText("@" + StringUtils.getUserName(bean.getParentArticle().getUser()));
        }
        // The parent image is hidden in three cases: there is no parent, the parent's image list
        // is null, or that list is empty. Otherwise only the first image is shown.
        if (bean.getParentArticle() == null || bean.getParentArticle().getImages() == null || bean.getParentArticle().getImages().size() <= 0)
            imgParentAdvert.setVisibility(View.GONE);
        else {
            imgParentAdvert.setVisibility(View.VISIBLE);
            // The same displayHeader call used for avatars also loads this thumbnail.
            GlobalManager.displayHeader(bean.getParentArticle().getImages().get(0), imgParentAdvert);
        }
        // The reply's own first image follows the same rule: it is hidden when the list is null or
        // empty.
        if (bean.getImages() == null || bean.getImages().size() <= 0) {
            imgAdvert.setVisibility(View.GONE);
        } else {
            GlobalManager.displayHeader(bean.getImages().get(0), imgAdvert);
            imgAdvert.setVisibility(View.VISIBLE);
        }
        // One handler serves both the row and the reply button and tells them apart by view id.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // A click whose view id is btnReply opens the reply screen for this article.
                    // Any other id, such as the row's own, goes to the default branch.
                    case R.id.btnReply:
                        ActUtils.intentReplyActivity(getCtx(), bean);
                        break;
                    default:
                        ActUtils.intentMasterActivity(getCtx(), bean);
                        break;
                }
            }
        };
        // Both listeners are set on every bind, so the handler captures the bean of the row
        // currently being shown.
        convertView.setOnClickListener(onClickListener);
        btnReply.setOnClickListener(onClickListener);
        return convertView;
    }

    @Override
    public int getItemResource() {
        return R.layout.item_myreplay_message;
    }
}
