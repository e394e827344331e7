/*
 * Paints the current drawable as a circle inside the padded area. It turns the drawable into a
 * bitmap, scales the bitmap to cover that area with the aspect kept, and uses it as a shader to
 * fill the largest circle that fits. No size or picture is cached, so every draw works from the
 * current drawable and view size.
 */
package com.ixneto.jiemowen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its picture centre-cropped into a circle (the avatar of MyDetailActivity).
 */
public class CircleImageView extends ImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no picture or no room inside the padding, nothing is drawn and the view stays
        // blank.
        if (drawable == null || w <= 0 || h <= 0) {
            return;
        }
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // Other drawables are painted at the view's size first.
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // The temporary bitmap is created again on every draw, because nothing keeps it
            // between calls.
            drawable.setBounds(0, 0, w, h);
            drawable.draw(new Canvas(bitmap));
        }
        // getBitmap can return null for an empty BitmapDrawable.
        if (bitmap == null) {
            return;
        }
        // Scale so the shorter side fills the view, centred, then fill a circle with it.
        float scale = Math.max((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        // Example: a 100x100 area and a 200x100 bitmap give scale max(0.5, 1.0) = 1.0 and an x
        // offset of (100-200)/2 = -50, so the middle 100 pixels show. Padding is added so the
        // picture lines up with the circle.
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate(getPaddingLeft() + (w - bitmap.getWidth() * scale) / 2,
                getPaddingTop() + (h - bitmap.getHeight() * scale) / 2);
        // CLAMP repeats the edge pixels, but because the scaled bitmap covers the whole area they
        // only matter at fractional edges.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(mMatrix);
        mPaint.setShader(shader);
        // The radius is half the shorter side, so a non-square view shows a circle rather than an
        // oval.
        canvas.drawCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, Math.min(w, h) / 2f, mPaint);
    }
}
