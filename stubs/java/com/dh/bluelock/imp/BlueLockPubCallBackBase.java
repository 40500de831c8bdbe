// Stand-in for the Bluetooth door-lock SDK's com.dh.bluelock.imp.BlueLockPubCallBackBase (vendor jar, no registry serves it).
package com.dh.bluelock.imp;

import android.util.Log;

import com.dh.bluelock.object.LEDevice;

import java.util.List;

/**
 * Receiver of the lock SDK's answers. Subclasses override the answers they handle; the base logs
 * each one. Result 0 means success in every answer.
 */
public class BlueLockPubCallBackBase {

    private static final String TAG = "BlueLockPub";

    public BlueLockPubCallBackBase() {
    }

    public void scanDeviceCallBack(LEDevice device, int result, int rssi) {
        Log.d(TAG, "scanDeviceCallBack result=" + result + " rssi=" + rssi + " " + device);
    }

    public void scanDeviceEndCallBack(int result) {
        Log.d(TAG, "scanDeviceEndCallBack result=" + result);
    }

    public void connectingDeviceCallBack(int result) {
        Log.d(TAG, "connectingDeviceCallBack result=" + result);
    }

    public void connectDeviceCallBack(int result, int status) {
        Log.d(TAG, "connectDeviceCallBack result=" + result + " status=" + status);
    }

    public void disconnectDeviceCallBack(int result, int status) {
        Log.d(TAG, "disconnectDeviceCallBack result=" + result + " status=" + status);
    }

    public void openCloseDeviceCallBack(int result, int battery, String... params) {
        Log.d(TAG, "openCloseDeviceCallBack result=" + result + " battery=" + battery);
    }

    public void readLockRecordCallBack(int result, int curIndex, int totalCount, List recordList) {
        Log.d(TAG, "readLockRecordCallBack result=" + result + " curIndex=" + curIndex + " totalCount="
                + totalCount + " list=" + recordList);
    }

    public void delLockRecordCallBack(int result) {
        Log.d(TAG, "delLockRecordCallBack result=" + result);
    }

    public void addPaswdAndCardKeyCallBack(int result) {
        Log.d(TAG, "addPaswdAndCardKeyCallBack result=" + result);
    }
}
