/*
 * Lets the signed-in user change their nickname. The confirm button sends the entered text with
 * SubmitNameTask; on success the name is saved locally, passed to Utils.notifyUpdateNickname, and
 * the screen closes. The head bar's right button and the cancel button both close the screen
 * without saving.
 */
package com.ixneto.jiemowen.member.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.ixneto.jiemowen.ProgDialog;
import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.util.Utils;
import com.ixneto.jiemowen.member.task.SubmitNameTask;
import com.ixneto.jiemowen.task.AsyncTaskDelegate;
import com.ixneto.jiemowen.views.HeadBar;

public class NickNameActivity extends Activity{
	private Button confirmBtn, cancelBtn;
	private EditText nicknameET;
	private ProgDialog sDialog;
	private Context sContext;
	private String nickName;
	private int userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.nick_name);
		sContext = this;
		userId = Utils.getMessage(sContext, "userId");
		sDialog = new ProgDialog(sContext);
		HeadBar headBar = (HeadBar)findViewById(R.id.hbar_nickname);
	    headBar.setOnRightButtonClickListener(new HeadBar.RightButtonClickListener(){
	    	@Override
	        public void onRightButtonClicked(Button btn) {
        		NickNameActivity.this.finish();	
	        }
	    });
	    nicknameET = (EditText) findViewById(R.id.nickname_edit);
	    confirmBtn = (Button) findViewById(R.id.nickname_confirm);
	    cancelBtn = (Button) findViewById(R.id.nickname_cancel);
	    confirmBtn.setOnClickListener(new View.OnClickListener(){
	    	@Override
	    	public void onClick(View v) {
	    		// Kept in a field because onSuccess later saves exactly this value.
	    		nickName = nicknameET.getText().toString();
	    		// Only an exactly empty string is rejected; text made only of spaces passes and is
	    		// sent.
	    		if (nickName.equals("")) {
					Utils.toast(sContext, getResources().getString(R.string.str_please_input_nickname));
				} else {
					submitNickname();
				}
	    	}
	    });
	    cancelBtn.setOnClickListener(new View.OnClickListener(){
	    	@Override
	    	public void onClick(View v) {
	    		NickNameActivity.this.finish();
	    	}
	    });
	}
	
	private void submitNickname(){
		SubmitNameTask task = new SubmitNameTask(new AsyncTaskDelegate<Void>(){
			@Override
			public void willStart(AsyncTask<?, ?, ?> asyncTask) {
				sDialog.show();
			}

			@Override
			public void onSuccess(AsyncTask<?, ?, ?> asyncTask, Void result) {
				sDialog.dismiss();
				// The local copy and the notification happen only after the server accepts the
				// name, so a failed request leaves the stored nickname unchanged.
				Utils.saveInfo(sContext, "nickName", nickName);
				Utils.notifyUpdateNickname(sContext, nickName);
				NickNameActivity.this.finish();
			}

			@Override
			public void onFailed(AsyncTask<?, ?, ?> asyncTask, Throwable throwable,
					String errMsg) {
				sDialog.dismiss();
				// On failure the screen stays open with the typed text, so the user can try again.
				Utils.showToast(sContext, errMsg);
			}
			});
		// userId was read from saved info in onCreate and identifies whose name changes.
		task.start(userId, nickName);
	};
}
