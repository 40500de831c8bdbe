package com.velmetia.site.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmetia.site.R;
import com.velmetia.site.view.ArrayWheelAdapter;
import com.velmetia.site.view.WheelView;

/**
 * The app's dialogs. Each one is shown before it is returned. The message dialogs may be asked
 * for from any thread (the web page's JS bridge calls in from its own): off the main thread they
 * are shown on it and null is returned.
 */
public class DialogUtil {

    private static final String TEXT_OK = "确定";
    private static final String TEXT_CANCEL = "取消";

    /**
     * The wheels of the last showWheelViewBottomDialog: wheelview1 always, wheelview2 only when
     * that dialog had a second list (else null). Callers read the chosen positions from them.
     */
    public static WheelView wheelview1;
    public static WheelView wheelview2;

    /**
     * The message with an OK button that closes it.
     */
    public static void showDialog(Context context, String msg) {
        show(new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(TEXT_OK, null));
    }

    /**
     * The message with an OK button calling ok (which closes the dialog unless it keeps it).
     */
    public static AlertDialog showDialog(Context context, String msg, DialogInterface.OnClickListener ok) {
        return show(new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(TEXT_OK, ok));
    }

    /**
     * The message with OK and cancel buttons.
     */
    public static AlertDialog showDialog(Context context, String msg, DialogInterface.OnClickListener ok,
                                         DialogInterface.OnClickListener cancel) {
        return show(new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(TEXT_OK, ok)
                .setNegativeButton(TEXT_CANCEL, cancel));
    }

    /**
     * Title (left out when blank), message and two buttons with the given texts; a button whose
     * text is blank is left out, a button without listener just closes the dialog.
     */
    public static AlertDialog showDialog(Context context, String title, String msg, String okText,
                                         String cancelText, DialogInterface.OnClickListener ok,
                                         DialogInterface.OnClickListener cancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(msg);
        if (!StringUtils.isBlank(title)) {
            builder.setTitle(title);
        }
        if (!StringUtils.isBlank(okText)) {
            builder.setPositiveButton(okText, ok);
        }
        if (!StringUtils.isBlank(cancelText)) {
            builder.setNegativeButton(cancelText, cancel);
        }
        return show(builder);
    }

    /**
     * The same dialog with View.OnClickListener buttons, which are handed the button view and
     * close the dialog themselves (through the returned Dialog); a button without listener just
     * closes it, a button whose text is blank is left out.
     */
    public static Dialog showDialog(Context context, String title, String msg, String okText,
                                    String cancelText, View.OnClickListener ok,
                                    View.OnClickListener cancel) {
        View content = LayoutInflater.from(context).inflate(R.layout.util_dialog_confirm, null);
        final Dialog dialog = newPlainDialog(context, content);

        TextView titleView = (TextView) content.findViewById(R.id.util_dialog_confirm_title);
        titleView.setText(title);
        titleView.setVisibility(StringUtils.isBlank(title) ? View.GONE : View.VISIBLE);
        ((TextView) content.findViewById(R.id.util_dialog_confirm_message)).setText(msg);

        boolean hasOk = bindButton(dialog, (TextView) content.findViewById(R.id.util_dialog_confirm_ok), okText, ok);
        boolean hasCancel = bindButton(dialog, (TextView) content.findViewById(R.id.util_dialog_confirm_cancel), cancelText, cancel);
        content.findViewById(R.id.util_dialog_confirm_button_divider)
                .setVisibility(hasOk && hasCancel ? View.VISIBLE : View.GONE);

        dialog.show();
        return dialog;
    }

    /**
     * A dialog around the given view.
     */
    public static AlertDialog showDialog(Context context, View content) {
        return show(new AlertDialog.Builder(context).setView(content));
    }

    /**
     * A plain dialog holding the view, width x height pixels; dialog.findViewById finds the
     * view's children.
     */
    public static Dialog showDialog(Context context, View content, int width, int height) {
        Dialog dialog = newPlainDialog(context, content);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(width, height);
        }
        return dialog;
    }

    /**
     * A picker at the bottom of the screen: a title between cancel and confirm over one wheel of
     * items1 at index1, and a second wheel of items2 at index2 when items2 is not null. The
     * buttons call ok and cancel, which close the dialog themselves; the positions are read from
     * wheelview1 / wheelview2.
     */
    public static AlertDialog showWheelViewBottomDialog(Context context, View.OnClickListener ok,
                                                        View.OnClickListener cancel, String[] items1,
                                                        int index1, String[] items2, int index2,
                                                        String title) {
        View content = LayoutInflater.from(context).inflate(R.layout.util_dialog_wheel, null);
        ((TextView) content.findViewById(R.id.util_dialog_wheel_title)).setText(title);
        content.findViewById(R.id.util_dialog_wheel_ok).setOnClickListener(ok);
        content.findViewById(R.id.util_dialog_wheel_cancel).setOnClickListener(cancel);

        LinearLayout container = (LinearLayout) content.findViewById(R.id.util_dialog_wheel_container);
        wheelview1 = newWheel(context, container, items1, index1);
        wheelview2 = items2 == null ? null : newWheel(context, container, items2, index2);

        AlertDialog dialog = new AlertDialog.Builder(context).setView(content).create();
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    private static WheelView newWheel(Context context, LinearLayout container, String[] items, int index) {
        WheelView wheel = new WheelView(context);
        wheel.setAdapter(new ArrayWheelAdapter<String>(items == null ? new String[0] : items));
        wheel.setCurrentItem(index);
        container.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private static Dialog newPlainDialog(Context context, View content) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    /**
     * Shows the button with its text and listener, or hides it when the text is blank.
     */
    private static boolean bindButton(final Dialog dialog, TextView button, String text,
                                      final View.OnClickListener listener) {
        if (StringUtils.isBlank(text)) {
            button.setVisibility(View.GONE);
            return false;
        }
        button.setText(text);
        button.setOnClickListener(listener != null ? listener : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return true;
    }

    private static AlertDialog show(final AlertDialog.Builder builder) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return builder.show();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                builder.show();
            }
        });
        return null;
    }
}
