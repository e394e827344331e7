/*
 * Shows the logged-in user's followed advisers in a list that GetMyFriendsTask fills ten rows at a
 * time: initList loads the first page, refreshList reloads it, and loadList appends the next page
 * at an offset of sCurrPage * 10. sAdviserList backs FriendAdapter, and its indexes are two lower
 * than the list positions. A long press stores the adviser's id, status and position in fields and
 * opens DeleteItemActivity. A later FILTER_DELETE_FRIEND_RECEIVER broadcast runs
 * UnfollowAnswerTask with those stored values and removes the row. Scrolling hides or shows the
 * tab bars, and pressing back twice within two seconds ends the process.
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

import com.ixneto.jiemowen.DeleteItemActivity;
import com.ixneto.jiemowen.NetBaseActivity;
import com.ixneto.jiemowen.ProgDialog;
import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.util.Utils;
import com.ixneto.jiemowen.member.activity.PersonalCenterActivity;
import com.ixneto.jiemowen.member.task.GetMyFriendsTask;
import com.ixneto.jiemowen.member.task.UnfollowAnswerTask;
import com.ixneto.jiemowen.object.Adviser;
import com.ixneto.jiemowen.task.AsyncTaskDelegate;
import com.ixneto.jiemowen.views.PullBothListview;
import com.ixneto.jiemowen.views.PullRefreshListview;
import com.ixneto.jiemowen.views.ScrollListview;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <ul>
 * <li>功能描述：好友列表界面，列表显示:在线好友，在线:不在线好友显示为灰色</li>
 * <li>界面</li>
 * </ul>
 *
 */
public class FriendSpecActivity extends NetBaseActivity{
	/**
	 * Pull-to-refresh and load-more list; its scroll callbacks drive the tab-bar hiding below.
	 */
	private ScrollListview sListview;
	private FriendAdapter sAdapter;
	/**
	 * Backs the adapter; initList replaces this reference on success and loadList appends to it,
	 * so the adapter always reads the field rather than a kept copy.
	 */
	private List<Adviser> sAdviserList;
	private Context sContext;
	// 是否隐藏标签栏
	private boolean hide = false;
	/**
	 * Built on getParent(), the activity that hosts this one, and shown only while an unfollow
	 * request runs.
	 */
	private ProgDialog sDialog;
	/**
	 * Time of the last back press; starting at 0 means the first press is always outside the
	 * two-second window.
	 */
	private long sExitTime = 0;
	
	
	/**
	 * Although named as a footer, it is added as a list header, and progressVisible toggles it.
	 */
	private View lvNews_footer;
	private TextView lvNews_foot_more;
	private ProgressBar lvNews_foot_progress;
	
	//当前登录用户的id
	private int userId = 0;
	// 当前页面,即第几页
	private int sCurrPage = 0;
	//长按选中的顾问
	private int adviserId = 0;
	/**
	 * List position of the last long-pressed row; cancelPayAttention later removes index postion -
	 * 2, so it must be set before the delete broadcast arrives.
	 */
	private int postion = 0;
	private int userStatus = 0;
	private DeleteFriendReceiver sDeleteFriendReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_spec);
		sContext = this;
		//获得当前登录的userId
		userId = Utils.getMessage(sContext, "userId");
		// Reads the login id once; every task in this screen sends it.
		sDialog = new ProgDialog(getParent());
		
		lvNews_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvNews_foot_more = (TextView) lvNews_footer.findViewById(R.id.listview_foot_more);
		lvNews_foot_progress = (ProgressBar) lvNews_footer.findViewById(R.id.listview_foot_progress);
		sAdviserList = new ArrayList<Adviser>();
		sListview = (ScrollListview) findViewById(R.id.friend_spec_list);
		sListview.addHeaderView(lvNews_footer);
		// Runs before sAdapter exists, which is why initList checks the adapter for null.
		initList();
		sAdapter = new FriendAdapter();
		sListview.setAdapter(sAdapter);
		
		 //下拉刷新
		sListview.setOnRefreshListener(new PullRefreshListview.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				refreshList();
			}
		});
		
		sListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Rows 0 and 1 are the pull-to-refresh and loading headers, which hold no friend.
				if (position < 2) {
					return;
				}
				// The list position is two ahead of the data index, so position 2 maps to
				// sAdviserList index 0.
				Adviser mInfo = sAdviserList.get(position - 2);	
				Intent intent = new Intent();
				intent.setClass(sContext,ConsultDetailActivity.class);
				
				int userStatus=mInfo.getUserStatus();
				int adviserId = mInfo.getId();	//顾问id
				String adviserName = mInfo.getName();//顾问姓名
				int  online= mInfo.getOnline();
				int categoryId=mInfo.getCategoryId();
				intent.putExtra("userStatus", userStatus);
				// ConsultDetailActivity receives searchStyle 2 together with the adviser's id,
				// name, online flag, status and category.
				intent.putExtra("searchStyle", 2);
				intent.putExtra("adviserId", adviserId);
				intent.putExtra("adviserName", adviserName);
				intent.putExtra("online", online);
				intent.putExtra("categoryId", categoryId);		
				startActivity(intent);
			}
		});
		
		sListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position < 2) {
					return false;
				}
				Adviser mInfo = sAdviserList.get(position - 2);			
				adviserId = mInfo.getId();	 
				userStatus = mInfo.getUserStatus();
				// Stored with the id and status because the delete confirmation comes back as a
				// broadcast, not as a return value.
				postion = position;
				deleteItem();
				return true;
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
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		sDeleteFriendReceiver = new DeleteFriendReceiver();
		sDeleteFriendReceiver.register();
	}
	
	private class DeleteFriendReceiver extends BroadcastReceiver{
		public void unregister() {
			unregisterReceiver(this);
		}

		public void register() {
			IntentFilter filter = new IntentFilter(
					Utils.FILTER_DELETE_FRIEND_RECEIVER);
			registerReceiver(this, filter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts on whichever adviser the last long press selected.
			cancelPayAttention();
		}
		
	}
	
	/**
	 * Only opens the confirmation screen; the unfollow itself waits for the broadcast handled by
	 * DeleteFriendReceiver.
	 */
	private void deleteItem() {
		Intent intent = new Intent();
		intent.setClass(sContext, DeleteItemActivity.class);
		intent.putExtra("param", Utils.PARAM_DELETE);
		startActivity(intent);
	}
	
	/**
	 * 初始化显示界面
	 */
	private void initList() {
		// Resets paging so that a refresh starts again from offset 0.
		sCurrPage = 0;
		GetMyFriendsTask task = new GetMyFriendsTask(
				new AsyncTaskDelegate<List<Adviser>>() {

					@Override
					public void willStart(AsyncTask<?, ?, ?> asyncTask) {
						progressVisible(true);					}


				@Override
				public void onSuccess(AsyncTask<?, ?, ?> asyncTask,
						List<Adviser> result) {
					progressVisible(false);
					sAdviserList.clear();
					// An empty result still replaces the list, so it clears the rows and only adds
					// a toast.
					if (result.size() <= 0) {
						Utils.showToast(sContext, "暂无数据！");
					}
					sAdviserList=result;
					// After the first page sCurrPage becomes 1, so the next loadList asks for
					// offset 10.
					sCurrPage++;
					sAdapter.notifyDataSetChanged();
				}

				@Override
				public void onFailed(AsyncTask<?, ?, ?> asyncTask,
						Throwable t, String errMsg) {
					progressVisible(false);
					Utils.showToast(sContext, errMsg);
				
				}
			});
			task.start(userId,0,10);
			// Covers the first call from onCreate, where the adapter has not been created yet.
			if (sAdapter!=null) {
				sAdapter.notifyDataSetChanged();
			}
	}
	
		
	/**
	 * 下拉刷新
	 */
	private void refreshList() {
			// Closes the pull header at once instead of waiting for the reload to finish.
			sListview.onRefreshComplete();
			initList();
			sAdapter.notifyDataSetChanged();
		
	}
	
	//加载更多的Listview
	private void loadList() {
		GetMyFriendsTask task = new GetMyFriendsTask(
				new AsyncTaskDelegate<List<Adviser>>() {
			
			@Override
			public void willStart(AsyncTask<?, ?, ?> asyncTask) {
				
			}
			@Override
			public void onSuccess(AsyncTask<?, ?, ?> asyncTask,
					List<Adviser> result) {
			
				// On failure the page is not advanced, so a retry requests the same offset.
				sCurrPage++;
				// A short page means the last one; for example, 7 rows returned stops further
				// load-more requests.
				if (result.size() < 10) {
					sListview.disableLoadMore();
				}
				sAdviserList.addAll(result);
				// Called on both success and failure so that the load-more indicator never stays
				// stuck.
				sListview.onLoadMoreComplete();
				sAdapter.notifyDataSetChanged();
				
			}
			
			@Override
			public void onFailed(AsyncTask<?, ?, ?> asyncTask, Throwable t,
					String errMsg) {
				Utils.showToast(sContext, errMsg);
				sListview.onLoadMoreComplete();
			}
		});
		// 异步的访问网络
		task.start(
				userId,
				0 < sCurrPage * 10 ? sCurrPage * 10
						: 0, 10);
	}

	/**
	 * 取消关注
	 */
	private void cancelPayAttention(){
		// Precondition: adviserId, userStatus and postion hold the values from the last long
		// press.
		UnfollowAnswerTask task = new UnfollowAnswerTask(new AsyncTaskDelegate<Void>() {
            
            @Override
            public void willStart(AsyncTask<?, ?, ?> asyncTask) {
                sDialog.show();
            }
            
            @Override
            public void onSuccess(AsyncTask<?, ?, ?> asyncTask, Void v) {
            	sDialog.dismiss();
				Utils.toast(sContext, "删除成功");
				// Subtracts the two header rows; a long press at position 4 removes index 2.
				sAdviserList.remove(postion - 2);
				sAdapter.notifyDataSetChanged();
                
            }
            
            @Override
            public void onFailed(AsyncTask<?, ?, ?> asyncTask, Throwable t, String errMsg) {
            	sDialog.dismiss();
            	Utils.showToast(sContext, errMsg);
            }
        });
        
        // Arguments are the user id, the selected adviser and that adviser's status, in that
        // order.
        task.start(userId,adviserId,userStatus);
	}
	
	/**
	 * Hides or shows the header view together with its text and spinner, so the list gains no
	 * empty gap while idle.
	 */
	private void progressVisible(boolean visible){
		//显示进度条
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
	@Override
	protected void onDestroy() {
		super.onDestroy();
		sDeleteFriendReceiver.unregister();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			// The first press records the time and shows a toast; a second press within 2000 ms
			// finishes and then calls System.exit(0), which stops the whole process and not just
			// this screen.
			if ((System.currentTimeMillis()-sExitTime) > 2000) {
				Utils.toast(sContext, "再按一次退出程序");
				sExitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			// Consuming the back key keeps the default back action from closing only this
			// activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class FriendAdapter extends BaseAdapter{
		private LayoutInflater mInflater ;
		public FriendAdapter() {
			mInflater = LayoutInflater.from(sContext);
		}
		
		@Override
		public int getCount() {
			return sAdviserList.size();
		}

		@Override
		public Object getItem(int position) {
			return sAdviserList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are the data indexes, not adviser ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder h;
			final Adviser mInfo = sAdviserList.get(position);
			
			final String name = mInfo.getName();
			final String title = mInfo.getInfos();
			final String img = mInfo.getAvatar();
			final int state = mInfo.getOnline();
			final int userStatus =mInfo.getUserStatus();
			final int adviserId=mInfo.getId();
			final String adviserName=mInfo.getName();
			// Holder pattern: views are looked up once per inflated row and reused through the
			// view's tag when the row is recycled.
			if (convertView == null) {
				h = new Holder();
				convertView = mInflater.inflate(R.layout.item_list_friend, null);
				h.img =	(ImageView) convertView.findViewById(R.id.item_list_friend_img);
				h.online= (ImageView) convertView.findViewById(R.id.item_list_friend_online);
				h.title = (TextView) convertView.findViewById(R.id.item_list_friend_title);
				h.content	= (TextView) convertView.findViewById(R.id.item_list_friend_content);
				h.state 	= (TextView) convertView.findViewById(R.id.item_list_friend_state);
				convertView.setTag(h);
			}else{
				h = (Holder) convertView.getTag();
			}
			asyncLoadImage(h.img,img);
			// Set again on every bind, so a recycled row opens the profile of the adviser it now
			// shows, using the final values captured above.
			h.img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.putExtra("userStatus", userStatus);
					intent.setClass(sContext, PersonalCenterActivity.class);	
					intent.putExtra("adviserId", adviserId);
					intent.putExtra("adviserName", adviserName);
					intent.putExtra("adviserImg", img);
					startActivity(intent);
				}
			});
			// The marker shows only for userStatus 0 and stays INVISIBLE otherwise, so the row
			// keeps its layout.
			h.online.setVisibility(userStatus == 0?View.VISIBLE : View.INVISIBLE);		
			h.title.setText(name);			
			h.content.setText(title);
			// Online is exactly state 1; any other value shows the offline text, and the name and
			// state are drawn gray instead of green.
			h.state.setText(state == 1? getResources().getString(R.string.str_online) : getResources().getString(R.string.str_not_online));
			h.state.setTextColor(state == 1? getResources().getColor(R.color.txt_green) : getResources().getColor(R.color.txt_gray));
			h.title.setTextColor(state == 1? getResources().getColor(R.color.txt_green) : getResources().getColor(R.color.txt_gray));
			return convertView;
		}

		private class Holder{
			public ImageView online;
			public ImageView img;
			public TextView title;
			public TextView content;
			public TextView state;
		}
	}
}
