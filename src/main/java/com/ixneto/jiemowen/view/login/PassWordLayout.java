/*
 * Sets up a masked text row for passwords on top of InputLayout, reusing the phone row's layout.
 */
package com.ixneto.jiemowen.view.login;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import com.ixneto.jiemowen.R;

/**
 * Password row of the login, register and find-password screens; the text is masked.
 */
public class PassWordLayout extends InputLayout {

    public PassWordLayout(Context context, AttributeSet attrs) {
        // Reusing phone_layout gives it the same view ids as the phone row; the password variation
        // flag is what hides the characters.
        super(context, attrs, R.layout.phone_layout, R.string.input_password_hint,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    /**
     * The password, or null after a toast when it is empty.
     */
    public String getPassword() {
        return getInput();
    }
}
