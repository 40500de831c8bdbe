/*
 * Maps the pressed button to a PackageCheckinType and opens PackageCheckinActivity with that
 * type's string value under "CHECKIN_TYPE". The click wiring comes from the generated ViewBinder,
 * which ButterKnife.bind installs in createActivityView.
 */
package com.velmetia.site.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velmetia.site.R;
import com.velmetia.site.entity.PackageCheckinType;

/**
 * 选择快件入库类型
 */
public class PackageSelectCheckinTypeActivity extends BaseActivity {
    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_package_select_checkin_type);
        ButterKnife.bind(this);
        initToolbar();
    }

    private void initToolbar(){
        setToolBarTitle("快件入库");
        setToolBarCloseOnNevigationClick(true);
    }

    /**
     * All four ids share this one handler, and the switch below chooses the type from the clicked
     * view's id.
     */
    @OnClick({R.id.pkg_select_checkin_type_blindCheckinBtn
            ,R.id.pkg_select_checkin_type_blindFailCheckinBtn
            ,R.id.pkg_select_checkin_type_normalCheckinBtn
            ,R.id.pkg_select_checkin_type_returnCheckinBtn})
    public void onButtonClick(View pView){
        // BLIND_CHECKIN is the default, and it stays the type if the id matches none of the four
        // cases.
        PackageCheckinType checkinType = PackageCheckinType.BLIND_CHECKIN;
        switch (pView.getId()){
            case R.id.pkg_select_checkin_type_blindCheckinBtn:
                checkinType = PackageCheckinType.BLIND_CHECKIN;
                break;
            case R.id.pkg_select_checkin_type_blindFailCheckinBtn:
                checkinType = PackageCheckinType.BLIND_FAIL_CHECKIN;
                break;
            case R.id.pkg_select_checkin_type_normalCheckinBtn:
                checkinType = PackageCheckinType.NORMAL_CHECKIN;
                break;
            case R.id.pkg_select_checkin_type_returnCheckinBtn:
                checkinType = PackageCheckinType.RETURN_CHECKIN;
                break;
        }

        Intent intent = new Intent(this, PackageCheckinActivity.class);
        // The type is sent as its string value, not as the enum itself.
        intent.putExtra("CHECKIN_TYPE", checkinType.getValue());
        startActivity(intent);
    }
}
