/*
 * A LinearLayout that holds an emoticon picker. A ViewPager shows two grid pages from
 * ViewUtils.getGridChildView, both tied to a given EditText. The constructor only gets the
 * inflater; nothing is inflated until setUp, so setUp must be called before the view shows
 * content, and calling it again inflates the layout a second time. The panel's height then comes
 * from the keyboard height stored in GlobalManager.
 */
package com.ixneto.jiemowen.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.Utils.ViewUtils;
import com.ixneto.jiemowen.Utils.manager.GlobalManager;
import com.ixneto.jiemowen.adapter.ExpressionPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class EmoView extends LinearLayout {

    private Context mContext;
    private LayoutInflater mInflater;
    private EditText mEtContent;
    private ImageView imgEmo;
    private ViewPager mViewPager;
    private FrameLayout more;

    public EmoView(Context context) {
        this(context, null);
    }

    public EmoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setUp(EditText mEtContent, ImageView imgEmo) {
        this.mEtContent = mEtContent;
        this.imgEmo = imgEmo;
        init();
    }

    private void init() {
        mInflater.inflate(R.layout.c_emo, this);
        more = (FrameLayout) findViewById(R.id.more);
        mViewPager = (ViewPager) findViewById(R.id.vPager1);

        List<View> list = new ArrayList<View>();
        View firstPage = ViewUtils.getGridChildView(getContext(), 1, mEtContent);
        View secondPage = ViewUtils.getGridChildView(getContext(), 2, mEtContent);
        list.add(firstPage);
        list.add(secondPage);

        mViewPager.setAdapter(new ExpressionPagerAdapter(list));
        initKeyBoard();
    }

    /**
     * Reads the height that ResizeListenerLayout records through GlobalManager.setHeight. If none
     * has been recorded yet, it is 0 and the panel gets height 0; both branches in fact pass the
     * stored value.
     */
    public void initKeyBoard() {
        if (GlobalManager.getHeight() == 0) {
            ViewUtils.showHeight(this, 0);
        } else {
            ViewUtils.showHeight(this, GlobalManager.getHeight());
        }
    }

}
