/*
 * Both download callbacks are keyed by the remote path, so one listener can tell which download
 * finished or failed.
 */
package com.velmetia.site.activity.iview;

import com.velmetia.site.entity.DabaiError;

public interface IFileDownloadView {

    void onFileDownloaded(String pRemotePath, String pLocalPath);
    void onFileDownloadFail(String pRemotePath, DabaiError pError);

}
