/*
 * Shows a grid of Block choices where at most one can be selected at a time. getItemView binds
 * each row's title and records that row's layout, text and image views under its position. A click
 * marks only that block as selected and restyles every row through those stored views. The click
 * is only passed on when a listener has been set. setStatus reads the stored views, so it must run
 * after they are recorded.
 */
package com.ixneto.jiemowen.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.adapter.base.CommonAdapter;
import com.ixneto.jiemowen.adapter.holder.ListHolder;
import com.ixneto.jiemowen.bean.Block;
import com.ixneto.jiemowen.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class GroupAdapter extends CommonAdapter<Block> {
    /**
     * When this is null, a row click does nothing: the selection does not change and no one is
     * notified.
     */
    private ItemClickListener<Block> mListener;
    /**
     * These three lists run in parallel. The same index in each holds the views of the row at that
     * adapter position.
     */
    private List<LinearLayout> linearLayouts = new ArrayList<>();
    private List<TextView> textViews = new ArrayList<>();
    private List<ImageView> imageViews = new ArrayList<ImageView>();

    public GroupAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(ItemClickListener<Block> listener) {
        this.mListener = listener;
    }

    @Override
    public View getItemView(final int position, View convertView, ListHolder holder) {
        final Block group = getItem(position);
        LinearLayout lnView = holder.getView(R.id.lnView);

        TextView chk = holder.getView(R.id.chk);
        final ImageView imgView = holder.getView(R.id.imgCheck);
        chk.setText(group.getTitle());
        // Row views are stored by position so setStatus and setSelected can restyle any row by
        // index. A position already stored has its views replaced, a new one is added.
        if (position < linearLayouts.size()) {
            linearLayouts.set(position, lnView);
            textViews.set(position, chk);
            imageViews.set(position, imgView);
        } else {
            linearLayouts.add(position, lnView);
            textViews.add(position, chk);
            imageViews.add(position, imgView);
        }
        // This runs after the views are stored, because setStatus looks them up by position.
        setStatus(group, position);
        lnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The flags are updated and the rows restyled before the callback, so the
                    // listener receives a group that already reports isSelected() as true.
                    setSelected(list, group);
                    mListener.ItenClick(group);
                }
            }
        });
        return convertView;
    }

    @Override
    public int getItemResource() {
        return R.layout.item_block_chk;
    }

    /**
     * Styles one row from its block's flag. Selected rows get the primary background, white text
     * and the selected icon. Other rows get the unselected background, light text and the normal
     * icon.
     */
    private void setStatus(Block group, int position) {
        final boolean selected = group.isSelected();
        final LinearLayout lnView = linearLayouts.get(position);
        TextView chkView = textViews.get(position);
        ImageView imgView = imageViews.get(position);
        if (selected) {
            lnView.setBackgroundResource(R.drawable.round_bg_colorparimary);
            chkView.setTextColor(mCx.getResources().getColor(R.color.white));
            imgView.setImageResource(R.mipmap.icon_publish_addgroup_selected);
        } else {
            lnView.setBackgroundResource(R.drawable.round_bg_publish_unselect_item);
            chkView.setTextColor(mCx.getResources().getColor(R.color.common_deep_light_text_color));
            imgView.setImageResource(R.mipmap.icon_publish_addgroup_normal);
        }
    }

    /**
     * For example, with three blocks and a click on the second, all flags are cleared and only
     * index 1 is set again. Then rows 0, 1 and 2 are restyled, so rows 0 and 2 show as unselected.
     */
    private void setSelected(List<Block> groups, Block group) {
        for (Block groupItem : groups) {
            groupItem.setSelected(false);
        }
        group.setSelected(true);
        for (int i = 0; i < groups.size(); i++) {
            setStatus(groups.get(i), i);
        }
    }
}
