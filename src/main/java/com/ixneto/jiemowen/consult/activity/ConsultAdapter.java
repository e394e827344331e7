/*
 * Adapts a list of ConItem messages in a consult thread, drawing each as a question row or an
 * answer row with its text and an avatar. The list starts null, so setItems must supply one before
 * the view asks for rows. Avatars load through the shared universal image loader instance, using
 * one set of options that caches in memory and on disc. Tapping an avatar that is not the current
 * user's opens that person's personal center.
 */
package com.ixneto.jiemowen.consult.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.util.Utils;
import com.ixneto.jiemowen.member.activity.PersonalCenterActivity;
import com.ixneto.jiemowen.object.ConItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ConsultAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<ConItem> mItemList;
	protected ImageLoader sImageLoader = ImageLoader.getInstance();
	private Context sContext;
	
	private int userId = 0;
	public int consultId = 0;
	
	private DisplayImageOptions.Builder sImageOptionBuilder;
	protected DisplayImageOptions sImageOptions;
	
	public ConsultAdapter(Context context) {

		sContext = context;
		// Compared with each item's id in getView to decide whether that row's avatar is
		// clickable.
		userId = Utils.getMessage(sContext, "userId");
		
		mInflater = LayoutInflater.from(context);
		
		sImageOptionBuilder = new DisplayImageOptions.Builder();
		sImageOptionBuilder.cacheInMemory();
		sImageOptionBuilder.cacheOnDisc();
		
		sImageOptions = sImageOptionBuilder.build();
	}
	
	public void setConsultId(int id) {
		consultId = id;
	}
	
	/**
	 * View type ids must stay between 0 and getViewTypeCount minus 1.
	 */
	public interface IMsgViewType {
		
		int ASK = 0;
		int ANSWER = 1;
	}
	
	public void setItems(List<ConItem> list) {
		mItemList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return mItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		ConItem item = mItemList.get(position);
		// A flag of 1 marks a question row; any other flag marks an answer.
		return item.getFlag() == 1 ? IMsgViewType.ASK : IMsgViewType.ANSWER;
	}

	@Override
	public int getViewTypeCount() {
		// Two types keep the list from handing a question row's view to an answer row, since the
		// two kinds use different layouts.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder h;
		
		final ConItem item = mItemList.get(position);
		if (convertView == null) {
			
			h = new Holder();
			if (item.getFlag()==1) {
				
				convertView = mInflater.inflate(R.layout.item_consult_detail_ask, null);
			} else {
				
				convertView = mInflater.inflate(R.layout.item_consult_detail_answer, null);
			}
			h.content = (TextView) convertView.findViewById(R.id.tv_item_consult_detail_content);
			h.avatar = (ImageView) convertView.findViewById(R.id.iv_item_consult_detail_avatar);
			
			convertView.setTag(h);
		} else {
			
			h = (Holder) convertView.getTag();
		}
		
		
		
		if (item.getFlag() == 1) {
			
			// A question row with no avatar falls back to the stored userAvatar, and if that is
			// empty too, the bundled stub_image.png asset is drawn directly. A stored value is
			// copied into the item so that the loading step and the click extras below use it.
			if (item.getStudentAvatar() == null || item.getStudentAvatar().equals("")) {
				
				String userAvatar = Utils.getInfo(sContext, "userAvatar");
				if (userAvatar.equals("")) {
					try {
						InputStream is = sContext.getAssets().open("stub_image.png");
						Bitmap bitmap = BitmapFactory.decodeStream(is);
						h.avatar.setImageBitmap(bitmap);
						is.close();
					} catch (IOException e) {
						Utils.toast(sContext, "图片加载出错");
					}
				} else {
					item.setStudentAvatar(userAvatar);
				}
			}
		}
		h.content.setText(item.getContent());
		String imgheadUrl;
		if (item.getFlag() == 1) {
			imgheadUrl = item.getStudentAvatar();
		} else {
			imgheadUrl = item.getAdviserAvatar();
		}
		// An answer with no avatar address goes to the loader too, which then clears the image and
		// cancels a pending load, so a recycled row drops the previous row's avatar.
		if(!TextUtils.isEmpty(imgheadUrl) || item.getFlag() != 1){
			sImageLoader.displayImage(imgheadUrl, h.avatar, sImageOptions);
		}
		
		// Rows whose id is the current user's get no click action. A recycled view may still hold
		// a listener from an earlier row, and making it unclickable keeps that listener from
		// firing.
		if (userId == item.getId()) {
			h.avatar.setClickable(false);
		} else {
			h.avatar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(sContext, PersonalCenterActivity.class);
					// userStatus is 1 for a question row and 0 for an answer, and adviserImg is
					// the avatar address from the same side.
					intent.putExtra("adviserId", item.getId());
					intent.putExtra("userStatus", item.getFlag()==1?1:0);
					intent.putExtra("adviserImg", item.getFlag()==1?item.getStudentAvatar():item.getAdviserAvatar());
					sContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}
	
	private static class Holder {
		public TextView content;
		public ImageView avatar;
	}

}
