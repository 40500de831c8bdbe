/*
 * Contract for a request that gathers text fields and files by post name and exposes each set as a
 * name-keyed map.
 */
package com.velmetia.site.network;

import java.io.File;
import java.util.Map;

public interface MultiPartRequest {
    public void addStringUpload(String postName, String postValue);

    public void addFileUpload(String postName, File file);

    public Map<String, String> getStringUploads();

    public Map<String, File> getFileUploads();
}
