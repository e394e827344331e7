/*
 * Builds one text-entry row from the layout passed in and wires three behaviours: the underline
 * follows focus, the clear icon follows whether there is text, and a tap on the icon empties the
 * field. Subclasses only choose the layout, hint and input type, and read the text through
 * getInput. The hint also serves as the empty-input toast.
 */
package com.ixneto.jiemowen.view.login;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.base.BaseActivity;

/**
 * One input row of the login screens, like NickLayout: the field (edit_phone), a clear icon
 * (image_cancle) shown while there is text, and an underline (line_view) selected while focused.
 */
abstract class InputLayout extends RelativeLayout {

    protected EditText mEdit;
    private final int mHint;

    InputLayout(Context context, AttributeSet attrs, int layout, int hint, int inputType) {
        super(context, attrs);
        mHint = hint;
        LayoutInflater.from(context).inflate(layout, this);
        // Every layout passed in must contain edit_phone, image_cancle and line_view, because all
        // three are used without a null check.
        mEdit = (EditText) findViewById(R.id.edit_phone);
        final View cancel = findViewById(R.id.image_cancle);
        final View line = findViewById(R.id.line_view);
        mEdit.setHint(hint);
        mEdit.setInputType(inputType);
        mEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                line.setSelected(hasFocus);
            }
        });
        mEdit.addTextChangedListener(new CommonTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The icon is updated as the text changes, so it hides itself once clearing leaves
                // the field empty.
                cancel.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting "" triggers the watcher above, which hides the icon.
                mEdit.setText("");
            }
        });
    }

    /**
     * The trimmed text, or null after a toast (the row's hint) when it is empty.
     */
    protected String getInput() {
        // Whitespace only counts as empty, so "  " shows the hint as a toast and returns null.
        String text = mEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            BaseActivity.showToaster(mHint);
            return null;
        }
        return text;
    }
}
