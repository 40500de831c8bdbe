// Stand-in for Tencent XG push's com.tencent.android.tpush.XGPushManager (push service; not on a public registry).
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

/**
 * Keeps whether this device is registered for pushes; unregisterPush (at logout) turns it off.
 */
public class XGPushManager {

    private static final String TAG = "XGPushManager";
    static final String KEY_REGISTERED = "registered";

    public static void unregisterPush(Context context) {
        XGPushConfig.prefs(context).edit().putBoolean(KEY_REGISTERED, false).commit();
        if (XGPushConfig.isDebug()) {
            Log.d(TAG, "unregistered");
        }
    }
}
