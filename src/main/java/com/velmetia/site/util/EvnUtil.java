package com.velmetia.site.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velmetia.site.config.AppSetting;
import com.velmetia.site.util.viewutil.ToastOfJH;

/**
 * The login screen's switch to a test environment: a long press on the login button asks for the
 * server address (host:port) and stores it as AppSetting's server setting.
 */
public class EvnUtil {

    public static void setUpTestEvnView(final Activity activity, Button loginButton) {
        loginButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final EditText input = new EditText(activity);
                input.setSingleLine(true);
                input.setText(AppSetting.getInstance().getServerIp());
                new AlertDialog.Builder(activity)
                        .setTitle("服务器地址")
                        .setView(input)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String server = input.getText().toString().trim();
                                if (StringUtils.isBlank(server)) {
                                    return;
                                }
                                AppSetting.getInstance().setServerIp(server);
                                // Addresses kept in static constants are built at class load.
                                ToastOfJH.showToast(activity, "服务器已设为 " + server + "，重启应用后生效");
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                return true;
            }
        });
    }
}
