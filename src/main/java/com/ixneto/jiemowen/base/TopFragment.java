/*
 * Fragment version of the top bar screen. onCreateView inflates the shared top_layout and the
 * subclass's child layout separately. onViewCreated wires the bar's click listener, places the
 * child in the root container and calls initChildView. onActivityCreated applies the nonzero
 * title, text and image getters before initChildEvent and initChildData. Bar clicks reach empty
 * hooks by view id, as in TopCommonActivity.
 */
package com.ixneto.jiemowen.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.view.TopBarView;
import com.ixneto.jiemowen.view.dialog.MyProgressBar;

public abstract class TopFragment extends Fragment {
	protected View childView;
	private LinearLayout mContainer;
	protected TopBarView topBarView;
	/**
	 * Left unset here; subclasses such as BaseLoginFragment create and dismiss it.
	 */
	protected MyProgressBar bar;

	@Override
	public void onAttach(android.app.Activity context) {
		super.onAttach(context);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.top_layout, null);
		// The child is inflated without a parent and only added to the container in onViewCreated,
		// so bindChildId already works before the child is attached.
		childView = inflater.inflate(setChildLayout(), null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		topBarView = (TopBarView) view.findViewById(R.id.topbar);
		topBarView.setOnClick(topbarClickListener);
		mContainer = (LinearLayout) view.findViewById(R.id.root);
		// Added at full width and height, so the child fills the space under the bar.
		mContainer.addView(childView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Only initChildView runs here; event and data setup wait for onActivityCreated, when the
		// host activity's creation has finished.
		initChildView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A getter that returns 0 leaves that part of the bar as the layout defines it.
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
		// Runs after the bar is configured, so child setup can read or change it.
		initChildEvent();
		initChildData();
	}

	protected abstract int setChildLayout();

	protected abstract void initChildView();

	protected abstract void initChildEvent();

	protected abstract void initChildData();

	protected <T extends View> T bindChildId(int id) {
		return (T) childView.findViewById(id);
	}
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

	/**
	 * Created with the fragment, so it is already set when onViewCreated attaches it.
	 */
	private View.OnClickListener topbarClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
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

	/**
	 * Uses getActivity as the context, so it is meant for calls while the fragment is attached.
	 */
	public void showToast(int res) {
		Toast.makeText(this.getActivity(), res, Toast.LENGTH_SHORT).show();
	};

	protected void showToast(String res) {
		Toast.makeText(this.getActivity(), res, Toast.LENGTH_SHORT).show();
	};

	/**
	 * String overload for titles built at run time; the int versions take resource ids.
	 */
	public void setTitle(String title){
		topBarView.setTitle(title);
	}
}
