/*
 * Bounces a BitmapLoadingView up and down while the indication image shrinks as the bitmap rises
 * and grows as it falls. freeFall and upThrow each build a 350 ms AnimatorSet, and when one ends
 * it starts the other, changing the bitmap frame at every landing, so the loop keeps itself going.
 * mSet holds the half that is running now. Detaching clears and cancels it; goOn ends the chain
 * when mSet is null or the view has no window; attaching restarts the loop only when mSet is null.
 */
package com.ixneto.jiemowen.view.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixneto.jiemowen.R;

public class LoadingView extends FrameLayout {
	private BitmapLoadingView mBitmapLoadingView;
	private ImageView mIndicationIm;
	/**
	 * Static, so every instance shares one value; each new view's init overwrites it with 30 dp in
	 * pixels, for example 60 px at density 2.0, before any animation reads it.
	 */
	private static float mDistance = 200;
	private static final int ANIMATION_DURATION = 350;
	/**
	 * Public factor for both interpolators; it is read when each half is built, so a change takes
	 * effect from the next half.
	 */
	public float factor = 1.0f;
	private LayoutInflater mInflater;
	/** The half of the loop that runs now; null while the view is off a window. */
	private AnimatorSet mSet;

	public LoadingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoadingView(Context context) {
		this(context, null);
	}

	public LoadingView(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
		init(context);
	}

	private void init(Context context) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent and then added explicitly with addView.
		View v = mInflater.inflate(R.layout.shape_layout, null);
		mBitmapLoadingView = (BitmapLoadingView) v
				.findViewById(R.id.bitmaploadingview);
		mIndicationIm = (ImageView) v.findViewById(R.id.indication);

		mDistance = dp2px(30);
		addView(v);
		// The loop starts in the constructor, before attachment; mSet is then non-null, so the
		// first onAttachedToWindow does not start a second chain.
		startLoading();
	}

	private void startLoading() {
		freeFall();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Without this guard, attaching while a chain is still running would start a second chain
		// that drives the same views.
		if (mSet == null)
			startLoading();
	}

	/**
	 * 离开窗口时停止循环动画，不再持有界面
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// mSet is cleared before cancel because cancelling an AnimatorSet also calls
		// onAnimationEnd; goOn then returns false there and no new half is started.
		AnimatorSet set = mSet;
		mSet = null;
		if (set != null)
			set.cancel();
	}

	/**
	 * 视图在窗口上时循环继续；否则停下，再次附着到窗口时重新开始
	 */
	private boolean goOn() {
		// A half that ends with no window clears mSet, which lets the next onAttachedToWindow
		// restart the loop.
		if (getWindowToken() == null)
			mSet = null;
		return mSet != null;
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}

	/**
	 * 上抛动画效果，结束后开始下落
	 */
	@TargetApi(11)
	public void upThrow() {
		ObjectAnimator moveAnimator;
		ObjectAnimator indiccationAnimX;
		ObjectAnimator indicationAnimY;

		// Rises from the landed offset back to rest, slowing near the top, while the indication
		// image shrinks from full size to 0.6.
		moveAnimator = ObjectAnimator.ofFloat(mBitmapLoadingView,
				"translationY", mDistance, 0);
		indiccationAnimX = ObjectAnimator.ofFloat(mIndicationIm, "scaleX",
				1f, 0.6f);
		indicationAnimY = ObjectAnimator.ofFloat(mIndicationIm, "scaleY",
				1f, 0.6f);
		moveAnimator.setDuration(ANIMATION_DURATION);
		moveAnimator.setInterpolator(new DecelerateInterpolator(factor));
		AnimatorSet set = new AnimatorSet();
		// The set's duration overrides each child's, so all three animators run for 350 ms.
		set.setDuration(ANIMATION_DURATION);
		set.playTogether(moveAnimator, indiccationAnimX, indicationAnimY);
		set.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (goOn())
					freeFall();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		// Stored before start so that goOn, called from this set's end callback, sees it as the
		// current half.
		mSet = set;
		set.start();
	}

	/**
	 * 自由下落动画效果
	 */
	@TargetApi(11)
	protected void freeFall() {
		ObjectAnimator moveAnimatorDown;
		ObjectAnimator indiccationAnimDownX;
		ObjectAnimator indiccationAnimDownY;
		// Falls from rest down to the mDistance offset, speeding up, while the indication image
		// grows from 0.6 back to full size.
		moveAnimatorDown = ObjectAnimator.ofFloat(mBitmapLoadingView,
				"translationY", 0, mDistance);
		indiccationAnimDownX = ObjectAnimator.ofFloat(mIndicationIm,
				"scaleX", 0.6f, 1f);
		indiccationAnimDownY = ObjectAnimator.ofFloat(mIndicationIm,
				"scaleY", 0.6f, 1f);
		moveAnimatorDown.setDuration(ANIMATION_DURATION);
		moveAnimatorDown.setInterpolator(new AccelerateInterpolator(factor));
		AnimatorSet indicationSet = new AnimatorSet();
		indicationSet.setDuration(ANIMATION_DURATION);
		indicationSet.playTogether(moveAnimatorDown,
				indiccationAnimDownX, indiccationAnimDownY);
		indicationSet.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Once stopped, the bitmap frame does not change and no rise follows.
				if (!goOn())
					return;
				// The frame advances once per bounce, at the moment of landing.
				mBitmapLoadingView.changeBitmap();
				upThrow();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		mSet = indicationSet;
		indicationSet.start();
	}

	/**
	 * Converts dp to pixels using the display density and truncates the result; for example, 30 dp
	 * at density 1.5 gives 45.
	 */
	private int dp2px(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}

}
