/*
 * Forwards activity start and stop notifications to the session observer held in a static field of
 * MobileDispatcher, tagging each with the activity's fully qualified class name and "onStart" or
 * "onStop"; the other lifecycle callbacks do nothing.
 */
package com.ixnodor.agent.app.callback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

/**
 * 用户 activity 的生命周期回调，用于统计用户的 session
 */
public class IxnodorActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // When the static observer is null the event is dropped rather than queued, so starts and
        // stops seen before it is set are not counted.
        if (MobileDispatcher.sessionObserver != null) {
            MobileDispatcher.sessionObserver.addActivityEvent(activity.getClass().getName(),
                    "onStart");
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (MobileDispatcher.sessionObserver != null) {
            MobileDispatcher.sessionObserver.addActivityEvent(activity.getClass().getName(),
                    "onStop");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

}
