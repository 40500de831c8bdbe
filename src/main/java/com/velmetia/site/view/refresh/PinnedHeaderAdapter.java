package com.velmetia.site.view.refresh;

import android.view.View;

/**
 * 类似于通讯录顶部的悬浮界面。Wrap一个listview的adapter，用于提供信息。
 */
public interface PinnedHeaderAdapter {

    /**
     * 0=不显示
     * 1=正常显示
     * 2=推向上
     */
    public static final int PINNED_HEADER_GONE = 0;
    /**
     * These are the values getPinnedHeaderState returns, so each must keep a distinct number.
     */
    public static final int PINNED_HEADER_VISIBLE = 1;
    public static final int PINNED_HEADER_PUSHED_UP = 2;

    /**
     * 获取悬浮状态
     */
    public int getPinnedHeaderState(int position);

    /**
     * 配置悬浮的View
     *
     * @param header   The {@link View} of the header
     * @param position 下面悬浮界面下面的item对应的实际position
     * @param alpha    悬浮界面的消失百分比alpha
     */
    public void configurePinnedHeader(View header, int position, int alpha);

    /**
     * @param header The {@link View} of the header
     * @return {@code true} if the point represented by {@code (x, y)} is within the
     * header's action bounds.
     */
    public boolean isHeaderActionArea(int x, int y, View header);

    /**
     * @param position should be real position of list
     */
    public void onHeaderAction(int position);
}
