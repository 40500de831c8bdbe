/*
 * Writes messages to logcat at error level only while DEBUGLOG is true.
 */
package lockrecord.ideling.com.lockrecord.utils;

import android.util.Log;

public class DelingUtil {
	public static boolean DEBUGLOG = true;
	
	public static void log(String tag, String msg){
		if(DEBUGLOG){
			Log.e(tag, msg);
		}
	}
}
