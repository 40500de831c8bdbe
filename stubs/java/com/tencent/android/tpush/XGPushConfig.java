// Stand-in for Tencent XG push's com.tencent.android.tpush.XGPushConfig (push service; not on a public registry).
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Keeps the device token the app sends to its server at login and logout: made on first request
 * and kept in the app's preferences. No messages are received.
 */
public class XGPushConfig {

    static final String PREFS = "xgpush_stand_in";
    private static final String KEY_TOKEN = "token";

    private static boolean sDebug;

    public static void enableDebug(Context context, boolean debug) {
        sDebug = debug;
    }

    static boolean isDebug() {
        return sDebug;
    }

    /**
     * The device token (40 hex digits).
     */
    public static String getToken(Context context) {
        SharedPreferences prefs = prefs(context);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = (UUID.randomUUID().toString() + UUID.randomUUID().toString()).replace("-", "").substring(0, 40);
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
