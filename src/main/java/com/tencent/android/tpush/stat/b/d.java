/*
 * Holds four values that are read from and written back to JSON under the keys ui, mc, mid and ts.
 * The static a(String) builds an instance from JSON text, b() turns the fields back into a
 * JSONObject, and toString returns that object's text.
 */
package com.tencent.android.tpush.stat.b;

import android.util.Log;

import com.ixnodor.agent.app.mobile.g2.JSONObjectInjector;
import com.tencent.android.tpush.stat.a.h;

import org.json.JSONException;
import org.json.JSONObject;

class d {
    String a = null;
    String b = null;
    String c_3 = "0";
    long d = 0L;

    boolean a() {
        return c.a(this.c_3);
    }

    /**
     * A null or empty string returns an all-default instance (null, null, "0", 0). A key that is
     * absent or JSON null keeps its default. A JSONException logs a warning and returns the fields
     * set before it.
     */
    static d a(String str) {
        d result = new d();
        if (str != null) {
            try {
                if (str.length() > 0) {
                    JSONObject json = JSONObjectInjector.JSONObjectInjector(str, "com/tencent/android/tpush/stat/b/d", "a");
                    if (!json.isNull("ui")) {
                        result.a = json.getString("ui");
                    }
                    if (!json.isNull("mc")) {
                        result.b = json.getString("mc");
                    }
                    if (!json.isNull("mid")) {
                        result.c_3 = json.getString("mid");
                    }
                    if (!json.isNull("ts")) {
                        result.d = json.getLong("ts");
                    }
                }
            } catch (JSONException e) {
                Log.w("MID", "", e);
                return result;
            }
        }
        return result;
    }

    public String toString() {
        return b().toString();
    }

    JSONObject b() {
        JSONObject json = JSONObjectInjector.JSONObjectInjector("com/tencent/android/tpush/stat/b/d", "b");
        try {
            h.a(json, "ui", this.a);
            h.a(json, "mc", this.b);
            h.a(json, "mid", this.c_3);
            // ts is put directly, so it is always written, even when it is 0.
            json.put("ts", this.d);
        } catch (JSONException e) {
        }
        return json;
    }
}
