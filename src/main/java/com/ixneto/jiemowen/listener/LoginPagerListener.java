/*
 * Callback reporting that the login pager moved, with the fragment and its new position.
 */
package com.ixneto.jiemowen.listener;

import com.ixneto.jiemowen.base.BaseLoginFragment;

public interface LoginPagerListener {

    public void pagerChange(BaseLoginFragment f, int currentPosition);
}
