package com.ixnodor.agent.app.mobile.g2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Base64;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Views of the reported listener calls.
 */
public class ViewHelper {
    /**
     * The view the user acted on. For the item listeners (onItemClick, onItemLongClick,
     * onItemSelected, onChildClick, onGroupClick) that is the item view, the second argument;
     * for the others (onClick, onTouch, onCheckedChanged, ...) the first View argument.
     */
    public static View getCurrentView(List<Object> args, String interfaceName) {
        if (args == null || args.isEmpty()) return null;
        if (interfaceName != null && args.size() > 1 && args.get(1) instanceof View
                && (interfaceName.startsWith("onItemClick(") || interfaceName.startsWith("onItemLongClick(")
                || interfaceName.startsWith("onItemSelected(") || interfaceName.startsWith("onChildClick(")
                || interfaceName.startsWith("onGroupClick("))) {
            return (View) args.get(1);
        }
        for (Object o : args) {
            if (o instanceof View) return (View) o;
        }
        return null;
    }

    /**
     * A PNG of the window that holds the view, Base64 without line breaks; "" when the window
     * has no size yet or cannot be drawn.
     */
    public static String getScreenImage(View view) {
        if (view == null) return "";
        try {
            View root = view.getRootView();
            int w = root.getWidth();
            int h = root.getHeight();
            if (w <= 0 || h <= 0) return "";
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            bitmap.recycle();
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        } catch (OutOfMemoryError e) {
            return "";
        }
    }
}
