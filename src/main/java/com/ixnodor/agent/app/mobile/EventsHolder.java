/*
 * Keeps one static context and caches of app and device facts that fill each upload envelope and
 * answer the memory, storage and network probes. collectInfo builds a fresh MBasic from
 * ConfManager's app key, MobileDispatcher's channel, uid and session id, the Build constants and
 * the cached lookups, each of which reads from act on first need and then keeps its answer. While
 * act is null the probes fall back to the data directory and the app heap, and the lookups give
 * null or empty values. dropData clears the network caches only; destory clears every cache and
 * the context.
 */
package com.ixnodor.agent.app.mobile;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.ixnodor.agent.app.conf.ConfManager;
import com.ixnodor.agent.app.mobile.events.MBasic;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.io.File;

/**
 * Device and app facts for the upload envelope, and the memory and storage probes the agent
 * checks before it stores or sends. The facts that do not change (device, OS, app) are read once;
 * the network ones are read again after dropData.
 */
public class EventsHolder {
    /**
     * The context every lookup reads from; while it is null, versionName stays null, resolution is
     * "", network is cached as "none" and carrier as "".
     */
    public static Context act;

    /**
     * Null means not read yet; a failed read leaves it null, so the next call tries again.
     */
    private static String versionName;
    private static String resolution;
    /**
     * Once set, even to "none", this value is kept until dropData, so a value cached before act is
     * set stays until then.
     */
    private static String network;
    private static String carrier;

    /**
     * Free bytes of the internal storage that holds the agent's database.
     */
    public static long getAvailableInternalMemorySize() {
        try {
            // The app's files directory when there is a context, otherwise the system data
            // directory; a missing directory or any failure gives 0.
            File dir = act != null ? act.getFilesDir() : Environment.getDataDirectory();
            return dir == null ? 0 : dir.getUsableSpace();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Memory the app can still take before its heap limit.
     */
    public static long getAvailableMemSize() {
        return getCurrAppMemAvail();
    }

    public static long getCurrAppMemAvail() {
        Runtime rt = Runtime.getRuntime();
        // Heap headroom is the limit minus what is in use: with max 256 MB, total 100 MB and free
        // 40 MB, used is 60 MB and the result is 196 MB.
        return rt.maxMemory() - (rt.totalMemory() - rt.freeMemory());
    }

    public static long getCurrAppMemUsed() {
        Runtime rt = Runtime.getRuntime();
        return rt.totalMemory() - rt.freeMemory();
    }

    /**
     * Free memory of the device in bytes (the app's free heap when it cannot be asked).
     */
    public static long freeMem() {
        try {
            if (act != null) {
                ActivityManager am = (ActivityManager) act.getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null) {
                    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                    am.getMemoryInfo(mi);
                    // A zero or negative availMem, like a missing context or an exception, falls
                    // through to the app's heap headroom.
                    if (mi.availMem > 0) return mi.availMem;
                }
            }
        } catch (Exception e) {
        }
        return getCurrAppMemAvail();
    }

    public static boolean isNetworkConnected() {
        // Reads the live network state each time and ignores the network field cached for
        // envelopes.
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static String versionName() {
        if (versionName == null && act != null) {
            try {
                PackageInfo pi = act.getPackageManager().getPackageInfo(act.getPackageName(), 0);
                versionName = pi.versionName;
            } catch (Exception e) {
            }
        }
        return versionName;
    }

    /**
     * A new envelope for one upload, without events.
     */
    public static MBasic collectInfo() {
        // A new object on each call, so events of one upload never land in another; is_new,
        // current_time and is_tracking keep their defaults of 0, 0 and false here.
        MBasic b = new MBasic();
        b.app_key = ConfManager.mappInfo.getAppKey();
        b.app_version = versionName();
        b.package_name = act != null ? act.getPackageName() : "";
        b.channel = MobileDispatcher.getChannel();
        b.device_id = MobileDispatcher.uid;
        b.session_id = MobileDispatcher.getSessionId();
        b.os = "android";
        b.os_version = Build.VERSION.RELEASE;
        b.api_level = Build.VERSION.SDK_INT;
        b.manufacturer = Build.MANUFACTURER;
        b.model = Build.MODEL;
        // The first entry of SUPPORTED_ABIS is the device's preferred ABI; an empty array gives
        // "".
        b.cpu_abi = Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        b.resolution = resolution();
        b.network = network();
        b.carrier = carrier();
        return b;
    }

    /**
     * Forgets the network facts, so the next envelope reads them again.
     */
    public static void dropData() {
        // Only the facts that can change while the app runs are cleared; version and resolution
        // stay cached.
        network = null;
        carrier = null;
    }

    /**
     * Forgets everything read, and the context.
     */
    public static void destory() {
        dropData();
        versionName = null;
        resolution = null;
        // After this, every lookup falls back as if the agent had never been given a context.
        act = null;
    }

    private static NetworkInfo activeNetwork() {
        try {
            // Null for no context or any exception, which callers treat as not connected.
            if (act == null) return null;
            ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    private static String resolution() {
        if (resolution == null && act != null) {
            try {
                DisplayMetrics dm = act.getResources().getDisplayMetrics();
                // Written as width*height, for example 1080*2340.
                resolution = dm.widthPixels + "*" + dm.heightPixels;
            } catch (Exception e) {
            }
        }
        return resolution == null ? "" : resolution;
    }

    private static String network() {
        if (network == null) {
            NetworkInfo info = activeNetwork();
            // Disconnected gives "none", Wi-Fi gives "wifi", mobile gives the subtype name such as
            // "LTE" (or "mobile" when that is blank), and any other type gives its type name.
            if (info == null || !info.isConnected()) {
                network = "none";
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                network = "wifi";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                String sub = info.getSubtypeName();
                network = sub == null || sub.isEmpty() ? "mobile" : sub;
            } else {
                network = info.getTypeName();
            }
        }
        return network;
    }

    private static String carrier() {
        if (carrier == null) {
            // Set to "" before the lookup, so a failure or a missing context is cached as ""
            // rather than retried until dropData.
            carrier = "";
            try {
                if (act != null) {
                    TelephonyManager tm = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm != null && tm.getNetworkOperatorName() != null) carrier = tm.getNetworkOperatorName();
                }
            } catch (Exception e) {
            }
        }
        return carrier;
    }
}
