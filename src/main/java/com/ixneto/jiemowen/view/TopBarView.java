/*
 * A title bar that inflates top_bar_view_layout into itself and offers setters for a title, left
 * and right text, and left and right images. Each content setter also makes its view visible, and
 * no method here hides a view again, so the starting visibility comes from the layout. The
 * background setters change only the background.
 */
package com.ixneto.jiemowen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneto.jiemowen.R;

public class TopBarView extends RelativeLayout {

    private ImageView imageLeft, imageRight;
    private TextView tvTitle, tvLeft, tvRight;
    private LayoutInflater mInflater;

    /**
     * Each constructor calls its own super and then init instead of chaining, so every path
     * inflates exactly once.
     */
    public TopBarView(Context context) {
        super(context);
        init(context);
    }

    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mInflater.inflate(R.layout.top_bar_view_layout, this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvLeft = (TextView) findViewById(R.id.tv_left);
        tvRight = (TextView) findViewById(R.id.tv_right);
        imageLeft = (ImageView) findViewById(R.id.image_left);
        imageRight = (ImageView) findViewById(R.id.image_right);
    }

    /**
     * The int form takes a string resource id; the String form sets literal text.
     */
    public void setTitle(int strid) {
        tvTitle.setText(strid);
        tvTitle.setVisibility(View.VISIBLE);
    }

    public void setTitle(String str) {
        tvTitle.setText(str);
        tvTitle.setVisibility(View.VISIBLE);
    }

    public void setLeftText(int left) {
        tvLeft.setText(left);
        tvLeft.setVisibility(View.VISIBLE);
    }

    public void setRightText(int textId) {
        tvRight.setText(textId);
        tvRight.setVisibility(View.VISIBLE);
    }

    public void setLeftImage(int imagesId) {
        imageLeft.setImageResource(imagesId);
        imageLeft.setVisibility(View.VISIBLE);
    }

    public void setRightImage(int imagesId) {
        imageRight.setImageResource(imagesId);
        imageRight.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike setLeftImage, this does not make the image visible.
     */
    public void setLeftImageBg(int imagesId) {
        imageLeft.setBackgroundResource(imagesId);
    }

    public void setRightImageBg(int imagesId) {
        imageRight.setBackgroundResource(imagesId);
    }

    /**
     * One listener is attached to all five views, so it must tell them apart by view id.
     */
    public void setOnClick(OnClickListener listener) {
        tvTitle.setOnClickListener(listener);
        tvLeft.setOnClickListener(listener);
        tvRight.setOnClickListener(listener);
        imageLeft.setOnClickListener(listener);
        imageRight.setOnClickListener(listener);
    }

}
