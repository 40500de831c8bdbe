/*
 * Base activity shared by the app's screens, adding slide transitions, navigation helpers and a
 * reusable loading dialog. onCreate, onStart and onStop call MobileDispatcher's enter hook before
 * the super call and its insert hook after it. showLoading creates the dialog lazily and reuses
 * it, and cancelling that dialog finishes the activity. dismissLoading is also called from
 * onDestroy, so a visible dialog is closed before the activity goes away.
 */
package com.velmetia.site.delingactivity.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;

import norrira.com.cn.deling.widget.CustomDialog;

public class BaseFragmentActivity extends AppCompatActivity {

    /**
     * Stays null until the first showLoading call, and is then reused for every later call on this
     * activity.
     */
    private Dialog dialogLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MobileDispatcher.enterActivityLifeCycleMethod(this,"onCreate");
        // Sets the slide-in animation for this activity's entry before the superclass sets up the
        // screen.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        super.onCreate(savedInstanceState);
        MobileDispatcher.insertActivityLifeCycleMethod(this,false,"onCreate");
    }

    @Override
    protected void onDestroy() {
        // Closes any visible loading dialog before destruction, so it does not outlive the
        // activity's window.
        dismissLoading();
        // Applies the reverse slide pair when the screen goes away.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        super.onDestroy();
    }

    //页面跳转
    protected void OpenActivity(Class<?> pClass) {
        Intent intent = new Intent();
        intent.setClass(this, pClass);
        startActivity(intent);


    }

    //待返回时的页面跳转
    protected void OpenActivityForResult(Class<?> pClass, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, pClass);
        startActivityForResult(intent, requestCode);

    }

    //跳转并finish
    protected void OpenActivityFinsh(Class<?> pClass) {
        Intent intent = new Intent();
        intent.setClass(this, pClass);
        startActivity(intent);
        // Finishing after starting the new screen removes this one from the back stack, so Back
        // does not return here.
        finish();



    }

    public void toast(String string) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
    }

    public void showLoading(String msg) {
        if (dialogLoading == null) {
            dialogLoading = new CustomDialog.Builder(this)
                    .cancelTouchout(false)
                    .view(R.layout.dialog_loading)
                    .widthDimenRes(R.dimen.loading_dialog_width)
                    .heightDimenRes(R.dimen.loading_dialog_height)
                    .style(R.style.ComplainDialog)
                    .build();

            // Cancelling the loading dialog closes the whole screen rather than just the dialog.
            dialogLoading.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    BaseFragmentActivity.this.finish();
                }
            });

        }
        // The dialog is shown before its text view is looked up, because showing it builds its
        // content views.
        dialogLoading.show();
        // A null or empty message leaves the layout's default loading text in place.
        if (!TextUtils.isEmpty(msg)) {
            TextView loadText = (TextView) dialogLoading.findViewById(R.id.tv_load_dialog);
            loadText.setText(msg);
        }
    }

    public void dismissLoading() {
        // The null check covers screens that never called showLoading.
        if (dialogLoading != null && dialogLoading.isShowing()) {
            dialogLoading.dismiss();
        }
    }
    @Override
    public void onStart() {
        MobileDispatcher.enterActivityLifeCycleMethod(this,"onStart");
        super.onStart();
        MobileDispatcher.insertActivityLifeCycleMethod(this,false,"onStart");
    }
    @Override
    public void onStop() {
        MobileDispatcher.enterActivityLifeCycleMethod(this,"onStop");
        super.onStop();
        MobileDispatcher.insertActivityLifeCycleMethod(this,false,"onStop");
    }

}
