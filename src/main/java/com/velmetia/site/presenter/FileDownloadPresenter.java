/*
 * Downloads a URL to a local file on a new background thread and reports the outcome to an
 * IFileDownloadView on the UI thread. downloadFile builds and starts the thread, which streams the
 * HTTP body into the file. In its finally block the thread closes both streams and posts
 * onDownloadSuccess or onDownloadFail through UIThread. The view is only called from those posted
 * Runnables, never from the download thread itself.
 */
package com.velmetia.site.presenter;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.agent.app.mobile.g2.HttpInjector;
import com.velmetia.site.activity.iview.IFileDownloadView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.util.viewutil.UIThread;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloadPresenter {
    /**
     * View that receives the outcome; set once in the constructor and read only from the posted
     * Runnables.
     */
    IFileDownloadView mView;

    public FileDownloadPresenter(IFileDownloadView pView) {
        mView = pView;
    }

    /**
     * Returns at once without waiting for the download. pStorePath is opened with
     * FileOutputStream, so an existing file at that path is overwritten.
     */
    public void downloadFile(final String pUrl, final String pStorePath) {
        Thread lDownloadThread = new Thread() {
            @Override
            public void run() {
                MobileDispatcher.IxnodorThreadStart();
                InputStream input = null;
                FileOutputStream output = null;
                // Stays true unless a catch or a failed close clears it; the finally block reads
                // it to decide whether to post success.
                boolean isSuccess = true;
                try {
                    URL url = new URL(pUrl);
                    HttpURLConnection connection = (HttpURLConnection) HttpInjector.openConnection(url);
                    input = connection.getInputStream();
                    output = new FileOutputStream(pStorePath);
                    // 10 * 1024 = 10240-byte copy buffer.
                    byte[] buffer = new byte[1024 * 10];
                    // read returns -1 at end of stream, which ends the loop; each positive count
                    // is written exactly as read, so a short last chunk is written as-is.
                    int readLength = input.read(buffer);
                    while (readLength > 0) {
                        output.write(buffer, 0, readLength);
                        readLength = input.read(buffer);
                    }
                } catch (MalformedURLException e) {
                    isSuccess = false;
                    e.printStackTrace();
                    onDownloadFail(pUrl, new DabaiError(e.getMessage()));
                    // The return still runs the finally block, which closes the streams; isSuccess
                    // is false there, so no success is posted.
                    return;
                } catch (IOException e) {
                    isSuccess = false;
                    e.printStackTrace();
                    onDownloadFail(pUrl, new DabaiError(e.getMessage()));
                    return;
                } finally {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            // A close failure also posts a failure, so the view can receive a
                            // second onDownloadFail after one from a catch.
                            isSuccess = false;
                            onDownloadFail(pUrl, new DabaiError(e.getMessage()));
                        }
                    }
                    if (output != null) {
                        try {
                            output.close();
                        } catch (IOException e) {
                            isSuccess = false;
                            onDownloadFail(pUrl, new DabaiError(e.getMessage()));
                        }
                    }
                    if (isSuccess) {
                        onDownloadSuccess(pUrl, pStorePath);
                    }
                    // Paired with the IxnodorThreadStart call at the top of run.
                    MobileDispatcher.IxnodorThreadEnd("java.lang.Thread", "run");
                }
            }

            @Override
            public synchronized void start() {
                // Runs on the caller's thread before super.start, so it happens before run begins.
                MobileDispatcher.IxnodorThreadStart(this);
                super.start();
            }
        };
        lDownloadThread.start();
    }


    /**
     * Posts the result to the UI thread so the view is updated there rather than on the download
     * thread.
     */
    void onDownloadSuccess(final String pUrl, final String pStorePath) {

        UIThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                MobileDispatcher.IxnodorThreadStart();
                mView.onFileDownloaded(pUrl, pStorePath);
                MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
            }
        });

    }

    void onDownloadFail(final String pUrl, final DabaiError pError) {

        UIThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                MobileDispatcher.IxnodorThreadStart();
                mView.onFileDownloadFail(pUrl, pError);
                MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
            }
        });
    }
}
