/*
 * Turns an invitation code from the intent into a download URL, renders it as a QR bitmap sized
 * 180 dp, and shows it. The button saves that same bitmap as a JPEG on external storage.
 * createActivityView must find the views before initData runs, because constructQRCodeBitmap
 * writes into mQRCodePic. Saving runs on a new thread, and the success toast is posted back
 * through a main-looper Handler.
 */
package com.velmetia.site.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.google.zxing.WriterException;
import com.velmetia.site.R;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.util.PictureUtil;
import com.velmetia.site.util.ZxingUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadQRCodeActivity extends BaseActivity implements View.OnClickListener{

    private String mUrl;
    private ImageView mQRCodePic;
    private Bitmap bitmap;
    /**
     * Bound to the main looper, so runnables posted from the save thread can touch the UI.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_download_qr_code);
        setToolBarTitle("APP下载二维码");
        setToolBarCloseOnNevigationClick(true);
        obtainViewsPointer();
        initData();
    }

    private void initData() {//进入app二维码下载页面
        Intent intent = getIntent();
        // A missing extra gives null, which string concatenation appends to the URL as the text
        // null.
        String invitationCode = intent.getStringExtra("invitation_code");
        mUrl = getQRCodeUrlByToken(invitationCode);
        constructQRCodeBitmap();

    }

    private void constructQRCodeBitmap() {
        try {
            final float scale = getResources().getDisplayMetrics().density;
            // Converts 180 dp to pixels; at density 2.0, for example, size is 360.
            int size = (int) (180.0f * scale);
            bitmap =   ZxingUtils.createQRCode(mUrl, size);
            mQRCodePic.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    private String getQRCodeUrlByToken(String inviteCode) {
        // Joins preUrl, the server IP and the imapi path, then appends the code as a query value
        // exactly as given, without URL encoding.
        String a_QRCodeUrl = AppSetting.getInstance().getPreUrl() + AppSetting.getInstance().getServerIp()
                +"/imapi/?invitationCode=" + inviteCode;
        return a_QRCodeUrl;
    }

    private void obtainViewsPointer() {
        findViewById(android.R.id.button1).setOnClickListener(this);
        mQRCodePic = (ImageView) findViewById(android.R.id.icon);
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/DownloadQRCodeActivity", "onClick",
                "onClick(Landroid/view/View;)V");
        switch (v.getId()) {
            // button1 is the only handled ID; clicks on any other view do nothing.
            case android.R.id.button1:
               saveBitmap();
                break;
        }
    }

    private void saveBitmap(){
        // The file work runs on a new thread so it stays off the main thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                MobileDispatcher.IxnodorThreadStart();
                File descImageDir = null;
                String fileRootPath= Environment.getExternalStorageDirectory().getAbsolutePath();
                descImageDir = new File(fileRootPath+File.separator
                        +"qrCode");
                if(!descImageDir.exists()){
                    descImageDir.mkdirs();
                }
                File imageFile = new File( descImageDir,"downloadQR"+ ".jpeg");
                // Any earlier downloadQR.jpeg is removed, so each save writes the same path
                // afresh.
                if(descImageDir.exists()){
                    imageFile.delete();
                }
                PictureUtil.saveBitmapToFile(imageFile,bitmap);
                // 最后通知图库更新
                getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));
                // The toast must be shown on the main thread, so it is posted through mHandler
                // after the file is written and the scan broadcast is sent.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MobileDispatcher.IxnodorThreadStart();
                        Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
                        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
                    }
                });
                MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
            }
        }).start();

    }



}
