/*
 * Converts dp to whole pixels by scaling with the screen density and rounding.
 */
package com.velmetia.site.util;

import android.content.Context;

public class DateUtils {

    /**
     * dp to pixels, rounded.
     */
    public static int dip2Px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
