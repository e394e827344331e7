/*
 * Touch events drive a small state machine kept in startY, ready and refreshing. A press, or any
 * event while startY is -1, starts tracking only when row 0 is visible. Each move sets the
 * header's top padding from the drag so the header slides in. A release either starts a refresh or
 * slides the header back. Only onRefreshComplete clears refreshing, and every event still reaches
 * ListView.
 */
package com.ixneto.jiemowen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneto.jiemowen.R;

/**
 * ListView with pull-down refresh. It adds one header of its own (list_refresh_head), hidden above
 * the first row; pulling the list down from its top shows it, and releasing once it is fully shown
 * calls OnRefreshListener.onRefresh() and keeps it shown until onRefreshComplete(). Without a
 * listener the list does not pull.
 */
public class PullRefreshListview extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * Inflated against the list but not attached, so its layout params fit a list row;
	 * addHeaderView then places it above the first row.
	 */
	private final View head;
	private final View arrow;
	private final View progress;
	private final TextView tips;
	/**
	 * Measured once; every hide uses a top padding of -headHeight.
	 */
	private final int headHeight;
	private OnRefreshListener refreshListener;
	/**
	 * True from the release that fires onRefresh until onRefreshComplete; while true, pulls are
	 * ignored.
	 */
	private boolean refreshing;
	private boolean ready;
	/**
	 * -1 means no pull is tracked, so a drag that began below the top starts pulling once row 0
	 * shows.
	 */
	private float startY = -1;

	public PullRefreshListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		head = LayoutInflater.from(context).inflate(R.layout.list_refresh_head, this, false);
		arrow = head.findViewById(R.id.head_arrowImageView);
		progress = head.findViewById(R.id.head_progressBar);
		tips = (TextView) head.findViewById(R.id.head_tipsTextView);
		// A spec of 0 is UNSPECIFIED with size 0, so this gives the header's natural height before
		// the list is laid out.
		head.measure(0, 0);
		headHeight = head.getMeasuredHeight();
		head.setPadding(0, -headHeight, 0, 0);
		// Not selectable and with no data object, so it does not act as a row.
		addHeaderView(head, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/** Hides the header again once the refresh is done. */
	public void onRefreshComplete() {
		// Clearing the flag lets onTouchEvent take pulls again; the arrow, progress and text go
		// back to how the release branch found them.
		refreshing = false;
		head.setPadding(0, -headHeight, 0, 0);
		arrow.setVisibility(VISIBLE);
		progress.setVisibility(GONE);
		tips.setText(R.string.views_pull_refresh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshListener != null && !refreshing) {
			int action = ev.getAction();
			if (action == MotionEvent.ACTION_DOWN || startY < 0) {
				// The pull is measured from where the finger was when the list reached its top.
				startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			} else if (action == MotionEvent.ACTION_MOVE) {
				// Half the finger's travel, cast before the integer division: headHeight 100 and a
				// 251 px drag give pull 125, ready true and top padding 25.
				int pull = (int) (ev.getY() - startY) / 2;
				ready = pull >= headHeight;
				// Upward drags give a negative pull, clamped so the header never goes past hidden.
				head.setPadding(0, Math.max(pull, 0) - headHeight, 0, 0);
				tips.setText(ready ? R.string.views_release_refresh : R.string.views_pull_refresh);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				startY = -1;
				if (ready) {
					ready = false;
					refreshing = true;
					head.setPadding(0, 0, 0, 0);
					arrow.setVisibility(GONE);
					progress.setVisibility(VISIBLE);
					tips.setText(R.string.views_refreshing);
					// Called last, so a listener that calls onRefreshComplete at once still ends
					// with the header hidden.
					refreshListener.onRefresh();
				} else {
					// A release short of the full height snaps the header back.
					head.setPadding(0, -headHeight, 0, 0);
				}
			}
		}
		// Always passed on, so the list keeps scrolling during a pull.
		return super.onTouchEvent(ev);
	}
}
