// Stand-in for the Bluetooth door-lock SDK's com.dh.bluelock.object.LEDevice (vendor jar, no registry serves it).
package com.dh.bluelock.object;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A lock found by a scan: its id (the pid that keys are issued for), its name, the signal strength
 * it was seen with, and the password set on it for reading or clearing its records.
 */
public class LEDevice implements Parcelable {

    private String deviceId;
    private String deviceName;
    private String devicePsw;
    private int rssi;

    public LEDevice(String deviceId, String deviceName, int rssi) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.rssi = rssi;
    }

    protected LEDevice(Parcel in) {
        deviceId = in.readString();
        deviceName = in.readString();
        devicePsw = in.readString();
        rssi = in.readInt();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDevicePsw() {
        return devicePsw;
    }

    public void setDevicePsw(String devicePsw) {
        this.devicePsw = devicePsw;
    }

    public int getRssi() {
        return rssi;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(deviceName);
        dest.writeString(devicePsw);
        dest.writeInt(rssi);
    }

    public static final Creator<LEDevice> CREATOR = new Creator<LEDevice>() {
        @Override
        public LEDevice createFromParcel(Parcel in) {
            return new LEDevice(in);
        }

        @Override
        public LEDevice[] newArray(int size) {
            return new LEDevice[size];
        }
    };

    @Override
    public String toString() {
        return "LEDevice{deviceId=" + deviceId + ", deviceName=" + deviceName + ", rssi=" + rssi + "}";
    }
}
