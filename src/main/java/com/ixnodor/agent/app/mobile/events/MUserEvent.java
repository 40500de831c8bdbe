package com.ixnodor.agent.app.mobile.events;

/**
 * A user action ("nest_event_tracking"), such as a click reported by monitorListener.
 */
public class MUserEvent extends EventBase {
    /**
     * Tag and record of the latest user action.
     */
    public static volatile String globalEventTag = "";
    public static volatile MUserEvent globalUserEvent = null;

    public String event_type = "";
    public String action_name = "";
    public String action_tile = "";
    public String event_tag = "";
    public String sender_name = "";
    public String superview_name = "";
    public String target_name = "";
    public long timestamp;

    @Override
    public String toString() {
        return toJson("event_type", event_type, "action_name", action_name, "action_tile", action_tile,
                "event_tag", event_tag, "sender_name", sender_name, "superview_name", superview_name,
                "target_name", target_name, "timestamp", timestamp);
    }
}
