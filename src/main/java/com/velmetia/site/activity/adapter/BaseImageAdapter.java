/*
 * Builds a grid of image tiles from a list of ImageItem. An item whose URL is the empty string is
 * drawn as an add-image tile that calls the registered AddImageLisenter. Any other item shows its
 * bitmap, or a downsized image decoded from its file path. appendTopEntity places picked files
 * ahead of trailing blank-URL items and records each path in mFileList, and removeImageByPath uses
 * that list to find which item to drop. Every change calls notifyDataSetChanged so the grid
 * redraws.
 */
package com.velmetia.site.activity.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.velmetia.site.R;
import com.velmetia.site.entity.ImageItem;
import com.velmetia.site.util.DensityUtil;
import com.velmetia.site.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：图片适配器
 */
public class BaseImageAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<ImageItem> mImageItems;

    /**
     * 文件路径
     */
    List<String> mFileList;

    public BaseImageAdapter(Context pContext) {
        mContext = pContext;
        mImageItems = new ArrayList<ImageItem>();
        mFileList = new ArrayList<String>();
    }

    /**
     * Stores the caller's list itself, so changes made through add, remove and clear also show in
     * that list; mFileList still starts empty, so removeImageByPath cannot find items passed in
     * here.
     */
    public BaseImageAdapter(Context pContext, ArrayList<ImageItem> pImageItems) {
        mContext = pContext;
        mImageItems = pImageItems;
        mFileList = new ArrayList<String>();
    }

    @Override
    public int getCount() {
        return mImageItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mImageItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageItem imageItem = (ImageItem) getItem(position);
        if (convertView == null) {
            // 填充视图
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_image_grid, null);
        }

        // 找到视图控件
        final SimpleDraweeView imageView = (SimpleDraweeView) convertView.findViewById(R.id.item_image_imageView);
        // An empty URL marks the add-image tile, and setLisenter must have been called before it
        // is tapped, since the click goes straight to lisenter.
        if (imageItem.getUrl().equals("")) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(imageItem.getBitmap());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Object> list = new ArrayList<>();
                    list.add(v);
                    MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/adapter/BaseImageAdapter$1",
                            "onClick", "onClick(Landroid/view/View;)V");
                    lisenter.onAddImage();

                }
            });
        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The bitmap is cleared first because a recycled convertView may still show the image
            // of another position.
            imageView.setImageBitmap(null);
            /**
             * 加载图片相关
             */
            if(imageItem.getBitmap()!=null){
                imageView.setImageBitmap(imageItem.getBitmap());
            }else {
                // Items without an in-memory bitmap are loaded from the file path through Fresco,
                // decoded to about 60 dp square and rotated by the image's orientation data;
                // passing the old controller lets Fresco reuse the view's current controller.
                Uri uri = Uri.fromFile(new File(imageItem.getFilePath()));

                int h = DensityUtil.dip2px(mContext, 60);
                int w = DensityUtil.dip2px(mContext, 60);
                ImageRequest request = ImageRequestBuilder
                        .newBuilderWithSource(uri)
                        .setResizeOptions(new ResizeOptions(w, h))
                        .setAutoRotateEnabled(true)
                        .build();

                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setOldController(imageView.getController())
                        .build();
                imageView.setController(controller);
            }




            // The listener is cleared before the item's own is applied, so a recycled view that
            // was an add-image tile stops calling onAddImage.
            imageView.setOnClickListener(null);
            if (imageItem.getOnClickListener() != null) {
                imageView.setOnClickListener(imageItem.getOnClickListener());
            }
        }

        return convertView;
    }

    public void add(ImageItem entity) {
        mImageItems.add(entity);
        notifyDataSetChanged();
    }

    public void remove(int pRemoveIndex) {
        mImageItems.remove(pRemoveIndex);
        notifyDataSetChanged();
    }

    // 清空列表
    public void clear() {
        mFileList.clear();
        mImageItems.clear();
        notifyDataSetChanged();
    }

    /**
     * 将entity插入到末尾地址为空的默认entity之前
     */
    public void appendTopEntity(ImageItem entity) {
        // Walks back from the end while URLs are blank per StringUtils.isBlank, so index ends at
        // the first trailing blank item; for example [photo, photo, addTile] gives index 2 and the
        // result [photo, photo, new, addTile], while an empty or all-blank list gives index 0.
        int index = mImageItems.size();
        for (int i = index - 1; i >= 0; i--) {
            ImageItem imageItem = mImageItems.get(i);
            if (!StringUtils.isBlank(imageItem.getUrl())) {
                break;
            } else {
                index--;
            }
        }
        // The path is appended to mFileList while the item is inserted at index, so positions in
        // the two lists match only while every non-blank item comes through this method and blank
        // items stay at the end; removeImageByPath depends on that match.
        mFileList.add(entity.getFilePath());
        mImageItems.add(index, entity);
        notifyDataSetChanged();
    }

    public ArrayList<ImageItem> getImageItems() {
        return mImageItems;
    }

    // 通过地址来删除选中的图片
    public void removeImageByPath(String pFilePath) {
        int removeIndex = mFileList.indexOf(pFilePath);
        if (removeIndex >= 0) {
            mFileList.remove(removeIndex);
            remove(removeIndex);
        }
    }

    public List<String> getFileList() {
        // Returns a copy, so callers cannot change mFileList.
        return new ArrayList<String>(mFileList);
    }

    private AddImageLisenter lisenter;

    public interface AddImageLisenter {

        public void onAddImage();

    }

    public AddImageLisenter getLisenter() {
        return lisenter;
    }

    public void setLisenter(AddImageLisenter lisenter) {
        this.lisenter = lisenter;
    }
}
