/*
 * Builds a title bar in code from the TopBar attributes: a button aligned left, a button aligned
 * right, and a centre group made of a text and an arrow text. The bar itself is the click listener
 * for all three, and onClick sends each click to the listener set for it. The left button falls
 * back to going back, while the centre and right buttons do nothing until their listeners are set.
 * The setters change the views directly and keep no state of their own apart from the listeners.
 */
package com.ixneto.jiemowen.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneto.jiemowen.R;

/**
 * Title bar of the screens: a left button, a centre text with an optional arrow (the focus) that
 * shows whether the list the centre opens is shown, and a right button. Layouts set the texts
 * through the TopBar attributes. The left button reads "back" unless the layout names it, and
 * goes back when no listener is set.
 */
public class HeadBar extends RelativeLayout implements View.OnClickListener {

	public interface LeftButtonClickListener {
		void onLeftButtonClicked(Button left);
	}

	public interface RightButtonClickListener {
		void onRightButtonClicked(Button right);
	}

	public interface CenterButtonClickListener {
		void onCenterButtonClicked(View center);
	}

	private final Button leftBtn;
	private final Button rightBtn;
	private final LinearLayout center;
	private final TextView centerText;
	private final TextView centerFocus;
	private LeftButtonClickListener leftListener;
	private RightButtonClickListener rightListener;
	private CenterButtonClickListener centerListener;

	public HeadBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The TypedArray must be recycled once all values have been read, which happens below
		// after the centre text is set.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TopBar);
		String leftText = a.getString(R.styleable.TopBar_leftBtnText);
		// A missing leftBtnText gives null, which is replaced by the views_back string; the right
		// button gets no such default.
		leftBtn = addButton(leftText != null ? leftText : context.getString(R.string.views_back),
				a.getDrawable(R.styleable.TopBar_leftBtnBackground),
				a.getBoolean(R.styleable.TopBar_leftBtnNotVisible, false), ALIGN_PARENT_LEFT);
		rightBtn = addButton(a.getString(R.styleable.TopBar_rightBtnText),
				a.getDrawable(R.styleable.TopBar_rightBtnBackground),
				a.getBoolean(R.styleable.TopBar_rightBtnNotVisible, false), ALIGN_PARENT_RIGHT);
		centerText = new TextView(context);
		centerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		centerText.setSingleLine(true);
		centerText.setText(a.getString(R.styleable.TopBar_centerText));
		a.recycle();
		centerFocus = new TextView(context);
		centerFocus.setVisibility(GONE);
		// The arrow starts in the closed state but stays hidden until setCenterFocusVisible(true).
		setCenterFocusState(false);
		center = new LinearLayout(context);
		center.addView(centerText);
		center.addView(centerFocus);
		// Setting a click listener also makes the centre group clickable, until
		// setCenterTextClickable changes that.
		center.setOnClickListener(this);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The centre group is laid out against the bar rather than the buttons, so very long text
		// can run under them.
		lp.addRule(CENTER_IN_PARENT);
		addView(center, lp);
	}

	private Button addButton(String text, Drawable background, boolean hidden, int side) {
		Button btn = new Button(getContext());
		btn.setText(text);
		if (background != null) {
			// A missing background attribute keeps the platform's default button background.
			btn.setBackgroundDrawable(background);
		}
		btn.setVisibility(hidden ? GONE : VISIBLE);
		btn.setOnClickListener(this);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// side is a RelativeLayout rule, such as ALIGN_PARENT_LEFT, that pins the button to one
		// edge.
		lp.addRule(side);
		lp.addRule(CENTER_VERTICAL);
		addView(btn, lp);
		return btn;
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity; any click that is not from the centre or the right button
		// is treated as the left button.
		if (v == center) {
			if (centerListener != null) {
				centerListener.onCenterButtonClicked(v);
			}
		} else if (v == rightBtn) {
			if (rightListener != null) {
				rightListener.onRightButtonClicked(rightBtn);
			}
		} else if (leftListener != null) {
			// Without a listener, the left button calls onBackPressed, but only when the bar's
			// context is an Activity; otherwise the click does nothing.
			leftListener.onLeftButtonClicked(leftBtn);
		} else if (getContext() instanceof Activity) {
			((Activity) getContext()).onBackPressed();
		}
	}

	public void setOnLeftButtonClickListener(LeftButtonClickListener listener) {
		leftListener = listener;
	}

	public void setOnRightButtonClickListener(RightButtonClickListener listener) {
		rightListener = listener;
	}

	/** The centre stays clickable as setCenterTextClickable left it. */
	public void setOnCenterButtonClickListener(CenterButtonClickListener listener) {
		centerListener = listener;
	}

	public void setCenterTextText(String text) {
		centerText.setText(text);
	}

	public void setCenterTextClickable(boolean clickable) {
		// A group that is not clickable receives no clicks, so its listener is not called.
		center.setClickable(clickable);
	}

	public void setCenterFocusVisible(boolean visible) {
		centerFocus.setVisibility(visible ? VISIBLE : GONE);
	}

	/** true: the list under the centre is open (arrow up); false: closed (arrow down). */
	public void setCenterFocusState(boolean open) {
		// A leading space separates the arrow from the centre text.
		centerFocus.setText(open ? " ▲" : " ▼");
	}

	/** Fades the left button (true) or shows it fully (false). */
	public void setLeftBtnAlpha(Context context, boolean fade) {
		// The context parameter is not used; 0.4 alpha is the faded look and 1 is fully opaque.
		leftBtn.setAlpha(fade ? 0.4f : 1f);
	}

	public void setLeftBtnVisible(boolean visible) {
		leftBtn.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setRightBtnVisible(boolean visible) {
		rightBtn.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setRightBtnBackground(int resId) {
		rightBtn.setBackgroundResource(resId);
	}

	public void setRightBtnClickable(boolean clickable) {
		rightBtn.setClickable(clickable);
	}

	public void setRightBtnText(String text) {
		rightBtn.setText(text);
	}

	/** Sets all four paddings of the right button, in pixels. */
	public void setRightBtnPaddingLeft(int left, int top, int right, int bottom) {
		// Despite the name, all four sides are replaced.
		rightBtn.setPadding(left, top, right, bottom);
	}
}
