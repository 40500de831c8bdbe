package lockrecord.ideling.com.lockrecord.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog around one layout, made with its Builder: the layout, its size from dimension
 * resources, the theme, and whether a touch outside closes it.
 */
public class CustomDialog extends Dialog {

    private CustomDialog(Builder builder, int themeResId) {
        super(builder.context, themeResId);
        init(builder);
    }

    private CustomDialog(Builder builder) {
        super(builder.context);
        init(builder);
    }

    private void init(Builder builder) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (builder.view != null) {
            setContentView(builder.view);
        }
        setCanceledOnTouchOutside(builder.cancelTouchout);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = builder.width;
            params.height = builder.height;
            window.setAttributes(params);
        }
    }

    public static class Builder {
        private final Context context;
        private boolean cancelTouchout = true;
        private View view;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int themeResId;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Whether a touch outside the dialog closes it.
         */
        public Builder cancelTouchout(boolean cancelTouchout) {
            this.cancelTouchout = cancelTouchout;
            return this;
        }

        public Builder view(int layoutRes) {
            this.view = LayoutInflater.from(context).inflate(layoutRes, null);
            return this;
        }

        public Builder widthDimenRes(int dimenRes) {
            this.width = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public Builder heightDimenRes(int dimenRes) {
            this.height = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public Builder style(int themeResId) {
            this.themeResId = themeResId;
            return this;
        }

        public Dialog build() {
            return themeResId != 0 ? new CustomDialog(this, themeResId) : new CustomDialog(this);
        }
    }
}
