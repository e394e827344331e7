/*
 * Collects the applicant's details for an online assessment and passes them on to
 * AssessmentSecondActivity. Watchers on the name, city and contact fields, plus the
 * education-level dialog, keep a ready flag per required item. Once all four are set, they switch
 * the Next button's background. Next checks the same flags, validates the contact as a QQ number
 * or an email, and sends every field as an Intent extra. A receiver registered in onCreate and
 * removed in onDestroy closes this screen when its broadcast arrives.
 */
package com.ixneto.jiemowen.assess.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.util.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 在线评测 信息
 * 
 */
public class AssessmentFirstActivity extends Activity {

	private EditText mNameEd;
	private EditText mCityEd;
	private EditText mEmalEd;
	private EditText mExpertiseEd;
	private EditText mSchoolEd;
	private EditText mScoreEd;

	private Button mEduLv;

	/**
	 * Each flag is true while its field is non-empty. Together with edulv != -1, they decide both
	 * the Next background and whether tapping Next does anything.
	 */
	private boolean mNameEdIsOk = false;
	private boolean mCityEdIsOk = false;
	private boolean mEmalEdIsOk = false;

	/**
	 * Index into R.array.arr_edulv of the chosen level. It is -1 until the dialog is first used,
	 * and no code sets it back to -1.
	 */
	private int edulv = -1;

	private Context sContext;

	private Button mNextbtn;
	
	private OnlineTranslationFinishReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assessment_first);

		sContext = this;
		
		// Expertise, school and score are optional: they have no watchers, and their text is sent
		// even when empty.
		mExpertiseEd = (EditText) findViewById(R.id.onlinetranslation_first_edit4);
		mSchoolEd = (EditText) findViewById(R.id.onlinetranslation_first_edit5);
		mScoreEd = (EditText) findViewById(R.id.onlinetranslation_first_edit6);

		mNameEd = (EditText) findViewById(R.id.onlinetranslation_first_edit1);
		mNameEd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				String name = mNameEd.getText().toString();

				// Emptying a required field always restores the not-ready background. Filling one
				// shows the ready background only if the other three items already hold.
				if (name.equals("")) {
					mNameEdIsOk = false;
					mNextbtn.setBackgroundResource(R.drawable.img_bg_submit_assess);
				} else {
					mNameEdIsOk = true;
					if (mCityEdIsOk == true && mEmalEdIsOk == true
							&& edulv != -1) {
						mNextbtn.setBackgroundResource(R.drawable.img_bg_search_result);
					}
				}
			}
		});

		mCityEd = (EditText) findViewById(R.id.onlinetranslation_first_edit2);
		mCityEd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				String city = mCityEd.getText().toString();

				if (city.equals("")) {
					mCityEdIsOk = false;
					mNextbtn.setBackgroundResource(R.drawable.img_bg_submit_assess);
				} else {
					mCityEdIsOk = true;
					if (mNameEdIsOk == true && mEmalEdIsOk == true
							&& edulv != -1) {
						mNextbtn.setBackgroundResource(R.drawable.img_bg_search_result);
					}

				}
			}
		});

		mEmalEd = (EditText) findViewById(R.id.onlinetranslation_first_edit3);
		mEmalEd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				String contact = mEmalEd.getText().toString();

				if (contact.equals("")) {
					mEmalEdIsOk = false;
					mNextbtn.setBackgroundResource(R.drawable.img_bg_submit_assess);
				} else {
					mEmalEdIsOk = true;
					if (mNameEdIsOk == true && mCityEdIsOk == true
							&& edulv != -1) {
						mNextbtn.setBackgroundResource(R.drawable.img_bg_search_result);
					}
				}
			}
		});

		mNextbtn = (Button) findViewById(R.id.onlinetranslation_first_ok_btn);
		mNextbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String qqEmail = mEmalEd.getText().toString();

				// The contact format is checked only here. A non-empty but malformed contact still
				// gets the ready background and fails only on tap.
				boolean isContactValid = parseEmail(qqEmail);

				// If a required item is missing, the tap does nothing and shows no message.
				if (mEmalEdIsOk == true && mNameEdIsOk == true
						&& mCityEdIsOk == true && edulv != -1) {
					if (isContactValid) {
						Intent intent = new Intent();
						intent.setClass(AssessmentFirstActivity.this,
								AssessmentSecondActivity.class);
						intent.putExtra("name", mNameEd.getText().toString());
						intent.putExtra("city", mCityEd.getText().toString());
						intent.putExtra("qqEmail", qqEmail);
						intent.putExtra("speciallity", mExpertiseEd.getText()
								.toString());
						intent.putExtra("school", mSchoolEd.getText()
								.toString());
						intent.putExtra("avgScore", mScoreEd.getText()
								.toString());
						// The level is sent as its display text, taken by edulv from the same
						// array the dialog lists.
						intent.putExtra("edulv", getResources()
								.getStringArray(R.array.arr_edulv)[edulv]);
						startActivity(intent);
					} else {
						Utils.toast(sContext, "联系方式有误，请输入正确的QQ或Email");
					}

				}

			}
		});

		mEduLv = (Button) findViewById(R.id.onlinetranslation_first_btn1);
		mEduLv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				new AlertDialog.Builder(AssessmentFirstActivity.this)
						.setItems(
								getResources()
										.getStringArray(R.array.arr_edulv),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// which is the index of the tapped item in arr_edulv, so
										// edulv and the button text always refer to the same
										// entry.
										edulv = which;
										if (mNameEdIsOk == true
												&& mCityEdIsOk == true
												&& mEmalEdIsOk == true
												&& edulv != -1) {
											mNextbtn.setBackgroundResource(R.drawable.img_bg_search_result);
										}
										mEduLv.setTextColor(Color.BLACK);
										mEduLv.setText(getResources()
												.getStringArray(
														R.array.arr_edulv)[which]);
									}
								}).show();

			}
		});
		
		mReceiver = new OnlineTranslationFinishReceiver();
		mReceiver.register();
	}
	
	/**
	 * 验证QQ号或邮箱
	 */
	private boolean parseEmail(String mail) {
		Pattern pattern = Pattern
				.compile("^([a-zA-Z0-9_-])+@([a-zA-Z0-9_-])+(\\.([a-zA-Z0-9_-])+)+$");
		Matcher matcher = pattern.matcher(mail);
		boolean isEmail = matcher.matches();
		
		// QQ form: three or more digits and nothing else, so 12345 passes and 12 fails.
		pattern = Pattern.compile("^\\d{3,}$");
		matcher = pattern.matcher(mail);
		boolean isQQ = matcher.matches();

		// Both patterns are anchored with ^ and $, so the whole string must fit one of them.
		return isQQ || isEmail;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mReceiver.unregister();
	}
	
	private class OnlineTranslationFinishReceiver extends BroadcastReceiver {
		public void register() {
			IntentFilter intentFilter = new IntentFilter(
					Utils.FILTER_ONLINE_TRANSLATION_RECEIVER);
			registerReceiver(this, intentFilter);
		}
		public void unregister() {
			unregisterReceiver(this);
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast matching the filter finishes this form and takes it off the back
			// stack.
			finish();
		}
		
	}
}
