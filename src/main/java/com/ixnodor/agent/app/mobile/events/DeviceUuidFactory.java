package com.ixnodor.agent.app.mobile.events;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * A device id that stays the same across starts: made once (from ANDROID_ID when the device has
 * a usable one, otherwise at random) and kept in the agent's preferences.
 */
public class DeviceUuidFactory {
    private static final String PREFS_FILE = "com.ixnodor.sdk.mobile.device_id";
    private static final String PREFS_DEVICE_ID = "device_id";
    /**
     * The ANDROID_ID that many early devices share, so it identifies nothing.
     */
    private static final String SHARED_ANDROID_ID = "9774d56d682e549c";

    private static volatile UUID uuid;
    private String deviceValue;

    public DeviceUuidFactory(Context context) {
        try {
            deviceValue = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            deviceValue = null;
        }
        if (deviceValue == null) deviceValue = "";
        synchronized (DeviceUuidFactory.class) {
            if (uuid == null) {
                SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                String id = prefs.getString(PREFS_DEVICE_ID, null);
                UUID stored = null;
                if (id != null) {
                    try {
                        stored = UUID.fromString(id);
                    } catch (IllegalArgumentException e) {
                        stored = null;
                    }
                }
                if (stored != null) {
                    uuid = stored;
                } else {
                    if (!deviceValue.isEmpty() && !SHARED_ANDROID_ID.equals(deviceValue)) {
                        uuid = UUID.nameUUIDFromBytes(deviceValue.getBytes(Charset.forName("UTF-8")));
                    } else {
                        uuid = UUID.randomUUID();
                    }
                    prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
                }
            }
        }
    }

    public UUID getDeviceUuid() {
        return uuid;
    }

    /**
     * The raw ANDROID_ID, or "" when the device gives none.
     */
    public String getDeviceValue() {
        return deviceValue;
    }
}
