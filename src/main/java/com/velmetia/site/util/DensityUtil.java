/*
 * Converts dp to pixels using the screen density, and reads an activity's display width and height
 * in pixels.
 */
package com.velmetia.site.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * dp to pixels, and the screen size.
 */
public class DensityUtil {

    public static int dip2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 and truncating rounds positive values to the nearest pixel: 3dp at density
        // 2.75 gives 8.25 + 0.5 = 8.75, which becomes 8.
        return (int) (dp * density + 0.5f);
    }

    public static int getDeviceWidth(Activity activity) {
        return metrics(activity).widthPixels;
    }

    public static int getDeviceHeight(Activity activity) {
        return metrics(activity).heightPixels;
    }

    private static DisplayMetrics metrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // A new DisplayMetrics object is filled on each call, so every call reads the display
        // again.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
