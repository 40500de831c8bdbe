package com.ixnodor.agent.app.mobile.events;

/**
 * The body of the config fetch; timestamp is in seconds.
 */
public class MConfigRequest extends EventBase {
    public String appKey = "";
    public String appVer = "";
    public long timestamp;

    @Override
    public String toString() {
        return toJson("appKey", appKey, "appVer", appVer, "timestamp", timestamp);
    }
}
