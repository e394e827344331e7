/*
 * Shows a fixed set of share options, each as an icon and a title taken from its ShareBean.
 */
package com.ixneto.jiemowen.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.adapter.base.CommonAdapter;
import com.ixneto.jiemowen.adapter.holder.ListHolder;
import com.ixneto.jiemowen.bean.ShareBean;

import java.util.List;

public class ShareAdapter  extends CommonAdapter<ShareBean>{
	public ShareAdapter(Context context,List<ShareBean> list) {
		super(context);
		// The caller's list is assigned to the inherited field as it is, not copied. Later changes
		// made through that reference show up in the adapter after a refresh.
		this.list=list;
		notifyDataSetChanged();
	}

	@Override
	public View getItemView(int position, View convertView, ListHolder holder) {
		ImageView icon=holder.getView(R.id.imgIcon);
		TextView name=holder.getView(R.id.tvName);
		ShareBean sb=getItem(position);
		// getMipmapId is passed to setImageResource, so it must be a valid drawable or mipmap
		// resource id.
		icon.setImageResource(sb.getMipmapId());
		name.setText(sb.getTitleId());
		return convertView;
	}

	@Override
	public int getItemResource() {
		return R.layout.item_dialog_share;
	}
}
