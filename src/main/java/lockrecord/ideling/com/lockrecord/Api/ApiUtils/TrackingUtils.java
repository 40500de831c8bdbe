/*
 * Gathers device and app details into a TrackingInfo. getTrackingInfo calls the helpers for the
 * device id, IMSI, timestamp, app version and screen size. It adds the fixed os and service
 * values, along with the OS release and the device model. Every helper except getTimeStamp needs a
 * Context.
 */
package lockrecord.ideling.com.lockrecord.Api.ApiUtils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class TrackingUtils {
	public static TrackingInfo getTrackingInfo(Context context){
		TrackingInfo trackingInfo = new TrackingInfo();
		
		trackingInfo.setDeviceId(getDeviceId(context));
		trackingInfo.setTimeStamp(getTimeStamp());
		// Only the version name at index 0 is used. If the package lookup fails, it is "0".
		trackingInfo.setVersion(getAppVersioin(context)[0]);
		
		trackingInfo.setOs("android");
		trackingInfo.setService("dl");
		trackingInfo.setOsVersion(android.os.Build.VERSION.RELEASE);
		trackingInfo.setDeviceName(Build.MODEL);
		trackingInfo.setImsi(getImsi(context));
		
		String[] screenDesc = getScreenDesc(context);
		trackingInfo.setScreenWidth(screenDesc[0]);
		trackingInfo.setScreenHeight(screenDesc[1]);
		
		return trackingInfo;
	}

	/**
	 * A null subscriber id becomes an empty string, so callers never get null from this method.
	 */
	public static String getImsi(Context context){
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return (tm.getSubscriberId()==null ? "" : tm.getSubscriberId());
	}
	
	private static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return (tm.getDeviceId()==null ? "" : tm.getDeviceId());
	}
	
	public static synchronized long getTimeStamp(){
		return System.currentTimeMillis();
    }
	
	/**
	 * Returns {versionName, versionCode as text}. Any exception yields {"0", ""}.
	 */
	public static String[] getAppVersioin(Context c) {
        String[] versionNames = new String[2];
        try {
            PackageManager manager = c.getPackageManager();
            PackageInfo info = manager.getPackageInfo(c.getPackageName(), 0);
            String version_code = info.versionCode + ""; 
            String version_name = info.versionName;
            versionNames[0] = version_name;
            versionNames[1] = version_code;
        }catch (Exception e){
            versionNames[0] = "0";
            versionNames[1] = "";
        }
        return versionNames;
    }
	
	/**
	 * Returns {width, height} in pixels as decimal strings from the display metrics, for example
	 * {"1080", "1920"}.
	 */
	public static String[] getScreenDesc(Context c){
        DisplayMetrics dm = c.getResources().getDisplayMetrics();
        String screenWidth = Integer.toString(dm.widthPixels );
        String screenHeight = Integer.toString(dm.heightPixels );
        return new String[]{screenWidth,screenHeight};
     }
}
