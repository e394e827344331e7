/*
 * Adds one plain view, as tall as the status bar, at the top of the activity's decor view. A
 * translucent status bar then shows that view's background. It starts hidden, and the owner turns
 * it on and gives it a colour or drawable through the two setters.
 */
package com.ixneto.jiemowen.Utils;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Colours the area behind a translucent status bar with a view laid over the top of the window.
 */
public class SystemBarTintManager {
    private View mStatusBarTintView;

    /**
     * Adds the tint view, hidden, to the activity's decor view. It is as tall as the status bar.
     */
    public SystemBarTintManager(Activity activity) {
        Resources res = activity.getResources();
        // The platform's own status bar height dimen; if the lookup finds nothing the id is 0 and
        // the view gets height 0.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        mStatusBarTintView = new View(activity);
        // Gravity.TOP pins the view under the status bar inside the decor FrameLayout, above the
        // content.
        mStatusBarTintView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                id > 0 ? res.getDimensionPixelSize(id) : 0, Gravity.TOP));
        mStatusBarTintView.setVisibility(View.GONE);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(mStatusBarTintView);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintResource(int res) {
        // Takes a drawable or colour resource id; the tint shows only after
        // setStatusBarTintEnabled(true).
        mStatusBarTintView.setBackgroundResource(res);
    }
}
