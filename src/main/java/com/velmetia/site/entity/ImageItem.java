package com.velmetia.site.entity;

import android.graphics.Bitmap;
import android.view.View;

/**
 * A picture in an image grid (local only): its URI ("file://..." or "" for the camera cell), the
 * thumbnail, the file path to upload and what a click on it does.
 */
public class ImageItem {

    private String url;
    private Bitmap bitmap;
    private String filePath;
    private View.OnClickListener onClickListener;

    public ImageItem() {
    }

    public ImageItem(String url, Bitmap bitmap) {
        this.url = url;
        this.bitmap = bitmap;
    }

    public String getUrl() {
        return url;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getFilePath() {
        return filePath;
    }

    /** An item made without a URI (a downloaded picture) shows its file. */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
        if (url == null) {
            url = "file://" + filePath;
        }
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
