/*
 * An ImageSpan that centres its drawable vertically on the text line. When getSize is given font
 * metrics, it rewrites them around the drawable's middle and returns the drawable's right bound as
 * the width. draw then shifts the canvas so the drawable sits midway between the line's top and
 * bottom.
 */
package com.ixneto.jiemowen.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class VerticalImageSpan extends ImageSpan {

    public VerticalImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }



    public VerticalImageSpan(Drawable drawable) {
        super(drawable);
    }


    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {

        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // Example: a drawable 40 px tall with a 20 px font gives top = 20 - 5 = 15 and bottom
            // = 20 + 5 = 25. Ascent becomes -25 and descent 15, so the line is 40 px, the
            // drawable's height.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;

            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();

        canvas.save();

        int transY = 0;
        // Example: with line top 0, line bottom 50 and drawable bounds bottom 30, transY = (50 - 0
        // - 30) / 2 + 0 = 10, which leaves 10 px above and 10 px below the drawable.
        transY = (bottom - top - drawable.getBounds().bottom) / 2 + top;

        canvas.translate(x, transY);
        drawable.draw(canvas);
        // Restoring the canvas undoes the translate, so later drawing on this canvas is not
        // shifted.
        canvas.restore();

    }
}
