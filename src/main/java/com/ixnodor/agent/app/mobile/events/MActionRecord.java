package com.ixnodor.agent.app.mobile.events;

/**
 * One recorded action with its screenshot (a Base64 PNG), for the action-recording stream.
 */
public class MActionRecord extends EventBase {
    public String event_class = "";
    public String event_method = "";
    public String event_text = "";
    public String img_data = "";

    @Override
    public String toString() {
        return toJson("event_class", event_class, "event_method", event_method, "event_text", event_text,
                "img_data", img_data);
    }
}
