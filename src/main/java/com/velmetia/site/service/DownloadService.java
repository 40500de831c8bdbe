/*
 * Downloads the file at the URL from the start intent on a worker thread, then on the UI thread
 * reports the result and opens the installer. onStartCommand rejects a blank URL and any start
 * that arrives while mDownloading is set. download writes to a temp file and renames it.
 * onDownloadEnd clears the flag, installs on success and stops the service. The flag is the only
 * state shared between the starting call and the worker.
 */
package com.velmetia.site.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.agent.app.mobile.g2.HttpInjector;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.util.StringUtils;
import com.velmetia.site.util.viewutil.ToastOfJH;
import com.velmetia.site.util.viewutil.UIThread;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new version of the app, started by UpdatePresenter with the extra "downloadUrl".
 * The APK is saved as VelmeTiaSite.apk in the app's store directory (AppSetting.STORE_ROOT), then
 * the installer is opened on it. One download runs at a time; the service stops when it ends.
 */
public class DownloadService extends Service {

    public static final String EXTRA_DOWNLOAD_URL = "downloadUrl";
    public static final String APK_FILE_NAME = "VelmeTiaSite.apk";

    /**
     * Set in onStartCommand and cleared in the runnable posted by onDownloadEnd; volatile makes
     * the change visible across threads.
     */
    private volatile boolean mDownloading = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent is treated the same as a missing URL.
        String url = intent == null ? null : intent.getStringExtra(EXTRA_DOWNLOAD_URL);
        if (StringUtils.isBlank(url)) {
            ToastOfJH.showToast(getApplicationContext(), "无下载地址");
            // stopSelf(startId) stops the service only if no later start has arrived, so a
            // download begun by an earlier start keeps running.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // A repeated start leaves the service running; the running download's own stopSelf() ends
        // it.
        if (mDownloading) {
            ToastOfJH.showToast(getApplicationContext(), "新版本正在下载中");
            return START_NOT_STICKY;
        }
        mDownloading = true;
        ToastOfJH.showToast(getApplicationContext(), "开始下载新版本");
        download(AppSetting.getFullUrl(url), new File(AppSetting.STORE_ROOT, APK_FILE_NAME), startId);
        return START_NOT_STICKY;
    }

    /**
     * Reads into a ".tmp" file beside the target and renames it when complete, so a broken
     * download never leaves a partial APK under the final name.
     */
    private void download(final String pUrl, final File pApkFile, final int startId) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                MobileDispatcher.IxnodorThreadStart();
                // For example, ".../VelmeTiaSite.apk" is written first as
                // ".../VelmeTiaSite.apk.tmp".
                File tmpFile = new File(pApkFile.getPath() + ".tmp");
                InputStream input = null;
                FileOutputStream output = null;
                boolean success = false;
                try {
                    File dir = pApkFile.getParentFile();
                    if (dir != null && !dir.exists()) {
                        // If the directory cannot be made, opening the output stream fails and
                        // takes the failure path.
                        dir.mkdirs();
                    }
                    HttpURLConnection connection = (HttpURLConnection) HttpInjector.openConnection(new URL(pUrl));
                    // A non-200 status becomes an IOException, so it shares the same cleanup and
                    // failure report.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode());
                    }
                    input = connection.getInputStream();
                    output = new FileOutputStream(tmpFile);
                    byte[] buffer = new byte[1024 * 10];
                    int readLength;
                    while ((readLength = input.read(buffer)) != -1) {
                        output.write(buffer, 0, readLength);
                    }
                    // Closing before the rename makes sure every byte is written; setting the
                    // field to null stops finally from closing it a second time.
                    output.close();
                    output = null;
                    // The old APK is deleted first because File.renameTo may fail when the target
                    // already exists on some platforms.
                    if (pApkFile.exists()) {
                        pApkFile.delete();
                    }
                    // The download counts as a success only if the rename succeeds.
                    success = tmpFile.renameTo(pApkFile);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    closeQuietly(input);
                    closeQuietly(output);
                    if (!success) {
                        tmpFile.delete();
                    }
                    // Called from finally, so the flag is cleared and the service stops on every
                    // outcome, including an unexpected runtime exception.
                    onDownloadEnd(success, pApkFile, startId);
                    MobileDispatcher.IxnodorThreadEnd("java.lang.Thread", "run");
                }
            }

            @Override
            public synchronized void start() {
                MobileDispatcher.IxnodorThreadStart(this);
                super.start();
            }
        };
        thread.start();
    }

    /**
     * Close errors are printed, not rethrown, so cleanup cannot hide the download's result.
     */
    private static void closeQuietly(java.io.Closeable pCloseable) {
        if (pCloseable != null) {
            try {
                pCloseable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void onDownloadEnd(final boolean pSuccess, final File pApkFile, final int startId) {
        // Toasts, the flag reset, startActivity and stopSelf all run on the thread that UIThread
        // posts to.
        UIThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                MobileDispatcher.IxnodorThreadStart();
                mDownloading = false;
                if (pSuccess) {
                    ToastOfJH.showToast(getApplicationContext(), "新版本下载完成");
                    install(pApkFile);
                } else {
                    ToastOfJH.showToast(getApplicationContext(), "新版本下载失败");
                }
                // stopSelf() with no start id stops the service whatever starts came later.
                stopSelf();
                MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
            }
        });
    }

    private void install(File pApkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(pApkFile), "application/vnd.android.package-archive");
        // The activity is started from a Service context, which has no task of its own, so
        // FLAG_ACTIVITY_NEW_TASK is needed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (RuntimeException e) {
            // No installer, or the platform refuses a file: URI; the APK stays in the store
            // directory.
            ToastOfJH.showToast(getApplicationContext(), "安装包已保存到：" + pApkFile.getPath());
        }
    }
}
