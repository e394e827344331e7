/*
 * Draws a rounded track and a round thumb, and moves the thumb from touch events alone, with no
 * listener or checked state. The track colour follows which side of the centre the thumb is on.
 * thumbX is reset to the centre on every size change, and touches use downX and downThumbX to move
 * it relative to where the drag began.
 */
package com.ixneto.jiemowen.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Slide switch of the adviser rating page: a round thumb on a track. The thumb starts in the
 * middle, follows the finger and on release settles at the end the finger moved to, right
 * (agree, green track) or left (oppose, red track), as SupportAdviserActivity reads the swipe; a
 * tap leaves it in the middle.
 */
public class MySwitch extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();
	private float thumbX;
	private float downX;
	private float downThumbX;

	public MySwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float dp = getResources().getDisplayMetrics().density;
		// The default size is 160 by 48 dp, converted to pixels, and resolveSize lets the parent's
		// limits override it.
		setMeasuredDimension(resolveSize((int) (160 * dp), widthMeasureSpec),
				resolveSize((int) (48 * dp), heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// A resize, including the first layout, puts the thumb back in the middle and discards any
		// earlier position.
		thumbX = w / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = getHeight() / 2f;
		float mid = getWidth() / 2f;
		track.set(0, 0, getWidth(), getHeight());
		// The thumb only compares equal to mid when it rests exactly in the middle, so any drag
		// changes the colour.
		paint.setColor(thumbX > mid ? 0xFF4CAF50 : thumbX < mid ? 0xFFE57373 : 0xFFBDBDBD);
		canvas.drawRoundRect(track, r, r, paint);
		paint.setColor(0xFFFFFFFF);
		// The 4-pixel inset leaves a ring of track visible around the thumb.
		canvas.drawCircle(thumbX, r, r - 4, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float r = getHeight() / 2f;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			// The drag is measured from this point and added to the thumb's position at the start,
			// so the thumb does not jump to the finger.
			downThumbX = thumbX;
			break;
		case MotionEvent.ACTION_MOVE:
			// With width 320 and height 96, r is 48; starting at 160 and dragging 240 to the right
			// gives min(272, 400) = 272, so the thumb stops at the right end.
			thumbX = Math.max(r, Math.min(getWidth() - r, downThumbX + event.getX() - downX));
			break;
		case MotionEvent.ACTION_UP:
			// Only the direction of the whole gesture counts, so a drag that comes back exactly to
			// downX snaps the thumb to the middle.
			thumbX = event.getX() > downX ? getWidth() - r : event.getX() < downX ? r : getWidth() / 2f;
			break;
		default:
			break;
		}
		invalidate();
		// Returning true keeps the MOVE and UP events coming after a DOWN.
		return true;
	}
}
