/*
 * Builds a TrackingInfo record of device and app details for HTTP requests, using
 * TelephonyManager, PackageManager, Build and the display metrics. getTrackingInfo calls the other
 * helpers and copies their results into one record, and each helper can also be called on its own.
 * Telephony values that come back null become empty strings, and a failed package lookup gives a
 * version of "0".
 */
package com.velmetia.site.Api.ApiUtils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * Http请求跟踪设备信息工具类
 */
public class TrackingUtils {

    /**
     * 这样设计避免对象传递时属性名称的错误
     * @return 设备跟踪信息
     */
    public static TrackingInfo getTrackingInfo(Context context){
        TrackingInfo info = new TrackingInfo();
        info.setDeviceId(getDeviceId(context));
        info.setTimeStamp(getTimeStamp());
        // Index 0 of getAppVersioin is the version name, so that is what is stored here; it is "0"
        // when the package lookup failed.
        info.setVersion(getAppVersioin(context)[0]);
        info.setOs("android");
        info.setService("dl");
        info.setOsVersion(Build.VERSION.RELEASE);
        info.setDeviceName(Build.MODEL);
        info.setImsi(getImsi(context));

        // getScreenDesc always returns two entries, width then height in pixels, so both indexes
        // exist.
        String[] screenDesc = getScreenDesc(context);
        info.setScreenWidth(screenDesc[0]);
        info.setScreenHeight(screenDesc[1]);
        return info;
    }

    //IMSI是国际移动用户识别码的简称(International Mobile Subscriber Identity)
    public static String getImsi(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A null subscriber id is returned as an empty string, never as null.
        return tm.getSubscriberId() == null ? "" : tm.getSubscriberId();
    }

    /**
     * 填写设备号
     */
    private static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // As with the IMSI, a null device id becomes an empty string.
        return tm.getDeviceId() == null ? "" : tm.getDeviceId();
    }

    /**
     * 填写当前时间戳
     */
    public synchronized static long getTimeStamp() {
        // Synchronized on the class, but it only reads the clock, giving milliseconds since the
        // epoch.
        return System.currentTimeMillis();
    }

    /**
     * 获取app版本号
     */
    public static String[] getAppVersioin(Context context)
    {
        String[] codename;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // versionCode is an int, and appending an empty string turns it into its decimal text,
            // so 12 becomes "12".
            String version = packageInfo.versionCode+"";
            String versionName = packageInfo.versionName;
            codename = new String[2];
            codename[0] = versionName;
            codename[1] = version;
        } catch (Exception e) {
            // Any failure, such as the package not being found, falls back to version name "0" and
            // an empty version code.
            codename = new String[2];
            codename[0] = "0";
            codename[1] = "";
        }
        return codename;
    }

    /**
     * 获取设备的屏幕尺寸
     */
    public static String[] getScreenDesc(Context context){
        DisplayMetrics displayMetrics=context.getResources().getDisplayMetrics();
        String[] desc = new String[]{Integer.toString(displayMetrics.widthPixels),Integer.toString(displayMetrics.heightPixels)};

        return desc;
    }
}
