/*
 * Holds one page-view record whose eight strings default to empty and whose timestamp and duration
 * default to 0; toString turns all ten fields into JSON through the inherited toJson.
 */
package com.ixnodor.agent.app.mobile.events;

/**
 * A page view ("nest_view_tracking"): an activity lifecycle step and how long it took.
 */
public class MViewController extends EventBase {
    public String class_name = "";
    public String view_class = "";
    public String view_class_raw = "";
    public String view_event = "";
    public String view_event_raw = "";
    public String previous_class = "";
    public String method_name = "";
    public String page_name = "";
    public long timestamp;
    public long duration;

    @Override
    public String toString() {
        // Arguments alternate key then value, so a new field needs both its key and its value
        // added here, side by side.
        return toJson("class_name", class_name, "view_class", view_class, "view_class_raw", view_class_raw,
                "view_event", view_event, "view_event_raw", view_event_raw, "previous_class", previous_class,
                "method_name", method_name, "page_name", page_name, "timestamp", timestamp, "duration", duration);
    }
}
