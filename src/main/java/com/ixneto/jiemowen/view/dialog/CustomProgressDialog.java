/*
 * Wraps the c_progress_dialog layout in a dialog styled with R.style.Dialog, and lets callers
 * change its message text.
 */
package com.ixneto.jiemowen.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.ixneto.jiemowen.R;

/**
 * Modal spinner with a message, shown through MyProgressBar while a request or a page loads.
 */
public class CustomProgressDialog extends Dialog {

	private TextView mMessage;

	private CustomProgressDialog(Activity activity) {
		super(activity, R.style.Dialog);
		setContentView(R.layout.c_progress_dialog);
		// The layout must contain progress_message, or mMessage is null and setMessage throws.
		mMessage = (TextView) findViewById(R.id.progress_message);
	}

	public static CustomProgressDialog createDialog(Activity activity) {
		return new CustomProgressDialog(activity);
	}

	/**
	 * Returns this so calls can be chained, as in createDialog(a).setMessage(text).show().
	 */
	public CustomProgressDialog setMessage(String msg) {
		mMessage.setText(msg);
		return this;
	}
}
