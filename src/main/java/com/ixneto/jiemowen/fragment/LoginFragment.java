/*
 * Runs the login screen: it reads the phone and password and sends them through the inherited
 * httpLogin request. The register link (page 1) and the find-password link (page 2) switch pages
 * through mListener, and each check skips the switch when no listener is set.
 */
package com.ixneto.jiemowen.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixneto.jiemowen.App;
import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.base.BaseLoginFragment;
import com.ixneto.jiemowen.common.FormatType;
import com.ixneto.jiemowen.view.login.PassWordLayout;
import com.ixneto.jiemowen.view.login.PhoneLayout;

public class LoginFragment extends BaseLoginFragment {
    private PhoneLayout mPhone;
    private PassWordLayout mPass;
    private Button loginBtn;
    private TextView findPass;

    /**
     * One listener serves both the login button and the find-password link, and chooses what to do
     * by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login_btn:
                    login();
                    break;
                case R.id.tv_find:
                    if (mListener != null) {
                        // Page 2 is the password reset screen, which goes back with page 0.
                        mListener.pagerChange(LoginFragment.this, 2);
                    }
                    break;
            }
        }
    };

    @Override
    protected void initChildView() {
        findPass = (TextView) bindChildId(R.id.tv_find);
        mPhone = (PhoneLayout) bindChildId(R.id.phonelayout);
        mPass = (PassWordLayout) bindChildId(R.id.passwordlayout);
        loginBtn = (Button) bindChildId(R.id.login_btn);
    }

    @Override
    protected void initChildEvent() {
        findPass.setOnClickListener(clickListener);
        loginBtn.setOnClickListener(clickListener);
    }

    @Override
    protected void initChildData() {

    }

    @Override
    protected int setChildLayout() {
        return R.layout.f_login;
    }

    @Override
    public int setTitleId() {
        return R.string.login_text;
    }



    @Override
    public int setRightTextId() {
        return R.string.register_text;
    }

    @Override
    public void onTopRightTextClick() {
        if (mListener != null) {
            // Page 1 is the register screen.
            mListener.pagerChange(this, 1);
        }
    }

    /**
     * Unlike register and reset, this returns silently on empty input as well as null input, and
     * it needs no verification code.
     */
    private void login() {
        String phoneNum = mPhone.getPhoneNum();
        if (TextUtils.isEmpty(phoneNum)) {
            return;
        }
        String password = mPass.getPassword();
        if (TextUtils.isEmpty(password)) {
            return;
        }
        // Neither a URL nor a progress message is set here, so load depends on the values
        // httpLogin already holds.
        httpLogin.setType(FormatType.USER_TYPE);
        httpLogin.setParams(App.getHttpParams().loginParams(phoneNum, password));
        httpLogin.setPassWord(password).setPhone(phoneNum);
        httpLogin.load();
    }
}
