/*
 * Shows a short toast from any thread by running the Toast call on the main looper.
 */
package norrira.com.cn.deling.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    /**
     * A short toast, shown on the main thread whatever thread asks.
     */
    public static void show(final Context context, final String msg) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        };
        // On the main thread the toast is made right away. From any other thread it is posted, so
        // show returns before the toast exists.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
