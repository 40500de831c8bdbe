// Stand-in for the Bluetooth door-lock SDK's com.dh.bluelock.pub.BlueLockPub (vendor jar, no registry serves it): works on SimulatedLock.
package com.dh.bluelock.pub;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dh.bluelock.imp.BlueLockPubCallBackBase;
import com.dh.bluelock.imp.BlueLockPubImp;
import com.dh.bluelock.imp.OneKeyInterface;
import com.dh.bluelock.object.LEDevice;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The lock SDK's entry point. Instead of a Bluetooth radio it works on the locks of
 * {@link SimulatedLock#all()}. Answers reach the registered callbacks on the main thread, a short
 * while after the call, as the radio's would: a scan reports each lock in range and ends after its
 * timeout; a one-key operation connects, acts on the lock and answers.
 * <p>
 * Result codes: 0 success, 4 wrong password, -6 connection timed out (no such lock in range),
 * 1 the key does not open the lock. Device status 2 means connected.
 */
public class BlueLockPub implements BlueLockPubImp, OneKeyInterface {

    public static final int RESULT_OK = 0;
    public static final int RESULT_WRONG_PASSWORD = 4;
    public static final int RESULT_TIMEOUT = -6;
    public static final int RESULT_OPEN_REFUSED = 1;
    public static final int STATUS_CONNECTED = 2;
    public static final int STATUS_DISCONNECTED = 0;

    /** Delay between two answers of one operation, in ms. */
    static final int STEP_MS = 50;
    /** Delay between two locks reported by a scan, in ms. */
    static final int SCAN_STEP_MS = 100;
    private static final int BATTERY = 100;

    private static BlueLockPub instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BlueLockPubCallBackBase> callBacks = new CopyOnWriteArrayList<>();
    private final Set<String> connected = new HashSet<>();
    private int scanGeneration;
    private int lockMode;

    private BlueLockPub() {
    }

    /**
     * The SDK instance (one per process).
     */
    public static synchronized BlueLockPub bleLockInit(Context context) {
        if (instance == null) {
            instance = new BlueLockPub();
        }
        return instance;
    }

    /**
     * Checks the Bluetooth radio: 0 ready (the simulated radio is always on; the SDK's other codes
     * are -4 no Bluetooth LE and -5 Bluetooth off).
     */
    public int bleInit(Context context) {
        return RESULT_OK;
    }

    /**
     * Sets the kind of lock worked with (the app uses 2). The simulated locks are all of that kind.
     */
    @Override
    public void setLockMode(int mode, String lockKey, boolean keepConnected) {
        lockMode = mode;
    }

    @Override
    public void addResultCallBack(BlueLockPubCallBackBase callBack) {
        if (callBack != null && !callBacks.contains(callBack)) {
            callBacks.add(callBack);
        }
    }

    @Override
    public void removeResultCallBack(BlueLockPubCallBackBase callBack) {
        callBacks.remove(callBack);
    }

    @Override
    public void scanDevice(int timeoutMs) {
        final int generation = ++scanGeneration;
        List<SimulatedLock> locks = new ArrayList<>(SimulatedLock.all());
        int end = Math.max(timeoutMs, 0);
        for (int i = 0; i < locks.size(); i++) {
            final SimulatedLock lock = locks.get(i);
            int delay = Math.max(0, Math.min(SCAN_STEP_MS * (i + 1), end - 1));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (generation != scanGeneration) {
                        return;
                    }
                    int rssi = lock.getRssi();
                    LEDevice device = new LEDevice(lock.getDeviceId(), lock.getDeviceName(), rssi);
                    for (BlueLockPubCallBackBase cb : callBacks) {
                        cb.scanDeviceCallBack(device, RESULT_OK, rssi);
                    }
                }
            }, delay);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (generation != scanGeneration) {
                    return;
                }
                for (BlueLockPubCallBackBase cb : callBacks) {
                    cb.scanDeviceEndCallBack(RESULT_OK);
                }
            }
        }, end);
    }

    /**
     * Scans like {@link #scanDevice(int)}; the simulated locks answer both kinds of scan.
     */
    public void scanBeaconDevice(int timeoutMs, boolean isIbeacon) {
        scanDevice(timeoutMs);
    }

    @Override
    public void stopScanDevice() {
        scanGeneration++;
    }

    /**
     * 2 while connected to the device, else 0.
     */
    public int getDeviceStatus(LEDevice device) {
        return device != null && connected.contains(device.getDeviceId()) ? STATUS_CONNECTED : STATUS_DISCONNECTED;
    }

    public void disconnectDevice(LEDevice device) {
        if (device != null && connected.remove(device.getDeviceId())) {
            post(0, new Answer() {
                @Override
                public void to(BlueLockPubCallBackBase cb) {
                    cb.disconnectDeviceCallBack(RESULT_OK, STATUS_DISCONNECTED);
                }
            });
        }
    }

    @Override
    public void oneKeyOpenDevice(LEDevice device, final String pid, final String lockId) {
        final SimulatedLock lock = SimulatedLock.find(pid);
        int at = connect(lock, 0);
        if (lock == null) {
            return;
        }
        final boolean opened = lockId != null && lockId.equals(lock.getLockId());
        if (opened) {
            lock.addAppOpenRecord(lockId);
        }
        at += STEP_MS;
        post(at, new Answer() {
            @Override
            public void to(BlueLockPubCallBackBase cb) {
                cb.openCloseDeviceCallBack(opened ? RESULT_OK : RESULT_OPEN_REFUSED, BATTERY, pid);
            }
        });
        // A one-key opening drops the connection when done.
        at += STEP_MS;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                connected.remove(lock.getDeviceId());
            }
        }, at);
        post(at, new Answer() {
            @Override
            public void to(BlueLockPubCallBackBase cb) {
                cb.disconnectDeviceCallBack(RESULT_OK, STATUS_DISCONNECTED);
            }
        });
    }

    @Override
    public void oneKeyReadOpenRecord(LEDevice device, String deviceId, String psw, final int index) {
        final SimulatedLock lock = SimulatedLock.find(deviceId);
        int at = connect(lock, 0) + STEP_MS;
        if (lock == null) {
            post(at, new Answer() {
                @Override
                public void to(BlueLockPubCallBackBase cb) {
                    cb.readLockRecordCallBack(RESULT_TIMEOUT, index, 0, new ArrayList<Object>());
                }
            });
            return;
        }
        final int result;
        final List<Object> list = new ArrayList<>();
        final int total;
        synchronized (lock.getRecords()) {
            total = lock.getRecords().size();
            if (!lock.getPassword().equals(psw)) {
                result = RESULT_WRONG_PASSWORD;
            } else {
                result = RESULT_OK;
                if (index >= 0 && index < total) {
                    list.add(new ArrayList<>(lock.getRecords().get(index)));
                }
            }
        }
        post(at, new Answer() {
            @Override
            public void to(BlueLockPubCallBackBase cb) {
                cb.readLockRecordCallBack(result, index, total, list);
            }
        });
    }

    @Override
    public void oneKeyDelOpenRecord(LEDevice device, String deviceId, String psw, int index) {
        SimulatedLock lock = SimulatedLock.find(deviceId);
        int at = connect(lock, 0) + STEP_MS;
        final int result;
        if (lock == null) {
            result = RESULT_TIMEOUT;
        } else if (!lock.getPassword().equals(psw)) {
            result = RESULT_WRONG_PASSWORD;
        } else {
            List<List<String>> records = lock.getRecords();
            synchronized (records) {
                int from = Math.max(index, 0);
                while (records.size() > from) {
                    records.remove(records.size() - 1);
                }
            }
            result = RESULT_OK;
        }
        post(at, new Answer() {
            @Override
            public void to(BlueLockPubCallBackBase cb) {
                cb.delLockRecordCallBack(result);
            }
        });
    }

    /**
     * Connects to the lock unless already connected, answering connecting and connect (a timeout when
     * the lock is not in range). Returns the delay of the last answer posted.
     */
    private int connect(final SimulatedLock lock, int at) {
        if (lock != null && connected.contains(lock.getDeviceId())) {
            return at;
        }
        post(at, new Answer() {
            @Override
            public void to(BlueLockPubCallBackBase cb) {
                cb.connectingDeviceCallBack(RESULT_OK);
            }
        });
        at += STEP_MS;
        if (lock == null) {
            post(at, new Answer() {
                @Override
                public void to(BlueLockPubCallBackBase cb) {
                    cb.connectDeviceCallBack(RESULT_TIMEOUT, STATUS_DISCONNECTED);
                }
            });
            return at;
        }
        connected.add(lock.getDeviceId());
        post(at, new Answer() {
            @Override
            public void to(BlueLockPubCallBackBase cb) {
                cb.connectDeviceCallBack(RESULT_OK, STATUS_CONNECTED);
            }
        });
        return at;
    }

    private interface Answer {
        void to(BlueLockPubCallBackBase cb);
    }

    private void post(int delayMs, final Answer answer) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (BlueLockPubCallBackBase cb : callBacks) {
                    answer.to(cb);
                }
            }
        }, delayMs);
    }
}
