/*
 * Hosts the login flow as fragments from LoginAdapter placed in one container. The first fragment
 * is shown at start. Fragments 0 to 2 each get a listener that swaps the container to the fragment
 * they name. initParentData must run before initParentEvent, since the listener loop reads
 * mAdapter and manager.
 */
package com.ixneto.jiemowen.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.adapter.LoginAdapter;
import com.ixneto.jiemowen.base.BaseActivity;
import com.ixneto.jiemowen.base.BaseLoginFragment;
import com.ixneto.jiemowen.listener.LoginPagerListener;

public class LogInActivity extends BaseActivity
{
    private LoginAdapter  mAdapter;
    private FragmentTransaction mTransaction;
    private FragmentManager manager;

    @Override
    protected void tokenMiss()
    {

    }

    @Override
    protected int getLayout()
    {
        return R.layout.a_login;
    }

    @Override
    protected void initParentView()
    {

    }


    @Override
    protected void initParentData()
    {
        manager=getSupportFragmentManager();
        mAdapter=new LoginAdapter(getSupportFragmentManager());
        mTransaction=manager.beginTransaction();
        // Replace, not add, so the container starts out holding only fragment 0.
        mTransaction.replace(R.id.container,mAdapter.getItem(0)).commit();
    }

    @Override
    protected void initParentEvent()
    {
            // The count of 3 matches the adapter positions that get a listener; the loop ends at
            // 2, so no listener is set on any other position.
            for(int i=0;i<3;i++){
                mAdapter.getItem(i).setPagerChangeListener(new LoginPagerListener(){
                    @Override
                    public void pagerChange(BaseLoginFragment fragment, int current)
                    {
                            // A FragmentTransaction can be committed only once, so each page
                            // change begins a fresh one rather than reusing the one from
                            // initParentData.
                            mTransaction=manager.beginTransaction();
                            if(!mAdapter.getItem(current).isAdded()){
                                // The first visit to a fragment adds it and records the step on
                                // the back stack, so Back returns from it.
                                mTransaction.remove(fragment).add(R.id.container,mAdapter.getItem(current)).addToBackStack(null).commit();
                            }else{
                                // A fragment that is already added is only shown again, and this
                                // step is not put on the back stack.
                                mTransaction.remove(fragment).show(mAdapter.getItem(current)).commit();
                            }
                    }
                });
            }
            
    }
}
