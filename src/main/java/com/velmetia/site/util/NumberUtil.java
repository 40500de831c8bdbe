package com.velmetia.site.util;

import android.widget.EditText;

/**
 * Keeps a money field in the form "digits[.dd]" while it is typed in.
 */
public class NumberUtil {

    /**
     * Called from onTextChanged with the new text:
     * - more than two decimals are cut ("1.234" becomes "1.23");
     * - a leading "." becomes "0.";
     * - a leading "0" followed by a digit stays a lone "0" ("05" becomes "0").
     */
    public static void formatDot(CharSequence s, EditText editText) {
        String text = s.toString();
        int dot = text.indexOf('.');
        if (dot >= 0 && text.length() - 1 - dot > 2) {
            text = text.substring(0, dot + 3);
            setText(editText, text);
        }
        if (text.trim().startsWith(".")) {
            text = "0" + text;
            setText(editText, text);
        }
        if (text.startsWith("0") && text.trim().length() > 1 && text.charAt(1) != '.') {
            setText(editText, "0");
        }
    }

    private static void setText(EditText editText, String text) {
        editText.setText(text);
        editText.setSelection(text.length());
    }
}
