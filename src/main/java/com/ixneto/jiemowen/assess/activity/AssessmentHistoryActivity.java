/*
 * Lists the user's past assessments in pages of 10, in a list that refreshes on pull-down and
 * loads more on pull-up. initList fetches offset 0 and replaces the whole list; refreshList reruns
 * it. loadList appends the next page and turns load-more off once a page comes back short. The
 * adapter reads sAssessmentHistoryList on every call, so each change is followed by
 * notifyDataSetChanged. Tapping an entry opens its detail for a result, and RESULT_OK removes that
 * entry from the list.
 */
package com.ixneto.jiemowen.assess.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.util.Utils;
import com.ixneto.jiemowen.assess.task.GetHistoryListTask;
import com.ixneto.jiemowen.object.Assessment;
import com.ixneto.jiemowen.task.AsyncTaskDelegate;
import com.ixneto.jiemowen.views.PullBothListview;
import com.ixneto.jiemowen.views.PullRefreshListview;

import java.util.ArrayList;
import java.util.List;

public class AssessmentHistoryActivity extends Activity implements
																	AdapterView.OnItemClickListener{

	private Context sContext;

	/**
	 * initList swaps in the fetched list object. The adapter picks it up because it reads this
	 * field each time instead of keeping its own reference.
	 */
	private List<Assessment> sAssessmentHistoryList;
	
	private int userId = 0;
	/**
	 * The last page shown: 0 after the first page (or a refresh) at offset 0. loadList asks for the
	 * next page and counts it only once it arrives.
	 */
	private int sCurrPage = 0;
	/**
	 * Index of the entry last opened, kept for onActivityResult.
	 */
	private int clickedIndex = 0;
	private PullBothListview sListview;
	private TextView lvNews_foot_more; // 加载提示
	private ProgressBar lvNews_foot_progress;// 加载进度
	private View lvNews_footer;
	private AssessmentHistoryCategoryAdapter sAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assessment_history);

		sContext = this;
		userId = Utils.getMessage(sContext, "userId");
		
		lvNews_footer = getLayoutInflater().inflate(R.layout.listview_footer,
				null);
		lvNews_foot_more = (TextView) lvNews_footer
				.findViewById(R.id.listview_foot_more);
		lvNews_foot_progress = (ProgressBar) lvNews_footer
				.findViewById(R.id.listview_foot_progress);

		sAssessmentHistoryList = new ArrayList<Assessment>();
		
		sListview = (PullBothListview) findViewById(R.id.assessment_history_list);
		// The footer layout goes in as a header, so the loading row sits above the entries.
		// progressVisible shows it only while initList is fetching.
		sListview.addHeaderView(lvNews_footer);
		// Runs before sAdapter is created, so the notify at the end of initList is skipped by its
		// null check.
		initList();
		
		sAdapter = new AssessmentHistoryCategoryAdapter();
		sListview.setAdapter(sAdapter);
		sListview.setOnItemClickListener(this);
		// 下拉刷新
		sListview.setOnRefreshListener(new PullRefreshListview.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshList();
			}
		});
		// 上拉加载
		sListview.setOnLoadMoreListener(new PullBothListview.OnLoadMoreListener() {
			public void onLoadMore() {
				loadList();
			}
		});
		
	}
	
	/**
	 * 初始化数据
	 */
	private void initList() {
		GetHistoryListTask task = new GetHistoryListTask(
				new AsyncTaskDelegate<List<Assessment>>() {

					@Override
					public void willStart(AsyncTask<?, ?, ?> task) {
						progressVisible(true);
					}

					@Override
					public void onSuccess(AsyncTask<?, ?, ?> task,
							List<Assessment> result) {
						progressVisible(false);
						sAssessmentHistoryList.clear();
						if (result.size() > 0) {
						} else {
							// An empty result only adds a toast; the empty list still replaces the
							// old entries.
							Utils.showToast(sContext, "暂无数据！");
						}
						sAssessmentHistoryList = result;
						// Resets paging so the next loadList asks for offset 10.
						sCurrPage = 0;
						sAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailed(AsyncTask<?, ?, ?> task,
							Throwable exception, String msg) {
						progressVisible(false);
						Utils.showToast(sContext, msg);
					}
				});
		task.start(userId, 0, 10);
		if (sAdapter != null) {
			sAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 刷新数据
	 */
	private void refreshList() {
		// Ends the pull-down state at once; the reload shows its progress in the header row
		// instead.
		sListview.onRefreshComplete();
		initList();
		sAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 加载数据
	 */
	private void loadList() {
		GetHistoryListTask task = new GetHistoryListTask(
				new AsyncTaskDelegate<List<Assessment>>() {

					@Override
					public void willStart(AsyncTask<?, ?, ?> task) {
					}

					@Override
					public void onSuccess(AsyncTask<?, ?, ?> task,
							List<Assessment> result) {
						// 不足一页时停止加载更多
						if (result.size() < 10) {
							sListview.disableLoadMore();
						}
						// A short page is still appended before paging stops. For example, 7
						// results after 20 entries leave 27.
						sAssessmentHistoryList.addAll(result);
						sCurrPage = sCurrPage + 1;
						
						sListview.onLoadMoreComplete();
						sAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailed(AsyncTask<?, ?, ?> task,
							Throwable exception, String msg) {
						// sCurrPage stays put, so the next pull-up asks for the same offset again.
						sListview.onLoadMoreComplete();
						Utils.showToast(sContext, msg);
					}
				});				
		// Offsets are page times 10. For example, after page 1 the next page is items 20 to 29.
		int startIndex = (sCurrPage + 1) * 10;
		if (startIndex <= 0) {
			startIndex = 0;
		}
		task.start(userId, startIndex, 10);
	}
	
	/**
	 * 加载进度条显示
	 */
	private void progressVisible(boolean visible) {
		// Used only around initList's fetch; paging progress is left to the list's own load-more
		// state.
		if (visible) {
			lvNews_footer.setVisibility(View.VISIBLE);
			lvNews_foot_more.setVisibility(View.VISIBLE);
			lvNews_foot_progress.setVisibility(View.VISIBLE);
		} else {
			lvNews_foot_more.setVisibility(View.GONE);
			lvNews_foot_progress.setVisibility(View.GONE);
			lvNews_footer.setVisibility(View.GONE);
		}
	}	

	private class AssessmentHistoryCategoryAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public AssessmentHistoryCategoryAdapter() {
			mInflater = LayoutInflater.from(sContext);
		}

		public int getCount() {
			return sAssessmentHistoryList.size();
		}

		public Object getItem(int position) {
			return sAssessmentHistoryList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final Assessment assessment = sAssessmentHistoryList.get(position);

			final AssessmentHistoryCategoryAdapter.Holder holder;
			// Rows are reused. A row is inflated and given a Holder tag only when convertView is
			// null; otherwise its Holder comes from the tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = mInflater.inflate(
						R.layout.item_list_assessment_history, null);

				holder.time = (TextView) convertView
						.findViewById(R.id.item_list_assessment_history_time);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			String time = assessment.getTime();
			// Each row shows just the assessment time followed by a fixed label.
			holder.time.setText(time + "反馈结果");
			return convertView;
		}

		private class Holder {
			public TextView time;
		}
	}
		
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// ListView positions count the rows placed before the data, including the lvNews_footer
		// header. Subtracting 2 maps the position to an index in sAssessmentHistoryList; that
		// progress row and the load-more row below the entries open nothing.
		if (position < 2 || position - 2 >= sAssessmentHistoryList.size()) {
			return;
		}
		clickedIndex = position - 2;
		Assessment assessment = sAssessmentHistoryList.get(clickedIndex);
		int assessId = assessment.getId();
		int isRead = assessment.getIsRead();
		intent.putExtra("id", assessId);
		intent.putExtra("isRead", isRead);
		intent.setClass(this, AssessmentHistoryDetailActivity.class);
		// Any RESULT_OK that comes back removes the opened entry; the request code is not looked
		// at.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// clickedIndex must still name the opened entry. For example, a tap at position 4
			// removes the entry at index 2, the third one.
			sAssessmentHistoryList.remove(clickedIndex);
			sAdapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
