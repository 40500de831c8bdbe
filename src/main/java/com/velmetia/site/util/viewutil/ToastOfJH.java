package com.velmetia.site.util.viewutil;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts that may be asked for from any thread (the JS bridge calls in from its own); they are
 * shown on the main thread.
 */
public class ToastOfJH {

    public static void showToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * A notice that stays longer than showToast's. Callers pass the application context, which
     * cannot hold a dialog, so this is a long toast.
     */
    public static void showAlert(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    private static void show(final Context context, final String msg, final int duration) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, duration).show();
            }
        };
        if (UIThread.isMainThread()) {
            show.run();
        } else {
            UIThread.getInstance().post(show);
        }
    }
}
