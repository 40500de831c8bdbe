/*
 * Hands a URL to the platform download service, which fetches it in the background with a
 * notification and saves it under one fixed file name in the app's store directory; a blank URL
 * returns before any service lookup.
 */
package com.velmetia.site.network;

import android.content.Context;
import android.net.Uri;

import com.velmetia.site.config.AppSetting;
import com.velmetia.site.util.StringUtils;

public class DownloadManager {

    public static void download(Context context, String url) {
        if (StringUtils.isBlank(url)) {
            return;
        }
        android.app.DownloadManager manager = (android.app.DownloadManager) context.getSystemService("download");
        Uri uri = Uri.parse(url);
        android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(uri);
        //设置允许使用的网络类型：WIFI|MOBILE
        request.setAllowedNetworkTypes(3);
        //漫游状态下不允许下载
        request.setAllowedOverRoaming(false);
        request.setTitle("雪松家园企业版");
        request.setDescription("下载中");
        request.setShowRunningNotification(true);
        request.setVisibleInDownloadsUi(true);
        // Every download is saved under the same name, VelmeTiaSite.apk, in
        // AppSetting.STORE_ROOT on external public storage.
        request.setDestinationInExternalPublicDir(AppSetting.STORE_ROOT, "VelmeTiaSite.apk");
        // The id returned by enqueue is not kept, so progress shows only in the notification and
        // the Downloads UI.
        manager.enqueue(request);
    }
}
