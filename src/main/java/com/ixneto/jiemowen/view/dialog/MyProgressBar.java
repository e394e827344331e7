/*
 * Wraps one CustomProgressDialog built for an activity and shows or dismisses it only when called
 * on the main thread; calls from any other thread are silently ignored. show optionally sets a
 * message and opens the dialog if it is not already open; the last message is kept so getMessage
 * can return it.
 */
package com.ixneto.jiemowen.view.dialog;

import android.app.Activity;
import android.os.Looper;

public class MyProgressBar {
	private CustomProgressDialog mpDialog;
	private Activity activity;
	private String msg = null;

	public MyProgressBar(Activity mActivity) {
		activity = mActivity;
		mpDialog = CustomProgressDialog.createDialog(activity);
		mpDialog.onWindowFocusChanged(true);
	}

	public void show(String msg, boolean cancelable) {
		// Off the main thread nothing happens at all, not even the message update.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			if (msg != null)
				setMessage(msg);
			if (!mpDialog.isShowing())
				try {
					mpDialog.setCancelable(cancelable);
					mpDialog.show();
				} catch (Exception ignore) {
				}
		}
	}

	public void show() {
		// The no-argument show is not cancelable, whereas show(msg) is.
		this.show(null, false);
	}

	public void show(String msg) {
		this.show(msg, true);
	}

	public boolean isShowing() {
		return mpDialog.isShowing();
	}

	public void dismiss() {
		try {
			if (Looper.myLooper() == Looper.getMainLooper())
				mpDialog.dismiss();
		} catch (Exception ignore) {
		}
	}

	public void setMessage(String msg) {
		this.msg = msg;
		mpDialog.setMessage(msg);
	}

	public String getMessage() {
		return msg;
	}

	public void setTitle(String title) {
		mpDialog.setTitle(title);
	}

	public void setTitle(int resId) {
		mpDialog.setTitle(resId);
	}

	public void setMessage(int id) {
		setMessage(activity.getString(id));
	}

}
