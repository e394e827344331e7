/*
 * Adds a child layout below TopCommonActivity's top bar. initChild, called last from
 * initParentData, inflates setChildLayout and fills mContainer with it, then runs initChildView,
 * initChildEvent and initChildData.
 */
package com.ixneto.jiemowen.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public abstract class TopActivity extends TopCommonActivity {
	protected View childView;
	private LayoutInflater mInflater;
	private LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

	@Override
	protected void initChild() {
		mInflater = getLayoutInflater();
		childView = mInflater.inflate(setChildLayout(), null);
		mContainer.addView(childView, lp);
		initChildView();
		initChildEvent();
		initChildData();
	}

	protected abstract int setChildLayout();

	protected abstract void initChildView();

	protected abstract void initChildEvent();

	protected abstract void initChildData();

	protected <T extends View> T bindChildId(int id) {
		// Searches only the child layout, so it works once initChild has inflated childView.
		return (T) childView.findViewById(id);
	}

}
