/*
 * Pages through three fragments in a view pager: login at index 0, register at 1 and password
 * recovery at 2. All three are built once in the constructor, so getItem hands out the same
 * instance each time.
 */
package com.ixneto.jiemowen.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixneto.jiemowen.base.BaseLoginFragment;
import com.ixneto.jiemowen.fragment.FindPassFragment;
import com.ixneto.jiemowen.fragment.LoginFragment;
import com.ixneto.jiemowen.fragment.RegisterFragment;

public class LoginAdapter extends FragmentPagerAdapter {
    private BaseLoginFragment[] fragments;

    public LoginAdapter(FragmentManager fm) {
        super(fm);
        fragments = new BaseLoginFragment[3];
        fragments[0] = new LoginFragment();
        fragments[1] = new RegisterFragment();
        fragments[2] = new FindPassFragment();
    }

    @Override
    public BaseLoginFragment getItem(int position) {
        // A position outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
}
