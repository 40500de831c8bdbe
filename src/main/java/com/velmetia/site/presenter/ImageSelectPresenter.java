/*
 * Lets the user pick an image from the gallery or take one with the camera, then loads the chosen
 * picture as a reduced Bitmap. showTakePicDialog offers the two sources and starts the matching
 * activity for a result. The host Activity must then call doLocalImageResult with the returned
 * intent for PHOTO_PICKED_WITH_DATA, or doCameraResult for CAMERA_WITH_DATA. The camera path
 * shares the uri field between startToCameraActivity and doCameraResult, so the same instance must
 * handle both steps.
 */
package com.velmetia.site.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.velmetia.site.DaBaiApplication;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.util.AndroidTools;
import com.velmetia.site.util.AppLog;
import com.velmetia.site.util.FileUtils;
import com.velmetia.site.util.PictureUtil;
import com.velmetia.site.util.viewutil.ToastOfJH;

import java.io.File;

public class ImageSelectPresenter {
    /**
     * Request codes the host Activity matches in its result callback to choose which result method
     * to call.
     */
    public static final int CAMERA_WITH_DATA = 1001;
    public static final int PHOTO_PICKED_WITH_DATA = 1002;
    private static final String IMAGE_FILE_LOCATION = AppSetting.STORE_ROOT + "/image/temp.jpg";// 临时的路径
    /**
     * Parsed from a bare path, so unlike uri it carries no file scheme.
     */
    public static Uri cameraImgUri = Uri.parse(IMAGE_FILE_LOCATION);
    public Uri uri = Uri.fromFile(new File(IMAGE_FILE_LOCATION));
    /**
     * Order matters: index 0 and index 1 are the which values handled in showTakePicDialog.
     */
    private String[] items = {"选择本地图片", "拍照"};
    private Context context;

    public ImageSelectPresenter(Context pContext) {
        context = pContext;
        // Each construction deletes the voice directory before calling initStoreDir.
        FileUtils.deleteFile(AppSetting.VOICE_ROOT);
        DaBaiApplication.getInstance().initStoreDir();
    }

    /**
     * Replaces the context. It must be an Activity before any start call, because those methods
     * cast it.
     */
    public void init(Context pContext) {
        context = pContext;
    }

    /**
     * 启动本地相册Activity / start localAlbum Activity
     */
    public void startToAlbumActivity() {
        Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
        openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        ((Activity) context).startActivityForResult(openAlbumIntent, PHOTO_PICKED_WITH_DATA);
    }

    /**
     * 启动相机Activity / start Camera Activity
     */
    public void startToCameraActivity() {
        // Without external storage the camera is not launched; only a toast is shown.
        if (!AndroidTools.isExistSdCard()) {
            ToastOfJH.showToast(context, "没有找到存储卡");
            return;
        }
        File out = new File(IMAGE_FILE_LOCATION);
        uri = Uri.fromFile(out);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes its full-size image to the temp file at uri instead of returning it in
        // the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        ((Activity) context).startActivityForResult(intent, CAMERA_WITH_DATA);
    }

    public Bitmap doCameraResult() {
        Bitmap bitmap = null;
        try {
            AppLog.e("uri.getPath() =%s", uri.getPath());
            // Decodes a reduced copy first, then deletes the temp file. If decoding throws, the
            // delete is skipped and null is returned.
            bitmap = PictureUtil.getSmallBitmap(uri.getPath());
            FileUtils.deleteFile(uri.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 弹出拍照或选择本地图片的对话框 / show Dialog to TakePic
     */
    public void showTakePicDialog() {
        new AlertDialog.Builder(context).setTitle("选择图片").setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case 0:
                    startToAlbumActivity();
                    break;
                case 1:
                    startToCameraActivity();
                    break;
                }
            }
        }).show();
    }

    /**
     * 选择本地图片之后，对结果进行处理 /do the Result of Local Image
     */
    public Bitmap doLocalImageResult(Intent data) {
        context.getContentResolver();
        // 照片的原始资源地址
        Uri originalUri = data.getData();
        Bitmap bitmap = null;
        try {
            // Any exception is logged and null is returned.
            String filepath = PictureUtil.getImagePathFromUri((Activity) context, originalUri);
            // Scaled through the same getSmallBitmap call as the camera result, but the picked
            // file is not deleted.
            bitmap = PictureUtil.getSmallBitmap(filepath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

}
