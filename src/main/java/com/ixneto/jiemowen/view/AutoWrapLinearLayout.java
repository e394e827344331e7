/*
 * A LinearLayout that flows its children left to right, wraps them onto a new row when a row fills
 * the inner width, and centres each row horizontally. onMeasure measures each child without
 * limits, then calls childInfos to work out every child's rectangle and the total height. onLayout
 * calls childInfos again and places the children at those rectangles, ignoring its own position
 * arguments. childInfos shares its results with onMeasure through mWidth and mHeight.
 */
package com.ixneto.jiemowen.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 图片换行展示layout
 */
public class AutoWrapLinearLayout extends LinearLayout {

    static final String TAG = "AutoWrapLinearLayout";
    /**
     * Both are rewritten by every childInfos call; onMeasure reads them right after the call.
     */
    private int mWidth;
    private int mHeight;

    public AutoWrapLinearLayout(Context context) {
        super(context);
    }

    public AutoWrapLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        ChildInfo[] infos = childInfos();
        int len = infos.length;
        for (int i = 0; i < len; i++) {
            infos[i].child.layout(infos[i].rect.left, infos[i].rect.top,
                    infos[i].rect.right, infos[i].rect.bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With UNSPECIFIED specs each child takes its own preferred size whatever this layout's
        // width is. A NullPointerException from a child's measure is swallowed, and that child
        // keeps its previous measured size.
        int wMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int hMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int len = getChildCount();
        for (int i = 0; i < len; i++) {
            View child = getChildAt(i);
            try {
                child.measure(wMeasureSpec, hMeasureSpec);
            } catch (NullPointerException e) {
            }
        }
        // Called only for its side effect of setting mWidth and mHeight. mWidth comes from the
        // measured width, here the width this layout is given, even before the first layout.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
        childInfos();
        setMeasuredDimension(resolveSize(mWidth, widthMeasureSpec), resolveSize(mHeight, heightMeasureSpec));
    }

    /**
     * Walks the children in order. rightWidth tracks the space the current row uses, margins
     * included, against usedWidth, which is the width minus horizontal padding. A child that makes
     * rightWidth reach or pass usedWidth opens a new row. The row just finished grows linesHeight
     * by the opening child's height and margins. Example: inner width 300 and three children 100
     * wide with no margins; the third brings rightWidth to 300, so it wraps.
     */
    private ChildInfo[] childInfos() {
        mWidth = getMeasuredWidth();
        int usedWidth = getPaddingLeft() + getPaddingRight();
        int usedHeight = getPaddingTop() + getPaddingBottom();

        usedWidth = mWidth - usedWidth;
        int rightWidth = 0;
        int childH = 0;
        int topMargin = 0;
        int bottomMargin = 0;
        int len = getChildCount();
        ChildInfo[] childInfos = new ChildInfo[len];
        int lineWidth = 0, linesHeight = 0, lineMove = 0;
        for (int i = 0; i < len; i++) {
            View child = getChildAt(i);
            int childW = child.getMeasuredWidth();
            childH = child.getMeasuredHeight();

            LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) child
                    .getLayoutParams();
            int leftMargin = lParams.leftMargin;
            int rightMargin = lParams.rightMargin;
            topMargin = lParams.topMargin;
            bottomMargin = lParams.bottomMargin;

            rightWidth = rightWidth + leftMargin + childW + rightMargin;
            if (rightWidth >= usedWidth) {
                // Half the space the finished row leaves unused. In the example, (300 - (300 -
                // 100)) / 2 = 50, so the first two children shift right by 50.
                int canMove = (usedWidth - (rightWidth - (leftMargin + childW + rightMargin))) / 2;

                linesHeight += topMargin + childH + bottomMargin;
                rightWidth = leftMargin + childW + rightMargin;
                lineWidth = 0;

                for (int j = lineMove; j < i; j++) {
                    childInfos[j].rect.left = childInfos[j].rect.left + canMove;
                    childInfos[j].rect.right = childInfos[j].rect.right + canMove;
                }
                lineMove = i;
            }
            int l = lineWidth + leftMargin + getPaddingLeft();
            int t = linesHeight + topMargin + getPaddingTop();
            int r = l + childW;
            int b = t + childH;

            ChildInfo info = new ChildInfo();
            info.child = child;
            info.rect = new Rect(l, t, r, b);
            childInfos[i] = info;

            lineWidth = lineWidth + leftMargin + childW + rightMargin;
            if (i == len - 1) {
                // The last child centres its own row and then adds that row's height. For a single
                // 100-wide child in width 300, canMove is (300 - 100) / 2 = 100.
                int canMove = (usedWidth - (rightWidth - (leftMargin + rightMargin))) / 2;
                for (int j = lineMove; j <= i; j++) {
                    childInfos[j].rect.left = childInfos[j].rect.left + canMove;
                    childInfos[j].rect.right = childInfos[j].rect.right + canMove;
                }
                linesHeight += topMargin + childH + bottomMargin;
            }
        }

        // With no children the loop never runs, so the height is just the vertical padding.
        mHeight = usedHeight + linesHeight;
        return childInfos;
    }

    /**
     * Pairs a child with the rectangle childInfos computed for it.
     */
    class ChildInfo {
        View child;
        Rect rect;
    }
}
