/*
 * Supplies BaseActivity with a layout holding a TopBarView and a LinearLayout container, and
 * configures the bar from overridable getters. Each getter returns 0 by default, which leaves that
 * text or image unset. Clicks on the bar's title, side texts and side images go through one
 * listener. That listener dispatches on the clicked view's id to empty hooks that subclasses
 * override.
 */
package com.ixneto.jiemowen.base;

import android.view.View;
import android.widget.LinearLayout;

import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.view.TopBarView;

public abstract class TopCommonActivity extends BaseActivity {
	protected TopBarView topBarView;
	protected LinearLayout mContainer;

	@Override
	protected int getLayout() {
		return R.layout.top_layout;
	}

	@Override
	protected void initParentView() {
		topBarView = bindId(R.id.topbar);
		mContainer = bindId(R.id.root);
	}

	@Override
	protected void initParentEvent() {
		// The listener field is assigned at construction, before onCreate reaches this point.
		topBarView.setOnClick(topbarClickListener);
	}

	@Override
	protected void initParentData() {
		if (setTitleId() != 0) {
			setTitle(setTitleId());
		}
		if (setLeftTextId() != 0) {
			setLeftText(setLeftTextId());
		}
		if (setRightTextId() != 0) {
			setRightText(setRightTextId());
		}
		if (setLeftImageId() != 0) {
			setLeftImage(setLeftImageId());
		}
		if (setRightIamgeId() != 0) {
			setRightImage(setRightIamgeId());
		}
		if (setLeftImageBgId() != 0) {
			setLeftImageBg(setLeftImageBgId());
		}
		if (setRightIamgeBgId() != 0) {
			setRightImageBg(setRightIamgeBgId());
		}
		// Runs after the bar is filled, but before initParentEvent attaches the click listener,
		// because BaseActivity calls initParentData first.
		initChild();
	}

	protected abstract void initChild();

	public void setTitle(int res) {
		topBarView.setTitle(res);
	}

	public void setLeftText(int res) {
		topBarView.setLeftText(res);
	}

	public void setRightText(int res) {
		topBarView.setRightText(res);
	}

	public void setLeftImage(int res) {
		topBarView.setLeftImage(res);
	}

	public void setLeftImageBg(int res) {
		topBarView.setLeftImageBg(res);
	}

	public void setRightImage(int res) {
		topBarView.setRightImage(res);
	}

	public void setRightImageBg(int res) {
		topBarView.setRightImageBg(res);
	}

	public void onTitleClick() {
	}

	public void onTopLeftTextClick() {
	}

	public void onTopLeftImageClick() {
	}

	public void onTopRightTextClick() {
	}

	public void onTopRightImageClick() {
	}

	public int setTitleId() {
		return 0;
	}

	public int setLeftTextId() {
		return 0;
	}

	public int setRightTextId() {
		return 0;
	}

	public int setLeftImageId() {
		return 0;
	}

	public int setLeftImageBgId() {
		return 0;
	}

	public int setRightIamgeId() {
		return 0;
	}

	public int setRightIamgeBgId() {
		return 0;
	}
	
	public TopBarView getTitleBar(){
		return topBarView;
	}

	private View.OnClickListener topbarClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Any other id falls through to default and is ignored.
			switch (v.getId()) {
			case R.id.tv_title:
				onTitleClick();
				break;
			case R.id.image_left:
				onTopLeftImageClick();
				break;
			case R.id.tv_left:
				onTopLeftTextClick();
				break;
			case R.id.image_right:
				onTopRightImageClick();
				break;
			case R.id.tv_right:
				onTopRightTextClick();
				break;

			default:
				break;
			}
		}
	};
}
