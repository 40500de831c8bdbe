/*
 * Singleton that opens Bluetooth door locks. Each openTheDoorBy method passes an open type to
 * openDoor, which checks the keys, the enable flags and a two-second debounce before starting a
 * 700 scan. BleCallback collects scan results: devices with RSSI below -85 go to weakDevices and
 * the rest to scannedDevices. When a scan ends, the strong devices are sorted by RSSI and matched
 * against key pids, and the first match triggers oneKeyOpenDevice. Without a match the scan is
 * retried until retryCount reaches six, and then a final verdict is reported, with all progress
 * sent to the static callBack as a numeric state plus a message.
 */
package norrira.com.cn.deling.homepage.core;

import android.content.Context;

import norrira.com.cn.deling.bean.KeyInfo;
import lockrecord.ideling.com.lockrecord.utils.DelingUtil;
import norrira.com.cn.deling.utils.TimeUtil;

import com.dh.bluelock.imp.BlueLockPubCallBackBase;
import com.dh.bluelock.imp.OneKeyInterface;
import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.pub.BlueLockPub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OpenDoorUtil {
    /**
     * States sent in this class: 0 Bluetooth off, 1 no keys, 2 scan started, 3 connect timeout, 4
     * other connect error, 5 no signal, 6 no key for this door, 7 retrying, 8 opened, 9 open
     * failed, 10 raw open result, 11 weak signal on one of my doors.
     */
    public interface IOpenDoorCallBack {
        void onOpening(int state, String msg);
    }
    /**
     * Static, and assigned only when the context passed to the first openDoorInit call implements
     * IOpenDoorCallBack.
     */
    private static IOpenDoorCallBack callBack;
    public static final String TAG = OpenDoorUtil.class.getSimpleName();

    private OneKeyInterface bluetoothLock;
    private BleCallback bleCallback;
    private LEDevice currentDevice;
    private KeyInfo matchedKey; // 当前匹配的key
    private KeyInfo listKey; // 列表点击key
    /**
     * Only type 3 changes matching: it compares scanned devices against listKey alone instead of
     * every key in myKeys.
     */
    public int mOpenType; // 1：摇一摇开门;2:点击开门;3:列表开门;4:自动开门
    public boolean mEnableBT = false; // 蓝牙是否开启
    public boolean mEnableOpen = true; // 是否可以点击
    private List<LEDevice> scannedDevices = new ArrayList<>(); // 扫描到的
    private List<KeyInfo> myKeys = new ArrayList<>(); // 我拥有的所有钥匙
    /**
     * Updated on every attempt made while Bluetooth is enabled, including attempts that the
     * debounce drops.
     */
    private long lastOpenTime = 0;  // 上一次开门的时间
    /**
     * Reset by startScan and incremented once per rescan in scanDeviceEndCallBack.
     */
    private int retryCount = 0; // 重试次数
    public String scanPid; // 当前扫描到的权限的PID
    public String openPid; // 开门用到的PID
    private List<LEDevice> weakDevices = new ArrayList<>(); // 信号弱的设备

    private static OpenDoorUtil instance;

    /**
     * Only the first call creates the instance and reads the context; later calls return the same
     * instance until onDestroy clears it.
     */
    public static synchronized OpenDoorUtil openDoorInit(Context context) {
        if (instance == null) {
            if (context instanceof IOpenDoorCallBack) {
                callBack = (IOpenDoorCallBack)context;
            }
            instance = new OpenDoorUtil(context);
        }
        return instance;
    }

    public int bleInit(Context context) {
        return ((BlueLockPub) bluetoothLock).bleInit(context);
    }

    /**
     * A null list becomes an empty list. If a different list is passed, the list held before is
     * cleared in place, so any other code still holding that list sees it empty.
     */
    public void setMyKeys(List<KeyInfo> myKeys) {
        if (myKeys == null) {
            myKeys = new ArrayList<>();
        }
        if (this.myKeys != myKeys) {
            this.myKeys.clear();
        }

        this.myKeys = myKeys;

    }

    /**
     * Unregisters the scan callback and drops the singleton, so the next openDoorInit call builds
     * a fresh instance.
     */
    public void onDestroy() {
        ((BlueLockPub) bluetoothLock).removeResultCallBack(bleCallback);
        instance = null;
    }

    private OpenDoorUtil(Context context) {
        initBle(context);
    }


    private void initBle(Context context) {
        // Initialised with the application context rather than the context that was passed in.
        bluetoothLock = BlueLockPub.bleLockInit(context.getApplicationContext());
        bleCallback = new BleCallback();
        ((BlueLockPub) bluetoothLock).setLockMode(2, null, false);

        ((BlueLockPub) bluetoothLock).addResultCallBack(bleCallback);
    }


    /**
     * 摇晃开门
     */
    public void openTheDoorByShake() {
        DelingUtil.log(TAG, "openTheDoorByShake");
        openDoor(1);

    }

    public void openTheDoorByClick() {
        DelingUtil.log(TAG, "openTheDoorByClick");
        openDoor(2);
    }

    public void openTheDoorByList(KeyInfo key) {
        DelingUtil.log(TAG, "列表点击开门(3)");
        if (key != null) {
            listKey = key;
            openDoor(3);
        }
    }

    public void openTheDoorByAuto() {
        DelingUtil.log(TAG, "启动软件自动开门(4)");
        openDoor(4);
    }

    /**
     * With no keys, state 1 is reported even if mEnableOpen is false. With keys but mEnableOpen
     * false, nothing happens and nothing is reported.
     */
    private void openDoor(int openType) {
        if (myKeys.size() > 0) {
            if (mEnableOpen) {
                openWithType(openType);
            }
        } else {
            callBack.onOpening(1, "您所在的楼栋暂不支持手机开门");
        }
    }

    private void openWithType(int openType) {
        DelingUtil.log(TAG, "ManOpendoor");
        if (!mEnableBT) {
            callBack.onOpening(0, "蓝牙未开启");
        } else {
            long lastOpenTmp = lastOpenTime;
            // lastOpenTime is stored before the check, so every attempt restarts the two-second
            // window. Example: taps at 0, 1500 and 3000 ms start a scan only on the first tap,
            // because 1500-0 and 3000-1500 are both below 2000.
            lastOpenTime = System.currentTimeMillis();
            if ((lastOpenTmp <= 0) || (System.currentTimeMillis() - lastOpenTmp >= 2000)) {
                mOpenType = openType;
                callBack.onOpening(2, "开始扫描设备");
                startScan();
            }
        }
    }

    /**
     * 上一次扫描到的设备是否在线
     *
     * @return bool 状态
     */
    private boolean isDeviceOnline() {
        boolean isOnline = false;
        if (currentDevice != null) {
            DelingUtil.log(TAG, "checkDeviceOnLine:" + currentDevice.getDeviceId() + currentDevice.getRssi());
            int status = ((BlueLockPub) bluetoothLock).getDeviceStatus(currentDevice);
            // Only a status of 2 counts as online.
            isOnline = (2 == status);
        }
        return isOnline;
    }

    /**
     * 扫描设备
     */
    private void startScan() {
        DelingUtil.log(TAG, "scanDevice");
        if (bluetoothLock != null) {
            // A device left connected by the previous attempt is disconnected before the new scan
            // starts.
            if (isDeviceOnline()) {
                ((BlueLockPub) bluetoothLock).disconnectDevice(currentDevice);
            }
            DelingUtil.log(TAG, "开始扫描；当前时间：" + TimeUtil.getNowDateTime());

            // Clearing the counters and lists keeps devices from an earlier attempt out of this
            // attempt's matching.
            retryCount = 0;
            weakDevices.clear();
            scannedDevices.clear();
            ((BlueLockPub) bluetoothLock).scanDevice(700);
        }
    }

    /**
     * 获取蓝牙结果接口
     */
    class BleCallback extends BlueLockPubCallBackBase {

        @Override
        public void scanDeviceCallBack(LEDevice ledevice, int i, int i1) {
            super.scanDeviceCallBack(ledevice, i, i1);
            DelingUtil.log(TAG, "scanDeviceCallBack:result:" + i + ";ledevice: " + ledevice.getDeviceName() + ";" + ledevice.getDeviceId() + ";" + ledevice.getRssi() + "；当前时间：" + TimeUtil.getNowDateTime());

            // For example, -90 is stored as weak, while -80 and exactly -85 are stored as strong.
            if (ledevice.getRssi() < -85) {
                weakDevices.add(ledevice); // 加入弱信号设备列表
            } else {
                scannedDevices.add(ledevice); // 加入扫描设备列表
            }

        }

        @Override
        public void scanDeviceEndCallBack(int i) {
            super.scanDeviceEndCallBack(i);
            DelingUtil.log(TAG, "扫描结束，结果" + i + "；当前时间：" + TimeUtil.getNowDateTime());

            // When a scan ends with retryCount at 5, a sixth rescan is started. That scan's end
            // call finds retryCount at 6 and reaches the final verdict below using only its own
            // results, without matching them against keys.
            if (retryCount < 6) {
                // 如果扫描到多个，需要用信号强度排序
                if (scannedDevices.size() > 1) {
                    Collections.sort(scannedDevices, new Comparator() {
                        @Override
                        public int compare(Object lhs, Object rhs) {
                            return compareByRssi((LEDevice) lhs, (LEDevice) rhs);
                        }

                        public int compareByRssi(LEDevice lhs, LEDevice rhs) {
                            // Comparing rhs to lhs sorts in descending order, so a device at -60
                            // comes before one at -75 and the strongest is tried first.
                            return Integer.valueOf(rhs.getRssi()).compareTo(lhs.getRssi());
                        }
                    });
                }
                List<LEDevice> checkedDevices = new ArrayList<>();
                List<KeyInfo> keys = new ArrayList<>();

                if (mOpenType == 3) {
                    // 点击列表开门
                    keys.add(listKey);
                } else {
                    // 其它方式开门，对比所有钥匙
                    keys.addAll(myKeys);
                }
                // 按照顺序分别对比搜索结果与设备ID
                // 逐个扫描对比，优先对比信号值最大的
                for (LEDevice cLEDevice : scannedDevices) {
                    // Set for each device examined, so after a failed loop it holds the last
                    // device's id.
                    scanPid = cLEDevice.getDeviceId();

                    // 判断该设备是否被检查过。如果检查过，则跳过该设备，继续下一个
                    boolean hasChecked = false;
                    // Skips a device id that already appeared in this scan.
                    for (LEDevice device : checkedDevices) {
                        if (scanPid.equals(device.getDeviceId())) {
                            hasChecked = true;
                            break;
                        }
                    }
                    if (hasChecked) {
                        continue;
                    }

                    for (KeyInfo key : keys) {
                        DelingUtil.log(TAG, "pid:" + key.getPid() + ";device:" + scanPid);
                        // The first pid match wins. The open result arrives later through
                        // connectDeviceCallBack and openCloseDeviceCallBack.
                        if (key.getPid().equals(scanPid)) {
                            matchedKey = key;
                            currentDevice = cLEDevice;
                            openPid = scanPid;

                            // 一键配对开门
                            bluetoothLock.oneKeyOpenDevice(cLEDevice, scanPid, key.getLock_id());
                            DelingUtil.log(TAG, "一键开门；当前时间：" + TimeUtil.getNowDateTime() + ";pid:" + scanPid);

                            scannedDevices.clear();
                            return;
                        }
                    }
                    // 该设备没有获取密钥成功，则标记该设备已检查，继续下一个设备
                    checkedDevices.add(cLEDevice);
                }

                // No strong device matched, so both lists are emptied, the failure is reported as
                // state 7 and a new 700 scan is started.
                weakDevices.clear();
                scannedDevices.clear();
                retryCount++;  // 次数加1
                callBack.onOpening(7, "扫描不到设备，正在重试,次数：" + retryCount);
                ((BlueLockPub) bluetoothLock).scanDevice(700);
                return;
            }

            // 大于6次之后不再进行循环判断，给出结果
            // 判断强信号情况
            if (scannedDevices.size() > 0) {
                callBack.onOpening(6, "您没有这道门的钥匙");
                return;
            } else {
                // 如果弱信号设备不为0
                if (weakDevices.size() > 0) {

                    // 排序
                    for (int k = 0; k < weakDevices.size() - 1; k++) {
                        for (int j = 0; j < weakDevices.size() - 1 - k; j++) {
                            if (weakDevices.get(j).getRssi() < weakDevices.get(j + 1).getRssi()) {
                                LEDevice ledevice = weakDevices.get(j);
                                weakDevices.set(j, weakDevices.get(j + 1));
                                weakDevices.set(j + 1, ledevice);
                            }
                        }
                    }

                    // 判断最大信号是否在自己的设备列表里
                    boolean isMyDevice = false;
                    scanPid = weakDevices.get(0).getDeviceId();
                    // Checks all of myKeys even for open type 3, so a weak device counts as mine
                    // if any held key has its pid.
                    for (KeyInfo key : myKeys) {
                        if (key.getPid().equals(scanPid)) {
                            isMyDevice = true;
                            callBack.onOpening(11, "蓝牙设备信号弱，请重新开门");
                            break;
                        }
                    }
                    if (!isMyDevice) {
                        callBack.onOpening(6, "您没有这道门的钥匙");
                    }

                } else {
                    callBack.onOpening(5, "未检测到蓝牙信号，请重新开门");
                }

            }
        }

        @Override
        public void connectingDeviceCallBack(int i) {
            super.connectingDeviceCallBack(i);
        }

        @Override
        public void connectDeviceCallBack(int i, int i1) {
            DelingUtil.log(TAG, "connectDeviceCallBack,result:" + i + "；当前时间：" + TimeUtil.getNowDateTime());
            // Result 0 reports nothing here. Only failures reach the callback: -6 as state 3 and
            // any other code as state 4.
            if (i != 0) { // 非正常情况
                if (i == -6) { // 连接超时
                    callBack.onOpening(3, "连接超时");
                } else {
                    callBack.onOpening(4, "其它连接错误,错误码：" + i);
                }
            }
        }

        @Override
        public void disconnectDeviceCallBack(int i, int i1) {
            super.disconnectDeviceCallBack(i, i1);
            DelingUtil.log(TAG, "disconnectDeviceCallBack,result:" + i + "；当前时间：" + TimeUtil.getNowDateTime());
        }

        @Override
        public void openCloseDeviceCallBack(int i, int i1, String... strings) {
            DelingUtil.log(TAG, "openCloseDeviceCallBack,result:" + i + "；当前时间：" + TimeUtil.getNowDateTime());

            if (i == 0) {
                callBack.onOpening(8, "开门成功");
            } else {
                callBack.onOpening(9, "开门失败，请重新开门");
            }
            // State 10 always follows state 8 or 9 and carries the raw result code as a string.
            callBack.onOpening(10, "" + i);

        }

    }

}
