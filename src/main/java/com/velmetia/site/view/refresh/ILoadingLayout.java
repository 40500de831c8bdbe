/*
 * Methods that a loading header or footer of a pull-to-refresh or load-more list provides, so
 * callers can set its drawable, the label for each pull state, the last-update label and the font.
 */
package com.velmetia.site.view.refresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * 具备下拉刷新、加载更多ListView需要的方法
 */
public interface ILoadingLayout {

    /**
     * 设置loading Drawable
     */
    void setLoadingDrawable(Drawable pImageDrawable);

    /**
     * 设置默认显示label
     */
    void setPullLabel(CharSequence pLabel);

    /**
     * 设置刷新时显示label
     */
    void setRefreshingLabel(CharSequence pRefreshingLabel);

    /**
     * 设置中间显示label
     */
    void setReleaseLabel(CharSequence pReleaseLabel);

    // 设置显示时间相关label
    void setLastUpdatedLabel(CharSequence label);

    void setTextTypeface(Typeface tf);

}
