/*
 * Holds the envelope fields and a map from event type to the JSON strings of that type's events.
 * addList files each stored event under its type. toString writes the scalar fields in a fixed
 * order and then one array per type, inserting each stored string unchanged as Raw. Each type
 * registered in the constructor appears in every upload, as an empty array when it has no events.
 */
package com.ixnodor.agent.app.mobile.events;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One upload: the device and app envelope (filled by EventsHolder.collectInfo) and one array of
 * events per event type.
 */
public class MBasic extends EventBase {
    public String app_key = "";
    public String app_version = "";
    public String package_name = "";
    public String channel = "";
    public String device_id = "";
    public String session_id = "";
    public String os = "";
    public String os_version = "";
    public int api_level;
    public String manufacturer = "";
    public String model = "";
    public String cpu_abi = "";
    public String resolution = "";
    public String network = "";
    public String carrier = "";
    public int is_new;
    public long current_time;
    public boolean is_tracking;

    /**
     * Insertion order decides the order of the arrays in the output; thread_breakdowns comes
     * first, because its field initializer runs before the constructor body.
     */
    private final Map<String, List<String>> lists = new LinkedHashMap<String, List<String>>();
    public final List<String> thread_breakdowns = list("thread_breakdowns");

    public MBasic() {
        // Registering these types up front is what makes, for example, "nest_anr":[] appear even
        // with no ANRs.
        list("nest_view_tracking");
        list("nest_startups");
        list("nest_interactive");
        list("nest_event_tracking");
        list("requests");
        list("nest_anr");
        list("nest_sessions");
    }

    private List<String> list(String type) {
        // Gets or creates the list; a type first seen in addList is appended after the fixed ones.
        List<String> l = lists.get(type);
        if (l == null) {
            l = new ArrayList<String>();
            lists.put(type, l);
        }
        return l;
    }

    /**
     * Adds one stored event (its JSON) to b's array of that type.
     */
    public void addList(MBasic b, String type, String json) {
        // Writes into b, not into this; a null argument or empty JSON is dropped silently.
        if (b == null || type == null || json == null || json.isEmpty()) return;
        b.list(type).add(json);
    }

    @Override
    public String toString() {
        List<Object> parts = new ArrayList<Object>();
        for (Object o : new Object[]{"app_key", app_key, "app_version", app_version, "package_name", package_name,
                "channel", channel, "device_id", device_id, "session_id", session_id, "os", os,
                "os_version", os_version, "api_level", api_level, "manufacturer", manufacturer, "model", model,
                "cpu_abi", cpu_abi, "resolution", resolution, "network", network, "carrier", carrier,
                "is_new", is_new, "current_time", current_time, "is_tracking", is_tracking}) {
            parts.add(o);
        }
        for (Map.Entry<String, List<String>> e : lists.entrySet()) {
            List<Object> items = new ArrayList<Object>();
            // Wrapped as Raw so the stored text is not quoted again; it must already be valid
            // JSON, or the whole upload body is not.
            for (String json : e.getValue()) items.add(raw(json));
            parts.add(e.getKey());
            parts.add(items);
        }
        // toJson pairs the flat array as name, value, name, value, and so on.
        return toJson(parts.toArray());
    }
}
