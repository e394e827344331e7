/*
 * Implements ViewPager.OnPageChangeListener with empty bodies, so a subclass overrides only the
 * page events it needs.
 */
package com.ixneto.jiemowen.listener;

import android.support.v4.view.ViewPager;

public abstract class PageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }
}
