package com.ixnodor.agent.app.mobile.events;

import java.util.Map;

/**
 * The app's user as set by setCustomUserInfo; sent once, then done.
 */
public class MUserinfo extends EventBase {
    public String id = "";
    public Map<String, String> ext_user_info;
    public String app_key = "";
    public String uid = "";
    public boolean done = false;

    @Override
    public String toString() {
        return toJson("id", id, "ext_user_info", ext_user_info, "app_key", app_key, "uid", uid);
    }
}
