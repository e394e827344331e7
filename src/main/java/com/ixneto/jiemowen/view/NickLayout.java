/*
 * A nickname input row that reuses phone_layout. It switches the field to plain text, sets a
 * nickname hint and prefills the field from GlobalManager.getNickName. A clear icon shows whenever
 * the field holds text and empties it on tap. The underline view is selected while the field has
 * focus. getNickName returns the trimmed entry, or shows a toast and returns null when it is
 * empty.
 */
package com.ixneto.jiemowen.view;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.Utils.manager.GlobalManager;
import com.ixneto.jiemowen.base.BaseActivity;
import com.ixneto.jiemowen.view.login.CommonTextWatcher;

public class NickLayout extends RelativeLayout {

    private EditText mNickNameEdit;
    private ImageView mCancleImage;
    private TextView lineView;
    private LayoutInflater mInflater;

    public NickLayout(Context context) {
        this(context, null);
    }

    public NickLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NickLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mInflater.inflate(R.layout.phone_layout, this);
        mNickNameEdit = (EditText) findViewById(R.id.edit_phone);
        mCancleImage = (ImageView) findViewById(R.id.image_cancle);
        lineView = (TextView) findViewById(R.id.line_view);

        mNickNameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        mNickNameEdit.setHint(R.string.please_input_nick_name);

        String defaultName = GlobalManager.getNickName();
        if (!TextUtils.isEmpty(defaultName)) {
            // 超过12位时截取前11位
            if (defaultName.length() > 12) {
                // A 13-character name therefore shows 11 characters, while a 12-character name
                // stays whole.
                defaultName = defaultName.substring(0, 11);
            }
            mNickNameEdit.setText(defaultName);
            // The icon is shown by hand here because the prefill happens before the TextWatcher is
            // attached, so the watcher never sees it.
            mCancleImage.setVisibility(View.VISIBLE);
        }

        mNickNameEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                lineView.setSelected(hasFocus);
            }
        });
        mNickNameEdit.addTextChangedListener(new CommonTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                super.onTextChanged(s, start, before, count);
                // Any text, even spaces, shows the icon.
                if (s != null && s.length() > 0) {
                    mCancleImage.setVisibility(View.VISIBLE);
                } else {
                    mCancleImage.setVisibility(View.GONE);
                }
            }
        });
        mCancleImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mNickNameEdit.setText("");
            }
        });
    }

    /**
     * Input made only of spaces counts as empty after trimming, so callers must handle a null
     * result.
     */
    public String getNickName() {
        String nickName = mNickNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            BaseActivity.showToaster("请输入昵称");
            nickName = null;
        }
        return nickName;
    }
}
