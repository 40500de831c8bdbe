package com.ixnodor.agent.app.mobile.g2;

import com.ixnodor.agent.app.mobile.events.MHttpNative;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.agent.app.util.IxnodorTimer;

import java.util.Iterator;

/**
 * Keeps MobileDispatcher.mHttpNative, which libIxnodor's HTTP hooks fill, from growing: a native
 * record that no request has claimed within a minute is dropped. Without the library nothing is
 * filled and the thread ends at once.
 */
public class HttpNativeCollection extends Thread {
    private static final long KEEP_MILLI = 60 * 1000;
    private static final long INTERVAL_MILLI = 10 * 1000;

    public HttpNativeCollection() {
        super("IxnodorHttpNative");
    }

    @Override
    public void run() {
        if (!MobileDispatcher.isLoadLib) return;
        while (true) {
            try {
                Thread.sleep(INTERVAL_MILLI);
            } catch (InterruptedException e) {
                return;
            }
            long oldest = IxnodorTimer.getIxnodorTimeMilli() - KEEP_MILLI;
            synchronized (MobileDispatcher.httpNativeLock) {
                Iterator<MHttpNative> it = MobileDispatcher.mHttpNative.iterator();
                while (it.hasNext()) {
                    if (IxnodorTimer.getIxnodorTimeMilli(it.next().dnsStartTime) < oldest) it.remove();
                }
            }
        }
    }
}
