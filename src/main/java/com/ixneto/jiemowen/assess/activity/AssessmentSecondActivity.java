/*
 * Runs the second step of an assessment form: it collects study plans, merges them with the first
 * step's answers carried in the intent extras, and submits everything through
 * SubmitOnlineAssessTask. The submit button starts disabled, and a TextWatcher on the country
 * field enables it only while that field holds text. The lesson is chosen by launching
 * ChooseListActivity with the LESSONS array and mapping the returned index back into that array in
 * onActivityResult. After a successful submit, a dialog confirms it; its button hides the
 * keyboard, calls Utils.notifyOnlineTranslation and finishes.
 */
package com.ixneto.jiemowen.assess.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixneto.jiemowen.ProgDialog;
import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.util.Utils;
import com.ixneto.jiemowen.assess.task.SubmitOnlineAssessTask;
import com.ixneto.jiemowen.task.AsyncTaskDelegate;

public class AssessmentSecondActivity extends Activity {
	/**
	 * Sent to ChooseListActivity as "items"; the returned index is used directly on this array, so
	 * both sides rely on the same order.
	 */
	private static final String [] LESSONS = 
		{"高中","本科","本科转学","硕士","MBA","博士"};
    /**
     * The only request code this activity uses, so onActivityResult treats every RESULT_OK as a
     * lesson choice.
     */
    private static final int CHOOSE_LESSON_CODE = 1;
    
	private Context sContext;
	private ProgDialog sDialog;
	private Button mOkbtn;
	private int userId = 0;
	private EditText mTimeEd;
	private EditText mLanguageEd;
	private EditText mCountryEd;
	private TextView mLessonTv;
	private View mLessonV;
	private EditText mSpeciallityEd;
	private EditText mOthersEd;
	/**
	 * Extras from the first step; the submit click reads name, city, qqEmail, speciallity, school,
	 * avgScore and edulv from it.
	 */
	private Bundle mBundle;
	/**
	 * Stays empty if no lesson is picked, and that empty string is then submitted as the lesson.
	 */
	private String mLessonString = "";
	/**
	 * Tracks whether the country field is non-empty; the submit click checks it as well as the
	 * button's clickable state.
	 */
	private boolean mCountryEdIsOk = false;
	/**
	 * Filled from mLessonString just before submitAssess, which reads this field rather than a
	 * parameter when it starts the task.
	 */
	private String hopeLesson;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assessment_second);
		sContext = this;
		userId = Utils.getMessage(sContext,"userId");
		sDialog = new ProgDialog(sContext);
		mTimeEd = (EditText)findViewById(R.id.onlinetranslation_second_edit1);
		mLanguageEd = (EditText)findViewById(R.id.onlinetranslation_second_edit2);
		mCountryEd = (EditText)findViewById(R.id.onlinetranslation_second_edit3);
		mLessonV = findViewById(R.id.btn_onlinetranslation_second_lesson);
		mLessonTv = (TextView)findViewById(R.id.tv_onlinetranslation_second_lesson);
		mSpeciallityEd = (EditText)findViewById(R.id.onlinetranslation_second_edit4);
		mOthersEd = (EditText)findViewById(R.id.onlinetranslation_second_edit5);
		mBundle = getIntent().getExtras();
		mOkbtn = (Button)findViewById(R.id.onlinetranslation_second_ok_btn);
		// The button stays unclickable, with the inactive background, until the country field gets
		// text.
		mOkbtn.setClickable(false);
		mOkbtn.setBackgroundResource(R.drawable.img_bg_submit_assess);
		mCountryEd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// E.g. typing one character enables the button and sets the flag, and deleting
				// back to "" disables it again.
				if(mCountryEd.getText().toString().equals("")){
					mCountryEdIsOk = false;
					mOkbtn.setBackgroundResource(R.drawable.img_bg_submit_assess);
					mOkbtn.setClickable(false);
				}
					else{
						mCountryEdIsOk = true;
						mOkbtn.setBackgroundResource(R.drawable.img_bg_search_result);
						mOkbtn.setClickable(true);
					}
				
			}
		});
		mOkbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Country is the only required field; time, language, speciality and others may be
				// submitted empty.
				if(mCountryEdIsOk){
					String name = mBundle.getString("name");
					String city = mBundle.getString("city");
					String qqEmail = mBundle.getString("qqEmail");
					String speciallity = mBundle.getString("speciallity");
					String school = mBundle.getString("school");
					String avgScore =  mBundle.getString("avgScore");
					String hopeTime = mTimeEd.getText().toString();
					String language = mLanguageEd.getText().toString();
					String hopeCountry = mCountryEd.getText().toString();
					String edulv = mBundle.getString("edulv");
					// Must be assigned before submitAssess runs, because that method starts the
					// task with this field.
					hopeLesson = mLessonString;
					String hopeSpec = mSpeciallityEd.getText().toString();
					String others = mOthersEd.getText().toString();
					submitAssess(name, city, qqEmail, speciallity,school, avgScore, hopeTime, language,hopeCountry, hopeSpec,others, edulv);
				}
			}
		});   
		mLessonV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(sContext, ChooseListActivity.class);
				intent.putExtra("title", "课程选择");
				intent.putExtra("items", LESSONS);
				startActivityForResult(intent, CHOOSE_LESSON_CODE);
			}
		});
	}

	
	/**
	 * 提交评估
	 * 
	 */	
	private void submitAssess(String name, String city, String qqEmail, String speciallity,
            String school, String avgScore, String hopeTime, String languageLvl,
            String hopeCountry, String hopeSpec,
            String others, String edulv){
		SubmitOnlineAssessTask task = new SubmitOnlineAssessTask(new AsyncTaskDelegate<Void>() {
			
			@Override
			public void onSuccess(AsyncTask<?, ?, ?> asyncTask, Void e) {
				sDialog.dismiss();
				// The dialog appears only after the dismissal, and the screen closes only when its
				// confirm button is pressed.
				new AlertDialog.Builder(sContext).setTitle("提交成功").setMessage("请耐心等待顾问回复").setPositiveButton(sContext.getString(R.string.str_confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						// Uses the focused view's window token, so some view must hold focus when
						// the button is pressed.
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
						Utils.notifyOnlineTranslation(sContext);
						finish();
					}
				}).show();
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
		// Arguments are positional, so their order must match the task's start signature;
		// hopeLesson comes from the field, not the parameter list.
		task.start(userId, name, city, qqEmail, speciallity,
	            school, avgScore, hopeTime, languageLvl,
	            hopeCountry, hopeLesson, hopeSpec,
	            others, edulv);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//设置希望就读课程
		if (resultCode == RESULT_OK) {
			// Example: picking the fourth entry returns index 3, giving "硕士", which both the label
			// and the next submit use; a cancelled pick leaves the previous choice.
			int index = data.getExtras().getInt("index");
			mLessonString = LESSONS[index];
			mLessonTv.setText(mLessonString);
		}
		// Called after handling so the base class still sees every result.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
