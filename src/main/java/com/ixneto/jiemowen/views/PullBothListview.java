/*
 * Adds load-more to the pull-refresh list through one footer row, plus three flags that
 * onScrollStateChanged checks before calling the load-more listener. loading stays set from a load
 * request until onLoadMoreComplete, and canLoadMore from disableLoadMore until onRefreshComplete.
 * refreshing is set by the wrapped refresh listener and cleared by a data-set observer on the
 * adapter, so no load-more starts between a pull and the arrival of the reloaded rows.
 */
package com.ixneto.jiemowen.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.ixneto.jiemowen.R;

/**
 * Pull-refresh list that also loads more: its footer (list_load_footer) stays at the end while
 * loading more is possible, and when a scroll stops with the footer in view it calls
 * OnLoadMoreListener.onLoadMore() and shows its progress until onLoadMoreComplete().
 * disableLoadMore() removes the footer from view and stops further loads until the next refresh.
 * It loads no more while a refresh is under way.
 */
public class PullBothListview extends PullRefreshListview implements AbsListView.OnScrollListener {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private final View footer;
	private final View progress;
	private OnLoadMoreListener loadMoreListener;
	private boolean loading;
	private boolean canLoadMore = true;
	/** A refresh is under way: from the pull that asks for it until the list's rows next change. */
	private boolean refreshing;

	public PullBothListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		View root = LayoutInflater.from(context).inflate(R.layout.list_load_footer, this, false);
		footer = root.findViewById(R.id.load_more_footer);
		progress = root.findViewById(R.id.load_more_progressBar);
		// The footer is added as a row that cannot be selected, so the adapter's own rows keep
		// their positions.
		addFooterView(root, null, false);
		setOnScrollListener(this);
	}

	@Override
	public void setOnRefreshListener(final OnRefreshListener listener) {
		super.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				listener.onRefresh(); // starts the reload; its first page comes with the next change of the rows
				// The flag is set after the caller's listener has run, so a change of rows that
				// happens during that call does not clear it.
				refreshing = true;
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Each setAdapter registers a new observer, and any change of the rows, not only a
		// refresh, clears refreshing.
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				refreshing = false;
			}
		});
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		loadMoreListener = listener;
	}

	public void onLoadMoreComplete() {
		// Only hides the progress indicator; the footer row stays so the next scroll to the end
		// can load again.
		loading = false;
		progress.setVisibility(GONE);
	}

	public void disableLoadMore() {
		canLoadMore = false;
		footer.setVisibility(GONE);
	}

	/** A refreshed list starts again from its first page, so it may load more again. */
	@Override
	public void onRefreshComplete() {
		super.onRefreshComplete();
		// The footer is shown again, but progress keeps whatever visibility it had before.
		canLoadMore = true;
		footer.setVisibility(VISIBLE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// ListView counts added footers in getCount, so the last position belongs to the footer,
		// and the check passes only when a scroll stops with the footer in view.
		if (scrollState == SCROLL_STATE_IDLE && canLoadMore && !loading && !refreshing && loadMoreListener != null
				&& getLastVisiblePosition() == getCount() - 1) {
			// The flag is set before the listener is called, so another idle scroll cannot start a
			// second load before onLoadMoreComplete.
			loading = true;
			progress.setVisibility(VISIBLE);
			loadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
