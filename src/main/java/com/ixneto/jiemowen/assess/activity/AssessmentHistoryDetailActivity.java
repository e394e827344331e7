/*
 * Shows one saved assessment record and lets the user delete it. onCreate reads the user id
 * through Utils and the record id from the launching intent, binds every label, then starts a
 * detail fetch. The fetch's success callback copies the first returned Assessment into string
 * fields and appends those values to the labels. The fetch and the delete both run as tasks keyed
 * by userId and assessId, and they share one progress dialog, shown in willStart and dismissed on
 * success or failure. The activity result is RESULT_OK only after a successful delete; the confirm
 * button and the back key report RESULT_CANCELED.
 */
package com.ixneto.jiemowen.assess.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixneto.jiemowen.ProgDialog;
import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.util.Utils;
import com.ixneto.jiemowen.assess.task.DelHistoryItemTask;
import com.ixneto.jiemowen.assess.task.GetHistoryDetailTask;
import com.ixneto.jiemowen.object.Assessment;
import com.ixneto.jiemowen.task.AsyncTaskDelegate;

import java.util.ArrayList;
import java.util.List;

public class AssessmentHistoryDetailActivity extends Activity implements View.OnClickListener {
	private Context sContext;
	private ProgDialog   sDialog;
	/**
	 * Holds the list the detail task returns; only its first element is ever read.
	 */
	private List<Assessment> sAssessments;
	private TextView result;
	private TextView mNameTv;  //姓名
	private TextView mCityTv; //所在城市
	private TextView mQqEmailTv;    //QQ或邮箱
	private TextView mSpeciallityTv; //专业
	private TextView mSchoolTv; //学校
	private TextView mAvgScoreTv; //平均成绩
	private TextView mHopeTimeTv; //期望出国时间
	private TextView mLanguageLvlTv; //语言水平
	private TextView mHopeCountryTv; //期望国家
	private TextView mHopeLessonTv; //期望课程
	private TextView mHopeSpecTv; //期望专业
	private TextView mOthersTv; //其他
	/**
	 * Stays 0 until onCreate loads it through Utils.getMessage under the "userId" key; it is sent
	 * with both the fetch and the delete.
	 */
	private int userId = 0;
	/**
	 * Read from the "id" int extra, so the launching intent must carry extras; the same id is used
	 * to fetch and to delete.
	 */
	private int assessId;
	private String content = "";
	private String name   ="";
	private String city= "";
	private String qqEmail= "";
	private String speciallity= "";
	private String school= "";
	private String avgScore= "";
	private String hopeTime= "";
	private String languageLvl= "";
	private String hopeConutry= "";
	private String hopeLesson= "";
	private String hopeSpec= "";
	private String others= "";
	/**
	 * Starts from the "isRead" intent extra (default 0), but onSuccess overwrites it with the
	 * loaded record's value, and only that value decides the tab notification.
	 */
	private int isRead = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assessmenthistory_detail);
		sContext = this;
		sDialog = new ProgDialog(sContext);
		sAssessments = new ArrayList<Assessment>();
		userId = Utils.getMessage(sContext,"userId");
		assessId= getIntent().getExtras().getInt("id");
		isRead = getIntent().getIntExtra("isRead", 0);
		result = (TextView)findViewById(R.id.activity_assessment_result);
		mNameTv = (TextView)findViewById(R.id.assessment_result1);
		mCityTv = (TextView)findViewById(R.id.assessment_result2);
		mQqEmailTv = (TextView)findViewById(R.id.assessment_result3);
		mSpeciallityTv = (TextView)findViewById(R.id.assessment_result4);
		mSchoolTv = (TextView)findViewById(R.id.assessment_result5);
		mAvgScoreTv = (TextView)findViewById(R.id.assessment_result6);
		mHopeTimeTv = (TextView)findViewById(R.id.assessment_result7);
		mLanguageLvlTv = (TextView)findViewById(R.id.assessment_result8);
		mHopeCountryTv = (TextView)findViewById(R.id.assessment_result9);
		mHopeLessonTv = (TextView)findViewById(R.id.assessment_result10);
		mHopeSpecTv = (TextView)findViewById(R.id.assessment_result11);
		mOthersTv = (TextView)findViewById(R.id.assessment_result12);
        // Started only after every label is bound, because the success callback writes into those
        // views.
        initAssessmentResult();        	
			
	}

    //点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_assessment_confirm:
			// Confirm gives the same RESULT_CANCELED as the back key, so the caller cannot tell
			// these two exits apart.
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.activity_assessment_delete://删除某个评估记录
			// The activity result is set inside the delete task's callbacks, not here.
			deleteAssess();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Set before super.onBackPressed(), which finishes the activity, so the caller receives
		// RESULT_CANCELED.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	/**
	 * 切换到评估结果页面时加载的方法
	 *
	 */		
	private void initAssessmentResult(){
		GetHistoryDetailTask task = new GetHistoryDetailTask(new AsyncTaskDelegate<List<Assessment>>() {
			
			@Override
			public void onSuccess(AsyncTask<?, ?, ?> asyncTask, List<Assessment> assessments) {
				// Dismissed first so the dialog closes even if filling the views throws.
				sDialog.dismiss();
				sAssessments = assessments;
				// The list must hold at least one entry; any further entries are ignored.
				content = sAssessments.get(0).getResult();
				name    = sAssessments.get(0).getName();
				city    = sAssessments.get(0).getCity();
				qqEmail    = sAssessments.get(0).getQqEmail();
				speciallity    =sAssessments.get(0).getSpeciallity();
				school    = sAssessments.get(0).getSchool();
				avgScore    = sAssessments.get(0).getAvgScore();
				hopeTime    = sAssessments.get(0).getHopeTime();
				languageLvl    = sAssessments.get(0).getLanguageLvl();
				hopeConutry    = sAssessments.get(0).getHopeCountry();
				hopeLesson    = sAssessments.get(0).getHopeLesson();
				hopeSpec    = sAssessments.get(0).getHopeSpec();
				others    = sAssessments.get(0).getOthers();
				isRead    = sAssessments.get(0).getIsRead();
				if(result!=null)
					result .setText(content);
				// Each label keeps its layout text as a prefix and the value is appended, e.g.
				// label text "A:" with name "B" becomes "A:B"; a second success would append the
				// value again.
				if(mNameTv!=null)
					mNameTv.setText(mNameTv.getText()+name);
				if(mCityTv!=null)
					mCityTv.setText(mCityTv.getText()+city);
				if(mQqEmailTv!=null)
					mQqEmailTv.setText(mQqEmailTv.getText()+qqEmail);
				if(mSpeciallityTv!=null)
					mSpeciallityTv.setText(mSpeciallityTv.getText()+speciallity);
				if(mSchoolTv!=null)
					mSchoolTv.setText(mSchoolTv.getText()+ school);
				if(mAvgScoreTv!=null)
					mAvgScoreTv.setText(mAvgScoreTv.getText()+  avgScore);
				if(mHopeTimeTv!=null)
					mHopeTimeTv.setText(mHopeTimeTv.getText()+    hopeTime);
				if(mLanguageLvlTv!=null)
					mLanguageLvlTv.setText( mLanguageLvlTv.getText()+   languageLvl);
				if(mHopeCountryTv!=null)
					mHopeCountryTv.setText(mHopeCountryTv.getText()+   hopeConutry );
				if(mHopeLessonTv!=null)
					mHopeLessonTv.setText(mHopeLessonTv.getText()+   hopeLesson );
				if(mHopeSpecTv!=null)
					mHopeSpecTv.setText(mHopeSpecTv.getText()+   hopeSpec);
				if(mOthersTv!=null)
					mOthersTv.setText(mOthersTv.getText()+   others);
                // An empty result replaces the text set a few lines above with the please-wait
                // string, so the user sees a message instead of a blank area.
                if(content.equals(""))
                	result.setText(getResources().getString(R.string.str_test_please_wait_answer));
                else{
                	result.setText(content);
                }
                // Uses the isRead value just loaded from the record, not the intent extra; only
                // when it is 0 is notifyTabChangeMessage called with 0 and 1.
                if(isRead == 0){
                    Utils.notifyTabChangeMessage(sContext, 0, 1);
                }
			}
			
			@Override
			public void willStart(AsyncTask<?, ?, ?> asyncTask) {
				sDialog.show();
			}
			
			@Override
			public void onFailed(AsyncTask<?, ?, ?> asyncTask, Throwable t,
					String errMsg) {
				sDialog.dismiss();
				Utils.showToast(sContext, errMsg);
				
			}
		});
		task.start(userId, assessId);
	}
	
	/**
	 * 删除当前评估记录
	 * 
	 */		
	private void deleteAssess(){
		// Deletes the same record this screen shows, using the same userId and assessId pair as
		// the fetch.
		DelHistoryItemTask task = new DelHistoryItemTask(new AsyncTaskDelegate<Void>() {
			
			@Override
			public void onSuccess(AsyncTask<?, ?, ?> asyncTask, Void e) {
				sDialog.dismiss();
				Utils.toast(sContext, "删除成功");
				// The only place RESULT_OK is set, so the caller sees it only after the server
				// accepts the delete.
				setResult(RESULT_OK);
				finish();
			}
			
			@Override
			public void willStart(AsyncTask<?, ?, ?> asyncTask) {
				sDialog.show();
			}
			
			@Override
			public void onFailed(AsyncTask<?, ?, ?> asyncTask, Throwable t,
					String errMsg) {
				sDialog.dismiss();
				// On failure the screen stays open, showing the task's error message.
				Utils.showToast(sContext, errMsg);
				
			}
		});
		task.start(userId, assessId);
	}
	
}
