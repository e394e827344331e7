/*
 * Shows one news item in a WebView, loading its details with a task keyed by the stored userId and
 * the newsId from the starting intent. The first returned News object fills the collected flag,
 * the support flag and count, and the URL that the collect, support and share buttons rely on.
 * Until that load succeeds, these fields keep their defaults: not collected, not supportable, zero
 * supports, no URL. A userId of 0 makes the collect and support buttons do nothing.
 */
package com.ixneto.jiemowen.news.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.ixneto.jiemowen.ProgDialog;
import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.util.Utils;
import com.ixneto.jiemowen.news.task.CollectNewsTask;
import com.ixneto.jiemowen.news.task.DelMyCollectListTask;
import com.ixneto.jiemowen.news.task.GetNewsDetailTask;
import com.ixneto.jiemowen.news.task.SupportNewsTask;
import com.ixneto.jiemowen.object.News;
import com.ixneto.jiemowen.task.AsyncTaskDelegate;
import com.ixneto.jiemowen.views.HeadBar;

import java.util.ArrayList;
import java.util.List;

public class NewsDetailActivity extends Activity {
	
	private List<News> sNewsList;
	
	private Context sContext;
	private ProgDialog sDialog;

	private HeadBar headBar;
	private Button shareBtn,supportBtn;
	private WebView wv;
	/**
	 * Read from Utils.getMessage under "userId"; 0 blocks the collect and support actions.
	 */
	private int userId = 0;
	private int newsId;
	private int isCollected;//是否收藏过 1收藏 0未收藏
	private int isSupport;//是否可以赞 1可赞 0已赞
	private int supportNum;//赞的数量
	private String url;
	 WebSettings settings;
	 int fontSize = 1;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail);
		
		sContext = this;
		sDialog = new ProgDialog(sContext);
		userId = Utils.getMessage(sContext, "userId");
		sNewsList = new ArrayList<News>();
		// The starting intent must carry an int "id" extra; without extras, getExtras returns null
		// and this line throws.
		newsId = this.getIntent().getExtras().getInt("id");
		Log.e("zq", userId+","+newsId);
		
		headBar = (HeadBar) findViewById(R.id.hbar_news_detail);
		headBar.setCenterTextText(getResources().getString(R.string.str_tab1)); 
		// Placeholder icon; initView replaces it with the collected or not-collected icon once the
		// detail loads.
		headBar.setRightBtnBackground(R.drawable.ic_news_collected);
		headBar.setOnRightButtonClickListener(new HeadBar.RightButtonClickListener() {
			@Override
			public void onRightButtonClicked(Button right) {
				if (userId != 0) {
					// The button stays disabled while a collect or uncollect request runs. Both
					// onSuccess and onFailed re-enable it, so taps cannot queue duplicate
					// requests.
					headBar.setRightBtnClickable(false);
					// isCollected is 0 until the detail loads, so a tap before then sends a
					// collect request.
					if (isCollected == 1) {
						decollectNews();
					}else {
						collectNews();
					}
				}
			}
		});	
		
		shareBtn = (Button) findViewById(R.id.news_detail_share_btn);
		shareBtn.setOnClickListener(new View.OnClickListener() {
			private Intent sIntent;
			@Override
			public void onClick(View v) {
				// url stays null until getNewsDetail succeeds and initView copies it from the
				// result.
				if (url == null || url.equals("")) {
					Toast.makeText(sContext, "内容为空，请重新尝试", Toast.LENGTH_SHORT).show();
				}else {
					sIntent = new Intent();
					sIntent.putExtra("Url", url);
					sIntent.setClass(sContext, ShareMainActivity.class);
					startActivity(sIntent);
				}
			}
		});
		
		supportBtn = (Button) findViewById(R.id.news_detail_support_btn);
		supportBtn.setBackgroundResource(R.drawable.img_bg_no_support);
		// Shows zero until initView writes the real count.
		supportBtn.setText("赞：0");
		wv = (WebView) findViewById(R.id.news_detail_webview);
		getNewsDetail();
		
		supportBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (userId != 0) {
					// Only 1 allows a support. It becomes 0 after a successful support, so later
					// taps are ignored.
					if (isSupport == 1) {
						supportNew();
					}
				}
			}
		});
		
		settings = wv.getSettings();
		settings.setSupportZoom(true);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
	}
	
	/**
	 * Shows the progress dialog, requests the item for userId and newsId, and on success replaces
	 * sNewsList before initView reads it. On failure, only an error toast is shown and the
	 * defaults remain.
	 */
	private void getNewsDetail(){
		GetNewsDetailTask task = new GetNewsDetailTask(
				new AsyncTaskDelegate<List<News>>() {
					@Override
					public void willStart(AsyncTask<?, ?, ?> asyncTask) {
						sDialog.show();
					}
					@Override
					public void onSuccess(AsyncTask<?, ?, ?> asyncTask, List<News> result) {
						sDialog.dismiss();
						sNewsList = result;
						initView();
					}
					public void onFailed(AsyncTask<?, ?, ?> asyncTask,Throwable throwable, String errMsg) {
						sDialog.dismiss();
						Utils.showToast(sContext, errMsg);
					}
		});
		task.start(userId,newsId);
	}

	//收藏
	private void collectNews(){
		CollectNewsTask task = new CollectNewsTask(
				new AsyncTaskDelegate<Void>() {
					@Override
					public void willStart(AsyncTask<?, ?, ?> asyncTask) {
						sDialog.show();
					}
					@Override
					public void onSuccess(AsyncTask<?, ?, ?> asyncTask, Void result) {
						sDialog.dismiss();
						// The local flag and icon change only after the server call succeeds, so a
						// failure leaves the previous state in place.
						isCollected = 1;
						headBar.setRightBtnBackground(R.drawable.ic_news_collected);
						headBar.setRightBtnClickable(true);
						Utils.toast(sContext, "收藏成功");
					}
					public void onFailed(AsyncTask<?, ?, ?> asyncTask,
							Throwable throwable, String errMsg) {
						sDialog.dismiss();
						Utils.showToast(sContext, errMsg);
						headBar.setRightBtnClickable(true);
					}
		});
		task.start(userId,newsId);
	}
	//取消收藏
	private void decollectNews(){
		DelMyCollectListTask task = new DelMyCollectListTask(
				new AsyncTaskDelegate<Void>() {
					@Override
					public void willStart(AsyncTask<?, ?, ?> asyncTask) {
						sDialog.show();
					}
					@Override
					public void onSuccess(AsyncTask<?, ?, ?> asyncTask, Void result) {
						sDialog.dismiss();
						isCollected = 0;
						headBar.setRightBtnBackground(R.drawable.ic_news_de_collected);
						headBar.setRightBtnClickable(true);
						Utils.toast(sContext, "取消收藏成功");
						// Only the uncollect path calls Utils.notifyUpdateList; collecting does
						// not.
						Utils.notifyUpdateList(sContext);
					}
					public void onFailed(AsyncTask<?, ?, ?> asyncTask,
							Throwable throwable, String errMsg) {
						sDialog.dismiss();
						Utils.showToast(sContext, errMsg);
						headBar.setRightBtnClickable(true);
					}
		});
		task.start(userId,newsId,0);
	}
	
	//支持
	private void supportNew(){
		SupportNewsTask task = new SupportNewsTask(
				new AsyncTaskDelegate<Void>() {
					@Override
					public void willStart(AsyncTask<?, ?, ?> asyncTask) {
						sDialog.show();
					}
					@Override
					public void onSuccess(AsyncTask<?, ?, ?> asyncTask, Void result) {
						sDialog.dismiss();
						Utils.toast(sContext, "赞+1");
						// The count shown is computed from the loaded supportNum, which itself is
						// not incremented. For example, a loaded count of 5 displays 6. isSupport
						// is then cleared, so the text cannot increase again.
						supportBtn.setText("赞："+(supportNum+1));
						isSupport = 0;
						supportBtn.setBackgroundResource(R.drawable.img_bg_no_support);
						// Passes newsId so Utils can report which item's support count changed.
						Utils.notifyFavSupportNumChange(sContext, newsId);
					}
					public void onFailed(AsyncTask<?, ?, ?> asyncTask,Throwable throwable, String errMsg) {
						sDialog.dismiss();
						Utils.showToast(sContext, errMsg);
					}
		});
		task.start(userId,newsId);
	}
	
	private void initView(){
	 // Only the first element is used; an empty result list (no such item) leaves the screen empty.
	 if (sNewsList.isEmpty()) {
		 Utils.showToast(sContext, "暂无数据！");
		 return;
	 }
	 isCollected = sNewsList.get(0).getCollected();
	 isSupport = sNewsList.get(0).getIsSupport();
	 supportNum = sNewsList.get(0).getSuppportNum();
	 url = sNewsList.get(0).getUrl();
	 // A value of 1 selects the collected icon; any other value selects the not-collected icon.
	 headBar.setRightBtnBackground(isCollected==1?R.drawable.ic_news_collected:R.drawable.ic_news_de_collected);
	 // A supportable item gets the ic_btn_search background; otherwise the same background used
	 // for the "already supported" state is kept.
	 supportBtn.setBackgroundResource(isSupport==1?R.drawable.ic_btn_search:R.drawable.img_bg_no_support);
	 supportBtn.setText("赞："+supportNum);
	 supportBtn.setPadding(10, 0, 10, 0);
	 // The page URL comes from the server result, and the share button forwards the same URL.
	 wv.loadUrl(url);
	}
	
}
