/*
 * Shows update-download progress and starts the download when it is displayed. showUpdate opens
 * the dialog and hands the handler to the DownLoadApkTask singleton, which reports back through
 * messages: progress moves the bar and the percentage text, success closes the dialog, launches
 * the package installer on the downloaded file and finishes the activity, and failure closes it
 * with a toast. The positive button only hides the dialog; the negative one also shows a toast and
 * stops the task.
 */
package com.ixneto.jiemowen.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.Utils.manager.GlobalManager;
import com.ixneto.jiemowen.base.BaseActivity;
import com.ixneto.jiemowen.common.EventId;
import com.ixneto.jiemowen.http.DownLoadApkTask;

public class UpdateDialog extends Dialog {

	private Context mContext;
	private LayoutInflater mInflater;
	private TextView mTvMessage;
	private TextView mTitle;
	private Button pButton, nButton;
	private ProgressBar mProgressBar;
	private View view;

	/**
	 * The positive button hides the dialog without stopping the download.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.positiveButton:
				hide();
				break;
			case R.id.negativeButton:
				hide();
				BaseActivity.showToaster(R.string.down_loading_has_stop);
				DownLoadApkTask.getInstance().stop();
				break;
			}
		}
	};

	/**
	 * Only the single-argument constructor inflates and wires the layout; this one just applies
	 * the theme.
	 */
	public UpdateDialog(Context context, int theme) {
		super(context, theme);
	}

	public UpdateDialog(Context context) {
		this(context, R.style.Dialog);
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = mInflater.inflate(R.layout.dialog_update, null);
		mTitle = (TextView) view.findViewById(R.id.title);
		mTitle.setText(R.string.msg_label_updating);
		mTvMessage = (TextView) view.findViewById(R.id.message);
		mProgressBar = (ProgressBar) view.findViewById(R.id.pb);
		// A maximum of 100 makes progress values percentages, matching the "n%" text.
		mProgressBar.setMax(100);
		pButton = (Button) view.findViewById(R.id.positiveButton);
		pButton.setText(R.string.msg_dialog_update_right_button);
		nButton = (Button) view.findViewById(R.id.negativeButton);
		nButton.setText(R.string.msg_dialog_update_left_button);
		mTvMessage.setText("0%");
		pButton.setOnClickListener(clickListener);
		nButton.setOnClickListener(clickListener);
		setContentView(view);
	}

	public void showUpdate() {
		// The guard stops a second call made while the dialog is visible from starting another
		// download.
		if (!isShowing()) {
			show();
			DownLoadApkTask.getInstance().setHandler(handler)
					.excute(GlobalManager.getVersion().getDownLoadUrl());
		}
	}

	@Override
	public void hide() {
		// Overridden to dismiss, so the dialog's window is removed rather than kept hidden; both
		// buttons and the handler go through here.
		if (isShowing()) {
			dismiss();
		}
	}

	/**
	 * A Handler built without a Looper binds to the thread that constructs the dialog, so that
	 * thread must have a Looper, and messages are handled there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(final Message m) {
			super.handleMessage(m);
			switch (m.what) {

			case EventId.PROGRESS_UPDATE_ID:// 下载进度
				// m.obj must be an Integer; for example, 42 sets the bar to 42 and the text to
				// "42%".
				mProgressBar.setProgress((Integer) m.obj);
				mTvMessage.setText((Integer) m.obj + "%");
				break;

			case EventId.SUC_UPDATE_ID:// 下载完成，安装

				hide();
				// NEW_TASK lets the installer start from any context; the cast that follows
				// requires mContext to be a FragmentActivity.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(
						Uri.parse("file://"
								+ DownLoadApkTask.getInstance().getApkFilePath()),
						"application/vnd.android.package-archive");
				mContext.startActivity(intent);
				((FragmentActivity) mContext).finish();
				break;

			case EventId.FAIL_UPDATE_ID:// 下载失败
				hide();
				BaseActivity.showToaster(R.string.auto_update_fail);
				break;
			}
		}
	};

}
