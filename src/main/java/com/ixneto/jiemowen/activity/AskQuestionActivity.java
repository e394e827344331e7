/*
 * Composes and publishes a question made of text, up to defaultCount pictures and a chosen topic
 * group (blockId). Selected picture paths live in list. When fewer than the maximum are chosen,
 * list also holds the ADD marker, which the grid adapter shows as an add tile; the marker is
 * removed before counting or sending. A bottom area (lnBottom) switches between an emoji panel and
 * a group picker sized to the measured keyboard height. Groups come from a cache, or from an
 * HttpConfig load with a retry view when none are cached.
 */
package com.ixneto.jiemowen.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixneto.jiemowen.App;
import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.Utils.ViewUtils;
import com.ixneto.jiemowen.Utils.manager.GlobalManager;
import com.ixneto.jiemowen.adapter.ChoosePicAdapter;
import com.ixneto.jiemowen.adapter.GroupAdapter;
import com.ixneto.jiemowen.base.TopActivity;
import com.ixneto.jiemowen.bean.Block;
import com.ixneto.jiemowen.common.EventId;
import com.ixneto.jiemowen.common.RequestCode;
import com.ixneto.jiemowen.http.HttpConfig;
import com.ixneto.jiemowen.http.HttpPublish;
import com.ixneto.jiemowen.listener.ItemClickListener;
import com.ixneto.jiemowen.view.AutoWrapLinearLayout;
import com.ixneto.jiemowen.view.EmoView;
import com.ixneto.jiemowen.view.ScrollGridView;
import com.ixneto.jiemowen.view.anim.LoadAnimView;

import java.util.ArrayList;
import java.util.List;

public class AskQuestionActivity extends TopActivity {

	/**
	 * Marker entry in list standing for the grid's add-picture tile, not a real path.
	 */
	public static final String ADD = "add_image";
	protected EmoView emoView;
	private EditText etContent;
	private ImageView imgCamera;
	private ImageView imgEmo;
	protected ImageView imgGroup;
	protected String blockId;
	private AutoWrapLinearLayout mTagContainer;
	private GroupAdapter mAdapter;
	private FrameLayout lnBottom;
	protected LinearLayout lnGroup;
	protected HttpPublish httpPublish;
	private ScrollGridView scrollGridView;
	private ChoosePicAdapter picAdapter;
	/**
	 * The three bottom icons, so switchTab can mark exactly one of them as selected.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	protected ArrayList<String> list = new ArrayList<String>();
	private HttpConfig httpConfig;
	private LoadAnimView loadAnimView;
	private List<Block> groups;
	/**
	 * Largest number of pictures the picker may return, and the count at which the add tile is no
	 * longer appended.
	 */
	protected int defaultCount = 9;

	@Override
	protected int setChildLayout() {
		return R.layout.a_ask_question;
	}

	@Override
	public int setTitleId() {
		return R.string.ask_question;
	}

	@Override
	public int setLeftImageId() {
		return R.drawable.top_back_selector;
	}

	@Override
	public int setRightTextId() {
		return R.string.publish_answer;
	}

	@Override
	public void onTopLeftImageClick() {
		// The marker is removed first so only real pictures count. The screen closes directly only
		// when both the text and the picture list are empty; otherwise ViewUtils.showUnFinish is
		// shown instead.
		list.remove(ADD);
		String content = etContent.getText().toString().trim();
		if (TextUtils.isEmpty(content) && list.size() <= 0) {
			finish();
		} else {
			ViewUtils.showUnFinish(this);
		}
	}


	@Override
	public void onBackPressed() {
		list.remove(ADD);
		String content = etContent.getText().toString().trim();
		boolean empty = TextUtils.isEmpty(content);
		if (empty && list.size() <= 0) {
			// Unlike the top-bar back arrow, the hardware back also posts ASK_UPDATE_ID before
			// closing.
			GlobalManager.postEvent(EventId.ASK_UPDATE_ID, null);
			super.onBackPressed();
		} else {
			ViewUtils.showUnFinish(this);
		}
	}

	@Override
	public void onTopRightTextClick() {
		if (httpPublish == null) {
			httpPublish = new HttpPublish(this);
		}

		String content = etContent.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showToast(R.string.please_input_content);
		} else {
			// Pictures are attached and the request sent only when chooseNation accepts. Empty
			// text stops here with a toast.
			if (chooseNation(content)) {
				httpPublish.setFilePaths(list);
				httpPublish.load();
			}
		}
	}

	/**
	 * Returns true after setting the publish parameters when a group has been picked. With no
	 * group it shows a toast, opens the group picker and returns false.
	 */
	protected boolean chooseNation(String content) {
		boolean load = false;
		if (TextUtils.isEmpty(blockId)) {
			showToast(R.string.please_input_nation_group);
			showBottom(false);
		} else {
			list.remove(ADD);
			// The marker was removed just before, so the last argument is the real picture count,
			// and the same content is passed for two fields.
			httpPublish.setParams(App.getHttpParams().article(blockId, "-1", "-1", content, content, null, list.size()));
			load = true;
		}
		return load;
	}

	@Override
	protected void initChildView() {
		imgCamera = (ImageView) bindChildId(R.id.imgCamera);
		imgEmo = (ImageView) bindChildId(R.id.imgEmo);
		imgGroup = (ImageView) bindChildId(R.id.imgGroup);
		mTagContainer = (AutoWrapLinearLayout) bindChildId(R.id.tagContainer);
		lnBottom = (FrameLayout) bindChildId(R.id.lnBottom);
		lnGroup = (LinearLayout) bindChildId(R.id.lnGroup);
		emoView = (EmoView) bindChildId(R.id.emoView);
		etContent = (EditText) bindChildId(R.id.etContent);
		scrollGridView = (ScrollGridView) bindChildId(R.id.gv_images);
		imageViews.add(imgCamera);
		imageViews.add(imgEmo);
		imageViews.add(imgGroup);
	}

	@Override
	protected void initChildEvent() {
		imgCamera.setOnClickListener(bottomClickListener);
		imgEmo.setOnClickListener(bottomClickListener);
		imgGroup.setOnClickListener(bottomClickListener);
		etContent.setOnClickListener(bottomClickListener);
		etContent.setOnLongClickListener(onLongClickListener);
	}

	@Override
	protected void initChildData() {
		initKeyBoard();

		mAdapter = new GroupAdapter(this);
		picAdapter = new ChoosePicAdapter(this);
		picAdapter.setItemClickListener(stringItemClickListener);
		scrollGridView.setAdapter(picAdapter);
		mAdapter.setOnItemClickListener(new GroupChooseListener());
		// Cached groups are turned into tag views by calling the adapter's getView for each one.
		// With no cache, the tag container is swapped for a loading view and HttpConfig fetches
		// the groups into the same adapter and container.
		groups = GlobalManager.getBlock("nationGroup");
		if (groups != null) {
			mAdapter.addData(groups);
			for (int i = 0; i < groups.size(); i++) {
				View view = mAdapter.getView(i, null, null);
				mTagContainer.addView(view);
			}
		} else {
			loadAnimView = new LoadAnimView(this);
			// The error area of the loading view shares the bottom click listener; its anim_layout
			// case restarts the animation and the load.
			loadAnimView.getErrorLin().setOnClickListener(bottomClickListener);
			lnGroup.removeView(mTagContainer);
			lnGroup.addView(loadAnimView);
			loadAnimView.start();
			httpConfig = new HttpConfig(loadAnimView, lnGroup, mTagContainer, mAdapter);
			httpConfig.load();
		}

		emoView.setUp(etContent,imgEmo);
	}


	/**
	 * Hides the keyboard and resets the emoji panel. The group area is set to the keyboard's
	 * height so the bottom area fills the same space, and only the given icon is marked selected.
	 */
	private void switchTab(ImageView selectImage) {
		GlobalManager.hideKeyBoard(this);
		emoView.initKeyBoard();
		ViewUtils.showHeight(lnGroup, GlobalManager.getHeight());
		for (ImageView icon:imageViews){
			icon.setSelected(selectImage == icon);
		}
	}

	private View.OnClickListener bottomClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

				case R.id.etContent:
					lnBottom.setVisibility(View.GONE);
					break;

				case R.id.imgCamera:
					showCamera();
					// The camera tab is selected and the bottom area hidden before the picker
					// opens.
					choosePic();//点击相机立马选择图片
					break;

				case R.id.imgEmo:
					showBottom(true);
					break;


				case R.id.imgGroup:
//				点击议题分区
					showBottom(false);
					break;

				case R.id.anim_layout:
					loadAnimView.start();
					httpConfig.load();
					break;


			}
		}
	};

	private ItemClickListener<String> stringItemClickListener = new ItemClickListener<String>() {
		@Override
		public void ItenClick(String str) {
			choosePic();
		}

		@Override
		public void ItenClick(String str, int position) {

		}

		@Override
		public void ItemClick(List<String> strings, int position) {
			// Removes the picture at the tapped index. The marker is then re-added, because the
			// count is now below the maximum, and the grid is refreshed.
			list.remove(position);
			if (!list.contains(ADD)) {
				list.add(ADD);
			}
			picAdapter.addData(list);

		}
	};

	private void choosePic() {
		// The marker is stripped so the picker receives only real paths as its preselected list.
		list.remove(ADD);
		// 点击启动照片选择框
		Intent intent = new Intent(AskQuestionActivity.this, MultiImageSelectorActivity.class);
		intent.putExtra("show_camera", true);
		intent.putStringArrayListExtra("default_list", list);
		intent.putExtra("max_select_count", defaultCount);
		intent.putExtra("select_count_mode", 1);
		startActivityForResult(intent, RequestCode.PIC_SELECT);
	}

	private void showBottom(final boolean isFace) {
		// With no keyboard height recorded yet, the keyboard is shown instead, presumably so a
		// height can be measured before a panel is sized.
		if (GlobalManager.getHeight() == 0) {
			initKeyBoard();
		} else {
			switchTab(isFace ? imgEmo : imgGroup);
			// If the area is hidden, the chosen content is revealed after 70 ms. If it is already
			// open, the content switches between emoji and groups at once.
			if (lnBottom.getVisibility() == View.GONE) {
				lnBottom.setVisibility(View.GONE);
				lnBottom.postDelayed(new Runnable() {
					@Override
					public void run() {
						lnBottom.setVisibility(View.VISIBLE);
						lnGroup.setVisibility(isFace ? View.GONE : View.VISIBLE);
						emoView.setVisibility(isFace ? View.VISIBLE : View.GONE);
					}
				}, 70);
			} else {
				lnGroup.setVisibility(isFace ? View.GONE : View.VISIBLE);
				emoView.setVisibility(isFace ? View.VISIBLE : View.GONE);
			}
		}

	}


	private void showCamera() {
		switchTab(imgCamera);
		lnBottom.setVisibility(View.GONE);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == RequestCode.PIC_SELECT) {
			// The picker result replaces the whole list. Example: three chosen gives a list of
			// four with the marker at the end; nine chosen gives nine and no add tile.
			list = data.getStringArrayListExtra("select_result");
			if (list.size() < defaultCount) {
				list.add(ADD);
			}
			picAdapter.addData(list);
		}
	}

	private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			if (lnBottom.getVisibility() == View.VISIBLE){
				lnBottom.setVisibility(View.GONE);
				return true;
			}
			return false;
		}
	};

	private void initKeyBoard() {

		// Without a known keyboard height, the group area collapses to zero and the keyboard
		// opens. With one, the group picker is the default tab at keyboard height and the emoji
		// panel is hidden.
		if (GlobalManager.getHeight() == 0) {
			ViewUtils.showHeight(lnGroup, 0);
			GlobalManager.showKeyBoard(this);
			System.out.print("");
		} else {
			emoView.setVisibility(View.GONE);
			imgGroup.setSelected(true);
			ViewUtils.showHeight(lnGroup, GlobalManager.getHeight());
		}
	}

	/**
	 * 议题分区
	 */
	private class GroupChooseListener implements ItemClickListener<Block> {

		@Override
		public void ItenClick(Block block) {
			// The chosen group's id is what chooseNation checks before publishing.
			blockId = block.getBlockId();
		}

		@Override
		public void ItenClick(Block block, int position) {

		}

		@Override
		public void ItemClick(List<Block> data, int position) {

		}
	}


}
