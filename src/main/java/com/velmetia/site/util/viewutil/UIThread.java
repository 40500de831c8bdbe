/*
 * A lazily created singleton that posts Runnables to a Handler bound to the main Looper, either at
 * once or after a delay. isMainThread lets callers run work directly when they are already on that
 * thread.
 */
package com.velmetia.site.util.viewutil;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main (UI) thread, from any thread.
 */
public class UIThread implements PostExecutionThread {

    private static UIThread sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private UIThread() {
    }

    /**
     * synchronized so that concurrent first calls from worker threads create only one instance.
     */
    public static synchronized UIThread getInstance() {
        if (sInstance == null) {
            sInstance = new UIThread();
        }
        return sInstance;
    }

    @Override
    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    @Override
    public void post(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * True on the main thread.
     */
    static boolean isMainThread() {
        // A thread without a Looper gets null here, so the result is false.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
