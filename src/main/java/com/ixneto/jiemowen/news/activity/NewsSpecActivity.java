/*
 * Shows a paged list of news items for one category, with pull-to-refresh reloading the first
 * block and load-more appending later blocks, plus a search box that hands the typed text to
 * SearchActivity. initList and loadList each start a GetNewsListTask for 10 items. Their callbacks
 * replace or extend sNewsList, advance sCurrPage and tell NewsAdapter to redraw. A broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, changes categoryId and triggers
 * a reload. Scrolling up or down broadcasts tab-bar visibility changes, and two presses of Back
 * within two seconds end the process.
 */
package com.ixneto.jiemowen.news.activity;

import android.annotation.SuppressLint;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneto.jiemowen.NetBaseActivity;
import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.util.Utils;
import com.ixneto.jiemowen.consult.activity.SearchActivity;
import com.ixneto.jiemowen.news.task.GetNewsListTask;
import com.ixneto.jiemowen.object.News;
import com.ixneto.jiemowen.task.AsyncTaskDelegate;
import com.ixneto.jiemowen.views.PullBothListview;
import com.ixneto.jiemowen.views.PullRefreshListview;
import com.ixneto.jiemowen.views.ScrollListview;

import java.util.ArrayList;
import java.util.List;

// 拉动刷新，刷新全部
@SuppressLint("SimpleDateFormat")
public class NewsSpecActivity extends NetBaseActivity 
{
	
	private Context sContext;
	private EditText searchEditText;
	private Button searchBtn;
	private TextView solveNum;
	private ScrollListview sListview;
	private NewsAdapter sAdapter;
	private List<News> sNewsList;
	private View lvNews_footer;
	private TextView lvNews_foot_more;
	private ProgressBar lvNews_foot_progress;
	private NesfenleiContryReceiver sNesfenleiContryReceiver;
	/**
	 * True while the tab bars are hidden, so each scroll direction sends its notifications only
	 * when the state actually changes, not on every scroll event.
	 */
	private	boolean		hide				= false;
	/**
	 * Number of 10-item blocks loaded so far; loadList multiplies it by 10 to ask for the next
	 * block, and initList resets it to 0.
	 */
	private int sCurrPage;
	/**
	 * Category sent with every list request; it starts at 0 and is replaced by the value in the
	 * receiver's broadcast.
	 */
	private int categoryId;
	/**
	 * Pieces of the last string split by parseImage; img1Url to img3Url hold up to its first three
	 * entries and are shared by every row that getView binds.
	 */
	private String imgs[];
	private String	img1Url = "";
	private String	img2Url = "";
	private String	img3Url = "";
	/**
	 * Time in milliseconds of the last Back press that showed the exit hint, compared against the
	 * next press in onKeyDown.
	 */
	private long sExitTime;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_spec);
		sContext 			= NewsSpecActivity.this;
		sCurrPage			= 0;
		categoryId			= 0;
		sExitTime			= 0;
		sNesfenleiContryReceiver	= new NesfenleiContryReceiver();
		// Registering here and unregistering in onDestroy keeps category broadcasts arriving for
		// the activity's whole life.
		sNesfenleiContryReceiver.register();
		lvNews_footer		= getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvNews_foot_more 	= (TextView) lvNews_footer.findViewById(R.id.listview_foot_more);
		lvNews_foot_progress= (ProgressBar) lvNews_footer.findViewById(R.id.listview_foot_progress);

		searchEditText		= (EditText) findViewById(R.id.news_spec_search_edit);
		searchBtn			= (Button) findViewById(R.id.news_spec_search_btn);
		solveNum			= (TextView) findViewById(R.id.news_spec_solve_problem_num);
		solveNum.setText(Utils.getMessage(sContext, "consultNum")+"");
		sNewsList		= new ArrayList<News>();
		sListview		= (ScrollListview) findViewById(R.id.news_spec_list);
		// The inflated listview_footer view is added as a header, so progressVisible shows its
		// progress row above the news items.
		sListview.addHeaderView(lvNews_footer);
		// initList runs before sAdapter exists, which is why it checks sAdapter for null before
		// notifying.
		initList();
		sAdapter		= new NewsAdapter();
		sListview.setAdapter(sAdapter);
		// refresh list
		sListview.setOnRefreshListener(new PullRefreshListview.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				refreshList();
			}
		});
		// load list
		sListview.setOnLoadMoreListener(new PullBothListview.OnLoadMoreListener()
		{
			@Override
			public void onLoadMore()
			{
				loadList();
			}
		});
		// hide tab bars while scrolling
		sListview.setScrolledListener(new ScrollListview.ScrolledListener()
		{
			@Override
			public void onScrollUp()
			{
				if (!hide)
				{
					hide = true;
					Utils.notifyNewsTabHostStateChanged(sContext, View.GONE);
					Utils.notifyTabHostStateChanged(sContext, View.GONE);
				}
			}

			@Override
			public void onScrollDown()
			{
				if (hide)
				{
					hide = false;
					Utils.notifyNewsTabHostStateChanged(sContext, View.VISIBLE);
					Utils.notifyTabHostStateChanged(sContext, View.VISIBLE);
				}
			}
		});
		searchBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String searchStr = searchEditText.getText().toString();
				// An empty query only shows a hint toast; any other text closes the soft keyboard
				// and is passed to SearchActivity under the key_word extra.
				if (searchStr == null || searchStr.equals("")) {
					Toast.makeText(sContext, "请输入问题或关键字", Toast.LENGTH_SHORT).show();
				} else {
					//隐藏软键盘
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					Intent intent = new Intent();
					intent.setClass(sContext, SearchActivity.class);
					intent.putExtra("key_word", searchStr);
					startActivity(intent);
				}
			}
		});
		// about listview
		// detail
		sListview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// The offset of 2 skips the rows ahead of the first news item; the view added as a
				// header is one of them. That progress row and the load-more row open nothing.
				if (position < 2 || position-2 >= sNewsList.size())
				{
					return;
				}
				News news = sNewsList.get(position-2);
				Intent intent = new Intent();
				intent.setClass(sContext, NewsDetailActivity.class);	
				intent.putExtra("isCollect", news.getCollected());
				intent.putExtra("id", news.getId());
				startActivity(intent);
			}
		});
		
	}// on create

	/**
	 * Loads the first block of 10 items from scratch: sCurrPage goes to 0 here and to 1 on
	 * success, so the next loadList starts at 10. On success the list is replaced by the result,
	 * and an empty result also shows a toast; on failure the current list stays and only the error
	 * message is shown.
	 */
	private void initList() 
	{
		sCurrPage	= 0;
		GetNewsListTask task = new GetNewsListTask(new AsyncTaskDelegate<List<News>>()
		{
			@Override
			public void willStart(AsyncTask<?, ?, ?> task)
			{
				progressVisible(true);
			}

			@Override
			public void onSuccess(AsyncTask<?, ?, ?> task, List<News> result) 
			{
				progressVisible(false);
				sNewsList.clear();
				if (result.size() <= 0)
				{
					Utils.showToast(sContext, "暂无数据！");
				}
				sCurrPage++;
				sNewsList = result;
				sAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailed(AsyncTask<?, ?, ?> task, Throwable error, String errMsg)
			{
				progressVisible(false);
				Utils.showToast(sContext,errMsg);
			}
		});
		
		// The second argument follows loadList's sCurrPage*10 scheme, so the first block starts at
		// 0.
		task.start(categoryId, 0, 10);
		// On the call from onCreate, sAdapter has not been created yet, so without this check the
		// notify would fail.
		if (sAdapter != null)
		{
			sAdapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Ends the pull-to-refresh animation right away, before new data arrives, then reloads the
	 * first block through initList; the category receiver also uses this method.
	 */
	private void refreshList()
	{
		sListview.onRefreshComplete();
		initList();
		sAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Appends the next block of 10 items. Example: after initList succeeds sCurrPage is 1, so the
	 * request starts at 10; a full result raises it to 2 and the next request starts at 20. A
	 * result shorter than 10 is taken as the last block, and load-more is turned off.
	 */
	private void loadList()
	{
		GetNewsListTask task = new GetNewsListTask(new AsyncTaskDelegate<List<News>>()
		{

			@Override
			public void willStart(AsyncTask<?, ?, ?> task)
			{

			}

			@Override
			public void onSuccess(AsyncTask<?, ?, ?> task, List<News> result)
			{
				sCurrPage++;
				if (result.size()<10)
				{
					// last page: keep its items, then stop loading
					sNewsList.addAll(result);
					sListview.disableLoadMore();
					sListview.onLoadMoreComplete();
				}
				else
				{
					sNewsList.addAll(result);
					sListview.onLoadMoreComplete();
				}
				sAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailed(AsyncTask<?, ?, ?> task, Throwable error, String errMsg)
			{
				// sCurrPage is left unchanged on failure, so the next load-more asks for the same
				// block again.
				sListview.onLoadMoreComplete();
				Utils.showToast(sContext,errMsg);
			}
			
		});
		
		// The conditional yields 0 when sCurrPage is 0 and sCurrPage*10 otherwise.
		task.start(categoryId, ((sCurrPage*10) > 0 ? sCurrPage*10 : 0), 10);
	}
	
    /**
     * Shows or hides the header row and both of its children together; initList calls it before
     * and after its request.
     */
    private void progressVisible(boolean visible)
	{
		if(visible)
		{
			lvNews_footer.setVisibility(View.VISIBLE);
			lvNews_foot_more.setVisibility(View.VISIBLE);
			lvNews_foot_progress.setVisibility(View.VISIBLE);
		}
		else
		{
			lvNews_foot_more.setVisibility(View.GONE);
			lvNews_foot_progress.setVisibility(View.GONE);
			lvNews_footer.setVisibility(View.GONE);
		}
	}
    
    /**
     * Splits a comma-separated picture string into img1Url to img3Url. Example: "a,b" sets img1Url
     * to a and img2Url to b, and three or more entries fill all three fields from the first three.
     * Null or empty input leaves every field unchanged.
     */
    private void parseImage(String images)
    {	
    	if (images != null & !"".equals(images)) 
    	{
			imgs = images.split(",");
			if (imgs.length == 1) 
			{
				img1Url = imgs[0];
			}
			else if (imgs.length == 2)
			{
				img1Url = imgs[0];
				img2Url = imgs[1];
			}
			else
			{
				img1Url = imgs[0];
				img2Url = imgs[1];
				img3Url = imgs[2];
			}
		}
    }
    
    /**
     * Reads the sNewsList field anew on each call, so replacing the list in initList takes effect
     * on the next notifyDataSetChanged.
     */
    private class NewsAdapter extends BaseAdapter
	{
		private	LayoutInflater	mInflater;

		public NewsAdapter()
		{
			mInflater = LayoutInflater.from(sContext);
		}

		@Override
		public int getCount()
		{
			return sNewsList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return sNewsList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The row position doubles as the item id.
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			Holder holder;
			// Each inflated row looks up its child views once and keeps them in a Holder on its
			// tag, so recycled rows skip findViewById.
			if (convertView == null)
			{
				holder = new Holder();
				convertView = mInflater.inflate(R.layout.item_list_news, null);
				holder.title = (TextView) convertView.findViewById(R.id.item_list_news_list_title);
				holder.time = (TextView) convertView.findViewById(R.id.item_list_news_list_time);
				holder.category = (TextView) convertView.findViewById(R.id.item_list_news_list_category);
				holder.img1 = (ImageView) convertView.findViewById(R.id.item_list_news_list_image1);
				holder.img2 = (ImageView) convertView.findViewById(R.id.item_list_news_list_image2);
				holder.img3 = (ImageView) convertView.findViewById(R.id.item_list_news_list_image3);
				convertView.setTag(holder);
			}
			else
			{
				holder = (Holder) convertView.getTag();
			}
			
			News news = sNewsList.get(position);
			String title = news.getTitle();
			String time = news.getTime();
			String category = news.getCategoryName();
			String imgUrl = news.getPic();
			// parseImage fills the shared imgs and image URL fields that the branch below reads
			// for this row.
			parseImage(imgUrl);
			
			holder.title.setText(title);
			holder.time.setText(time);
			holder.category.setText(category);
			
			// Every visibility is set on each bind because a recycled row keeps the state of the
			// item it showed before. Example: a picture string "a,b" gives two entries, so img1
			// and img2 are shown and img3 is hidden.
			if (imgUrl != null & !"".equals(imgUrl)) 
			{	
				if (imgs.length == 1) 
				{
					holder.img1.setVisibility(View.VISIBLE);
					holder.img2.setVisibility(View.GONE);
					holder.img3.setVisibility(View.GONE);
					asyncLoadImage(holder.img1, img1Url);

				}
				else if (imgs.length == 2)
				{		
					holder.img1.setVisibility(View.VISIBLE);
					holder.img2.setVisibility(View.VISIBLE);
					holder.img3.setVisibility(View.GONE);
					asyncLoadImage(holder.img1, img1Url);
					asyncLoadImage(holder.img2, img2Url);
				}
				else
				{	
					holder.img1.setVisibility(View.VISIBLE);
					holder.img2.setVisibility(View.VISIBLE);
					holder.img3.setVisibility(View.VISIBLE);
					asyncLoadImage(holder.img1, img1Url);
					asyncLoadImage(holder.img2, img2Url);
					asyncLoadImage(holder.img3, img3Url);
				}
			}
			else 
			{	
				holder.img1.setVisibility(View.GONE);
				holder.img2.setVisibility(View.GONE);
				holder.img3.setVisibility(View.GONE);
			}
			
			return convertView;
		}

		private class Holder
		{
			public TextView title;
			public TextView time;
			public TextView category;
			public ImageView img1;
			public ImageView img2;
			public ImageView img3;
		}

	}
    
    /**
     * Listens for the category broadcast and reloads the list from its first block, using the
     * categoryId int extra it carries.
     */
    private class NesfenleiContryReceiver extends BroadcastReceiver 
	{
		public void register() 
		{
			IntentFilter filter = new IntentFilter(Utils.FILTER_NESFENLEI_CATEGORY_RECEIVER);
			registerReceiver(this,filter);
		}
		
		public void unregister() 
		{
			unregisterReceiver(this);
		}
		
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			Bundle	bundle 		= intent.getExtras();
			categoryId			= bundle.getInt("categoryId");
			refreshList();
		}
		
	}


	// exit App
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Two Back presses less than 2000 ms apart close the activity and end the process.
		// Example: a press at time t shows the hint; a second press at t+1500 ms exits, while one
		// at t+2500 ms shows the hint again and restarts the timer.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (System.currentTimeMillis()-sExitTime > 2000)
			{
				Utils.toast(sContext, "再按一次退出程序");
				sExitTime = System.currentTimeMillis();
			} 
			else
			{
				finish();
				System.exit(0);
			}
			return true;
		}
		// Other keys go to the superclass.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (sNesfenleiContryReceiver!=null) 
		{
			sNesfenleiContryReceiver.unregister();
		}
	}
	
}
