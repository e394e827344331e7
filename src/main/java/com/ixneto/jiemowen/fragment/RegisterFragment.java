/*
 * Runs the registration screen: it collects a phone number, a password and a verification code,
 * requires the user agreement box to be ticked, and submits to REGISTER_URL through the inherited
 * httpLogin. Tapping the agreement text opens AgreeActivity, and the back image returns to page 0.
 */
package com.ixneto.jiemowen.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixneto.jiemowen.App;
import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.Utils.ActUtils;
import com.ixneto.jiemowen.Utils.ViewUtils;
import com.ixneto.jiemowen.activity.AgreeActivity;
import com.ixneto.jiemowen.base.BaseLoginFragment;
import com.ixneto.jiemowen.common.FormatType;
import com.ixneto.jiemowen.common.Urls;
import com.ixneto.jiemowen.view.login.CodeLayout;
import com.ixneto.jiemowen.view.login.PassWordLayout;
import com.ixneto.jiemowen.view.login.PhoneLayout;

public class RegisterFragment extends BaseLoginFragment {
    private PhoneLayout mPhone;
    private PassWordLayout mPass;
    private CheckBox mCheckBox;
    private TextView mTvAgree;
    private Button mRegister;
    private CodeLayout mCode;

    /**
     * The same listener handles the register button and the agreement text, and chooses by view
     * id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.register_btn:
                    register();
                    break;
                case R.id.tv_agree:
                    agree();
                    break;
            }
        }
    };

    @Override
    protected void initChildView() {
        mPhone = (PhoneLayout) bindChildId(R.id.phone_layout);
        mPass = (PassWordLayout) bindChildId(R.id.pass_layout);
        mCode = (CodeLayout) bindChildId(R.id.code_layout);
        mCheckBox = (CheckBox) bindChildId(R.id.checkbox);
        mTvAgree = (TextView) bindChildId(R.id.tv_agree);
        mRegister = (Button) bindChildId(R.id.register_btn);
        ViewUtils.initCountryView(this, childView);
    }

    @Override
    protected void initChildEvent() {
        mRegister.setOnClickListener(clickListener);
        mTvAgree.setOnClickListener(clickListener);
    }

    @Override
    protected void initChildData() {
        // Mode 1 ties the code field to the phone field for registration, where the reset screen
        // passes 2.
        mCode.setPhoneLayout(this, mPhone, 1);
    }

    @Override
    protected int setChildLayout() {
        return R.layout.f_register;
    }

    @Override
    public int setTitleId() {
        return R.string.register_text;
    }

    @Override
    public int setLeftImageId() {
        return R.drawable.top_back_selector;
    }

    @Override
    public void onTopLeftImageClick() {
        // Unlike the other screens, this does not null-check mListener, so the listener must be
        // set before the back image is tapped.
        mListener.pagerChange(this, 0);
    }

    private void agree() {
        ActUtils.intentAct(getActivity(), AgreeActivity.class);
    }

    /**
     * Checks run in a fixed order: first the agreement box, then whether a code was requested,
     * each with its own toast. After that, a null field value stops the request without a toast.
     */
    private void register() {
        if (!mCheckBox.isChecked()){
            showToast(R.string.please_admit_user_apply);
            return;
        }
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
        // The URL, the progress message and the response type are all set before load.
        httpLogin.setUrl(Urls.REGISTER_URL);
        httpLogin.setMsg(R.string.registering);
        httpLogin.setType(FormatType.USER_TYPE);
        // getAreaCode from the base class supplies the area code sent with the registration.
        httpLogin.setParams(App.getHttpParams().registerParams(phoneNum, pass, code, getAreaCode()));
        // The password and phone are also kept on the request itself, next to the params.
        httpLogin.setPassWord(pass).setPhone(phoneNum);
        httpLogin.load();
    }

}
