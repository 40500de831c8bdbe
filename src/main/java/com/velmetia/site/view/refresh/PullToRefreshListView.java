/*
 * Wraps a PinnedHeaderListView in the pull-to-refresh frame of PullToRefreshBase and, when list
 * extras are on, adds its own loading rows inside the list. handleStyledAttributes runs from the
 * base constructor. It adds a header loading row at once and builds a footer frame that
 * InternalListView.setAdapter adds later. onRefreshing hands the refresh from the pulled-out
 * header or footer layout to the matching in-list row and scrolls to it. onReset hides that row
 * again and puts the pulled-out layout back at the same offset before the base reset runs.
 * Overscroll of the inner list goes to OverscrollHelper, so pulls past the list's ends move this
 * view.
 */
package com.velmetia.site.view.refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.LoadingLayoutProxy;
import com.handmark.pulltorefresh.library.OverscrollHelper;
import com.handmark.pulltorefresh.library.R;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * Pull-to-refresh list whose list is a {@link PinnedHeaderListView}. Like the library's
 * PullToRefreshListView it puts a loading row inside the list as its first header row (and one as a
 * footer), shown while refreshing (attribute ptrListViewExtrasEnabled, on by default); with it, list
 * positions run one ahead of adapter positions.
 */
public class PullToRefreshListView extends PullToRefreshBase<PinnedHeaderListView> {

    // Set from the super constructor (handleStyledAttributes), so these fields have no initializers.
    private LoadingLayout mHeaderLoadingView;
    private LoadingLayout mFooterLoadingView;
    /**
     * Stays null when extras are disabled; InternalListView.setAdapter checks for null before
     * adding it as the last row.
     */
    private FrameLayout mLvFooterLoadingFrame;
    /**
     * Read once in handleStyledAttributes; when false, onRefreshing and onReset defer to the base
     * class and the proxy gets no in-list layouts.
     */
    private boolean mListViewExtrasEnabled;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        // Final because the inner list only scrolls vertically, so the pull direction cannot
        // change.
        return Orientation.VERTICAL;
    }

    @Override
    protected PinnedHeaderListView createRefreshableView(Context context, AttributeSet attrs) {
        // The inner subclass routes overscroll, the footer row and the empty view to this view.
        PinnedHeaderListView lv = new InternalListView(context, attrs);
        // The id lets ListActivity/ListFragment find the list.
        lv.setId(android.R.id.list);
        return lv;
    }

    @Override
    protected void handleStyledAttributes(TypedArray a) {
        super.handleStyledAttributes(a);

        // Defaults to true when the style does not set the attribute.
        mListViewExtrasEnabled = a.getBoolean(R.styleable.PullToRefresh_ptrListViewExtrasEnabled, true);

        if (mListViewExtrasEnabled) {
            // Shared by both frames: full width, own height, centred horizontally.
            final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);

            FrameLayout frame = new FrameLayout(getContext());
            mHeaderLoadingView = createLoadingLayout(getContext(), Mode.PULL_FROM_START, a);
            mHeaderLoadingView.setVisibility(View.GONE);
            frame.addView(mHeaderLoadingView, lp);
            // Added before any adapter is set, so this frame is list position 0 and every adapter
            // position moves up by one; isSelectable false keeps it from being clicked or
            // selected.
            getRefreshableView().addHeaderView(frame, null, false);

            // Only built here; it is added to the list later by InternalListView.setAdapter.
            mLvFooterLoadingFrame = new FrameLayout(getContext());
            mFooterLoadingView = createLoadingLayout(getContext(), Mode.PULL_FROM_END, a);
            mFooterLoadingView.setVisibility(View.GONE);
            mLvFooterLoadingFrame.addView(mFooterLoadingView, lp);

            // Scrolling while refreshing is turned on only when the style leaves that attribute
            // unset, so an explicit XML value still wins.
            if (!a.hasValue(R.styleable.PullToRefresh_ptrScrollingWhileRefreshingEnabled)) {
                setScrollingWhileRefreshingEnabled(true);
            }
        }
    }

    @Override
    protected void onRefreshing(final boolean doScroll) {
        // Without the list's own loading rows, or with nothing in the list, the pulled-out loading
        // layout shows the refresh.
        ListAdapter adapter = getRefreshableView().getAdapter();
        if (!mListViewExtrasEnabled || !getShowViewWhileRefreshing() || null == adapter || adapter.isEmpty()) {
            super.onRefreshing(doScroll);
            return;
        }

        // The base refresh runs without its own scroll, because the scroll below targets the
        // in-list row instead of the pulled-out layout.
        super.onRefreshing(false);

        final LoadingLayout origLoadingView;
        final LoadingLayout listViewLoadingView;
        final LoadingLayout oppositeListViewLoadingView;
        final int selection;
        final int scrollToY;

        // MANUAL_REFRESH_ONLY is handled like a pull from the end: footer row, last list position.
        // Any other mode uses the header row and position 0.
        switch (getCurrentMode()) {
            case MANUAL_REFRESH_ONLY:
            case PULL_FROM_END:
                origLoadingView = getFooterLayout();
                listViewLoadingView = mFooterLoadingView;
                oppositeListViewLoadingView = mHeaderLoadingView;
                // getCount includes the header and footer rows, so count - 1 is the footer loading
                // row.
                selection = getRefreshableView().getCount() - 1;
                // The current scroll moves by one loading-layout size. For example, from the start
                // with scrollY -120 and a 120-pixel header, scrollToY is 0.
                scrollToY = getScrollY() - getFooterSize();
                break;
            case PULL_FROM_START:
            default:
                origLoadingView = getHeaderLayout();
                listViewLoadingView = mHeaderLoadingView;
                oppositeListViewLoadingView = mFooterLoadingView;
                selection = 0;
                scrollToY = getScrollY() + getHeaderSize();
                break;
        }

        // The list's loading row takes over from the pulled-out one.
        origLoadingView.reset();
        origLoadingView.hideAllViews();
        // Only one in-list loading row shows at a time.
        oppositeListViewLoadingView.setVisibility(View.GONE);
        listViewLoadingView.setVisibility(View.VISIBLE);
        listViewLoadingView.refreshing();

        // The header scroll is set first, then the list jumps to the loading row, then the view
        // animates to 0, so the in-list row appears where the pulled-out layout was.
        if (doScroll) {
            disableLoadingLayoutVisibilityChanges();
            setHeaderScroll(scrollToY);
            getRefreshableView().setSelection(selection);
            smoothScrollTo(0);
        }
    }

    @Override
    protected void onReset() {
        if (!mListViewExtrasEnabled) {
            super.onReset();
            return;
        }

        final LoadingLayout originalLoadingLayout;
        final LoadingLayout listViewLoadingLayout;
        final int scrollToHeight;
        final int selection;
        final boolean scrollLvToEdge;

        switch (getCurrentMode()) {
            case MANUAL_REFRESH_ONLY:
            case PULL_FROM_END:
                originalLoadingLayout = getFooterLayout();
                listViewLoadingLayout = mFooterLoadingView;
                selection = getRefreshableView().getCount() - 1;
                scrollToHeight = getFooterSize();
                // True when the list is within one position of its end, e.g. last visible position
                // 48 with selection 49; only then is the list moved back to the edge.
                scrollLvToEdge = Math.abs(getRefreshableView().getLastVisiblePosition() - selection) <= 1;
                break;
            case PULL_FROM_START:
            default:
                originalLoadingLayout = getHeaderLayout();
                listViewLoadingLayout = mHeaderLoadingView;
                scrollToHeight = -getHeaderSize();
                selection = 0;
                // Same test at the top: first visible position 0 or 1.
                scrollLvToEdge = Math.abs(getRefreshableView().getFirstVisiblePosition() - selection) <= 1;
                break;
        }

        // When the list's loading row shows, hide it and bring back the pulled-out layout at the
        // same place.
        if (listViewLoadingLayout.getVisibility() == View.VISIBLE) {
            originalLoadingLayout.showInvisibleViews();
            listViewLoadingLayout.setVisibility(View.GONE);
            // Left alone in MANUAL_REFRESHING, so a refresh started from code does not move the
            // list.
            if (scrollLvToEdge && getState() != State.MANUAL_REFRESHING) {
                getRefreshableView().setSelection(selection);
                // Puts the pulled-out layout where the in-list row was, before super.onReset runs
                // the base reset from there.
                setHeaderScroll(scrollToHeight);
            }
        }

        super.onReset();
    }

    @Override
    protected LoadingLayoutProxy createLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        LoadingLayoutProxy proxy = super.createLoadingLayoutProxy(includeStart, includeEnd);
        // The in-list rows join the proxy so labels and images set through it reach them too, but
        // only for the ends the current mode shows.
        if (mListViewExtrasEnabled) {
            final Mode mode = getMode();
            if (includeStart && mode.showHeaderLoadingLayout()) {
                proxy.addLayout(mHeaderLoadingView);
            }
            if (includeEnd && mode.showFooterLoadingLayout()) {
                proxy.addLayout(mFooterLoadingView);
            }
        }
        return proxy;
    }

    /**
     * The list inside: pulls past its ends become pulls of this view, and its empty view is kept by
     * this view.
     */
    final class InternalListView extends PinnedHeaderListView
            implements com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor {

        /**
         * Keeps the footer frame from being added twice when setAdapter is called again.
         */
        private boolean mAddedLvFooter = false;

        InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                       int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            // The list's own overscroll runs first and its result is returned unchanged;
            // OverscrollHelper then turns the same deltas into a pull of the outer view.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                    scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
            OverscrollHelper.overScrollBy(PullToRefreshListView.this, deltaX, scrollX, deltaY, scrollY, isTouchEvent);
            return returnValue;
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // Some ListViews throw here for an empty list with header rows (library issue #66).
            try {
                super.dispatchDraw(canvas);
            } catch (IndexOutOfBoundsException e) {
                // Swallowed, so that draw pass is skipped instead of ending the app.
                e.printStackTrace();
            }
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            try {
                return super.dispatchTouchEvent(ev);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                // false reports the event as not handled.
                return false;
            }
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            // The footer loading row goes in at the last moment, so that it stays the last row.
            if (null != mLvFooterLoadingFrame && !mAddedLvFooter) {
                addFooterView(mLvFooterLoadingFrame, null, false);
                mAddedLvFooter = true;
            }
            super.setAdapter(adapter);
        }

        @Override
        public void setEmptyView(View emptyView) {
            // The outer view keeps the empty view; the list's own setEmptyView is never called.
            PullToRefreshListView.this.setEmptyView(emptyView);
        }
    }
}
