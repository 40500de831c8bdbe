/*
 * Shows the visitor menu with two buttons: one opens VisitorCheckInActivity to register a visitor
 * and the other opens VisitorRecordActivity to browse past check-ins, while the toolbar back arrow
 * closes the menu.
 */
package com.velmetia.site.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 访客菜单
 */
public class VisitorCheckInMenuActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        // getViewPointers must follow setContentView because it looks up the buttons in this
        // layout.
        setContentView(R.layout.activity_visitor_check_in_menu);
        initToolbar();
        getViewPointers();
    }

    private void getViewPointers() {
        findViewById(R.id.bt_visitor_check_in).setOnClickListener(this);
        findViewById(R.id.bt_visitor_record).setOnClickListener(this);
    }
    private void initToolbar() {
        setToolBarTitle("访客录入");
        getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/VisitorCheckInMenuActivity$1",
                        "onClick", "onClick(Landroid/view/View;)V");
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/VisitorCheckInMenuActivity", "onClick",
                "onClick(Landroid/view/View;)V");
        // Each button starts its screen on top of the menu without finishing it, so back returns
        // here; the check-in button opens VisitorCheckInActivity, not the V2 form.
        switch (v.getId()){
            case R.id.bt_visitor_check_in:
                startActivity(new Intent(this,VisitorCheckInActivity.class));
                break;
            case R.id.bt_visitor_record:
                startActivity(new Intent(this,VisitorRecordActivity.class));
                break;
        }
    }
}
