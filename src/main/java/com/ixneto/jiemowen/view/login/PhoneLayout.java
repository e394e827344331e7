/*
 * Sets up the phone-number row on top of InputLayout.
 */
package com.ixneto.jiemowen.view.login;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import com.ixneto.jiemowen.R;

/**
 * Phone number row of the login, register and find-password screens.
 */
public class PhoneLayout extends InputLayout {

    public PhoneLayout(Context context, AttributeSet attrs) {
        // TYPE_CLASS_PHONE brings up the phone keypad, but the text is not checked beyond being
        // non-empty.
        super(context, attrs, R.layout.phone_layout, R.string.input_phone_hint, InputType.TYPE_CLASS_PHONE);
    }

    /**
     * The number, or null after a toast when it is empty.
     */
    public String getPhoneNum() {
        return getInput();
    }
}
