/*
 * Builds and shows a bottom-anchored option sheet dialog whose visible rows depend on a type
 * string, and turns each row tap into an integer code for the caller. showSheet inflates one
 * shared layout, hides or shows rows per type, then wires every tappable view to the same pattern:
 * pass the view to MobileDispatcher.monitorListener, then call OnActionSheetSelected.onClick with
 * a fixed code, then dismiss. The dialog's window is then moved to the bottom edge, and the dialog
 * is shown and returned.
 */
package norrira.com.cn.deling.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import norrira.com.cn.deling.R;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

public class ActionSheet {
    /**
     * Private so the class is used only through its static method.
     */
    private ActionSheet() {

    }

    @SuppressLint("InflateParams")
    public static Dialog showSheet(Context mContext, final OnActionSheetSelected actionSheetSelected, final DialogInterface.OnCancelListener cancelListener, String type) {
        final Dialog dlg = new Dialog(mContext, R.style.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.deling_actionsheet, null, false);

        // A minimum width far above any screen width makes the sheet claim as much width as the
        // dialog window allows, instead of wrapping its content.
        final int cFullFillWidth = 10000;
        layout.setMinimumWidth(cFullFillWidth);

        TextView takePicture = (TextView) layout.findViewById(R.id.take_picture);
        TextView chooseLocal = (TextView) layout.findViewById(R.id.choose_local);
        TextView download = (TextView) layout.findViewById(R.id.tv_download);
        TextView preview = (TextView) layout.findViewById(R.id.tv_preview);
        TextView deletePic = (TextView) layout.findViewById(R.id.delete_pic);
        TextView cancel = (TextView) layout.findViewById(R.id.cancel);
        LinearLayout ll_share = (LinearLayout) layout.findViewById(R.id.share);
        LinearLayout ll_wx = (LinearLayout) layout.findViewById(R.id.ll_wechat);
        LinearLayout ll_wx_circle = (LinearLayout) layout.findViewById(R.id.ll_wxcircle);
        LinearLayout ll_sms = (LinearLayout) layout.findViewById(R.id.ll_sms);
        ImageView wx = (ImageView) layout.findViewById(R.id.wechat);
        ImageView wx_circle = (ImageView) layout.findViewById(R.id.wx_circle);
        ImageView sms = (ImageView) layout.findViewById(R.id.sms);
        // Only the views named in a branch are changed. For example, under "3" the WeChat-circle
        // row is never touched, so it keeps the layout's visibility. The delete row and the cancel
        // button are not shown by any branch.
        if (type.equals("1")) {
            takePicture.setVisibility(View.VISIBLE);
            chooseLocal.setVisibility(View.VISIBLE);
            deletePic.setVisibility(View.GONE);
            download.setVisibility(View.GONE);
            preview.setVisibility(View.GONE);
            ll_share.setVisibility(View.GONE);
        } else if (type.equals("2")) {
            takePicture.setVisibility(View.GONE);
            chooseLocal.setVisibility(View.GONE);
            deletePic.setVisibility(View.GONE);
            download.setVisibility(View.VISIBLE);
            preview.setVisibility(View.VISIBLE);
            ll_share.setVisibility(View.GONE);
        } else if (type.equals("3")) {
            takePicture.setVisibility(View.GONE);
            chooseLocal.setVisibility(View.GONE);
            deletePic.setVisibility(View.GONE);
            download.setVisibility(View.GONE);
            preview.setVisibility(View.GONE);
            ll_sms.setVisibility(View.GONE);
            ll_share.setVisibility(View.VISIBLE);
        } else if (type.equals("4")) {
            takePicture.setVisibility(View.GONE);
            chooseLocal.setVisibility(View.GONE);
            deletePic.setVisibility(View.GONE);
            download.setVisibility(View.GONE);
            preview.setVisibility(View.GONE);
            ll_share.setVisibility(View.VISIBLE);
            ll_wx_circle.setVisibility(View.GONE);
            ll_sms.setVisibility(View.GONE);
        } else if (type.equals("5")) {
            takePicture.setVisibility(View.GONE);
            chooseLocal.setVisibility(View.GONE);
            deletePic.setVisibility(View.GONE);
            download.setVisibility(View.GONE);
            preview.setVisibility(View.GONE);
            ll_share.setVisibility(View.VISIBLE);
            ll_wx_circle.setVisibility(View.GONE);
        }
        // Codes sent to onClick: take picture 1, choose local 2, preview 3, download 4, delete 5,
        // cancel 6, WeChat 7, WeChat circle 8, SMS 9. Preview and download are listed in the
        // layout in the reverse order of their codes.
        takePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> args = new ArrayList<>();
                args.add(v);
                // Called before the callback, so it runs even if the callback throws. It gets a
                // one-element list holding the tapped view, plus fixed name and signature strings.
                MobileDispatcher.monitorListener(args, "norrira/com/cn/deling/widget/ActionSheet$1", "onClick",
                        "onClick(Landroid/view/View;)V");
                actionSheetSelected.onClick(1);
                // dismiss runs after the callback, so the callback still sees the sheet open.
                dlg.dismiss();
            }
        });
        chooseLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> args = new ArrayList<>();
                args.add(v);
                MobileDispatcher.monitorListener(args, "norrira/com/cn/deling/widget/ActionSheet$2", "onClick",
                        "onClick(Landroid/view/View;)V");
                actionSheetSelected.onClick(2);
                dlg.dismiss();
            }
        });
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> args = new ArrayList<>();
                args.add(v);
                MobileDispatcher.monitorListener(args, "norrira/com/cn/deling/widget/ActionSheet$3", "onClick",
                        "onClick(Landroid/view/View;)V");
                actionSheetSelected.onClick(4);
                dlg.dismiss();
            }
        });
        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> args = new ArrayList<>();
                args.add(v);
                MobileDispatcher.monitorListener(args, "norrira/com/cn/deling/widget/ActionSheet$4", "onClick",
                        "onClick(Landroid/view/View;)V");
                actionSheetSelected.onClick(3);
                dlg.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> args = new ArrayList<>();
                args.add(v);
                MobileDispatcher.monitorListener(args, "norrira/com/cn/deling/widget/ActionSheet$5", "onClick",
                        "onClick(Landroid/view/View;)V");
                // The cancel button reports code 6 through the selection callback. dismiss does
                // not fire the OnCancelListener, so cancelListener is not called here.
                actionSheetSelected.onClick(6);
                dlg.dismiss();
            }
        });
        deletePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> args = new ArrayList<>();
                args.add(v);
                MobileDispatcher.monitorListener(args, "norrira/com/cn/deling/widget/ActionSheet$6", "onClick",
                        "onClick(Landroid/view/View;)V");
                actionSheetSelected.onClick(5);
                dlg.dismiss();
            }
        });
        // The share listeners sit on the icons, not on their LinearLayout rows, so a tap on a
        // row's padding or label does nothing.
        wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> args = new ArrayList<>();
                args.add(v);
                MobileDispatcher.monitorListener(args, "norrira/com/cn/deling/widget/ActionSheet$7", "onClick",
                        "onClick(Landroid/view/View;)V");
                actionSheetSelected.onClick(7);
                dlg.dismiss();
            }
        });
        wx_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> args = new ArrayList<>();
                args.add(v);
                MobileDispatcher.monitorListener(args, "norrira/com/cn/deling/widget/ActionSheet$8", "onClick",
                        "onClick(Landroid/view/View;)V");
                actionSheetSelected.onClick(8);
                dlg.dismiss();
            }
        });
        sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> args = new ArrayList<>();
                args.add(v);
                MobileDispatcher.monitorListener(args, "norrira/com/cn/deling/widget/ActionSheet$9", "onClick",
                        "onClick(Landroid/view/View;)V");
                actionSheetSelected.onClick(9);
                dlg.dismiss();
            }
        });
        Window w = dlg.getWindow();
        // getAttributes returns the window's own attribute object, so the edits below change it
        // directly.
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        // With BOTTOM gravity, y is an offset from the bottom edge. A negative value pushes the
        // window down against that edge rather than floating it above.
        final int cMakeBottom = -1000;
        lp.y = cMakeBottom;
        lp.gravity = Gravity.BOTTOM;
        // Applies the edited attributes to the dialog's window.
        dlg.onWindowAttributesChanged(lp);
        // An outside touch cancels the dialog. That reaches cancelListener, if one is set, and
        // never actionSheetSelected, so callers must handle both paths.
        dlg.setCanceledOnTouchOutside(true);
        if (cancelListener != null) {
            dlg.setOnCancelListener(cancelListener);
        }
        // The content view is set after the attributes and before show.
        dlg.setContentView(layout);
        dlg.show();

        // The dialog is returned so the caller can dismiss it without a tap.
        return dlg;
    }

    /**
     * Callback for a tapped sheet entry. whichButton is one of the codes 1 to 9 set by the click
     * listeners in showSheet.
     */
    public static interface OnActionSheetSelected {
        void onClick(int whichButton);
    }
}
