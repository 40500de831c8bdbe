/*
 * Keeps a grid of captured images with one camera placeholder beside the real photos; the
 * placeholder is an ImageItem with an empty URL and the camera icon. Every constructor sets the
 * limit before init() appends that placeholder. appendTopEntity drops the last entry once the file
 * count reaches the limit, while removeImageByPath and clear put the placeholder back when it is
 * gone.
 */
package com.velmetia.site.activity.adapter;

import android.content.Context;

import com.velmetia.site.R;
import com.velmetia.site.entity.ImageItem;
import com.velmetia.site.util.StringUtils;
import com.velmetia.site.util.viewutil.ResourceManger;

import java.util.ArrayList;

public class CaptureImageAdapter extends BaseImageAdapter {
    static final int DEF_MAX_IMAGE_COUNT = 4;
    /**
     * Overwritten by every constructor; the constructors without a count pass DEF_MAX_IMAGE_COUNT,
     * which is 4.
     */
    int mMaxImageCount = DEF_MAX_IMAGE_COUNT;

    public CaptureImageAdapter(Context pContext, int pMaxImageCount) {
        super(pContext);
        this.mMaxImageCount = pMaxImageCount;
        init();
    }

    public CaptureImageAdapter(Context pContext, int pMaxImageCount, ArrayList<ImageItem> pImageItems) {
        super(pContext, pImageItems);
        this.mMaxImageCount = pMaxImageCount;
        init();
    }

    public CaptureImageAdapter(Context pContext) {
        this(pContext, DEF_MAX_IMAGE_COUNT);
    }

    public CaptureImageAdapter(Context pContext, ArrayList<ImageItem> pImageItems) {
        this(pContext, DEF_MAX_IMAGE_COUNT, pImageItems);
    }

    private void init() {
        addCaptureImage();
    }

    private void addCaptureImage() {
        add(new ImageItem("", ResourceManger.getBitMap(mContext, R.drawable.ic_camera)));
    }

    @Override
    public void appendTopEntity(ImageItem entity) {
        super.appendTopEntity(entity);
        // With the default limit of 4, adding the fourth file makes mFileList.size() 4, so the
        // entry at the end of the adapter is removed.
        if (mFileList.size() >= mMaxImageCount)
            remove(getCount() - 1);
    }

    @Override
    public void removeImageByPath(String pFilePath) {
        super.removeImageByPath(pFilePath);
        if (mImageItems.size() <= 0) {
            mImageItems.add(new ImageItem("", ResourceManger.getBitMap(mContext, R.drawable.ic_camera)));
        }
        // With a limit of 4: four photos and no placeholder, minus one removed, leaves 3 items;
        // none has a blank URL, so a camera slot is appended and there are 4 entries again.
        if ((mMaxImageCount - 1) == mImageItems.size()) {//如果达到image定义的最大值，且最后一个不是拍摄图片
            boolean hasCamera = false;
            for (ImageItem imageItem : mImageItems) {
                if (StringUtils.isBlank(imageItem.getUrl())) {
                    hasCamera = true;
                    break;
                }
            }
            if (!hasCamera) {
                mImageItems.add(new ImageItem("", ResourceManger.getBitMap(mContext, R.drawable.ic_camera)));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        mFileList.clear();
        mImageItems.clear();
        addCaptureImage();
        notifyDataSetChanged();
    }

}
