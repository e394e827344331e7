/*
 * Adds a button that asks the server for a captcha to an input row, and reads the typed code
 * through the shared InputLayout logic. A click reads the phone row, builds the parameters from
 * the type and area code set by setPhoneLayout, and starts httpCode. The request's callbacks and
 * the 60-second timer share isCounting, which decides who may enable the button again.
 * setPhoneLayout must be called before the button can be pressed.
 */
package com.ixneto.jiemowen.view.login;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.google.gson.reflect.TypeToken;
import com.ixneto.jiemowen.App;
import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.base.BaseLoginFragment;
import com.ixneto.jiemowen.bean.Result;
import com.ixneto.jiemowen.common.Urls;
import com.ixneto.jiemowen.http.base.HttpPostRunnable;

/**
 * Captcha row of the register (type 1) and find-password (type 2) screens. Its button sends the
 * number of the phone row given to setPhoneLayout, with the fragment's area code, to CODE_URL;
 * once the server has sent the code it counts down 60 seconds before another may be asked for.
 */
public class CodeLayout extends InputLayout {

    private Button mBtnCode;
    private BaseLoginFragment mFragment;
    private PhoneLayout mPhoneLayout;
    private int mType;
    /** A code has been sent. */
    private boolean isCode;
    private boolean isCounting;

    /**
     * Counts 60 seconds and ticks every second, with both values in milliseconds.
     */
    private CountDownTimer mTimer = new CountDownTimer(60 * 1000L, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Adding 999 before dividing rounds up, so 59001 ms shows 60 and 58500 ms shows 59,
            // and the last tick never shows 0.
            mBtnCode.setText(getContext().getString(R.string.code_count_down, (int) ((millisUntilFinished + 999) / 1000)));
        }

        @Override
        public void onFinish() {
            // Clearing the flag here means a later finish after a failed request will enable the
            // button again.
            isCounting = false;
            mBtnCode.setEnabled(true);
            mBtnCode.setText(R.string.get_code);
        }
    };

    /**
     * The button stays disabled while the request runs, and through the countdown after a success.
     */
    private HttpPostRunnable<Object> httpCode = new HttpPostRunnable<Object>(Urls.CODE_URL) {
        @Override
        protected void prepare() {
            mBtnCode.setEnabled(false);
        }

        @Override
        protected void resultSuccess(Result<Object> result) {
            // isCode stays true once any code has been sent, even after the countdown ends.
            isCode = true;
            isCounting = true;
            mTimer.start();
        }

        @Override
        protected void finish() {
            // isCounting is set only on success, so after a failure the button is enabled again
            // here, and during a countdown the timer keeps it disabled.
            if (!isCounting) {
                mBtnCode.setEnabled(true);
            }
        }
    };

    public CodeLayout(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.code_input_layout, R.string.input_code_hint, InputType.TYPE_CLASS_NUMBER);
        // The anonymous subclass keeps Result<Object>'s generic type at run time so the reply can
        // be parsed into it.
        httpCode.setType(new TypeToken<Result<Object>>() {}.getType());
        mBtnCode = (Button) findViewById(R.id.btn_get_code);
        mBtnCode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = mPhoneLayout.getPhoneNum();
                // A null number means the row was empty and has already shown its toast, so no
                // request is sent.
                if (phone == null) {
                    return;
                }
                // mFragment and mPhoneLayout are read here, so they must have been set before the
                // click.
                httpCode.setParams(App.getHttpParams().captchaParams(phone, mType, mFragment.getAreaCode()));
                httpCode.load();
            }
        });
    }

    /**
     * @param type 1 register, 2 find password
     */
    public void setPhoneLayout(BaseLoginFragment fragment, PhoneLayout phoneLayout, int type) {
        // Also used as the captcha type sent with the request, so it must match the value the
        // server expects.
        mFragment = fragment;
        mPhoneLayout = phoneLayout;
        mType = type;
    }

    public boolean isCode() {
        return isCode;
    }

    /**
     * The code typed, or null after a toast when it is empty.
     */
    public String getCode() {
        return getInput();
    }
}
