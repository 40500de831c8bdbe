/*
 * Shows a list of image path or URI strings as thumbnails in a RecyclerView, loading each through
 * Fresco with a resize bound and auto-rotation. Tapping a thumbnail turns its string into a file
 * path and opens it with ImageViewActivity.showImg. The list given to the constructor is stored as
 * is, so later changes to it appear only after the caller notifies the adapter.
 */
package com.velmetia.site.activity.adapter;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.velmetia.site.R;
import com.velmetia.site.activity.ImageViewActivity;
import com.velmetia.site.util.viewutil.DensityUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片列表显示适配器
 *
 */
public class ImageRecyclerViewAdapter extends RecyclerView.Adapter<ImageRecyclerViewAdapter.ViewHolder> {

    private Activity mActivity;
    private List<String> mImagePathUri;

    public ImageRecyclerViewAdapter(Activity pActivity, List<String> pImagePathUri) {
        this.mActivity = pActivity;
        this.mImagePathUri = pImagePathUri;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_image_view, parent, false);
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Uri uri = Uri.parse(mImagePathUri.get(position));
        // Both sides of the decode bound come from the same DensityUtil.dip2px(mActivity, 60)
        // call, so the bound is square.
        final int width = DensityUtil.dip2px(mActivity, 60);
        final int height = DensityUtil.dip2px(mActivity, 60);

        // ResizeOptions lets Fresco decode a downsampled bitmap instead of the full image, and
        // auto-rotate applies the image's stored orientation.
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height))
                .setAutoRotateEnabled(true)
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(holder.mImageView.getController())
                .build();
        holder.mImageView.setController(controller);

        // The listener is attached again on each bind, so it captures the position being bound
        // now.
        holder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list,
                        "com/velmetia/site/activity/adapter/ImageRecyclerViewAdapter$1", "onClick",
                        "onClick(Landroid/view/View;)V");
                String uri = mImagePathUri.get(position);
                if (uri.contains("file://")) {
                    uri = uri.replace("file://", "");
                }
                File file = new File(uri);
                ImageViewActivity.showImg(file, mActivity, false, true);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so nothing is bound until data exists.
        return null == mImagePathUri ? 0 : mImagePathUri.size();
    }

    /**
     * Holds the thumbnail view found once per inflated item, so binding does not search the layout
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView mImageView;

        public ViewHolder(View v) {
            super(v);
            mImageView = (SimpleDraweeView) v.findViewById(R.id.item_imageView);
        }
    }

}
