/*
 * Shows the signed-in user's collected news items and consults in a pull-to-refresh list. It
 * fetches them ten at a time from GetMyCollectListTask and appends later pages when the user loads
 * more. Tapping a row opens the news or consult detail screen. A long press asks for confirmation
 * in DeleteItemActivity and, if the user confirms, removes the entry through DelMyCollectListTask.
 * The fields postion, newsId and searchStyle carry the chosen entry from the long press to
 * onActivityResult. Two broadcast receivers, registered in onCreate and unregistered in onDestroy,
 * reload the list or raise one news item's like count.
 */
package com.ixneto.jiemowen.member.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixneto.jiemowen.DeleteItemActivity;
import com.ixneto.jiemowen.ProgDialog;
import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.util.Utils;
import com.ixneto.jiemowen.consult.activity.ConsultDetailActivity;
import com.ixneto.jiemowen.news.activity.NewsDetailActivity;
import com.ixneto.jiemowen.news.task.DelMyCollectListTask;
import com.ixneto.jiemowen.news.task.GetMyCollectListTask;
import com.ixneto.jiemowen.object.Adviser;
import com.ixneto.jiemowen.object.Search;
import com.ixneto.jiemowen.task.AsyncTaskDelegate;
import com.ixneto.jiemowen.views.PullBothListview;
import com.ixneto.jiemowen.views.PullRefreshListview;
import com.ixneto.jiemowen.views.ScrollListview;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyFavoriteActivity extends Activity {
	private Context sContext;
	private ProgDialog sDialog;
	private ScrollListview sListview;
	private MyFavoriteCategoryAdapter sAdapter;
	/**
	 * Backing list the adapter reads through this field on every call; initList swaps in a new
	 * list object, so the adapter must keep reading the field rather than holding its own
	 * reference.
	 */
	private List<Search> sMyFavoriteList;
	private TextView lvNews_foot_more;
	private ProgressBar lvNews_foot_progress;
	/**
	 * Progress row added to the list as a header, not a footer; progressVisible shows it while the
	 * first page loads.
	 */
	private View lvNews_footer;
	/**
	 * Number of pages loaded so far; loadList turns it into the next offset, so after the first
	 * page it is 1 and the next request starts at 10.
	 */
	private int sCurrPage = 0;
	private int userId = 0;
	/**
	 * Index in sMyFavoriteList of the row picked by the last click or long press; together with
	 * newsId and searchStyle it holds the deletion waiting for the user's answer.
	 */
	private	int postion = 0;
	private int newsId = 0;
	private int searchStyle = 0;
	private UpdateListReceiver sUpdateListReceiver;
	private FavoriteSupportChangedReceiver sFavoriteSupportChangedReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_favorite);
		sContext = this;
		userId = Utils.getMessage(sContext, "userId");
		sDialog = new ProgDialog(sContext);
		lvNews_footer = this.getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvNews_foot_more = (TextView) lvNews_footer.findViewById(R.id.listview_foot_more);
		lvNews_foot_progress = (ProgressBar) lvNews_footer.findViewById(R.id.listview_foot_progress);
		sMyFavoriteList = new ArrayList<Search>();
		sListview = (ScrollListview) this.findViewById(R.id.myfavorite_list);
		// Added before setAdapter, which older Android versions require for header views.
		sListview.addHeaderView(lvNews_footer, null, false);
		// Runs before sAdapter exists; initList's own null check skips its early notify in that
		// case.
		initList();
		sAdapter = new MyFavoriteCategoryAdapter();
		sListview.setAdapter(sAdapter);
		sListview.setOnRefreshListener(new PullRefreshListview.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshList();
			}
		});
		sListview.setOnLoadMoreListener(new PullBothListview.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				 loadList();
			}
		});
		
		sListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions count the rows above the data, so 2 is subtracted to index
				// sMyFavoriteList: position 2 is the first favorite.
				Search search = sMyFavoriteList.get(position - 2);
				Adviser adviser = search.getAdviser();
				postion = position - 2;
				Intent intent = new Intent();
				// Consults get the extra data the consult screen uses and are marked as already
				// collected; every other style gets only the id set below.
				if (search.getStyle() == Utils.SEARCH_STYLE_CONSULT) {
					intent.setClass(sContext, ConsultDetailActivity.class);
					intent.putExtra("consultId", search.getId());
					intent.putExtra("categoryId", search.getCategoryId());
					intent.putExtra("searchStyle", 1);
					intent.putExtra("userStatus", adviser.getUserStatus());
					intent.putExtra("adviserId", adviser.getId());
					intent.putExtra("adviserName", adviser.getName());
					intent.putExtra("isCollected", 1);
				} else {
					intent.setClass(sContext, NewsDetailActivity.class);
				}
				intent.putExtra("id", search.getId());
				MyFavoriteActivity.this.startActivity(intent);
			}
		});
		
		sListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Search search = sMyFavoriteList.get(position - 2);
				int newsId = search.getId();
				searchStyle = search.getStyle();
				// Nothing is sent yet; deleteItem stores the index and id, and the request goes
				// out only after a confirming answer reaches onActivityResult.
				deleteItem(position - 2, newsId);
				// Returning true consumes the long press, so the normal click does not fire as
				// well.
				return true;
			}});
		
		sUpdateListReceiver = new UpdateListReceiver();
		sFavoriteSupportChangedReceiver = new FavoriteSupportChangedReceiver();
		sUpdateListReceiver.register();
		sFavoriteSupportChangedReceiver.register();
	}

	private void deleteItem(int position, int newsId) {
		this.postion = position;
		this.newsId = newsId;
		Intent intent = new Intent();
		intent.setClass(sContext, DeleteItemActivity.class);
		intent.putExtra("param", Utils.PARAM_DELETE);
		// The answer comes back in onActivityResult, which acts only on an OK result whose boolean
		// extra choice is true.
		startActivityForResult(intent, 1);
	}

	private void initList() {
		// Resets paging so a reload always starts again at offset 0.
		sCurrPage = 0;
		GetMyCollectListTask task = new GetMyCollectListTask(
				new AsyncTaskDelegate<List<Search>>() {
					@Override
					public void willStart(AsyncTask<?, ?, ?> asyncTask) {
						progressVisible(true);
					}

					@Override
					public void onSuccess(AsyncTask<?, ?, ?> asyncTask,
							List<Search> result) {
						progressVisible(false);
						sMyFavoriteList.clear();
						if (result.size() <= 0) {
							Utils.showToast(sContext, "暂无数据！");
						}
						// Clearing the old list and then replacing the reference drops every page
						// loaded so far; sCurrPage becomes 1, so the next loadList asks for offset
						// 10.
						sCurrPage++;
						sMyFavoriteList = result;
						sAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailed(AsyncTask<?, ?, ?> asyncTask,
							Throwable throwable, String errMsg) {
						progressVisible(false);
						Utils.showToast(sContext, errMsg);
					}
				});
		task.start(userId, 0, 10);
		// The task is asynchronous, so this notify runs before any result arrives; the null check
		// is needed because onCreate calls initList before it creates the adapter.
		if (null != sAdapter) {
			sAdapter.notifyDataSetChanged();
		}
	}
	
	private void refreshList() {
		// The pull indicator closes at once; while the reload runs, only the header row shows
		// progress.
		sListview.onRefreshComplete();
		initList();
		sAdapter.notifyDataSetChanged();
	}
	
	private void decollectNews(int pos, int newsId) {
		DelMyCollectListTask task = new DelMyCollectListTask(
				new AsyncTaskDelegate<Void>() {
					@Override
					public void willStart(AsyncTask<?, ?, ?> asyncTask) {
						sDialog.show();
					}

					@Override
					public void onSuccess(AsyncTask<?, ?, ?> asyncTask,
							Void result) {
						sDialog.dismiss();
						Utils.toast(sContext, "删除成功");
						// pos was captured at the long press; the entry is removed locally only
						// after the server call succeeds, and the list is not fetched again.
						sMyFavoriteList.remove(pos);
						sAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailed(AsyncTask<?, ?, ?> asyncTask,
							Throwable throwable, String errMsg) {
						sDialog.dismiss();
						Utils.showToast(sContext, errMsg);
					}
				});
		// The third argument maps style 0 to 0 and every other style to 1.
		task.start(userId, newsId, searchStyle == 0 ? 0 : 1);
	}
	
	private void loadList() {
		GetMyCollectListTask task = new GetMyCollectListTask(
				new AsyncTaskDelegate<List<Search>>(){
					@Override
					public void willStart(AsyncTask<?, ?, ?> asyncTask) {
					}
					@Override
					public void onSuccess(AsyncTask<?, ?, ?> asyncTask,
							List<Search> result) {
						sCurrPage++;
						// A page shorter than 10 ends paging by switching load-more off, while a
						// full page leaves it on. A list of exactly 20 therefore needs one extra,
						// empty request before loading stops.
						if (result.size() < 10) {
							sListview.onLoadMoreComplete();
							sListview.disableLoadMore();
							sMyFavoriteList.addAll(result);
						} else {
							sListview.onLoadMoreComplete();
							sMyFavoriteList.addAll(result);
						}
						sAdapter.notifyDataSetChanged();
					}
					@Override
					public void onFailed(AsyncTask<?, ?, ?> asyncTask,
							Throwable throwable, String errMsg) {
						// sCurrPage is left unchanged, so the next attempt requests the same
						// offset again.
						sListview.onLoadMoreComplete();
						Utils.showToast(sContext, errMsg);
					}
				});
		// Offset is pages loaded times 10, so 2 pages give 20; the conditional only turns a zero
		// or negative product into 0.
		task.start(userId, sCurrPage * 10 > 0 ? sCurrPage * 10 : 0, 10);
	}
	
	private void progressVisible(boolean flag) {
		if (flag == true) {
			lvNews_footer.setVisibility(View.VISIBLE);
			lvNews_foot_more.setVisibility(View.VISIBLE);
			lvNews_foot_progress.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so the hidden header row takes no space above the first
			// entry.
			lvNews_foot_more.setVisibility(View.GONE);
			lvNews_foot_progress.setVisibility(View.GONE);
			lvNews_footer.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelling, or any answer without choice set to true, leaves the list and server
		// untouched.
		if (resultCode == Activity.RESULT_OK) {
			if (data.getBooleanExtra("choice", false)) {
				decollectNews(postion, newsId);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guards let onDestroy run even when onCreate stopped before creating the receivers.
		if (null != sUpdateListReceiver) {
			sUpdateListReceiver.unregister();
		}
		if (null != sFavoriteSupportChangedReceiver) {
			sFavoriteSupportChangedReceiver.unregister();
		}
	}


	/**
	 * Positions here are plain data indices, without the header rows that the click listeners
	 * subtract.
	 */
	private class MyFavoriteCategoryAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		
		public MyFavoriteCategoryAdapter() {
			mInflater = LayoutInflater.from(sContext);
		}
		
		@Override
		public int getCount() {
			return sMyFavoriteList.size();
		}

		@Override
		public Object getItem(int position) {
			return sMyFavoriteList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			Search search = sMyFavoriteList.get(position);
			if (convertView == null) {
				holder = new Holder();
				convertView = mInflater.inflate(R.layout.item_list_myfavorite, null);
				holder.title = (TextView) convertView.findViewById(R.id.item_list_myfavorite_title);
				holder.favorite = (TextView) convertView.findViewById(R.id.item_list_myfavorite_num);
				holder.time = (TextView) convertView.findViewById(R.id.item_list_myfavorite_time);
				// The holder is cached on the recycled row, so later calls skip the findViewById
				// lookups.
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			int searchstyle;
			String title;
			int favorite;
			String time;
			searchstyle = search.getStyle();
			title = search.getTitle();
			favorite = search.getSupportNum();
			time = search.getTime();
			
			Date date = new Date();
			// Today and the item's date both pass through the same locale default date format, so
			// the check below compares calendar days as that format prints them.
			DateFormat dateFormat = DateFormat.getDateInstance();
			String todayFormat = dateFormat.format(date);
			SimpleDateFormat dateSimpleDateFormat= new SimpleDateFormat("yyyy-MM-dd");
			String timeTmp = null;
			try {
				// Only the leading yyyy-MM-dd part is parsed and any trailing clock text is
				// ignored; if the parse fails, timeTmp stays null and the displayed time ends up
				// null.
				Date dateSimple = dateSimpleDateFormat.parse(time);
				timeTmp = dateFormat.format(dateSimple);
			} catch (ParseException e) {
			}
			// Items from today show only the clock time
			if (todayFormat.equals(timeTmp)) {
				SimpleDateFormat timeSimple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				SimpleDateFormat timeResult = new SimpleDateFormat("HH:mm");
				try {
					// This step needs the full yyyy-MM-dd HH:mm:ss form and shows the prefix plus
					// the clock time, such as 14:30; if the parse fails, the raw time string is
					// shown.
					Date timeSimpele = timeSimple.parse(time);
					time = "今天 " + timeResult.format(timeSimpele);
				} catch (ParseException e) {
				}
			} else {
				time = timeTmp;
			}
			
			holder.time.setText(time);
			// News rows show the like count; other rows get a Q: prefix and an INVISIBLE count,
			// which keeps its space so row layouts stay aligned.
			if (searchstyle == Utils.SEARCH_STYLE_NEWS) {
				holder.title.setText(title);
				holder.favorite.setVisibility(View.VISIBLE);
			} else {
				holder.title.setText("Q:" + title);
				holder.favorite.setVisibility(View.INVISIBLE);
			}
			holder.favorite.setText("赞" + favorite);
			return convertView;
		}
		
		
		private class Holder { 
			public TextView favorite, time, title;
		} 
	}
	
	/**
	 * Reloads the whole list whenever the update-list broadcast arrives.
	 */
	private class UpdateListReceiver extends BroadcastReceiver {
		public void register(){
			IntentFilter filter = new IntentFilter(Utils.FILTER_UPDATE_LIST_RECEIVER);
			MyFavoriteActivity.this.registerReceiver(this, filter);
		}
		
		public void unregister(){
			MyFavoriteActivity.this.unregisterReceiver(this);
		}
		
		@Override
		public void onReceive(Context context, Intent intent){
			// The broadcast does not say which item changed (an uncollect, or an unread consult
			// opened), so the list is refreshed: loaded again from its first page as the server
			// holds it, and it may load more again.
			refreshList();
		}
	}
	
	private class FavoriteSupportChangedReceiver extends BroadcastReceiver {
		public void register(){
			IntentFilter filter = new IntentFilter(Utils.FILTER_FAV_SUPPORT_NUM_CHANGE_RECEIVER);
			MyFavoriteActivity.this.registerReceiver(this, filter);
		}
		
		public void unregister(){
			MyFavoriteActivity.this.unregisterReceiver(this);
		}
		
		@Override
		public void onReceive(Context context, Intent intent){
			// Each news entry with the broadcast id gets its like count raised by one locally,
			// without a server request; consult entries with the same id are skipped.
			newsId = intent.getExtras().getInt("id");
			for (int i = 0; i < sMyFavoriteList.size(); i++) {
				Search search = sMyFavoriteList.get(i);
				if (search.getStyle() == Utils.SEARCH_STYLE_NEWS && search.getId() == newsId) {
					int supportNum = search.getSupportNum();
					search.setSupportNum(supportNum + 1);
					sAdapter.notifyDataSetChanged();
				}
			}
		}
	}
}
