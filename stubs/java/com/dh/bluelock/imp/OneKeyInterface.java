// Stand-in for the Bluetooth door-lock SDK's com.dh.bluelock.imp.OneKeyInterface (vendor jar, no registry serves it).
package com.dh.bluelock.imp;

import com.dh.bluelock.object.LEDevice;

/**
 * "One key" lock operations: each connects to the lock when needed and answers through the
 * registered BlueLockPubCallBackBase callbacks.
 */
public interface OneKeyInterface {

    /**
     * Opens the lock pid with the lock id of a key. Answers connectingDeviceCallBack,
     * connectDeviceCallBack, openCloseDeviceCallBack (0 = opened) and disconnectDeviceCallBack.
     */
    void oneKeyOpenDevice(LEDevice device, String pid, String lockId);

    /**
     * Reads the open record at index (0-based). Answers readLockRecordCallBack(result, index,
     * totalCount, list): the list holds the record, or is empty past the last one; result 4 means a
     * wrong password.
     */
    void oneKeyReadOpenRecord(LEDevice device, String deviceId, String psw, int index);

    /**
     * Deletes the open records from index on (0 clears them all). Answers delLockRecordCallBack.
     */
    void oneKeyDelOpenRecord(LEDevice device, String deviceId, String psw, int index);
}
