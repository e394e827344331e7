/*
 * A FrameLayout that measures normally and then sets its height equal to its measured width, so it
 * is square whatever height its parent allows.
 */
package com.ixneto.jiemowen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {

    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured against the original height spec, not the square size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Set a square layout.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }


}
