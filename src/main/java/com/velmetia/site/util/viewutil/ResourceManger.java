/*
 * Turns resource ids into a decoded bitmap or a color value through the context's resources.
 */
package com.velmetia.site.util.viewutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;

/**
 * Reads app resources.
 */
public class ResourceManger {

    /**
     * The drawable resource decoded as a bitmap.
     */
    public static Bitmap getBitMap(Context context, int resId) {
        // Decodes at the device density, and returns null when the resource cannot be decoded as a
        // bitmap.
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * ContextCompat picks the themed getColor on newer API levels and the older form otherwise.
     */
    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }
}
