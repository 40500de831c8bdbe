package com.ixnodor.agent.app.mobile.events;

/**
 * App startup ("nest_startups"): from the agent's start to the main activity's onResume.
 */
public class MStartup extends EventBase {
    public long startMilli;
    public long endMilli;
    public long durationMicro;

    @Override
    public String toString() {
        return toJson("startMilli", startMilli, "endMilli", endMilli, "durationMicro", durationMicro);
    }
}
