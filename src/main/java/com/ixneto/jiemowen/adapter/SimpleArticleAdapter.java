/*
 * Overrides how ArticleAdapter rows are bound, for a list of replies. Each row shows the reply
 * text with emoticons and, when there is one, the quoted parent reply. When the reply has images,
 * a gallery built from the article takes the place of the title text. The row also shows the time,
 * the author and avatar, the floor label and a badge for one person group. A row click is
 * forwarded to the inherited itemClickListener.
 */
package com.ixneto.jiemowen.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.Utils.StringUtils;
import com.ixneto.jiemowen.Utils.ViewUtils;
import com.ixneto.jiemowen.Utils.manager.GlobalManager;
import com.ixneto.jiemowen.adapter.holder.ListHolder;
import com.ixneto.jiemowen.bean.Article;
import com.ixneto.jiemowen.bean.User;

public class SimpleArticleAdapter extends ArticleAdapter {

    public SimpleArticleAdapter(Context context) {
        super(context);
    }

    @Override
    public View getItemView(int position, View convertView, ListHolder holder) {

        final Article bean = getItem(position);
        TextView tvTitle = holder.getView(R.id.tvTitle);
        TextView tvReplay = holder.getView(R.id.tvReply);
        TextView tvIsNormal = holder.getView(R.id.tvIsNormal);
        TextView tvTime = holder.getView(R.id.tvTime);
        TextView tvFloor = holder.getView(R.id.tvFloor);
        TextView tvUserName = holder.getView(R.id.tvUserName);
        TextView tvReplyContent = holder.getView(R.id.tvReplyContent);
        // The view with id imgUserHead is the LinearLayout that holds the image gallery. The
        // avatar is the view with id imgHead.
        LinearLayout gallery = holder.getView(R.id.imgUserHead);
        ImageView imgUserHead = holder.getView(R.id.imgHead);
        String time = StringUtils.getTimeForChar(bean.getCreateTime());
        ViewUtils.addSupportEmo(getCx(), bean.getContent(), tvTitle);
        // The quoted parent reply appears only when one exists, and is hidden otherwise.
        if (bean.getParentReply() != null) {
            tvReplyContent.setVisibility(View.VISIBLE);
            ViewUtils.addSupportEmo(getCx(), bean.getParentReply().getContent(), tvReplyContent);
        } else
            tvReplyContent.setVisibility(View.GONE);

        if (bean.getImages() != null && bean.getImages().size() > 0) {
            // The context is cast to Activity here, so this adapter must be built with an Activity
            // when any item has images. Otherwise the cast throws ClassCastException.
            ViewUtils.createImageAndTextViews((Activity) getCx(), gallery, bean);
            gallery.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            gallery.setVisibility(View.GONE);
        }
        tvTime.setText(time);

        User user = bean.getUser();
        // The name starts empty, so a row with no user shows a blank name and its avatar is not
        // loaded.
        String userName = "";
        if (user != null) {
            userName = StringUtils.getUserName(user);
            GlobalManager.displayHeader(user.getImageUrl(), imgUserHead);
        }
        tvUserName.setText(userName);

        // The floor number is joined directly to the localized floor label. For example, floor 3
        // shows "3" followed by msg_label_floor.
        tvFloor.setText(bean.getFloor() + getCx().getString(R.string.msg_label_floor));
        // The badge shows only when personGroup equals "100" (Article.ISNORMAL). Comparing from the
        // constant keeps a null group from throwing.
        if (bean.getUser() != null && Article.ISNORMAL.equals(bean.getUser().getPersonGroup())) {
            tvIsNormal.setVisibility(View.VISIBLE);
        } else {
            tvIsNormal.setVisibility(View.GONE);
        }
        // The listener is read when the click happens, not when the row is bound, so a listener
        // set after binding still gets the click.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.ItenClick(bean);
            }
        });
        return convertView;
    }

    @Override
    public int getItemResource() {
        return R.layout.item_replay_master;
    }
}
