package com.velmetia.site.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.velmetia.site.DaBaiApplication;

/**
 * Holds the app's one Volley request queue, made on first use from the application context.
 */
public class VolleyUtil {

    private static RequestQueue sRequestQueue;
    private static Context sQueueContext;

    /**
     * Queues the request; its listeners are called on the main thread.
     */
    public static void syncRequest(Request<?> request) {
        getRequestQueue().add(request);
    }

    private static synchronized RequestQueue getRequestQueue() {
        Context context = DaBaiApplication.getInstance();
        // A new application instance (a new process in the app, a new test under Robolectric)
        // gets a queue of its own; the old one is stopped.
        if (sRequestQueue == null || sQueueContext != context) {
            if (sRequestQueue != null) {
                sRequestQueue.stop();
            }
            sRequestQueue = Volley.newRequestQueue(context);
            sQueueContext = context;
        }
        return sRequestQueue;
    }
}
