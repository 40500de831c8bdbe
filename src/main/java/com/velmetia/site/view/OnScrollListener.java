package com.velmetia.site.view;

/**
 * Scroll listener interface.
 */
public interface OnScrollListener {

    enum FlingStrength {
        Normal,
        Hard
    }

    enum FlingDirection {
        ToStart,
        ToEnd;
    }

    void onFlingStart(FlingDirection direction, FlingStrength strength);

    /**
     * Callback method to be invoked on scroll.
     * @param newValue the new value.
     */
    void onScroll(int newValue);

    /**
     * Callback method to be invoked when fling finished.
     */
    void onFlingStop();

}
