/*
 * Sends messages to android.util.Log only while AppConfig.DEBUG_MODE is true, under a fixed tag
 * unless the caller gives one.
 */
package com.velmetia.site.util;

import android.util.Log;

import com.velmetia.site.config.AppConfig;

/**
 * The app's log, written only while AppConfig.DEBUG_MODE is on.
 */
public class AppLog {

    private static final String TAG = "DabaiSite";

    public static void d(String msg) {
        if (AppConfig.DEBUG_MODE) {
            // String.valueOf passes a null message on as the text "null".
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (AppConfig.DEBUG_MODE) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
