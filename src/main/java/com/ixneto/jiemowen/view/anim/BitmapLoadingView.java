/*
 * Draws one of four bitmap frames at the top-left corner and steps to the next frame on every
 * draw, in the fixed cycle 01, 02, 03, 04, then back to 01. The view's size comes from the first
 * frame alone, and onMeasure imposes that size whatever the parent asks for. Callers advance the
 * animation with changeBitmap, which only requests a redraw; the frame step itself happens inside
 * onDraw.
 */
package com.ixneto.jiemowen.view.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixneto.jiemowen.R;

public class BitmapLoadingView extends View {
	/**
	 * Field initializers run after the super constructor returns, so getResources() is usable here
	 * and all four frames are decoded before init() reads the first one's size.
	 */
	private Bitmap mLoadingBitmap_01 = BitmapFactory.decodeResource(
			getResources(), R.mipmap.loading_01);
	private Bitmap mLoadingBitmap_02 = BitmapFactory.decodeResource(
			getResources(), R.mipmap.loading_02);
	private Bitmap mLoadingBitmap_03 = BitmapFactory.decodeResource(
			getResources(), R.mipmap.loading_03);
	private Bitmap mLoadingBitmap_04 = BitmapFactory.decodeResource(
			getResources(), R.mipmap.loading_04);
	private int bitmapWidth;
	private int bitmapHeight;
	public enum LoadType {
		LOADING_01, LOADING_02, LOADING_03, LOADING_04
	}

	/**
	 * Frame to paint on the next onDraw; onDraw moves it one step each time it paints.
	 */
	private LoadType mLoadType=LoadType.LOADING_01;
	private Paint mPaint;

	public BitmapLoadingView(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
		init();
	}

	public BitmapLoadingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BitmapLoadingView(Context context) {
		this(context, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Replaces whatever super measured, so the view is always exactly the first frame's pixel
		// size; for example, a 60x60 bitmap gives a 60x60 view.
		setMeasuredDimension(bitmapWidth, bitmapHeight);
	}

	private void init() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStyle(Paint.Style.FILL);
		bitmapWidth = mLoadingBitmap_01.getWidth();
		bitmapHeight = mLoadingBitmap_01.getHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A GONE view neither paints nor advances, so the cycle resumes at the same frame when it
		// is shown again.
		if (getVisibility() == View.GONE)
			return;

		// Painting and advancing happen together, so any redraw, not only one requested through
		// changeBitmap, moves the cycle on by one frame.
		switch (mLoadType) {
		case LOADING_01:
			canvas.drawBitmap(mLoadingBitmap_01, 0, 0, mPaint);
			mLoadType=LoadType.LOADING_02;
			break;
		case LOADING_02:
			canvas.drawBitmap(mLoadingBitmap_02, 0, 0, mPaint);
			mLoadType=LoadType.LOADING_03;
			break;
		case LOADING_03:
			canvas.drawBitmap(mLoadingBitmap_03, 0, 0, mPaint);
			mLoadType=LoadType.LOADING_04;
			break;
		case LOADING_04:
			canvas.drawBitmap(mLoadingBitmap_04, 0, 0, mPaint);
			mLoadType=LoadType.LOADING_01;
			break;
		}

	}


	/**
	 * Only invalidates; the visible frame changes when the resulting onDraw runs.
	 */
	public void changeBitmap() {
		invalidate();
	}
}
