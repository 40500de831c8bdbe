/*
 * Two device checks decide when to send: whether the screen is off, and whether the active network
 * is a connected Wi-Fi link. Each check answers false when it cannot tell.
 */
package com.ixnodor.agent.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

public class UploadUtil {
    /**
     * Free (idle) time: the screen is off, so sending competes with nothing the user does.
     */
    public static boolean isFreeTime() {
        Context context = MobileDispatcher.mAPPContext;
        // With no app context yet, the device is not counted as idle.
        if (context == null) return false;
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return pm != null && !pm.isInteractive();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isWifiNet(Context context) {
        if (context == null) return false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // A network that is still connecting, or one that is not Wi-Fi, gives false.
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Exception e) {
            return false;
        }
    }
}
