package com.ixnodor.agent.app.util;

import android.os.SystemClock;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

/**
 * The agent clock. syncTimeCheck anchors it once to the wall clock; from then on it runs on the
 * elapsed-realtime clock, so a change of the device time while the app runs moves neither the
 * recorded times nor the durations. getDiff is how far the wall clock has drifted from the agent
 * clock (wall minus agent); before the first sync the agent clock is the wall clock and the
 * difference is 0.
 */
public class IxnodorTimer {
    private static volatile boolean synced = false;
    private static long baseWallMilli = 0;
    private static long baseElapsedMilli = 0;

    public static void syncTimeCheck() {
        boolean fresh = false;
        synchronized (IxnodorTimer.class) {
            if (!synced) {
                baseElapsedMilli = SystemClock.elapsedRealtime();
                baseWallMilli = System.currentTimeMillis();
                synced = true;
                fresh = true;
            }
        }
        // Times taken before the sync (session start, activity starts) are corrected now.
        if (fresh) MobileDispatcher.updateSessionTime();
    }

    public static boolean isSynecd() {
        return synced;
    }

    public static long getIxnodorTimeMilli() {
        if (!synced) return System.currentTimeMillis();
        synchronized (IxnodorTimer.class) {
            return baseWallMilli + (SystemClock.elapsedRealtime() - baseElapsedMilli);
        }
    }

    /**
     * Converts a wall-clock time taken by native code into agent time.
     */
    public static long getIxnodorTimeMilli(long nativeTimeMilli) {
        return nativeTimeMilli - getDiff();
    }

    public static long getDiff() {
        if (!synced) return 0;
        return System.currentTimeMillis() - getIxnodorTimeMilli();
    }
}
