/*
 * A container that switches between a LoadingView animation and an error panel, both inflated from
 * one layout. start shows the animation and hides the panel; either stop overload does the reverse
 * and can replace the panel's text. The panel's own click listener does nothing, so callers fetch
 * the panel through getErrorLin to attach real behaviour.
 */
package com.ixneto.jiemowen.view.anim;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneto.jiemowen.R;

public class LoadAnimView extends LinearLayout {
	private LayoutInflater mInflater;
	/**
	 * Fills the parent in both directions; these are AbsListView params, the type a list parent
	 * expects from its children.
	 */
	private AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
			AbsListView.LayoutParams.MATCH_PARENT,
			AbsListView.LayoutParams.MATCH_PARENT);

	private LoadingView animView;
	private LinearLayout errorLin;
	private TextView errorText;
	private OnClickListener errorListener = new OnClickListener() {
		public void onClick(View v) {
		}
	};

	public LoadAnimView(Context context) {
		this(context, null);
	}

	public LoadAnimView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoadAnimView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as the root attaches the children directly, which is why the
		// following findViewById calls on this view find them.
		mInflater.inflate(R.layout.loading_layout, this);

		errorLin = (LinearLayout) findViewById(R.id.anim_layout);
		errorText = (TextView) findViewById(R.id.loading_text);
		animView = (LoadingView) findViewById(R.id.load_anin_view);
		errorLin.setOnClickListener(errorListener);

		setLayoutParams(lp);
	}

	public void start() {
		animView.setVisibility(VISIBLE);
		errorLin.setVisibility(GONE);
	}

	public void stop(final int resId) {
		animView.setVisibility(GONE);
		errorLin.setVisibility(VISIBLE);
		// Passing -1 keeps the panel's current text.
		if (resId != -1)
			errorText.setText(resId);
	}

	public void stop(final String textStr) {
		animView.setVisibility(GONE);
		errorLin.setVisibility(VISIBLE);
		// A null or empty string keeps the panel's current text.
		if (!TextUtils.isEmpty(textStr))
			errorText.setText(textStr);
	}

	public LinearLayout getErrorLin() {
		return errorLin;
	}
}
