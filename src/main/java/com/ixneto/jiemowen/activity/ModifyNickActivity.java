/*
 * Lets the user change the nickname. A click on the button reads the name from NickLayout. Only a
 * non-empty name is sent, to USERINFO_URL through one shared HttpUser. The type and context of
 * that HttpUser are set once in initChildData, and each click sets only its params and loads.
 */
package com.ixneto.jiemowen.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.ixneto.jiemowen.App;
import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.base.TopActivity;
import com.ixneto.jiemowen.common.FormatType;
import com.ixneto.jiemowen.common.Urls;
import com.ixneto.jiemowen.http.HttpUser;
import com.ixneto.jiemowen.view.NickLayout;

public class ModifyNickActivity extends TopActivity
{
    private  NickLayout mNicKLayout;
    private  Button mBtnModify;

    /**
     * Created with the field, so the URL is fixed before initChildData adds the type and context.
     */
    private   HttpUser httpUser=new HttpUser(Urls.USERINFO_URL);

    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String name=mNicKLayout.getNickName();
            // TextUtils.isEmpty is true for both null and "", so either one sends nothing and
            // gives no feedback.
            if(!TextUtils.isEmpty(name)){
                   // Params are rebuilt from the current name on every click, so repeated clicks
                   // each send the latest text.
                   httpUser.setParams(App.getHttpParams().userInfo(0,name));
                   httpUser.load();
            }
        }
    };


    @Override
    protected int setChildLayout()
    {
        return R.layout.a_modify_nick;
    }

    @Override
    protected void initChildView()
    {
        mNicKLayout=(NickLayout)bindChildId(R.id.nicklayout);
        mBtnModify=(Button)bindChildId(R.id.modify);
    }

    @Override
    protected void initChildEvent()
    {
        mBtnModify.setOnClickListener(clickListener);
    }

    @Override
    protected void initChildData()
    {
         httpUser.setType(FormatType.USER_TYPE);
         httpUser.setContext(this);
    }

    @Override
    public int setTitleId()
    {
        return R.string.modify_nick_name;
    }

    @Override
    public int setLeftImageId()
    {
        return R.drawable.top_back_selector;
    }

    @Override
    public void onTopLeftImageClick(){
        finish();
    }
}
