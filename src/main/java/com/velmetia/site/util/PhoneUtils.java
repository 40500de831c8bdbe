package com.velmetia.site.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.velmetia.site.util.viewutil.ToastOfJH;

/**
 * Phone calls and masked phone numbers.
 */
public class PhoneUtils {

    /**
     * Calls the number at once (needs the CALL_PHONE permission).
     */
    public static void call(Activity activity, String phone) {
        start(activity, new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
    }

    /**
     * Opens the dialer with the number filled in.
     */
    public static void dail(Activity activity, String phone) {
        start(activity, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /**
     * Hides the middle of a number: "13812345678" gives "138****5678". Numbers shorter than 7
     * characters (and null) are returned as they are.
     */
    public static String getPhoneEncrypt(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        int end = phone.length() - 4;
        StringBuilder masked = new StringBuilder(phone.substring(0, 3));
        for (int i = 3; i < end; i++) {
            masked.append('*');
        }
        return masked.append(phone.substring(end)).toString();
    }

    private static void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            ToastOfJH.showToast(activity, "无法拨打电话");
        }
    }
}
