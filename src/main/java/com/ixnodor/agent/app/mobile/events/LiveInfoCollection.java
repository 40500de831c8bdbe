package com.ixnodor.agent.app.mobile.events;

import com.ixnodor.agent.app.log.CLog;

/**
 * Collector thread of libIxnodorLive. MobileDispatcher starts it only when that library has
 * loaded and the server config switches live collection on; the library's native side (not in
 * this tree) gathers and sends the live data. Without the library the thread ends at once.
 */
public class LiveInfoCollection extends Thread {
    public LiveInfoCollection() {
        super("IxnodorLiveCollection");
        setDaemon(true);
    }

    @Override
    public void run() {
        if (!MobileDispatcher.isLiveLoadLib) {
            CLog.w("[APM_AGENT]", "libIxnodorLive is not loaded, live collection does not run.");
            return;
        }
        CLog.i("[APM_AGENT]", "Live collection runs in libIxnodorLive.");
    }
}
