/*
 * Declares showNoNetworkDialog, which takes a Context and message text and returns without acting.
 */
package lockrecord.ideling.com.lockrecord.utils;

import android.content.Context;

public class DialogUtil {
	public static void showNoNetworkDialog(Context context, String msg){
	}
}
