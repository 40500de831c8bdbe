package com.velmetia.site.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Conversions of the long date form "yyyy-MM-dd HH:mm:ss".
 */
public class DateUtil {

    private static final String LONG_DATE = "yyyy-MM-dd HH:mm:ss";

    /**
     * null when the text is null or not in the long form.
     */
    public static Date parseLongDate(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(LONG_DATE, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * null for a null date.
     */
    public static String toLongDateString(Date date) {
        return date == null ? null : new SimpleDateFormat(LONG_DATE, Locale.CHINA).format(date);
    }
}
