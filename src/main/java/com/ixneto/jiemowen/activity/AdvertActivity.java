/*
 * Shows a list of images passed in the launching Intent as a full-screen, swipeable pager,
 * starting at a given index. A counter label tracks the visible page. The save button downloads
 * whichever image is current. The shared position field is updated by the page-change listener and
 * read by the save click, so the two stay in step.
 */
package com.ixneto.jiemowen.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.Utils.manager.GlobalManager;
import com.ixneto.jiemowen.base.BaseActivity;
import com.ixneto.jiemowen.common.Constant;
import com.ixneto.jiemowen.http.DownLoadImageTask;
import com.ixneto.jiemowen.listener.PageChangeListener;
import com.ixneto.jiemowen.view.photoview.HackyViewPager;
import com.ixneto.jiemowen.view.photoview.PhotoView;

import java.util.List;

/**
 * The window goes full screen through setStatusBar, and the status-bar setup hook is left empty.
 */
public class AdvertActivity extends BaseActivity{


	private HackyViewPager mViewPager;
	private TextView mTvSave;
	private TextView mTvLook;
	/**
	 * Image addresses from the Intent, one per pager page; the adapter count and the counter total
	 * both read this list.
	 */
	private List<String> list;
	/**
	 * Index of the page now shown; it starts from the Intent and changes on every page selection.
	 */
	private int position;
	/**
	 * Created on the first save click and reused for later clicks.
	 */
	private DownLoadImageTask mDownLoadImageTask;


	@Override
	protected void initStatusBar() {
	}

	@Override
	protected void setStatusBar() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_advert;
	}

	@Override
	protected void initParentView() {
		mTvSave = (TextView) bindId(R.id.tv_save);
		mTvLook = (TextView) bindId(R.id.tv_look);
		mViewPager = (HackyViewPager)bindId(R.id.view_pager);
	}

	@Override
	protected void initParentData() {
		// Both extras must be present: list is read without a null check, and position defaults to
		// 0. Example: position 2 with five images gives the label "预览3 /5".
		list = getIntent().getStringArrayListExtra(Constant.INTENT_IMAGE);
		position = getIntent().getIntExtra(Constant.INTENT_POSITION,0);
		mTvLook.setText("预览" + (position + 1) + " /" + list.size());
		mViewPager.setAdapter(new SamplePagerAdapter());
		// The adapter is set before setCurrentItem so the pager has pages to jump to.
		mViewPager.setCurrentItem(position);
		mViewPager.setOnPageChangeListener(changeListener);
	}

	@Override
	protected void initParentEvent() {
		mTvSave.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener= new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

				case R.id.tv_save://保存图片
					if (mDownLoadImageTask == null){
						mDownLoadImageTask = new DownLoadImageTask(AdvertActivity.this);
					}
					// Saves the image at the tracked position, which is the page the user is
					// viewing.
					mDownLoadImageTask.excute(list.get(position));
					break;
			}
		}
	};

	private PageChangeListener changeListener = new PageChangeListener() {
		@Override
		public void onPageSelected(int page) {
			// Keeping position current is what lets the save button pick the visible image.
			position = page;
			mTvLook.setText("预览" + (position + 1) + "/" + list.size());
		}
	};

	/**
	 * Builds one zoomable PhotoView per page, filled by the global image loader, and removes it
	 * again when the pager drops the page.
	 */
	public class SamplePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			GlobalManager.displayIamge(list.get(position),photoView);
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page view itself is the key object returned by instantiateItem, so identity
			// comparison is enough.
			return view == object;
		}
	}

}
