package com.velmetia.site.util.viewutil;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.velmetia.site.util.NumberUtil;

/**
 * Input rules for EditTexts.
 */
public class EditTextUtil {

    /**
     * Makes the field a money field: at most two decimals, no leading "." and no leading zeros
     * (see NumberUtil.formatDot).
     */
    public static void applyMoneyFormat(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                NumberUtil.formatDot(s, editText);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
