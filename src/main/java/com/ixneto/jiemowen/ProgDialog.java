package com.ixneto.jiemowen;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgDialog extends ProgressDialog {

	public ProgDialog(Context context) {
		super(context);
		this.setCancelable(true);
		this.setMessage(context.getString(R.string.txt_please_waiting) + "...");
	}

}
