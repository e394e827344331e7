package com.ixneto.jiemowen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * Pull-both list that reports the scroll direction: onScrollUp() when the rows move up (reading
 * on), onScrollDown() when they move back down, each time the first visible row changes.
 */
public class ScrollListview extends PullBothListview {

	public interface ScrolledListener {
		void onScrollUp();

		void onScrollDown();
	}

	private ScrolledListener scrolledListener;
	private int lastFirst;

	public ScrollListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrolledListener(ScrolledListener listener) {
		scrolledListener = listener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrolledListener != null && firstVisibleItem != lastFirst) {
			if (firstVisibleItem > lastFirst) {
				scrolledListener.onScrollUp();
			} else {
				scrolledListener.onScrollDown();
			}
		}
		lastFirst = firstVisibleItem;
	}
}
