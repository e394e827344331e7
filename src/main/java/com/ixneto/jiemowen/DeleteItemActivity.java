/*
 * Serves as a chooser screen with two modes, picked by the integer "param" extra. In category mode
 * it fills ten buttons from Utils.CONTRYS_NAME; a tap broadcasts the matching id and name through
 * Utils.notifyChoiceCategory and closes. In the other mode it shows one delete button. Every exit
 * through onBackPressed first stores a RESULT_OK intent whose boolean "choice" says whether delete
 * was pressed. A caller started for a result can therefore tell a confirmed delete from a plain
 * back press.
 */
package com.ixneto.jiemowen;

import com.ixneto.jiemowen.util.Utils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.ixneto.jiemowen.views.HeadBar;

public class DeleteItemActivity extends Activity {
	private Button deleteBtn;
	private View contry;
	private Button contryBtn1, contryBtn2, contryBtn3, contryBtn4, contryBtn5,
			contryBtn6, contryBtn7, contryBtn8, contryBtn9, contryBtn10;
	private Context sContext;
	/**
	 * Stays false unless the delete button is tapped, so every other exit through onBackPressed
	 * reports "choice" as false.
	 */
	private boolean choice = false;

	private int param;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.delete_item);
		sContext = this;
		// The launching intent must carry extras. getInt returns 0 when "param" is absent, and
		// that selects the delete mode unless Utils.PARAM_CATEGORY is also 0.
		param = getIntent().getExtras().getInt("param");
		HeadBar headBar = (HeadBar) findViewById(R.id.hbar_delete_item);
		headBar.setOnRightButtonClickListener(new HeadBar.RightButtonClickListener() {
			@Override
			public void onRightButtonClicked(Button right) {
				// Going through onBackPressed stores the result, here with choice still false,
				// before the activity closes.
				onBackPressed();
				finish();
			}
		});
		deleteBtn = (Button) findViewById(R.id.delete_item_btn);
		contry = findViewById(R.id.contry_item_btn);
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This must be set before onBackPressed, because setNewsResult reads it at that
				// moment.
				choice = true;
				onBackPressed();
				// A caller that waits for the result (favourites) gets it; the friend list,
				// which starts this screen plainly, hears the broadcast.
				if (getCallingActivity() == null) {
					Utils.notifyDeleteFriend(sContext);
				}
				finish();
			}
		});
		if (param == Utils.PARAM_CATEGORY) {
			headBar.setCenterTextText(getResources().getString(
					R.string.str_please_choice_category));
			deleteBtn.setVisibility(View.GONE);
			contry.setVisibility(View.VISIBLE);
			contryBtn1 = (Button) findViewById(R.id.contry_item_btn1);
			contryBtn2 = (Button) findViewById(R.id.contry_item_btn2);
			contryBtn3 = (Button) findViewById(R.id.contry_item_btn3);
			contryBtn4 = (Button) findViewById(R.id.contry_item_btn4);
			contryBtn5 = (Button) findViewById(R.id.contry_item_btn5);
			contryBtn6 = (Button) findViewById(R.id.contry_item_btn6);
			contryBtn7 = (Button) findViewById(R.id.contry_item_btn7);
			contryBtn8 = (Button) findViewById(R.id.contry_item_btn8);
			contryBtn9 = (Button) findViewById(R.id.contry_item_btn9);
			contryBtn10 = (Button) findViewById(R.id.contry_item_btn10);

			// Button N takes index N-1, and onClick uses the same index into CONTRYS_ID. Both
			// arrays therefore need at least ten entries in matching order.
			contryBtn1.setText(Utils.CONTRYS_NAME[0]);
			contryBtn2.setText(Utils.CONTRYS_NAME[1]);
			contryBtn3.setText(Utils.CONTRYS_NAME[2]);
			contryBtn4.setText(Utils.CONTRYS_NAME[3]);
			contryBtn5.setText(Utils.CONTRYS_NAME[4]);
			contryBtn6.setText(Utils.CONTRYS_NAME[5]);
			contryBtn7.setText(Utils.CONTRYS_NAME[6]);
			contryBtn8.setText(Utils.CONTRYS_NAME[7]);
			contryBtn9.setText(Utils.CONTRYS_NAME[8]);
			contryBtn10.setText(Utils.CONTRYS_NAME[9]);
		} else {
			headBar.setCenterTextText(getResources().getString(R.string.str_act));
			deleteBtn.setVisibility(View.VISIBLE);
			contry.setVisibility(View.GONE);
		}

	}

	/**
	 * Nothing in onCreate attaches this method to the buttons. It dispatches on the clicked view's
	 * id, and ids it does not know are ignored. The category path calls finish() without
	 * setResult, so a caller waiting for a result receives the platform's default RESULT_CANCELED
	 * rather than the "choice" intent.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contry_item_btn1:
			Utils.notifyChoiceCategory(sContext, Utils.CONTRYS_ID[0], Utils.CONTRYS_NAME[0]);
			finish();
			break;
		case R.id.contry_item_btn2:
			Utils.notifyChoiceCategory(sContext, Utils.CONTRYS_ID[1], Utils.CONTRYS_NAME[1]);
			finish();
			break;
		case R.id.contry_item_btn3:
			Utils.notifyChoiceCategory(sContext, Utils.CONTRYS_ID[2], Utils.CONTRYS_NAME[2]);
			finish();
			break;
		case R.id.contry_item_btn4:
			Utils.notifyChoiceCategory(sContext, Utils.CONTRYS_ID[3], Utils.CONTRYS_NAME[3]);
			finish();
			break;
		case R.id.contry_item_btn5:
			Utils.notifyChoiceCategory(sContext, Utils.CONTRYS_ID[4], Utils.CONTRYS_NAME[4]);
			finish();
			break;
		case R.id.contry_item_btn6:
			Utils.notifyChoiceCategory(sContext, Utils.CONTRYS_ID[5], Utils.CONTRYS_NAME[5]);
			finish();
			break;
		case R.id.contry_item_btn7:
			Utils.notifyChoiceCategory(sContext, Utils.CONTRYS_ID[6], Utils.CONTRYS_NAME[6]);
			finish();
			break;
		case R.id.contry_item_btn8:
			Utils.notifyChoiceCategory(sContext, Utils.CONTRYS_ID[7], Utils.CONTRYS_NAME[7]);
			finish();
			break;
		case R.id.contry_item_btn9:
			Utils.notifyChoiceCategory(sContext, Utils.CONTRYS_ID[8], Utils.CONTRYS_NAME[8]);
			finish();
			break;
		case R.id.contry_item_btn10:
			Utils.notifyChoiceCategory(sContext, Utils.CONTRYS_ID[9], Utils.CONTRYS_NAME[9]);
			finish();
			break;
		default:
			break;

		}
	}

	@Override
	public void onBackPressed() {
		// The result has to be set before the default back handling finishes the activity, or the
		// caller would not receive it.
		setNewsResult();
		super.onBackPressed();
	}

	private void setNewsResult() {
		Intent intent = new Intent();
		intent.putExtra("choice", choice);
		setResult(Activity.RESULT_OK, intent);
	}

}
