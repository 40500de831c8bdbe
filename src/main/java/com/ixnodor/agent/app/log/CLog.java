package com.ixnodor.agent.app.log;

import android.util.Log;

/**
 * The agent's log. Info and debug lines are written only in debug mode (setIxnodorAppKey's
 * isDebug, or the agent config's debug entry); warnings and errors are always written.
 */
public class CLog {
    private static volatile boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void i(String tag, String msg) {
        if (debug) Log.i(tag, msg == null ? "null" : msg);
    }

    public static void d(String tag, String msg) {
        if (debug) Log.d(tag, msg == null ? "null" : msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg == null ? "null" : msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg == null ? "null" : msg);
    }
}
