/*
 * Shows a toolbox screen with one handled button, which opens a page under the model's base URL in
 * WebViewActivity. onClick dispatches on the view id, and any other id does nothing.
 */
package com.velmetia.site.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.model.impl.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class ToolBoxActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tool_box);
        initToolbar();
        getViewPoints();
    }

    private void getViewPoints() {
        findViewById(R.id.bt_price_table).setOnClickListener(this);
    }

    private void initToolbar() {
        setToolBarTitle("");
        // The toolbar's own title is left blank, and the visible title goes into the view set by
        // setTitleTv.
        setTitleTv("工具箱");
        setToolBarCloseOnNevigationClick(true);
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/ToolBoxActivity", "onClick",
                "onClick(Landroid/view/View;)V");
        switch (v.getId()) {
            case R.id.bt_price_table:
                jump();
                break;
            default:
                break;
        }
    }

    private void jump() {
        Intent intent = new Intent(this, WebViewActivity.class);
        // The URL is BaseModel's base URL followed by a fixed path and query. It is passed as the
        // HTML_URL extra and logged at error level under tag h5 before the activity starts.
        String url = BaseModel.getBaseUrl().concat("/h5/index.html?version=&login=[login]#!/serviceallfee");

        intent.putExtra("HTML_URL",url);
        Log.e("h5",intent.getStringExtra("HTML_URL"));
        startActivity(intent);
    }
}
