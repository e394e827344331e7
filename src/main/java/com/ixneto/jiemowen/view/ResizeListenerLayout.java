/*
 * A RelativeLayout that, on its first resize from a nonzero height, stores the height change in
 * GlobalManager as the soft keyboard height for EmoView to use.
 */
package com.ixneto.jiemowen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.ixneto.jiemowen.Utils.manager.GlobalManager;

/**
 * 布局首次高度变化时保存高度差
 *
 */
public class ResizeListenerLayout extends RelativeLayout {

    private static final String TAG = "ResizeListenerLayout";
    private boolean init = true;

    public ResizeListenerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.i(TAG, "onSizeChanged: " + "w" + w + "h" + h + "oldw" + oldw + "oldh"
                + oldh);
        // Skips the first sizing from 0. A change from 1800 to 1100 stores 700, and abs keeps the
        // value positive if the layout grew.
        if (oldh != 0 && init) {
            init = false;
            // 设软键盘的高度
            GlobalManager.setHeight(Math.abs(oldh - h));
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
