/*
 * Runs the password reset screen: the user enters a phone number, a new password and a
 * verification code, and the confirm button sends them to the reset endpoint. It uses the
 * httpLogin request and the mListener page switcher from BaseLoginFragment. The code layout is
 * tied to the phone field with mode 2, where registration uses 1.
 */
package com.ixneto.jiemowen.fragment;

import android.view.View;
import android.widget.Button;

import com.ixneto.jiemowen.App;
import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.Utils.ViewUtils;
import com.ixneto.jiemowen.base.BaseLoginFragment;
import com.ixneto.jiemowen.common.FormatType;
import com.ixneto.jiemowen.common.Urls;
import com.ixneto.jiemowen.view.login.CodeLayout;
import com.ixneto.jiemowen.view.login.PassWordLayout;
import com.ixneto.jiemowen.view.login.PhoneLayout;

public class FindPassFragment extends BaseLoginFragment {
    private PhoneLayout mPhone;
    /**
     * 密码
     */
    private PassWordLayout mPass;
    /**
     * 验证码
     */
    private CodeLayout mCode;
    private Button mSure;

    /**
     * Only register_btn, which this screen uses as its confirm button, has a case; other ids do
     * nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.register_btn:
                    findPass();
                    break;
            }
        }
    };

    @Override
    protected void initChildView() {
        mPhone = (PhoneLayout) bindChildId(R.id.phone_layout);
        mPass = (PassWordLayout) bindChildId(R.id.pass_layout);
        mCode = (CodeLayout) bindChildId(R.id.code_layout);
        mSure = (Button) bindChildId(R.id.register_btn);
        ViewUtils.initCountryView(this, childView);
    }

    @Override
    protected void initChildEvent() {
        mSure.setOnClickListener(clickListener);
    }

    @Override
    protected void initChildData() {
        mCode.setPhoneLayout(this, mPhone, 2);
    }

    @Override
    protected int setChildLayout() {
        return R.layout.f_findpass;
    }

    @Override
    public int setTitleId() {
        return R.string.forget_pass_word;
    }

    @Override
    public int setLeftImageId() {
        return R.mipmap.btn_top_back;
    }

    @Override
    public void onTopLeftImageClick() {
        // Switches to page 0, the same index the register page returns to; the login page opens
        // this screen as page 2.
        if (mListener != null) {
            mListener.pagerChange(this, 0);
        }
    }

    /**
     * A code must have been requested first. After that, each field getter is checked in turn, and
     * a null result stops the request with no toast from here.
     */
    private void findPass() {
        if (!mCode.isCode()) {
            showToast(getString(R.string.please_get_code));
            return;
        }
        String phoneNum = mPhone.getPhoneNum();
        if (phoneNum==null) return;
        String pass = mPass.getPassword();
        if (pass==null) return;
        String code = mCode.getCode();
        if (code==null) return;
        // The URL, the progress message and the Result<User> response type are all set before
        // load.
        httpLogin.setMsg(R.string.find_pass_ing);
        httpLogin.setUrl(Urls.FINDPASS_URL);
        httpLogin.setType(FormatType.USER_TYPE);
        httpLogin.setParams(App.getHttpParams().findPassParams(phoneNum, pass, code, getAreaCode()));
        // The password and phone are also kept on the request itself, apart from the params.
        httpLogin.setPassWord(pass).setPhone(phoneNum);
        httpLogin.load();
    }
}
