package com.velmetia.site.view.refresh.internal;

import android.view.View;

/**
 * Offers two ways to set the empty view: the internal setter and the public one.
 */
public interface EmptyViewMethodAccessor {

    /**
     * 设置EmptyView
     *
     * @param emptyView The empty view to set
     */
    public void setEmptyViewInternal(View emptyView);

    /**
     * 设置EmptyView
     *
     * @param newEmptyView The new empty view to set
     */
    public void setEmptyView(View newEmptyView);
}
