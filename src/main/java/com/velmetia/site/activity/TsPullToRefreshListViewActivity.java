/*
 * Shows a layout holding a pull-to-refresh list and does nothing else. In each lifecycle override,
 * MobileDispatcher.enterActivityLifeCycleMethod runs before the super call and
 * insertActivityLifeCycleMethod runs after it, both given the method's name.
 */
package com.velmetia.site.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velmetia.site.R;

public class TsPullToRefreshListViewActivity extends AppCompatActivity {

    private PullToRefreshListView pullToRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MobileDispatcher.enterActivityLifeCycleMethod(this, "onCreate");
        // The super call sits between the two hooks so they bracket the framework's own work, and
        // the layout is set before the closing hook.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ts_pull_to_refresh_list_view);
        MobileDispatcher.insertActivityLifeCycleMethod(this, false, "onCreate");
    }

    @Override
    public void onStart() {
        MobileDispatcher.enterActivityLifeCycleMethod(this, "onStart");
        super.onStart();
        MobileDispatcher.insertActivityLifeCycleMethod(this, false, "onStart");
    }

    @Override
    public void onStop() {
        MobileDispatcher.enterActivityLifeCycleMethod(this, "onStop");
        super.onStop();
        MobileDispatcher.insertActivityLifeCycleMethod(this, false, "onStop");
    }
}
