/*
 * Shows the activity_image_view layout when created, with no further setup.
 */
package com.velmetia.site.activity;

import android.os.Bundle;
import android.view.View;

import com.velmetia.site.R;

public class CreateBookingOrderActivity extends BaseActivity {

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_image_view);
    }

    public void onClickDel(View view) {
    }
}
