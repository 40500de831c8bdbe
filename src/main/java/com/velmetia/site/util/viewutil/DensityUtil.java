/*
 * Lets callers in viewutil convert dp to pixels without importing the parent package's class.
 */
package com.velmetia.site.util.viewutil;

import android.content.Context;

/**
 * Same as com.velmetia.site.util.DensityUtil.dip2px.
 */
public class DensityUtil {

    public static int dip2px(Context context, int dp) {
        return com.velmetia.site.util.DensityUtil.dip2px(context, dp);
    }
}
