/*
 * onScrollStateChanged records the state before passing it on. onScroll compares the first visible
 * position with the last one seen and calls the listener only while the state is not idle.
 * lastFirst is updated on every call.
 */
package com.ixneto.jiemowen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * Pull-both list that reports the scroll direction: onScrollUp() when the rows move up (reading
 * on), onScrollDown() when they move back down, each time the first visible row changes while the
 * user scrolls (not when a change of the list's own height moves the rows).
 */
public class ScrollListview extends PullBothListview {

	public interface ScrolledListener {
		void onScrollUp();

		void onScrollDown();
	}

	private ScrolledListener scrolledListener;
	private int lastFirst;
	/**
	 * Starts idle, so onScroll calls before any touch scroll report nothing.
	 */
	private int state = SCROLL_STATE_IDLE;

	public ScrollListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrolledListener(ScrolledListener listener) {
		scrolledListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		state = scrollState;
		super.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrolledListener != null && state != SCROLL_STATE_IDLE && firstVisibleItem != lastFirst) {
			if (firstVisibleItem > lastFirst) {
				scrolledListener.onScrollUp();
			} else {
				scrolledListener.onScrollDown();
			}
		}
		// Kept current even when nothing is reported, so a later scroll compares with the real
		// position: going from row 3 to 5 reports onScrollUp once, then lastFirst is 5.
		lastFirst = firstVisibleItem;
	}
}
