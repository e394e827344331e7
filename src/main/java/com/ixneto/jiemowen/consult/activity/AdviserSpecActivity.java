/*
 * Shows the adviser categories fetched for the stored user id and opens a consult detail screen
 * for the tapped one. onCreate adds a loading row to the list as a header and starts the fetch in
 * initList. It then attaches an adapter that reads the activity's category list field directly, so
 * the fetch callback only has to replace that field and call notifyDataSetChanged. Scrolling sends
 * one hide or show notice to the tab bars per change of direction. Pressing back twice within two
 * seconds ends the process.
 */
package com.ixneto.jiemowen.consult.activity;

import android.content.Context;
import android.content.Intent;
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
import com.ixneto.jiemowen.member.task.GetAdviserCategoryListTask;
import com.ixneto.jiemowen.object.AdviserCategory;
import com.ixneto.jiemowen.task.AsyncTaskDelegate;
import com.ixneto.jiemowen.views.ScrollListview;

import java.util.ArrayList;
import java.util.List;

public class AdviserSpecActivity extends NetBaseActivity {
	private Context sContext;
	private AdviserCategoryAdapter sAdapter;
	
	private ScrollListview sListview;
	private View lvNews_footer;
	private TextView lvNews_foot_more;
	private ProgressBar lvNews_foot_progress;
	
	private List<AdviserCategory> sAdviserCategoryList;
	private boolean hide = false;
	private int userId = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.adviser_spec);
        sContext = this;
        // Read once here; the same id is passed to the category fetch in initList.
        userId = Utils.getMessage(sContext, "userId");
        
        // The footer views must exist before initList runs, because the task callbacks toggle them
        // through progressVisible.
        lvNews_footer = getLayoutInflater().inflate(R.layout.listview_footer,null);
        lvNews_foot_more = (TextView) lvNews_footer
				.findViewById(R.id.listview_foot_more);
        lvNews_foot_progress = (ProgressBar) lvNews_footer
				.findViewById(R.id.listview_foot_progress);
        
		sAdviserCategoryList = new ArrayList<AdviserCategory>();
		
		sListview = (ScrollListview) findViewById(R.id.adviser_spec_list);
		// The loading row is added as a header, so it sits above the categories and counts toward
		// the click positions handled below.
		sListview.addHeaderView(lvNews_footer);
		
		initList();
		
		// The adapter is created after initList, so the null check at the end of initList skips
		// its first call; until the fetch succeeds and replaces sAdviserCategoryList, the list
		// shows no categories.
		sAdapter = new AdviserCategoryAdapter();
		sListview.setAdapter(sAdapter);
		sListview.disableLoadMore();
		
		sListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(sContext, ConsultDetailActivity.class);
				// Positions count header rows too. The first category is taken to be at position
				// 2, so adding or removing a header changes this offset. Rows 0 and 1 are the
				// pull-to-refresh and loading headers.
				if (position < 2) {
					return;
				}
				// Example: a tap at position 2 opens category 0 and one at position 5 opens
				// category 3; searchStyle 0 and the category's online flag go along with its id.
				AdviserCategory adc = sAdviserCategoryList.get(position-2);
				int categoryId = adc.getId();
				intent.putExtra("categoryId",categoryId);
				intent.putExtra("searchStyle", 0);
				intent.putExtra("online", adc.getOnline());
				startActivity(intent);
			}
		});
		
		sListview.setScrolledListener(new ScrollListview.ScrolledListener() {

			@Override
			public void onScrollUp() {
				// The hide flag makes each direction send its notices only once: scroll-up events
				// after the first do nothing until a scroll-down resets the flag, and the same
				// holds the other way.
				if (!hide) {
					hide=true;
					Utils.notifyConsultTabHostStateChanged(sContext, View.GONE);
					Utils.notifyTabHostStateChanged(sContext, View.GONE);
				}
			}

			@Override
			public void onScrollDown() {
				if (hide) {
					hide=false;
					Utils.notifyConsultTabHostStateChanged(sContext, View.VISIBLE);
					Utils.notifyTabHostStateChanged(sContext, View.VISIBLE);
				}
			}
		});
		
	}
	
	/**
	 * Starts the category fetch for userId. On success the returned list replaces
	 * sAdviserCategoryList, and an empty result is toasted but still shown; on failure the task's
	 * message is toasted and the old list stays.
	 */
	private void initList() {
		
		GetAdviserCategoryListTask task = new GetAdviserCategoryListTask(new AsyncTaskDelegate<List<AdviserCategory>>() {
			
			@Override
			public void willStart(AsyncTask<?, ?, ?> task) {
				progressVisible(true);
			}
			
			@Override
			public void onSuccess(AsyncTask<?, ?, ?> task, List<AdviserCategory> result) {

				progressVisible(false);
				
				if (result.size()<=0) {
					
					Utils.showToast(sContext, "暂无数据！");
				}
				sAdviserCategoryList = result;
				sAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onFailed(AsyncTask<?, ?, ?> task, Throwable error, String msg) {
				progressVisible(false);
				Utils.showToast(sContext, msg);
			}
		});
		
		task.start(userId);
		
		if (sAdapter != null) {
			sAdapter.notifyDataSetChanged();
		}
	}
	
	//设置footer是否显示
	private void progressVisible(boolean visible) {
		// Showing turns on the footer and both of its children; hiding turns all three off, so the
		// loading row is only visible while a fetch runs.
		if (visible) {
			lvNews_footer.setVisibility(View.VISIBLE);
			lvNews_foot_more.setVisibility(View.VISIBLE);
			lvNews_foot_progress.setVisibility(View.VISIBLE);
		}else {
			lvNews_foot_more.setVisibility(View.GONE);
			lvNews_foot_progress.setVisibility(View.GONE);
			lvNews_footer.setVisibility(View.GONE);
		}
	}
	
  	/**
  	 * Time of the last back press that showed the exit hint; 0 means no press yet.
  	 */
  	private long	sExitTime = 0;
  	
  	@Override
  	public boolean onKeyDown(int keyCode, KeyEvent event) {
  		
  		if (keyCode == KeyEvent.KEYCODE_BACK) {
  			// Example: the first press is more than 2000 ms after 0, so it only shows the hint and
  			// records the time; a second press 1500 ms later exits, while one 2500 ms later shows
  			// the hint again and restarts the window.
  			if ((System.currentTimeMillis() - sExitTime) > 2000) {
  				Utils.toast(sContext, "再按一次退出程序");
  				sExitTime = System.currentTimeMillis();
  			} else {
  				finish();
  				System.exit(0);
  			}
  			// Back is consumed in both branches, so the default back handling never runs for it.
  			return true;
  		}
  		// Other keys get the default handling.
  		return super.onKeyDown(keyCode, event);
  	}
	
	/**
	 * Reads sAdviserCategoryList on every call instead of holding its own copy, so replacing that
	 * field and calling notifyDataSetChanged is enough to refresh the rows.
	 */
	private class AdviserCategoryAdapter extends BaseAdapter {
		
		private LayoutInflater mInflater;
		
		public AdviserCategoryAdapter() {
			mInflater = LayoutInflater.from(sContext);
		}

		@Override
		public int getCount() {
			return sAdviserCategoryList.size();
		}

		@Override
		public Object getItem(int position) {
			return sAdviserCategoryList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder h;
			// Rows are recycled: a new row looks up its five child views once and stores them in a
			// Holder tag, and a reused row takes them back from the tag.
			if (convertView == null) {
				h = new Holder();
				convertView = mInflater.inflate(R.layout.item_list_adviser, null);
				h.img = (ImageView) convertView.findViewById(R.id.item_list_adviser_img);
				h.online = (ImageView) convertView.findViewById(R.id.item_list_adviser_online);
				h.title = (TextView) convertView.findViewById(R.id.item_list_adviser_title);
				h.content = (TextView) convertView.findViewById(R.id.item_list_adviser_content);
				h.state = (TextView) convertView.findViewById(R.id.item_list_adviser_state);
				convertView.setTag(h);
			} else {
				h = (Holder) convertView.getTag();
			}
			
			// Here position counts categories only, because the list leaves out its header rows
			// before asking the adapter, unlike the position in the click listener.
			AdviserCategory adc = sAdviserCategoryList.get(position);
			String title = adc.getName();
			String content = adc.getContent();
			String img = adc.getAvatar();
			int state = adc.getOnline();
			
			asyncLoadImage(h.img, img);
			// An online value of 1 shows the badge and colors the title and state green. Any other
			// value hides the badge with INVISIBLE, which keeps its space, and uses gray.
			h.online.setVisibility(state==1?View.VISIBLE:View.INVISIBLE);
			h.title.setText(title);
			h.content.setText(content);
			h.state.setText(state==1?getResources().getString(R.string.str_online):getResources().getString(R.string.str_not_online));
			h.state.setTextColor(state==1?getResources().getColor(R.color.txt_green):getResources().getColor(R.color.txt_gray));
			h.title.setTextColor(state==1?getResources().getColor(R.color.txt_green):getResources().getColor(R.color.txt_gray));
			
			return convertView;
		}
		
		private class Holder {
			
			public ImageView img;
			public ImageView online;
			public TextView title;
			public TextView content;
			public TextView state;
		}
		
	}
}
