/*
 * Lists consultations for the adviserId and userStatus passed in, 10 at a time, with
 * pull-to-refresh and load-more. initList fetches the first page and replaces the list,
 * refreshList clears the list and calls initList, and loadList appends the next page. All three
 * share sCurrPage to compute the request offset. QuestionAdapter draws rows from sConsults.
 * Tapping a row opens ConsultDetailActivity, tapping a row's avatar opens PersonalCenterActivity,
 * and scrolling up or down hides or shows the tab host through Utils.
 */
package com.ixneto.jiemowen.member.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.ixneto.jiemowen.consult.activity.ConsultDetailActivity;
import com.ixneto.jiemowen.member.task.GetMyConsultListTask;
import com.ixneto.jiemowen.object.Adviser;
import com.ixneto.jiemowen.object.Consult;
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

@SuppressLint("SimpleDateFormat")
public class QuestionHistoryActivity extends NetBaseActivity{
	private ScrollListview sListview;
	private QuestionHistoryActivity.QuestionAdapter sAdapter;
	/**
	 * Pages received so far; the next offset is sCurrPage * 10. For example, after the first page
	 * and two load-mores it is 3, so the next request starts at 30.
	 */
	private int sCurrPage = 0;
	private List<Consult> sConsults;
	private Context sContext;
	/**
	 * Inflated from the footer layout but added as a list header; progressVisible uses it as the
	 * loading indicator.
	 */
	private View lvNews_footer;
	private TextView lvNews_foot_more;
	private ProgressBar lvNews_foot_progress;
	private int adviserId = 0;
	private int userStatus = 0;
	private int collect = 0;  //是否收藏若收藏，跳转到详情页将按钮置为1
	private int consultId = 0;
	private int categoryId = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_history);
		
		sContext = this;
		lvNews_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvNews_foot_more = (TextView) lvNews_footer.findViewById(R.id.listview_foot_more);
		lvNews_foot_progress = (ProgressBar) lvNews_footer.findViewById(R.id.listview_foot_progress);
		// adviserId must be present in the extras; userStatus and categoryId fall back to 0.
		adviserId = this.getIntent().getExtras().getInt("adviserId");
		userStatus = this.getIntent().getIntExtra("userStatus", 0);
		categoryId = this.getIntent().getIntExtra("categoryId", 0);
		
		sConsults = new ArrayList<Consult>();
		sListview = (ScrollListview)findViewById(R.id.question_history_list);
		// Added as a non-selectable header. The click handler maps positions by subtracting 2, so
		// position 2 is sConsults index 0.
		sListview.addHeaderView(lvNews_footer, null, false);
		// Runs before sAdapter exists, which is why initList checks sAdapter for null after
		// starting its task.
		initList();
		sAdapter = new QuestionAdapter();
		sListview.setAdapter(sAdapter);
		
		sListview.setOnRefreshListener(new PullRefreshListview.OnRefreshListener() {
			public void onRefresh() {
				refreshList();
			}
		});
		sListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {// lisview item点击监听事件
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Consult consult = sConsults.get(position-2);
						Adviser adviser = consult.getAdviser();
						Intent intent = new Intent();
						int adviserId = adviser.getId();
						String adviserName = adviser.getName();
						// Stored in fields only to build this intent; each tap overwrites them.
						collect = consult.getIsCollected();
						consultId = consult.getId();
						intent.putExtra("categoryId", categoryId);
						intent.putExtra("searchStyle", 1);
						intent.putExtra("adviserId", adviserId);
						intent.putExtra("adviserName", adviserName);
						intent.setClass(sContext, ConsultDetailActivity.class);
						intent.putExtra("isCollected", collect);
						intent.putExtra("consultId", consultId);
						startActivity(intent);
					}
				});
		sListview.setOnLoadMoreListener(new PullBothListview.OnLoadMoreListener() {
			 public void onLoadMore() {
				 loadList();
			 }
		});
		sListview.setScrolledListener(new ScrollListview.ScrolledListener() {
			
			@Override
			public void onScrollUp() {
				Utils.notifyTabHostStateChanged(sContext, View.GONE);				
			}
			
			@Override
			public void onScrollDown() {
				Utils.notifyTabHostStateChanged(sContext, View.VISIBLE);				
			}
		});
	}
	
	/**
	 * Resets the counter to 0 and requests offset 0, count 10. On success it replaces sConsults
	 * and raises sCurrPage to 1, even when the page is empty, in which case it also shows a toast.
	 */
	private void initList(){
		sCurrPage = 0;
		GetMyConsultListTask task = new GetMyConsultListTask(new AsyncTaskDelegate<List<Consult>>() {
			
			@Override
			public void willStart(AsyncTask<?, ?, ?> asyncTask) {
				progressVisible(true);
				
			}
			
			@Override
			public void onSuccess(AsyncTask<?, ?, ?> asyncTask, List<Consult> consults) {
				progressVisible(false);
				if(consults.size() <= 0){
					Utils.showToast(sContext, "暂无数据！");
				}
				
				sCurrPage++;
				// Swaps the list reference; the adapter reads the field on every call, so it sees
				// the new list.
				sConsults = consults;
				sAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onFailed(AsyncTask<?, ?, ?> asyncTask, Throwable t,
					String errMsg) {
				progressVisible(false);
				Utils.showToast(sContext, errMsg);
				
			}
		});
		task.start(adviserId, userStatus, sCurrPage * 10, 10);
		if(sAdapter != null)
			sAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Ends the refresh animation at once, before the reload started by initList returns.
	 */
	private void refreshList() {
		sConsults.clear();
		sListview.onRefreshComplete();
		initList();
		sAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Appends the next page at offset sCurrPage * 10; for example, sCurrPage 2 requests items 20
	 * to 29. A page shorter than 10 turns load-more off for good.
	 */
	private void loadList() {
		GetMyConsultListTask task = new GetMyConsultListTask(new AsyncTaskDelegate<List<Consult>>() {
			
			@Override
			public void willStart(AsyncTask<?, ?, ?> asyncTask) {
			}
			
			@Override
			public void onSuccess(AsyncTask<?, ?, ?> asyncTask, List<Consult> consults) {
				sCurrPage++;
				//不足一页说明已加载完毕
				if(consults.size() < 10){
					sListview.disableLoadMore();
				}
				sConsults.addAll(consults);
				sListview.onLoadMoreComplete();
				sAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onFailed(AsyncTask<?, ?, ?> asyncTask, Throwable t,
					String errMsg) {
				// Ends the load-more state even on failure, so the user can try again.
				sListview.onLoadMoreComplete();
				Utils.showToast(sContext, errMsg);	
			}
		});
		int offset = sCurrPage * 10;
		task.start(adviserId, userStatus, offset > 0 ? offset : 0, 10);
	}
	
	/**
	 * Rows come from sConsults, and each row view keeps a Holder in its tag so recycled views skip
	 * the findViewById lookups.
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			QuestionAdapter.Holder holder;
			if (convertView == null) {
				holder = new QuestionAdapter.Holder();
				convertView = mInflater.inflate(R.layout.item_list_friend, null);
				holder.img = (ImageView) convertView.findViewById(R.id.item_list_friend_img);
				holder.online = (ImageView) convertView.findViewById(R.id.item_list_friend_online);
				holder.title = (TextView) convertView.findViewById(R.id.item_list_friend_title);
				holder.content = (TextView) convertView.findViewById(R.id.item_list_friend_content);
				holder.time = (TextView) convertView.findViewById(R.id.item_list_friend_state);

				convertView.setTag(holder);
			}else{
				holder = (QuestionAdapter.Holder)convertView.getTag();
			}
			Consult consult = sConsults.get(position);
			Adviser adviser = consult.getAdviser();
			String title = adviser.getName();
			String content = consult.getContent();
			final String img = adviser.getAvatar();
			String time = consult.getTime();
			final int adviserId = adviser.getId();
			final String adviserName = adviser.getName();
			// A local taken from the row's adviser; it hides the activity's userStatus field
			// inside this method.
			final int userStatus = adviser.getUserStatus();
			asyncLoadImage(holder.img, img) ;
			// Formats the row time for display: parse(String) reads only the yyyy-MM-dd prefix,
			// and the result is compared with today in the locale's default date format. A time
			// from today shows as 今天 plus HH:mm, for example 今天 14:05; any other day shows only
			// its date. If the first parse fails, timeTmp stays null, the today test fails and
			// null is passed to setText.
			Date date = new Date();
			DateFormat dateFormat = DateFormat.getDateInstance();
			String todayFormat = dateFormat.format(date);
			SimpleDateFormat dateSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String timeTmp = null;
			try {
				Date dateSimple = dateSimpleDateFormat.parse(time);
				timeTmp = dateFormat.format(dateSimple);
			} catch (ParseException e) {
			}
			if(todayFormat.equals(timeTmp)){	
				SimpleDateFormat timeSimple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				SimpleDateFormat timeResult = new SimpleDateFormat("HH:mm");
				try {
					Date timeSimpele = timeSimple.parse(time);
					time = "今天 " + timeResult.format(timeSimpele);
				} catch (ParseException e) {
				}	
			}else{
				time = timeTmp;
			}		
			// The online icon shows only when the row's adviser has adviser status.
			holder.online.setVisibility(userStatus == Utils.USER_STATUS_ADVISER ? View.VISIBLE : View.INVISIBLE);
			holder.title.setText(title);
			holder.content.setText(content);
			holder.time.setText(time);
			
			// Passes the same four extras that PersonalCenterActivity reads in onCreate, using
			// this row's adviser.
			holder.img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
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
		}
	}
	
	/**
	 * Shows or hides the header's text, spinner and container together.
	 */
	private void progressVisible(boolean visible){
		if(visible){
			lvNews_footer.setVisibility(View.VISIBLE);
			lvNews_foot_more.setVisibility(View.VISIBLE);
			lvNews_foot_progress.setVisibility(View.VISIBLE);
		}else{
			lvNews_foot_more.setVisibility(View.GONE);
			lvNews_foot_progress.setVisibility(View.GONE);
			lvNews_footer.setVisibility(View.GONE);
		}
	}
	
}
