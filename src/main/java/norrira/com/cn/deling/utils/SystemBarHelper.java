package norrira.com.cn.deling.utils;

import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Colours the status bar.
 */
public class SystemBarHelper {

    private static final String TAG_STATUS_BAR_VIEW = "SystemBarHelper.statusBarView";

    /** Drawable painted under the status bar by tintStatusBar; 0 for none. */
    private static int sStatusBarDrawableRes;

    /**
     * Sets the drawable that tintStatusBar paints under the status bar (over its colour).
     */
    public static void setCustomStatusBar(int drawableRes) {
        sStatusBarDrawableRes = drawableRes;
    }

    /**
     * Gives the window's status bar the colour and, when setCustomStatusBar named a drawable,
     * paints that drawable in the status bar's area of the window.
     */
    public static void tintStatusBar(Window window, int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (sStatusBarDrawableRes == 0) {
            return;
        }
        ViewGroup decor = (ViewGroup) window.getDecorView();
        View bar = decor.findViewWithTag(TAG_STATUS_BAR_VIEW);
        if (bar == null) {
            bar = new View(window.getContext());
            bar.setTag(TAG_STATUS_BAR_VIEW);
            decor.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    statusBarHeight(window.getContext().getResources()), Gravity.TOP));
        }
        bar.setBackgroundResource(sStatusBarDrawableRes);
    }

    private static int statusBarHeight(Resources resources) {
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
