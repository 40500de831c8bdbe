/*
 * Each of the five overloads passes its arguments unchanged to the same-named class in the util
 * package and returns its dialog. Any change to how these dialogs look or behave belongs there.
 */
package com.velmetia.site.util.viewutil;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * The message dialogs of com.velmetia.site.util.DialogUtil, for the callers of this package;
 * each call is passed on to it.
 */
public class DialogUtil {

    /**
     * Only this overload returns nothing, so its callers cannot dismiss the dialog later.
     */
    public static void showDialog(Context context, String msg) {
        com.velmetia.site.util.DialogUtil.showDialog(context, msg);
    }

    public static AlertDialog showDialog(Context context, String msg, DialogInterface.OnClickListener ok) {
        return com.velmetia.site.util.DialogUtil.showDialog(context, msg, ok);
    }

    public static AlertDialog showDialog(Context context, String msg, DialogInterface.OnClickListener ok,
                                         DialogInterface.OnClickListener cancel) {
        return com.velmetia.site.util.DialogUtil.showDialog(context, msg, ok, cancel);
    }

    /**
     * Title, message, both button labels and both listeners pass through in the same order, so
     * changing the order here would swap them without any error.
     */
    public static AlertDialog showDialog(Context context, String title, String msg, String okText,
                                         String cancelText, DialogInterface.OnClickListener ok,
                                         DialogInterface.OnClickListener cancel) {
        return com.velmetia.site.util.DialogUtil.showDialog(context, title, msg, okText, cancelText, ok, cancel);
    }

    /**
     * Takes a caller-built view rather than message text.
     */
    public static AlertDialog showDialog(Context context, View content) {
        return com.velmetia.site.util.DialogUtil.showDialog(context, content);
    }
}
