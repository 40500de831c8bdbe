/*
 * Replaces org.json JSONArray constructors with factories that build the array exactly as the
 * matching constructor would. When CWUtil.isCollect(11) is true, each factory also times the
 * construction and reports it as a "json" common event. The className and methodName arguments are
 * accepted, but the event uses fixed class and method strings. If a constructor throws, the
 * exception propagates before any event is recorded.
 */
package com.ixnodor.agent.app.mobile.g2;

import android.os.Build;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.agent.app.util.CWUtil;
import com.ixnodor.agent.app.util.IxnodorTimer;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

public class JSONArrayInjector {
    /**
     * Event type string passed to MobileDispatcher for every JSON event reported here.
     */
    private static final String eventType = "json";

    public static JSONArray JSONArrayInjector(String className, String methodName) {
        JSONArray jSONArray;
        // When collection is off, the array is built with no timing and no event.
        if (!CWUtil.isCollect(11)) {
            jSONArray = new JSONArray();
        } else {
            long startTime = IxnodorTimer.getIxnodorTimeMilli();
            jSONArray = new JSONArray();
            insertJSONEvent(startTime, className, methodName);
        }
        return jSONArray;
    }

    public static JSONArray JSONArrayInjector(Collection copyFrom, String className, String methodName) {
        JSONArray jSONArray;
        if (!CWUtil.isCollect(11)) {
            jSONArray = new JSONArray(copyFrom);
        } else {
            long startTime = IxnodorTimer.getIxnodorTimeMilli();
            jSONArray = new JSONArray(copyFrom);
            insertJSONEvent(startTime, className, methodName);
        }
        return jSONArray;
    }

    /**
     * A malformed token stream throws JSONException from the constructor, so no event is sent for
     * a failed parse.
     */
    public static JSONArray JSONArrayInjector(JSONTokener readFrom, String className, String methodName) throws JSONException {
        JSONArray jSONArray;
        if (!CWUtil.isCollect(11)) {
            jSONArray = new JSONArray(readFrom);
        } else {
            long startTime = IxnodorTimer.getIxnodorTimeMilli();
            jSONArray = new JSONArray(readFrom);
            insertJSONEvent(startTime, className, methodName);
        }
        return jSONArray;
    }

    public static JSONArray JSONArrayInjector(String json, String className, String methodName) throws JSONException {
        JSONArray jSONArray;
        if (!CWUtil.isCollect(11)) {
            jSONArray = new JSONArray(json);
        } else {
            long startTime = IxnodorTimer.getIxnodorTimeMilli();
            jSONArray = new JSONArray(json);
            insertJSONEvent(startTime, className, methodName);
        }
        return jSONArray;
    }

    /**
     * Events are recorded only when collection is on and SDK_INT is above 18. At 18 or below the
     * array is still built, but it is neither timed nor reported.
     */
    public static JSONArray JSONArrayInjector(Object copyFrom, String className, String methodName) throws JSONException {
        JSONArray jSONArray = null;
        if (!CWUtil.isCollect(11)) {
            jSONArray = new JSONArray(copyFrom);
        } else if (Build.VERSION.SDK_INT > 18) {
            long startTime = IxnodorTimer.getIxnodorTimeMilli();
            jSONArray = new JSONArray(copyFrom);
            insertJSONEvent(startTime, className, methodName);
        } else {
            jSONArray = new JSONArray(copyFrom);
        }
        return jSONArray;
    }

    /**
     * The duration is now minus start; for example, start 1000 and now 1004 give 4 ms. Any
     * exception is silently dropped, so reporting never breaks the caller.
     */
    public static void insertJSONEvent(long start,String className,String methodName) {
        try {
            long exclusiveTime = IxnodorTimer.getIxnodorTimeMilli() - start;
            MobileDispatcher.insertCommonEvent(start, exclusiveTime, "org.json.JSONArray", "JSONArray", eventType);
        } catch (Exception e) {
        }
    }
}
