package com.ixnodor.agent.app.mobile.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixnodor.agent.app.mobile.EventsHolder;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

/**
 * Preferences where crash and ANR records wait until they are moved into the events table.
 * Writes are committed at once, since a crash may end the process right after. Until the agent
 * has a context, nothing is stored: puts return false and gets return null.
 */
public class IxnodorSharedPreferences {
    private static final String PREFS_NAME = "com.ixnodor.sdk.mobile.crash_anr";
    private static IxnodorSharedPreferences instance;
    private SharedPreferences sp;

    public static synchronized IxnodorSharedPreferences getInstance() {
        if (instance == null) instance = new IxnodorSharedPreferences();
        return instance;
    }

    private synchronized SharedPreferences prefs() {
        if (sp == null) {
            Context context = MobileDispatcher.mAPPContext != null ? MobileDispatcher.mAPPContext : EventsHolder.act;
            if (context != null) sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return sp;
    }

    public boolean putString(String key, String value) {
        SharedPreferences p = prefs();
        return p != null && key != null && p.edit().putString(key, value).commit();
    }

    public String getString(String key) {
        SharedPreferences p = prefs();
        return p == null || key == null ? null : p.getString(key, null);
    }

    public boolean removeKey(String key) {
        SharedPreferences p = prefs();
        return p != null && key != null && p.edit().remove(key).commit();
    }
}
