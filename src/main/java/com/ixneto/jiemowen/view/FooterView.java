/*
 * A list footer row holding a progress bar and a line of text, with three states: loading (spinner
 * and message), stopped (message only) and reset (both hidden). Every constructor ends in init,
 * which sets AbsListView layout params before inflating, so the row fits a list footer.
 */
package com.ixneto.jiemowen.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixneto.jiemowen.R;

/**
 *
 * 更多加载view
 */
public class FooterView extends LinearLayout {

    private ProgressBar mProgress;
    private TextView mText;
    private AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
            AbsListView.LayoutParams.WRAP_CONTENT);

    public FooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    /**
     * Can only be used on Lollipop or later, because it calls the matching four-argument
     * LinearLayout constructor.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FooterView(Context context, AttributeSet attrs, int defStyleAttr,
                      int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    public FooterView(Context context) {
        this(context, null);
    }

    public FooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        setLayoutParams(lp);
        LayoutInflater.from(context).inflate(R.layout.c_footer_listview,
                this);
        mProgress = (ProgressBar) findViewById(R.id.roundProgressBar);
        mText = (TextView) findViewById(R.id.tvFooterEmpty);
    }

    /**
     * Takes a string resource id. startAnim and stopAnim differ only in whether the progress bar
     * is shown.
     */
    public void startAnim(int res) {
        mProgress.setVisibility(View.VISIBLE);
        mText.setVisibility(View.VISIBLE);
        mText.setText(res);
    }

    public void stopAnim(int res) {
        mProgress.setVisibility(View.GONE);
        mText.setVisibility(View.VISIBLE);
        mText.setText(res);
    }

    /**
     * 复位
     */
    public void nomal() {
        mProgress.setVisibility(View.GONE);
        mText.setVisibility(View.GONE);
    }
}
