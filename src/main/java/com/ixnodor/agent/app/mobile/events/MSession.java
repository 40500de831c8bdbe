package com.ixnodor.agent.app.mobile.events;

/**
 * A session ("nest_sessions"): from the first activity started to the last one stopped.
 */
public class MSession extends EventBase {
    public int is_setup;
    public long startMilli;
    public long endMilli;
    public long durationMicro;

    @Override
    public String toString() {
        return toJson("is_setup", is_setup, "startMilli", startMilli, "endMilli", endMilli,
                "durationMicro", durationMicro);
    }
}
