package com.velmetia.site.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

/**
 * Base of the app's pull-to-refresh lists (built on the PullToRefresh 2.1.1 library's
 * PullToRefreshAdapterViewBase: pulling, loading layouts, modes, empty view, scroll pass-through).
 * It adds the app's refresh listener, whose argument is this view, and which may be written for
 * any list type the refreshable view is (a listener of ListView serves a list of a ListView
 * subclass).
 *
 * @param <T> the refreshable list view
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends PullToRefreshAdapterViewBase<T> {

    /**
     * Told when the user has pulled far enough to refresh.
     */
    public interface OnRefreshListener<V extends AbsListView> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public PullToRefreshBase(Context context) {
        super(context);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    /**
     * Sets the listener told of each pull to refresh (null removes it). Call onRefreshComplete()
     * when the refresh is done.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final void setOnRefreshListener(final OnRefreshListener<? super T> listener) {
        if (listener == null) {
            super.setOnRefreshListener((com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<T>) null);
            return;
        }
        super.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<T>() {
            @Override
            public void onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<T> refreshView) {
                // The listener's type argument is T or a supertype of T; this view is its argument.
                ((OnRefreshListener) listener).onRefresh(PullToRefreshBase.this);
            }
        });
    }
}
