/*
 * Grid adapter for picking images to publish. Each entry is a file path shown from storage with a
 * close button, except the marker entry "add_image", which shows the add icon and no close button.
 * Clicks are reported through an ItemClickListener: the close button passes the position, and the
 * add icon makes a call without one.
 */
package com.ixneto.jiemowen.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.Utils.ScreenUtils;
import com.ixneto.jiemowen.Utils.manager.GlobalManager;
import com.ixneto.jiemowen.adapter.base.CommonAdapter;
import com.ixneto.jiemowen.adapter.holder.ListHolder;
import com.ixneto.jiemowen.listener.ItemClickListener;

import java.util.List;

public class ChoosePicAdapter extends CommonAdapter<String> {
    private ItemClickListener<String> mlistener;
    private int width;
    private RelativeLayout.LayoutParams lp;

    public ChoosePicAdapter(Context context) {
        super(context);
        width = ScreenUtils.getScreenWidth(context);
        // Every cell shares one LayoutParams with full width and a height of screen width / 3.2;
        // for example, a 1080 px wide screen gives 337 px.
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int) (width / 3.2));
    }

    @Override
    public void addData(List<String> data) {
        // Replaces the whole list instead of appending, so callers pass the complete set,
        // including any "add_image" marker.
        this.list.clear();
        this.list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public View getItemView(final int position, View convertView, ListHolder holder) {
        ImageView imgIcon = (ImageView) holder.getView(R.id.imgIcon);
        imgIcon.setLayoutParams(lp);
        ImageView imgClose = (ImageView) holder.getView(R.id.imgClose);
        final String path = getItem(position);
        if (path.equals("add_image")) {
            GlobalManager.displayDrawable(R.drawable.icon_add_pick_image,imgIcon);
            imgClose.setVisibility(View.GONE);
        } else {
            imgClose.setVisibility(View.VISIBLE);
            GlobalManager.displaySdImage(path, imgIcon);
        }
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close reports the row position with a null item. The listener is set on every
                // row, but the button is visible only for real images.
                if (mlistener != null)
                    mlistener.ItemClick(null, position);
            }
        });
        imgIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mlistener != null && path.equals("add_image")){
                    mlistener.ItenClick(null);
                }
            }
        });
        return convertView;
    }

    @Override
    public int getItemResource() {
        return R.layout.item_publish_grid_image;
    }

    public void setItemClickListener(ItemClickListener<String> listener) {
        this.mlistener = listener;
    }
}
