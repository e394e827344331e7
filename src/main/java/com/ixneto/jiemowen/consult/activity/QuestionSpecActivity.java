/*
 * Lists the user's consults and keeps them current. onCreate builds the list with a loading header
 * and an adapter over sConsults, then starts the first fetch through initList. loadList appends
 * later pages, using sCurrPage to work out where the next page starts. Each success callback edits
 * sConsults and then notifies the adapter, so the list and the adapter share that one list. A
 * broadcast receiver, registered in onCreate and unregistered in onDestroy, reloads from page one,
 * and scroll direction shows or hides the tab bars.
 */
package com.ixneto.jiemowen.consult.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixneto.jiemowen.NetBaseActivity;
import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.util.Utils;
import com.ixneto.jiemowen.member.activity.PersonalCenterActivity;
import com.ixneto.jiemowen.member.task.GetMyConsultListTask;
import com.ixneto.jiemowen.object.Adviser;
import com.ixneto.jiemowen.object.Consult;
import com.ixneto.jiemowen.task.AsyncTaskDelegate;
import com.ixneto.jiemowen.views.PullBothListview;
import com.ixneto.jiemowen.views.PullRefreshListview;
import com.ixneto.jiemowen.views.ScrollListview;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the user's consults in pages of 10, with pull-to-refresh, load-more, and a broadcast that
 * reloads the list when a consult was read.
 */
public class QuestionSpecActivity extends NetBaseActivity {
	private Context sContext;
	private ScrollListview sListview;
	private QuestionAdapter sAdapter;
	/**
	 * Backing list for QuestionAdapter; initList replaces it with the fetched first page and
	 * loadList appends to it.
	 */
	private List<Consult> sConsults;
	private UpdateListReceiver sUpdateListReceiver;
	/**
	 * True while the tab bars are hidden, so each scroll direction notifies only on a change of
	 * state.
	 */
	private boolean hide = false;
	/**
	 * Number of pages loaded so far: 0 before the first fetch returns, 1 after it, and one more
	 * after each successful load-more.
	 */
	private int sCurrPage = 0;
	private int userId =0;
	/**
	 * Despite its name this view is added as a list header and only shows while initList is
	 * fetching.
	 */
	private View lvNews_footer;
	private TextView lvNews_foot_more;
	private ProgressBar lvNews_Progress;
	/**
	 * Time of the last back press; starting at 0 means the first press always falls outside the
	 * 2000 ms window.
	 */
	private long sExitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_spec);
		sContext = this;
		// Stored user id sent with every consult fetch on this screen.
		userId = Utils.getMessage(sContext, "userId");
		lvNews_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvNews_foot_more = (TextView) lvNews_footer.findViewById(R.id.listview_foot_more);
		lvNews_Progress = (ProgressBar) lvNews_footer.findViewById(R.id.listview_foot_progress);
		sConsults = new ArrayList<Consult>();
		sListview = (ScrollListview) findViewById(R.id.friend_spec_list);
		// Adding this header is part of why click positions are offset from sConsults indices.
		sListview.addHeaderView(lvNews_footer);
		initList();
		sAdapter = new QuestionAdapter();
		sListview.setAdapter(sAdapter);
		sListview.setOnRefreshListener(new PullRefreshListview.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshList();
			}
		});
		sListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Click positions run two ahead of the index into sConsults, so a click at 2 opens
				// sConsults[0]. Rows 0 and 1 are the pull-to-refresh and loading headers.
				if (position < 2) {
					return;
				}
				Consult consult = sConsults.get(position-2);
				Adviser adviser = consult.getAdviser();
				Intent intent = new Intent();
				int consultId = consult.getId();
				int isRead = consult.getIsRead();
				int userStatus = adviser.getUserStatus();
				int adviserId = adviser.getId();
				String adviserName = adviser.getName();
				intent.putExtra("searchStyle", 3);
				intent.putExtra("consultId", consultId);
				intent.putExtra("adviserId", adviserId);
				intent.putExtra("adviserName", adviserName);
				intent.putExtra("userStatus", userStatus);
				intent.putExtra("isRead", isRead);
				intent.setClass(sContext, ConsultDetailActivity.class);
				startActivity(intent);
			}
		});
		sListview.setOnLoadMoreListener(new PullBothListview.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadList();
			}
		});
		sListview.setScrolledListener(new ScrollListview.ScrolledListener() {
			@Override
			public void onScrollUp() {
				// Repeated scroll-up events while already hidden send nothing, because only the
				// first one flips the flag.
				if (!hide) {
					hide = true;
					Utils.notifyConsultTabHostStateChanged(sContext, View.GONE);
					Utils.notifyTabHostStateChanged(sContext, View.GONE);
				}
			}
			@Override
			public void onScrollDown() {
				if (hide) {
					hide = false;
					Utils.notifyConsultTabHostStateChanged(sContext, View.VISIBLE);
					Utils.notifyTabHostStateChanged(sContext, View.VISIBLE);
				}
			}
		});
		sUpdateListReceiver = new UpdateListReceiver();
		sUpdateListReceiver.register();
	}

	private void initList() {
		// Resets paging so that after this fetch succeeds the count is 1 and load-more asks for
		// the second page.
		sCurrPage = 0;
		GetMyConsultListTask task = new GetMyConsultListTask(new AsyncTaskDelegate<List<Consult>>() {
			@Override
			public void willStart(AsyncTask<?, ?, ?> task) {
				progressVisible(true);
			}
			@Override
			public void onSuccess(AsyncTask<?, ?, ?> task, List<Consult> consults) {
				progressVisible(false);
				sConsults.clear();
				// An empty first page still counts as a loaded page, so sCurrPage becomes 1 and a
				// toast is shown.
				if (consults.size() <= 0) {
					Utils.showToast(sContext, "暂无数据！");
				}
				sCurrPage++;
				sConsults = consults;
				sAdapter.notifyDataSetChanged();
			}
			@Override
			public void onFailed(AsyncTask<?, ?, ?> task, Throwable e, String errMsg) {
				progressVisible(false);
				Utils.showToast(sContext, errMsg);
			}
		});
		// Asks for the first page: the third argument is 0 and the fourth is 10, which matches the
		// page size loadList uses.
		task.start(userId, 1, 0, 10);
		// On the first call from onCreate the adapter has not been created yet, so the notify is
		// skipped.
		if (sAdapter != null) {
			sAdapter.notifyDataSetChanged();
		}
	}
	
	private void refreshList() {
		// The pull-to-refresh header is closed at once, and the header's own progress bar then
		// shows the reload.
		sListview.onRefreshComplete();
		initList();
		sAdapter.notifyDataSetChanged();
	}
	
	private void loadList() {
		final int limit = 10;
		GetMyConsultListTask task = new GetMyConsultListTask(new AsyncTaskDelegate<List<Consult>>() {
			@Override
			public void willStart(AsyncTask<?, ?, ?> task) {
			} 
			@Override
			public void onSuccess(AsyncTask<?, ?, ?> task, List<Consult> consults) {
				// After the first page sCurrPage is 1, so this request started at 10; success
				// moves it to 2, and the next request starts at 20.
				sCurrPage++;
				sConsults.addAll(consults);
				// A short page, say 7 rows, means there is nothing further to fetch, so the list
				// stops offering load-more.
				if (consults.size() < limit) {
					sListview.disableLoadMore();
				}
				sListview.onLoadMoreComplete();
				sAdapter.notifyDataSetChanged();
			}
			@Override
			public void onFailed(AsyncTask<?, ?, ?> task, Throwable e, String errMsg) {
				Utils.showToast(sContext, errMsg);
				// The page count is left unchanged on failure, so the next load-more asks for the
				// same page again.
				sListview.onLoadMoreComplete();
			}
		});
		// The next page starts at pages loaded times page size, so 2 pages loaded gives 20.
		int start = sCurrPage * limit;
		if (start <=0) {
			start = 0;
		}
		task.start(userId, 1, start, limit);
	}
	
	/**
	 * Shows or hides the whole loading header together with its text and spinner.
	 */
	private void progressVisible(boolean isshow) {
		if (isshow) {
			lvNews_footer.setVisibility(View.VISIBLE);
			lvNews_foot_more.setVisibility(View.VISIBLE);
			lvNews_Progress.setVisibility(View.VISIBLE);
		} else {
			lvNews_footer.setVisibility(View.GONE);
			lvNews_Progress.setVisibility(View.GONE);
			lvNews_foot_more.setVisibility(View.GONE);
		}
	}

	/**
	 * Positions here index sConsults directly; the list's header rows are not counted by this
	 * adapter.
	 */
	private class QuestionAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public QuestionAdapter() {
			mInflater = LayoutInflater.from(sContext);
		}
		@Override
		public int getCount() {
			return sConsults.size();
		}
		@Override
		public Object getItem(int position) {
			return sConsults.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Holder h;
			// Recycled rows reuse the Holder stored in the tag, so the findViewById lookups run
			// only when a row is first inflated.
			if (convertView == null) {
				h = new Holder();
				convertView = mInflater.inflate(R.layout.item_list_friend, null);
				h.img = (ImageView) convertView.findViewById(R.id.item_list_friend_img);
				h.online = (ImageView) convertView.findViewById(R.id.item_list_friend_online);
				h.title = (TextView) convertView.findViewById(R.id.item_list_friend_title);
				h.content = (TextView) convertView.findViewById(R.id.item_list_friend_content);
				h.time = (TextView) convertView.findViewById(R.id.item_list_friend_state);
				h.mess = (TextView) convertView.findViewById(R.id.item_list_mess_num);
				convertView.setTag(h);
			} else {
				h = (Holder) convertView.getTag();
			}
			// 赋值
			final Consult consult = sConsults.get(position);
			Adviser adviser = consult.getAdviser();
			String title = adviser.getName();
			String content = consult.getContent();
			final String img = adviser.getAvatar();
			String time = consult.getTime();
			final int adviserId = adviser.getId();
			final String adviserName = adviser.getName();
			final int userStatus = adviser.getUserStatus();
			int messNum = consult.getMessNum();
			int isRead =consult.getIsRead();
			// A read consult never shows the badge; an unread one shows the message count only
			// when it is above zero, so unread with 0 messages stays hidden.
			if (isRead == 1) {
				h.mess.setVisibility(View.INVISIBLE);
			} else {
				if (messNum > 0) {
					h.mess.setVisibility(View.VISIBLE);
					h.mess.setText(messNum + "");
				} else {
					h.mess.setVisibility(View.INVISIBLE);
				}
			}
			asyncLoadImage(h.img, img);
			int onlineStatus = View.INVISIBLE;
			// The online indicator is shown only for userStatus 0; any other value hides it.
			if (userStatus == 0) {
				onlineStatus = View.VISIBLE;
			}
			h.online.setVisibility(onlineStatus);
			h.title.setText(title);
			h.content.setText(content);
			h.time.setText(time);
			// Tapping the avatar opens the adviser's profile instead of the consult, and uses the
			// values captured for this row.
			h.img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.putExtra("userStatus", userStatus);
					intent.setClass(sContext, PersonalCenterActivity.class);
					intent.putExtra("adviserId", adviserId);
					intent.putExtra("adviserName", adviserName);
					intent.putExtra("adviserImg", img);
					startActivity(intent);
				}
			});
			return convertView;
		}
		private class Holder {
			public ImageView img;
            public ImageView online;
            public TextView title;
            public TextView content;
            public TextView time;
            public TextView mess;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver registered in onCreate must be unregistered here, or the system keeps a
		// reference to the destroyed activity.
		if (sUpdateListReceiver != null) {
			sUpdateListReceiver.unregister();
		}
	}

	/**
	 * Listens for Utils.FILTER_UPDATE_LIST_RECEIVER broadcasts while this activity exists.
	 */
	private class UpdateListReceiver extends BroadcastReceiver {
		public void register() {
			IntentFilter intentFilter = new IntentFilter(Utils.FILTER_UPDATE_LIST_RECEIVER);
			registerReceiver(this, intentFilter);
		}
		public void unregister() {
			unregisterReceiver(this);
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast does not say which consult changed (it may have been opened from
			// another screen), so the list is loaded again with the read state the server holds.
			initList();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A second back press within 2000 ms exits; for example, presses at 0 ms and 1500 ms
			// exit, while a press at 2500 ms shows the toast again and restarts the window.
			if (System.currentTimeMillis() - sExitTime > 2000) {
				Utils.toast(sContext, "再按一次退出程序");
				sExitTime = System.currentTimeMillis();
			} else {
				finish();
				// finish alone would only close this screen; System.exit ends the whole process.
				System.exit(0);
			}
			return true;
		}
		// Other keys get the default handling.
		return super.onKeyDown(keyCode, event);
	}
	
}
