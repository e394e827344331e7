/*
 * Shows a picker list of categories fetched by GetNewsFenleiListTask, with a header row standing
 * for every category. Tapping the header or a row passes an id and a name to
 * Utils.notifyNewsfenleiCategory and closes the screen. A load failure closes it too, after a
 * toast, and sends no category.
 */
package com.ixneto.jiemowen.news.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneto.jiemowen.ProgDialog;
import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.util.Utils;
import com.ixneto.jiemowen.news.task.GetNewsFenleiListTask;
import com.ixneto.jiemowen.object.NewsFenlei;
import com.ixneto.jiemowen.task.AsyncTaskDelegate;
import com.ixneto.jiemowen.views.HeadBar;

import java.util.ArrayList;
import java.util.List;

public class NewsFenLeiActivity extends Activity {
	
	private Context sContext;
	private ProgDialog sDialog;
	private MyAdapter sAdapter;
	/**
	 * MyAdapter reads this field on every call, so replacing the list in onSuccess takes effect
	 * after notifyDataSetChanged.
	 */
	private List<NewsFenlei> sNewsList;
	private HeadBar headBar;
	private ListView sListview;
	private View headerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newsfenlei);
		
		sContext = this;
		sDialog = new ProgDialog(sContext);
		sNewsList = new ArrayList<NewsFenlei>();
		sListview = (ListView)findViewById(R.id.newsfenlei_list);
		// Inflated with no parent and added to the list before setAdapter, which older Android
		// versions require for header views.
		headerView=LayoutInflater.from(this).inflate(R.layout.newsfenlei_head, null);
		headerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The header reports id 0 together with the default label.
				Utils.notifyNewsfenleiCategory(sContext, 0, "全部");
				NewsFenLeiActivity.this.finish();
			} 
		});
	
	    // The load is asynchronous, and onSuccess calls sAdapter.notifyDataSetChanged, so the
	    // adapter must be assigned below before the result is delivered.
	    initList();
	    
	    sAdapter = new MyAdapter();
	    sListview.addHeaderView(headerView);
		sListview.setAdapter(sAdapter);
		
		headBar = (HeadBar) findViewById(R.id.hbar_newsfenlei_item);
		headBar.setOnRightButtonClickListener(new HeadBar.RightButtonClickListener() {
			@Override
			public void onRightButtonClicked(Button right) {
				// onBackPressed already finishes an Activity by default; the finish call that
				// follows closes it anyway.
				onBackPressed();
				NewsFenLeiActivity.this.finish();
			}
		});

		sListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				// position 0 is the header view
				String id=sNewsList.get(position-1).getAdcaid();
				String name=sNewsList.get(position-1).getAdcaname();
				// Row position 3 maps to list index 2. The adcaid string must be a decimal
				// integer, or Integer.parseInt throws NumberFormatException.
				Utils.notifyNewsfenleiCategory(sContext, Integer.parseInt(id), name);
				NewsFenLeiActivity.this.finish();
			}
		});
	}
	
	private void initList(){
		GetNewsFenleiListTask task = new GetNewsFenleiListTask(
				new AsyncTaskDelegate<List<NewsFenlei>>() {
					@Override
					public void willStart(AsyncTask<?, ?, ?> asyncTask) {
						sDialog.show();
					}
					@Override
					public void onSuccess(AsyncTask<?, ?, ?> asyncTask, List<NewsFenlei> result) {
						sDialog.dismiss();
						// An empty result still replaces the list, so only the header row remains,
						// alongside the toast.
						if (result.size() <= 0) {
							Utils.showToast(sContext, "暂无数据！");
						}
						sNewsList.clear();
						sNewsList = result;
						sAdapter.notifyDataSetChanged();
					}
					public void onFailed(AsyncTask<?, ?, ?> asyncTask,
							Throwable throwable, String errMsg) {
						sDialog.dismiss();
						Utils.showToast(sContext, errMsg);
						// Closing on failure means no category is reported back.
						finish();
					}
		});
		task.execute();
	}
	 

	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater = LayoutInflater.from(sContext);

		public MyAdapter() {	
			
		}

		@Override
		public int getCount() {
			// Counts data rows only; ListView adds the header itself, which is why positions in
			// onItemClick are shifted by one.
			return sNewsList.size();
		}

		@Override
		public Object getItem(int position) {
			return sNewsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;

			// A recycled row already holds its Holder in the tag, so its TextView lookup is
			// skipped and only the text is rebound.
			if (convertView == null) {
				holder = new Holder();
				convertView = mInflater.inflate(R.layout.newsfenlei_list_item, null);
				holder.content = (TextView) convertView.findViewById(R.id.tv_newsfenlei_item);
			
			
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			
			String name=sNewsList.get(position).getAdcaname();
			holder.content.setText(name);	
			
			
			return convertView;
		}

		private class Holder {
			public TextView content;
		
		}
	}
}
