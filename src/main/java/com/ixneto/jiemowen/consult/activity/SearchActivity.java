/*
 * Shows search results for the keyword passed in the "key_word" extra, fetching them in pages of
 * 10 through GetSearchResultListTask and drawing them with ConsultAdapter, which renders each
 * Search either as an adviser consult row (style 1) or as a news row with up to three images.
 * initList loads the first page and replaces the list, loadList appends the next page, and
 * refreshList restarts from the first page. The search button switches between a clear mode and a
 * search mode, and the text watcher can also switch it. A broadcast receiver registered in
 * onCreate and unregistered in onDestroy raises support counts in the loaded rows.
 */
package com.ixneto.jiemowen.consult.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import com.ixneto.jiemowen.MainTabActivity;
import com.ixneto.jiemowen.NetBaseActivity;
import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.util.Utils;
import com.ixneto.jiemowen.consult.task.GetSearchResultListTask;
import com.ixneto.jiemowen.member.activity.PersonalCenterActivity;
import com.ixneto.jiemowen.news.activity.NewsDetailActivity;
import com.ixneto.jiemowen.object.Adviser;
import com.ixneto.jiemowen.object.Pictures;
import com.ixneto.jiemowen.object.Search;
import com.ixneto.jiemowen.task.AsyncTaskDelegate;
import com.ixneto.jiemowen.views.PullBothListview;
import com.ixneto.jiemowen.views.PullRefreshListview;
import com.ixneto.jiemowen.views.ScrollListview;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName SearchActivity
 * @Description 搜索结果列表页
 */
@SuppressLint("SimpleDateFormat")
public class SearchActivity extends NetBaseActivity {

	private Context sContext;
	private Button searchBtn;
	private EditText searchEditText;
	private ScrollListview sListview;
	private View askBtn;
	private ConsultAdapter sAdapter;
	/**
	 * Inflated from the footer layout but added to the list as a header; progressVisible shows it
	 * only during initList's request.
	 */
	private View lvNews_footer;
	private TextView lvNews_foot_more;
	private ProgressBar lvNews_foot_progress;
	/**
	 * The adapter, the row click handler and the receiver all read this field. initList replaces
	 * it with the task's result list and loadList appends to it.
	 */
	private List<Search> sSearchsList;
	private SupportChangedReceiver sSupportChangedReceiver;// 监听支持信息变化的广播器

	private boolean searchMode = false;// true搜索模式,false清空模式
	/**
	 * Last submitted query: every search request sends it, and the text watcher compares the typed
	 * text against it.
	 */
	private String keyWord = "";
	private int userId = 0;
	/**
	 * Pages loaded so far. initList resets it to 0 and a successful first load makes it 1; each
	 * successful loadList adds 1, so the next offset is sCurrPage * 10 (1 gives 10, 2 gives 20).
	 */
	private int sCurrPage = 0;
	/**
	 * These three fields and imgs are shared by all rows: getView calls parseImage and reads them
	 * straight away, so they only hold the row currently being bound.
	 */
	private String img1Url = "";// 图片1地址
	private String img2Url = "";// 图片2地址
	private String img3Url = "";// 图片3地址
	private int consultId = 0;// 专家问题Id
	private int userStatus = 0;// 用户在线状态
	private int isCollected = 0;// 是否被收藏
	/**
	 * Result of the last comma split in parseImage; getView uses its length to pick how many image
	 * views to show.
	 */
	private String[] imgs;// 图片地址数组

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.search_result);
		sContext = this;
		// Read from Utils under "userId" and sent with every search request.
		userId = Utils.getMessage(sContext, "userId");
		// 加入脚布局
		// 注意要在setAdapter之前初始化
		lvNews_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvNews_foot_more = (TextView) lvNews_footer.findViewById(R.id.listview_foot_more);
		lvNews_foot_progress = (ProgressBar) lvNews_footer.findViewById(R.id.listview_foot_progress);

		searchEditText = (EditText) findViewById(R.id.search_result_search_edit);
		// The launching intent must carry extras with "key_word".
		keyWord = getIntent().getExtras().getString("key_word");
		// Setting the text here happens before the watcher is added below, so it does not switch
		// the button into search mode.
		searchEditText.setText(keyWord);
		searchBtn = (Button) findViewById(R.id.search_result_search_btn);
		// The button starts in clear mode (delete icon, no text), which matches searchMode being
		// false.
		searchBtn.setBackgroundResource(R.drawable.ic_input_delete);
		searchBtn.setText("");
		askBtn = findViewById(R.id.search_result_ask);

		sSearchsList = new ArrayList<Search>();
		sListview = (ScrollListview) findViewById(R.id.search_result_list);
		sListview.addHeaderView(lvNews_footer);// 首先添加脚布局
		// 准备列表资源
		initList();
		// 设置Adapter
		sAdapter = new ConsultAdapter();
		sListview.setAdapter(sAdapter);
		// 下拉刷新
		sListview.setOnRefreshListener(new PullRefreshListview.OnRefreshListener() {
			public void onRefresh() {
				refreshList();
			}
		});
		// 上拉加载更多
		sListview.setOnLoadMoreListener(new PullBothListview.OnLoadMoreListener() {
			public void onLoadMore() {
				loadList();
			}
		});

		// 输入内容变化
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String searchContent = searchEditText.getText().toString();
				// Empty text or text different from keyWord switches to search mode. Nothing here
				// switches back: with keyWord "abc", typing "ab" enters search mode and retyping
				// "abc" leaves it there.
				if (searchContent.equals("") || !searchContent.equals(keyWord)) {
					searchMode = true;
					searchBtn.setBackgroundResource(R.drawable.ic_btn_search);
					searchBtn.setText(getResources().getString(R.string.str_search));
					// Padding and text size are set only when entering search mode; clear mode
					// changes only the background and text.
					searchBtn.setPadding(20, 0, 20, 0);
					searchBtn.setTextSize(14);
				}
			}
		});

		// 搜索、取消按钮
		searchBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// In search mode the button submits the text; in clear mode it empties the field.
				if (searchMode) {
					String searchContent = searchEditText.getText().toString();
					if (searchContent == null || searchContent.equals("")) {
						// Empty input only shows the toast, so the button stays in search mode.
						Toast.makeText(sContext, "请输入问题或关键字", Toast.LENGTH_SHORT).show();
					} else {
						searchMode = false;
						keyWord = searchContent;
						searchBtn.setBackgroundResource(R.drawable.ic_input_delete);
						searchBtn.setText("");
						// keyWord is updated first so the restarted first-page request uses the
						// new query.
						refreshList();
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏键盘
					}
				} else {
					searchMode = true;
					// Emptying the text fires the watcher, whose empty-text branch applies the
					// same search-mode styling again.
					searchEditText.setText("");
					searchBtn.setBackgroundResource(R.drawable.ic_btn_search);
					searchBtn.setText(getResources().getString(R.string.str_search));
					searchBtn.setPadding(20, 0, 20, 0);
					searchBtn.setTextSize(14);
				}
			}
		});

		// 去提问页面
		askBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks the main tabs to show the consult tab and its adviser tab, then closes this
				// screen.
				Utils.notifyMainTabChange(sContext, MainTabActivity.TAB_2_CONSULT);
				Utils.notifyConsultTabChange(sContext, ConsultActivity.TAB_1_CONSULT_ADVISER);
				finish();
			}
		});

		// 列表点击事件
		sListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
				// Positions from the list include the rows ahead of the data; subtracting 2 maps
				// them onto sSearchsList, so adding or removing a header view shifts every lookup.
				// Rows 0 and 1 are the pull-to-refresh and loading headers.
				if (position < 2) {
					return;
				}
				Search search = sSearchsList.get(position - 2);
				int style = search.getStyle();
				Intent intent = new Intent();
				// Style 1 rows open the consult detail with adviser data; every other style opens
				// the news detail by id.
				if (style == 1) {
					Adviser adviser = search.getAdviser();
					int adviserId = adviser.getId();
					userStatus = adviser.getUserStatus();
					final String adviserName = adviser.getName();
					consultId = search.getId();
					isCollected = search.getCollected();

					intent.setClass(sContext, ConsultDetailActivity.class);
					int categoryId = search.getCategoryId();
					intent.putExtra("categoryId", categoryId);
					intent.putExtra("searchStyle", 1);
					intent.putExtra("adviserId", adviserId);
					intent.putExtra("adviserName", adviserName);
					intent.putExtra("userStatus", userStatus);
					intent.putExtra("consultId", consultId);
					intent.putExtra("isCollected", isCollected);
				} else {
					intent.setClass(sContext, NewsDetailActivity.class);
					int collect = search.getCollected();
					intent.putExtra("isCollect", collect);
					intent.putExtra("id", search.getId());
				}
				startActivity(intent);
			}
		});

		// 注册广播，监听支持信息变化，更新列表中的支持数
		sSupportChangedReceiver = new SupportChangedReceiver();
		// Paired with unregister in onDestroy.
		sSupportChangedReceiver.register();
	}

	/**
	 * @Title: initList
	 * @Description: 第一次加载
	 */
	private void initList() {
		// Reset before the request so a failed reload leaves the page count at 0.
		sCurrPage = 0;// 重新初始化状态
		// 开启异步任务
		GetSearchResultListTask task = new GetSearchResultListTask(new AsyncTaskDelegate<List<Search>>() {
			@Override
			public void willStart(AsyncTask<?, ?, ?> task) {
				progressVisible(true);
			}

			@Override
			public void onSuccess(AsyncTask<?, ?, ?> task, List<Search> result) {
				progressVisible(false);
				sSearchsList.clear();
				// An empty result still clears the list; the toast only tells the user there is
				// nothing.
				if (result.size() <= 0) {
					Utils.showToast(sContext, "暂无数据！");
				}
				sCurrPage++;// 变更状态
				// The adapter reads the field on every call, so swapping the reference is enough
				// once notifyDataSetChanged runs.
				sSearchsList = result;
				sAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailed(AsyncTask<?, ?, ?> task, Throwable e, String cause) {
				progressVisible(false);
				Utils.showToast(sContext, cause);
			}
		});

		// Requests the first page: loadList passes sCurrPage * 10 in the third position with the
		// same 10 as the last argument.
		task.start(userId, keyWord, 0, 10);
		if (sAdapter != null) {
			sAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * @Title: refreshList
	 * @Description: 刷新搜索结果列表
	 */
	private void refreshList() {
		// The pull-to-refresh indicator is closed at once, before the new data arrives.
		sListview.onRefreshComplete();
		// 重新加载列表
		initList();
		sAdapter.notifyDataSetChanged();
	}

	/**
	 * @Title: loadList
	 * @Description: 加载更多搜索结果
	 */
	private void loadList() {
		GetSearchResultListTask task = new GetSearchResultListTask(new AsyncTaskDelegate<List<Search>>() {
			@Override
			public void willStart(AsyncTask<?, ?, ?> task) {

			}

			@Override
			public void onSuccess(AsyncTask<?, ?, ?> task, List<Search> result) {
				sCurrPage++;// 变更状态
				// 判断是否没有更多数据了
				if (result.size() < 10) {
					sListview.disableLoadMore();
				}
				sSearchsList.addAll(result);
				sListview.onLoadMoreComplete();
				sAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailed(AsyncTask<?, ?, ?> task, Throwable e, String cause) {
				Utils.showToast(sContext, cause);
				sListview.onLoadMoreComplete();
			}
		});
		// For example, after the first page and one extra page sCurrPage is 2, so the request
		// starts at 20.
		int offset = sCurrPage * 10;
		if (offset <= 0) {
			offset = 0;
		}
		task.start(userId, keyWord, offset, 10);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is created in onCreate; the check covers a destroy before that point.
		if (sSupportChangedReceiver != null) {
			sSupportChangedReceiver.unregister();
		}
	}

	// ----------------------------------尾布局显示和隐藏--------------------------------
	private void progressVisible(boolean visible) {
		// 获取正在加载更多进度条
		if (visible) {
			// Only initList calls this; loadList relies on the list's own load-more completion
			// instead.
			lvNews_footer.setVisibility(View.VISIBLE);
			lvNews_foot_more.setVisibility(View.VISIBLE);
			lvNews_foot_progress.setVisibility(View.VISIBLE);
		} else {
			lvNews_foot_more.setVisibility(View.GONE);
			lvNews_foot_progress.setVisibility(View.GONE);
			lvNews_footer.setVisibility(View.GONE);
		}
	}

	// -----------------------------------------------适配器-----------------------
	private class ConsultAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public ConsultAdapter() {
			mInflater = LayoutInflater.from(sContext);
		}

		public int getCount() {
			// Reads the field each time, so after initList replaces the list the count follows the
			// new one.
			return sSearchsList.size();
		}

		public Object getItem(int position) {
			return sSearchsList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * One item layout holds both a consult section and a news section; getView shows one and
		 * hides the other.
		 */
		private class Holder {
			// 咨询
			public View consult;
			public TextView cTitle;
			public TextView cContent;
			public TextView cTime;
			public TextView cSupportNum;
			public ImageView cImg;
			public ImageView cOnline;
			// 新闻
			public View news;
			public TextView nTitle;
			public TextView nTime;
			public TextView nCategory;
			public ImageView img1;
			public ImageView img2;
			public ImageView img3;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Holder h;
			// New views get a Holder stored as their tag; recycled views reuse it, so every field
			// must be set again on each bind.
			if (convertView == null) {
				h = new Holder();
				convertView = mInflater.inflate(R.layout.item_list_search, null);
				// 咨询列表
				h.consult = convertView.findViewById(R.id.item_list_search_consult_list_item);
				h.news = convertView.findViewById(R.id.item_list_search_news_list_item);
				h.cTitle = (TextView) convertView.findViewById(R.id.item_list_search_consult_list_title);
				h.cContent = (TextView) convertView.findViewById(R.id.item_list_search_consult_list_content);
				h.cTime = (TextView) convertView.findViewById(R.id.item_list_search_consult_list_time);
				h.cSupportNum = (TextView) convertView.findViewById(R.id.item_list_search_consult_list_support_num);
				h.cImg = (ImageView) convertView.findViewById(R.id.item_list_search_consult_list_image);
				h.cOnline = (ImageView) convertView.findViewById(R.id.item_list_search_consult_list_online);
				// 新闻列表
				h.nTitle = (TextView) convertView.findViewById(R.id.item_list_search_news_list_title);
				h.nTime = (TextView) convertView.findViewById(R.id.item_list_search_news_list_time);
				h.nCategory = (TextView) convertView.findViewById(R.id.item_list_search_news_list_category);
				h.img1 = (ImageView) convertView.findViewById(R.id.item_list_search_news_list_image1);
				h.img2 = (ImageView) convertView.findViewById(R.id.item_list_search_news_list_image2);
				h.img3 = (ImageView) convertView.findViewById(R.id.item_list_search_news_list_image3);
				convertView.setTag(h);
			} else {
				h = (Holder) convertView.getTag();
			}

			// Unlike the click handler, this position is already relative to the data, with no
			// header offset.
			Search search = sSearchsList.get(position);
			int style = search.getStyle();
			String title = search.getTitle();
			String content = search.getContent();
			String dateTime = search.getTime();
			String categoryName = search.getCategoryName();
			if (style == 1) {
				int supportNum = search.getSupportNum();
				Adviser adviser = search.getAdviser();
				final int adviserId = adviser.getId();
				final String adviserName = adviser.getName();
				final String img = adviser.getAvatar();
				final int userStatus = adviser.getUserStatus();
				h.consult.setVisibility(View.VISIBLE);
				h.news.setVisibility(View.GONE);
				h.cTitle.setText(title);
				h.cContent.setText(content);
				h.cTime.setText(dateTime);
				asyncLoadImage(h.cImg, img);
				// A fresh listener is set on each bind, so a recycled view opens the adviser of
				// the row it now shows.
				h.cImg.setOnClickListener(new View.OnClickListener() {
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
				h.cSupportNum.setText(supportNum + "");
				// The online icon is visible only when userStatus is 0.
				h.cOnline.setVisibility(userStatus == 0 ? View.VISIBLE : View.INVISIBLE);
			} else {
				Pictures pictures = search.getPictures();
				String imgUrl = pictures.getUrl();
				// Fills imgs and the imgUrl fields read a few lines below.
				parseImage(imgUrl);

				h.consult.setVisibility(View.GONE);
				h.news.setVisibility(View.VISIBLE);
				h.nTitle.setText(title);
				h.nTime.setText(dateTime);
				h.nCategory.setText(categoryName);

				// The same non-empty test as parseImage, so imgs is only read after it was set
				// from this row's URL string.
				if (imgUrl != null & !"".equals(imgUrl)) {
					if (imgs.length == 1) {
						h.img1.setVisibility(View.VISIBLE);
						h.img2.setVisibility(View.GONE);
						h.img3.setVisibility(View.GONE);
						asyncLoadImage(h.img1, img1Url);
					} else if (imgs.length == 2) {
						h.img1.setVisibility(View.VISIBLE);
						h.img2.setVisibility(View.VISIBLE);
						h.img3.setVisibility(View.GONE);
						asyncLoadImage(h.img1, img1Url);
						asyncLoadImage(h.img2, img2Url);
					} else {
						h.img1.setVisibility(View.VISIBLE);
						h.img2.setVisibility(View.VISIBLE);
						h.img3.setVisibility(View.VISIBLE);
						asyncLoadImage(h.img1, img1Url);
						asyncLoadImage(h.img2, img2Url);
						asyncLoadImage(h.img3, img3Url);
					}
				} else {
					h.img1.setVisibility(View.GONE);
					h.img2.setVisibility(View.GONE);
					h.img3.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
	}

	/**
	 * @ClassName SupportChangedReceiver
	 * @Description 广播器：监听支持信息变化
	 */
	private class SupportChangedReceiver extends BroadcastReceiver {

		public void register() {
			// 注册广播器
			IntentFilter filter = new IntentFilter(Utils.FILTER_SUPPORT_NUM_CHANGE_RECEIVER);
			registerReceiver(this, filter);
		}

		public void unregister() {
			unregisterReceiver(this);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast's extras must carry "adviserId" and "userStatus".
			int adviserId = intent.getExtras().getInt("adviserId");
			int userStatus = intent.getExtras().getInt("userStatus");

			for (int i = 0; i < sSearchsList.size(); i++) {
				Search search = sSearchsList.get(i);
				if (search.getStyle() == 1) {
					Adviser adviser = search.getAdviser();
					// A row is bumped only when both the adviser id and the status match; every
					// such consult row gains 1 locally, with no request sent.
					if (adviser.getId() == adviserId & adviser.getUserStatus() == userStatus) {
						int supportNum = search.getSupportNum();
						search.setSupportNum(supportNum + 1);
					}
				}
			}
			// Redraws rows so the changed support counts appear.
			sAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * @Title: parseImage
	 * @Description: 解析图片
	 * @param imgUrl
	 */
	private void parseImage(String imgUrl) {
		// Splits on commas: "u1" gives one entry and "u1,u2" gives two. URL fields past the count
		// keep older values, but getView hides those views for that count.
		if (imgUrl != null & !"".equals(imgUrl)) {
			imgs = imgUrl.split(",");
			if (imgs.length == 1) {
				img1Url = imgs[0];
			} else if (imgs.length == 2) {
				img1Url = imgs[0];
				img2Url = imgs[1];
			} else {
				img1Url = imgs[0];
				img2Url = imgs[1];
				img3Url = imgs[2];
			}
		}
	}
}
