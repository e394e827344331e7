/*
 * Passes construction straight to ViewPager and adds no behaviour of its own.
 */
package com.ixneto.jiemowen.view.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of AdvertActivity, declared in activity_advert.
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
