// Stand-in for the Bluetooth door-lock SDK's com.dh.bluelock.imp.BlueLockPubImp (vendor jar, no registry serves it).
package com.dh.bluelock.imp;

/**
 * Scanning and result-callback part of the lock SDK. Implemented by com.dh.bluelock.pub.BlueLockPub.
 */
public interface BlueLockPubImp {

    /**
     * Scans for locks for timeoutMs milliseconds: each lock found is reported through
     * scanDeviceCallBack, the end through scanDeviceEndCallBack.
     */
    void scanDevice(int timeoutMs);

    /**
     * Stops a running scan; its remaining results and its end are not reported.
     */
    void stopScanDevice();

    void setLockMode(int mode, String lockKey, boolean keepConnected);

    void addResultCallBack(BlueLockPubCallBackBase callBack);

    void removeResultCallBack(BlueLockPubCallBackBase callBack);
}
