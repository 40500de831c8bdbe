/*
 * Turns the text passed as the CONTENT extra into a 300 by 300 QR image file and shows it.
 * showQrCode is the way in: it puts the text into the intent that init reads. Leaving the screen,
 * by the back key or the toolbar arrow, first asks for confirmation that the customer has paid in
 * person.
 */
package com.velmetia.site.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.util.StringUtils;
import com.velmetia.site.util.viewutil.DialogUtil;
import com.velmetia.site.util.viewutil.ToastOfJH;
import com.zbar.lib.util.QRCodeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 二维码生成界面
 */
public class QrCodeGeneratorActivity extends BaseActivity {

    public static final String PARAM_CONTENT = "CONTENT";

    @Bind(R.id.qrcode_receipt_qrCodeImageView)
    ImageView mQrCodeImageView;

    String mContent;

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_qrcode_generator);

        init();
    }

    private void init() {

        mContent = getIntent().getStringExtra(PARAM_CONTENT);

        // A missing or blank text closes the screen. The return is needed because finish does not
        // stop this method, and it also skips binding and image creation.
        if(StringUtils.isBlank(mContent)) {
            ToastOfJH.showToast(this, "缺少参数：" + PARAM_CONTENT);
            finish();

            return;
        }

        // Binding runs only after the check, so on the early exit mQrCodeImageView stays unset.
        ButterKnife.bind(this);

        setToolBarTitle("请求支付");
        // The toolbar arrow goes through onBackPressed, so it gets the same confirmation as the
        // back key.
        getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/QrCodeGeneratorActivity$1",
                        "onClick", "onClick(Landroid/view/View;)V");
                onBackPressed();
            }
        });

        // The file name is the current time in milliseconds under the image root, so each opening
        // writes a new file.
        String imagePath = AppSetting.IMAGE_ROOT + String.valueOf(System.currentTimeMillis());
        if(QRCodeUtil.createQRImage(mContent, 300, 300, null, imagePath)) {

            // The image is read back from the file just written.
            mQrCodeImageView.setImageURI(Uri.fromFile(new File(imagePath)));
        } else {
            ToastOfJH.showToast(this, "二维码生成出错。");
        }
    }

    @Override
    public void onBackPressed() {
        // Only the first listener closes the screen; the second just lets the dialog dismiss.
        DialogUtil.showDialog(this, "请确保客户已经当面支付完成。", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    public static void showQrCode(Context context, String content) {
        Intent intent = new Intent(context, QrCodeGeneratorActivity.class);
        intent.putExtra(PARAM_CONTENT, content);
        context.startActivity(intent);
    }
}
