/*
 * Shows the profile of one person picked on another screen and lets the viewer follow or unfollow
 * them, like them once, ask them a question or open their question history. onCreate reads the
 * viewer's userId and the intent extras, binds the views and starts GetPersonalInfoTask. That
 * task's success callback stores the returned list and calls initView, which fills the views and
 * attaches the ask, like and history listeners. The follow and like callbacks update the shared
 * fields attention, isSupport and support, and the click listeners read those fields to decide
 * what to do next. Each task shows sDialog before it starts and dismisses it on success and on
 * failure.
 */
package com.ixneto.jiemowen.member.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneto.jiemowen.NetBaseActivity;
import com.ixneto.jiemowen.ProgDialog;
import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.util.Utils;
import com.ixneto.jiemowen.consult.activity.ConsultDetailActivity;
import com.ixneto.jiemowen.member.task.FollowAnswerTask;
import com.ixneto.jiemowen.member.task.GetPersonalInfoTask;
import com.ixneto.jiemowen.member.task.SupportAnswerTask;
import com.ixneto.jiemowen.member.task.UnfollowAnswerTask;
import com.ixneto.jiemowen.object.Adviser;
import com.ixneto.jiemowen.object.User;
import com.ixneto.jiemowen.task.AsyncTaskDelegate;
import com.ixneto.jiemowen.views.HeadBar;

import java.util.ArrayList;
import java.util.List;

public class PersonalCenterActivity extends NetBaseActivity {
	private HeadBar headBar; //顶部标题栏
	private ImageView img; //用户头像
	private TextView name; //用户名
	private Button askBtn; //创建新问题按钮
	private Button historyBtn; //历史问题按钮
	private TextView sexTV;  //性别栏
	private TextView educateTV; //学历栏
	private TextView specialityTV; //专业栏
	private TextView weixinTV; //微信号栏
	private TextView supportNum; //点赞数
	private Button supportBtn; //点赞按钮
	private String adviserImg;  //用户头像URL
	
	/**
	 * Points at this activity; used as the Context for toasts, intents and the progress dialog.
	 */
	private Context sContext;
	private int adviserId = 0; //咨询师ID
	private int userId = 0; //用户ID
	private String adviserName = ""; //咨询师姓名
	private int userStatus; //用户选择状态 行家：0  问友：1
	/**
	 * 0 means the viewer may still like: the button shows img_praise and its listener acts. Any
	 * other value locks it, and a successful like sets it to 1.
	 */
	private int isSupport = 1; //是否点过赞
	private int support = 0; //点赞多少次
	/**
	 * 0 means not followed, so a tap on the header's right button follows; any other value means
	 * the tap unfollows.
	 */
	private int attention = 0; //是否关注
	private List<User> userList;
	private View sexView;
	private View educateView;
	private View specialityView;
	private View supportView;
	private ProgDialog sDialog;
	/**
	 * Set only in initView for adviser profiles; otherwise it stays 0 and is passed as 0 to the
	 * history screen.
	 */
	private int categoryId = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teachers_member);
		
		sContext = this;
		// The viewer's own id, sent with every request made here.
		userId = Utils.getMessage(sContext, "userId");
		userList = new ArrayList<User>();
		sDialog = new ProgDialog(sContext);
		
		//标题栏右侧按钮：关注/取消关注
		headBar = (HeadBar)findViewById(R.id.hbar_teachers_member);
		headBar.setRightBtnText(getResources().getString(R.string.str_attention));
		headBar.setRightBtnPaddingLeft(15, 0, 15, 0);
		// Registered before the profile arrives; attention is still 0 then, so an early tap sends
		// a follow request.
		headBar.setOnRightButtonClickListener(new HeadBar.RightButtonClickListener() {
			
			@Override
			public void onRightButtonClicked(Button right) {
				if(attention == 0){
					payAttention();
				}else{
					cancelPayAttention();
				}
			}
		});
		
		//拿到用户点击对象的信息
		adviserId = this.getIntent().getExtras().getInt("adviserId");
		adviserName = this.getIntent().getExtras().getString("adviserName");
		userStatus = this.getIntent().getExtras().getInt("userStatus");
		adviserImg = this.getIntent().getExtras().getString("adviserImg");
		
		//获取用户信息
		getPersonalInfo();
		
		//绑定控件
		img = (ImageView)findViewById(R.id.activity_teachers_member_img);
		name = (TextView)findViewById(R.id.activity_teachers_member_name);
		historyBtn = (Button)findViewById(R.id.activity_teachers_member_history);
		askBtn = (Button)findViewById(R.id.activity_teachers_member_ask_btn);
		sexTV = (TextView)findViewById(R.id.activity_teachers_member_sex);
		educateTV = (TextView)findViewById(R.id.activity_teachers_member_educate);
		specialityTV = (TextView)findViewById(R.id.activity_teachers_member_spec);
		weixinTV = (TextView)findViewById(R.id.activity_teachers_member_weixin);
		supportNum = (TextView)findViewById(R.id.activity_teachers_member_support_num);
		supportBtn = (Button)findViewById(R.id.activity_teachers_member_support_btn);
		sexView = findViewById(R.id.activity_teachers_member_sex_layout);
		educateView = findViewById(R.id.activity_teachers_member_edu_layout);
		specialityView = findViewById(R.id.activity_teachers_member_spec_layout);
		supportView = findViewById(R.id.activity_teachers_member_support_layout);
		
		//如果用户选择了问友，则不让提问
		if(userStatus == Utils.USER_STATUS_STUDENT){
			askBtn.setVisibility(View.INVISIBLE);
			sexView.setVisibility(View.INVISIBLE);
			educateView.setVisibility(View.INVISIBLE);
			specialityView.setVisibility(View.INVISIBLE);
			supportView.setVisibility(View.INVISIBLE);
		}
	}	
	
	/**
	 * 填充数据
	 */
	private void initView(){
		User user = userList.get(0);
		Adviser adviser = user.getAdviser();
		adviserName = adviser.getName();
		name.setText(adviserName);
		asyncLoadImage(img, adviserImg);

		attention = adviser.getAttention();
		if(attention == 0){
			headBar.setRightBtnText(getResources().getString(R.string.str_attention));
		}else{
			headBar.setRightBtnText(getResources().getString(R.string.str_cancel_attention));
		}
		if(userStatus == Utils.USER_STATUS_ADVISER){
			int sex = adviser.getSex();
			String educate = adviser.getEducation();
			String speciality = adviser.getSpeciality();
			// final so the ask listener below can capture it.
			final int online = adviser.getOnline();
			String weixin_id = adviser.getWeixinid();
			categoryId = adviser.getCategoryId();
			support = adviser.getAssessNum();
			isSupport = adviser.getIsAssess();
			// Sex 0 shows 女; any other value shows 男.
			sexTV.setText(sex == 0 ? "女" : "男");
			educateTV.setText(educate);
			specialityTV.setText(speciality);
			weixinTV.setText(weixin_id);
			supportNum.setText(support + "");
			supportBtn.setBackgroundResource(isSupport == 0 ? R.drawable.img_praise : R.drawable.img_no_praise);
			
			// Sends searchStyle 2; the history list opens the same detail screen with 1.
			askBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(sContext, ConsultDetailActivity.class);
					intent.putExtra("userStatus", userStatus);
					intent.putExtra("searchStyle", 2);
					intent.putExtra("adviserId", adviserId);
					intent.putExtra("adviserName", adviserName);
					intent.putExtra("categoryId", categoryId);
					intent.putExtra("online", online);
					startActivity(intent);	
					
				}
			});
			
			supportBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// After a successful like, changeSupportState sets isSupport to 1, so a second
					// tap does nothing.
					if(isSupport == 0){
						supportAdviser();
					}
					
				}
			});
		}
		
		historyBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(sContext, QuestionHistoryActivity.class);
				intent.putExtra("adviserId", adviserId);
				intent.putExtra("userStatus", userStatus);
				intent.putExtra("categoryId", categoryId);
				startActivity(intent);
				
			}
		});
	}
	
	/**
	 * 得到专家信息
	 */
	private void getPersonalInfo(){
		GetPersonalInfoTask task = new GetPersonalInfoTask(new AsyncTaskDelegate<List<User>>() {

			@Override
			public void onFailed(AsyncTask<?, ?, ?> asyncTask, Throwable t,
					String errMsg) {
				sDialog.dismiss();
				Utils.showToast(sContext, errMsg);
				
			}

			@Override
			public void onSuccess(AsyncTask<?, ?, ?> asyncTask, List<User> userList) {
				sDialog.dismiss();
				// The qualified name is needed because the callback parameter hides the field.
				PersonalCenterActivity.this.userList = userList;
				initView();
			}

			@Override
			public void willStart(AsyncTask<?, ?, ?> asyncTask) {
				sDialog.show();
			}
			
		});
		task.start(userId, adviserId);
	}

	/**
	 * 给专家点赞
	 */
	private void supportAdviser(){
		SupportAnswerTask task = new SupportAnswerTask(new AsyncTaskDelegate<Integer>() {

			@Override
			public void onFailed(AsyncTask<?, ?, ?> asyncTask, Throwable t,
					String errMsg) {
				sDialog.dismiss();
				Utils.showToast(sContext, errMsg);
			}

			@Override
			public void onSuccess(AsyncTask<?, ?, ?> asyncTask, Integer supportNum) {
				sDialog.dismiss();
				support = supportNum;
				changeSupportState();
				Utils.notifySupportNumChange(sContext, adviserId, userStatus);
			}

			@Override
			public void willStart(AsyncTask<?, ?, ?> asyncTask) {
				sDialog.show();
			}
			
		});
		// Sent as (userId, 0, adviserId, 0).
		task.start(userId, 0, adviserId, 0);
	}
	
	/**
	 * On success attention becomes 1 and the header offers cancel. A failure leaves attention
	 * unchanged, so the next tap tries to follow again.
	 */
	private void payAttention(){
		FollowAnswerTask task = new FollowAnswerTask(new AsyncTaskDelegate<Void>() {

			@Override
			public void willStart(AsyncTask<?, ?, ?> asyncTask) {
				sDialog.show();
				
			}

			@Override
			public void onSuccess(AsyncTask<?, ?, ?> asyncTask, Void result) {
				sDialog.dismiss();
				attention = 1;
				headBar.setRightBtnText(getResources().getString(R.string.str_cancel_attention));
				
			}

			@Override
			public void onFailed(AsyncTask<?, ?, ?> asyncTask, Throwable t,
					String errMsg) {
				sDialog.dismiss();
				Utils.showToast(sContext, errMsg);
				
			}
			
		});
		task.start(userId, adviserId, userStatus);
	}
	
	/**
	 * Mirrors payAttention: on success attention returns to 0 and the header offers follow again.
	 */
	private void cancelPayAttention(){
		UnfollowAnswerTask task = new UnfollowAnswerTask(new AsyncTaskDelegate<Void>() {

			@Override
			public void willStart(AsyncTask<?, ?, ?> asyncTask) {
				sDialog.show();
				
			}

			@Override
			public void onSuccess(AsyncTask<?, ?, ?> asyncTask, Void result) {
				sDialog.dismiss();
				attention = 0;
				headBar.setRightBtnText(getResources().getString(R.string.str_attention));
				
			}

			@Override
			public void onFailed(AsyncTask<?, ?, ?> asyncTask, Throwable t,
					String errMsg) {
				sDialog.dismiss();
				Utils.showToast(sContext, errMsg);
				
			}
			
		});
		task.start(userId, adviserId, userStatus);
	}
	
	/**
	 * 改变点赞状态
	 */
	private void changeSupportState(){
		supportNum.setText(support+"");
		isSupport = 1;
		supportBtn.setBackgroundResource(R.drawable.img_no_praise);
	}
}
