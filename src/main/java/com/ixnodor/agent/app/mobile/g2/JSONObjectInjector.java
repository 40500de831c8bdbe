/*
 * Replaces org.json JSONObject constructors with factories that build the object exactly as the
 * matching constructor would. When CWUtil.isCollect(11) is true, each factory also times the
 * construction and reports it as a "json" common event. The className and methodName parameters
 * are not passed on; the event always names JSONObject. Constructor exceptions propagate before
 * any event is recorded.
 */
package com.ixnodor.agent.app.mobile.g2;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.agent.app.util.CWUtil;
import com.ixnodor.agent.app.util.IxnodorTimer;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONTokener;

public class JSONObjectInjector {
    /**
     * Event type string passed to MobileDispatcher for every JSON event reported here.
     */
    private static final String eventType = "json";

    public static org.json.JSONObject JSONObjectInjector(String className, String methodName) {
        org.json.JSONObject jSONObject;
        // When collection is off, the object is built with no timing and no event.
        if (!CWUtil.isCollect(11)) {
            jSONObject = new org.json.JSONObject();
        } else {
            long startTime = IxnodorTimer.getIxnodorTimeMilli();
            jSONObject = new org.json.JSONObject();
            insertJSONEvent(startTime, className, methodName);
        }
        return jSONObject;
    }

    public static org.json.JSONObject JSONObjectInjector(Map copyFrom, String className, String methodName) {
        org.json.JSONObject jSONObject;
        if (!CWUtil.isCollect(11)) {
            jSONObject = new org.json.JSONObject(copyFrom);
        } else {
            long startTime = IxnodorTimer.getIxnodorTimeMilli();
            jSONObject = new org.json.JSONObject(copyFrom);
            insertJSONEvent(startTime, className, methodName);
        }
        return jSONObject;
    }

    /**
     * A parse failure throws JSONException from the constructor, so no event is sent for it.
     */
    public static org.json.JSONObject JSONObjectInjector(JSONTokener readFrom, String className, String methodName) throws JSONException {
        org.json.JSONObject jSONObject;
        if (!CWUtil.isCollect(11)) {
            jSONObject = new org.json.JSONObject(readFrom);
        } else {
            long startTime = IxnodorTimer.getIxnodorTimeMilli();
            jSONObject = new org.json.JSONObject(readFrom);
            insertJSONEvent(startTime, className, methodName);
        }
        return jSONObject;
    }

    /**
     * The same applies to a JSON string: invalid text throws before insertJSONEvent is reached.
     */
    public static org.json.JSONObject JSONObjectInjector(String json, String className, String methodName) throws JSONException {
        org.json.JSONObject jSONObject;
        if (!CWUtil.isCollect(11)) {
            jSONObject = new org.json.JSONObject(json);
        } else {
            long startTime = IxnodorTimer.getIxnodorTimeMilli();
            jSONObject = new org.json.JSONObject(json);
            insertJSONEvent(startTime, className, methodName);
        }
        return jSONObject;
    }

    /**
     * Copies only the listed names from copyFrom; the timing covers that copy.
     */
    public static org.json.JSONObject JSONObjectInjector(org.json.JSONObject copyFrom, String[] names, String className, String methodName) throws JSONException {
        org.json.JSONObject jSONObject;
        if (!CWUtil.isCollect(11)) {
            jSONObject = new org.json.JSONObject(copyFrom, names);
        } else {
            long startTime = IxnodorTimer.getIxnodorTimeMilli();
            jSONObject = new org.json.JSONObject(copyFrom, names);
            insertJSONEvent(startTime, className, methodName);
        }
        return jSONObject;
    }

    /**
     * The duration is now minus start; for example, start 2000 and now 2007 give 7 ms. Unlike the
     * JSONArray version, a failure here prints its stack trace, but it is still not rethrown.
     */
    public static void insertJSONEvent(long start, String className, String methodName) {
        try {
            long exclusiveTime = IxnodorTimer.getIxnodorTimeMilli() - start;
            MobileDispatcher.insertCommonEvent(start, exclusiveTime, "org.json.JSONObject", "JSONObject", eventType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
