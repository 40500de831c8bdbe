// Stand-in for the locks that the Bluetooth door-lock SDK talks to: a small simulated set of locks in range.
package com.dh.bluelock.pub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One simulated lock in range of the phone. The locks in {@link #all()} are what BlueLockPub's scans
 * report and what its one-key operations act on; tests may change the list, a lock's signal or its
 * records, and {@link #reset()} brings back the starting set.
 * <p>
 * A lock's id is the pid that door keys name (KeyInfo.getPid()); a key opens it when its lock_id is
 * the lock's lockId. Each open record is a list of four fields [type code, open code, result, time],
 * read back one at a time by index.
 */
public class SimulatedLock {

    /** The password the record-collection screen sends for every lock. */
    public static final String DEFAULT_PASSWORD = "DEVICE_PASSWORD";

    /** Record type code of an opening by the app (one-key open). */
    public static final String TYPE_APP_OPEN = "0A";

    private static final List<SimulatedLock> LOCKS = new CopyOnWriteArrayList<>();

    static {
        reset();
    }

    private final String deviceId;
    private final String deviceName;
    private final String lockId;
    private final String password;
    private volatile int rssi;
    private final List<List<String>> records = Collections.synchronizedList(new ArrayList<List<String>>());

    public SimulatedLock(String deviceId, String deviceName, String lockId, String password, int rssi) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.lockId = lockId;
        this.password = password;
        this.rssi = rssi;
    }

    /**
     * The locks in range (a live, modifiable list).
     */
    public static List<SimulatedLock> all() {
        return LOCKS;
    }

    /**
     * The lock in range with this id, or null.
     */
    public static SimulatedLock find(String deviceId) {
        if (deviceId == null) {
            return null;
        }
        for (SimulatedLock lock : LOCKS) {
            if (deviceId.equals(lock.deviceId)) {
                return lock;
            }
        }
        return null;
    }

    /**
     * Restores the starting set: two gate locks with a good signal and a garage lock with a weak one,
     * each with stored open records (the first with two).
     */
    public static void reset() {
        LOCKS.clear();
        SimulatedLock gate1 = new SimulatedLock("D4F51A000001", "1号楼单元门", "LOCK-0001", DEFAULT_PASSWORD, -60);
        gate1.addRecord("0B", "CARD-000123", "00", "2024-01-02 08:15:30");
        gate1.addRecord("03", "PWD-886431", "00", "2024-01-02 19:42:05");
        LOCKS.add(gate1);
        SimulatedLock gate2 = new SimulatedLock("D4F51A000002", "2号楼单元门", "LOCK-0002", DEFAULT_PASSWORD, -72);
        gate2.addRecord("09", "GUEST-530117", "00", "2024-01-03 10:05:12");
        LOCKS.add(gate2);
        SimulatedLock garage = new SimulatedLock("D4F51A000003", "地库入口", "LOCK-0003", DEFAULT_PASSWORD, -90);
        garage.addRecord("0B", "CARD-000456", "00", "2024-01-03 21:30:44");
        LOCKS.add(garage);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getLockId() {
        return lockId;
    }

    public String getPassword() {
        return password;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    /**
     * The stored open records, oldest first (a live list).
     */
    public List<List<String>> getRecords() {
        return records;
    }

    public void addRecord(String typeCode, String openCode, String result, String time) {
        records.add(new ArrayList<>(Arrays.asList(typeCode, openCode, result, time)));
    }

    /**
     * Stores the record of an opening by the app with the given key.
     */
    void addAppOpenRecord(String keyLockId) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        addRecord(TYPE_APP_OPEN, keyLockId, "00", now);
    }
}
