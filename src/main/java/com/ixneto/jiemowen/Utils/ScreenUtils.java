/*
 * Reads the context's current display metrics, so the width is the one for the current
 * orientation.
 */
package com.ixneto.jiemowen.Utils;

import android.content.Context;

/**
 * Screen size helpers.
 */
public class ScreenUtils {

    /**
     * The screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
