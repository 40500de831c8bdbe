package com.velmetia.site.util;

import android.os.Environment;

import java.util.regex.Pattern;

/**
 * Checks of typed or scanned values, and of the storage card.
 */
public class AndroidTools {

    /** An express bill number: letters and digits only. */
    private static final Pattern EXPRESS_ID = Pattern.compile("^[A-Za-z0-9]+$");
    private static final Pattern NOT_EXPRESS_ID_CHAR = Pattern.compile("[^A-Za-z0-9]");
    /** A mainland mobile number: 11 digits starting with 1 and 3-9. */
    private static final Pattern MOBILE_NO = Pattern.compile("^1[3-9]\\d{9}$");
    /** A fixed-line number: 7 or 8 digits, optionally after an area code (0 + 2-3 digits, "-" optional). */
    private static final Pattern FIXED_LINE_NO = Pattern.compile("^(0\\d{2,3}-?)?\\d{7,8}$");

    public static boolean isCorrectExpressId(String expressId) {
        return expressId != null && EXPRESS_ID.matcher(expressId).matches();
    }

    /**
     * The scanned text with every character that cannot be in a bill number removed, e.g.
     * " 1234-5678\n" gives "12345678".
     */
    public static String getCorrectExpressId(String expressId) {
        return expressId == null ? "" : NOT_EXPRESS_ID_CHAR.matcher(expressId).replaceAll("");
    }

    public static boolean isExistSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE_NO.matcher(mobile.trim()).matches();
    }

    /**
     * A number that can be called: a mobile or a fixed-line number.
     */
    public static boolean isPhoneCallNO(String number) {
        if (number == null) {
            return false;
        }
        String trimmed = number.trim();
        return MOBILE_NO.matcher(trimmed).matches() || FIXED_LINE_NO.matcher(trimmed).matches();
    }
}
