/*
 * Lets the user pick a package area for a check-in type passed in the intent. An unknown or
 * missing type closes the screen at once. Otherwise the presenter fetches the areas, asking back
 * through getCheckinType, and answers with either the list or an error. Tapping an area posts a
 * SelectAreaEvent on EventBus and closes the screen, so the result reaches whichever subscriber is
 * registered instead of returning through an activity result.
 */
package com.velmetia.site.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.activity.adapter.PackageAreaListAdapter;
import com.velmetia.site.activity.iview.IPackageSelectAreaView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.PackageArea;
import com.velmetia.site.entity.PackageCheckinType;
import com.velmetia.site.presenter.PackageSelectAreaPresenter;
import com.velmetia.site.util.viewutil.ToastOfJH;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PackageSelectAreaActivity extends BaseActivity implements IPackageSelectAreaView, AdapterView.OnItemClickListener {
    public static final String PARAM_CHECK_IN_TYPE = "CHECK_IN_TYPE";

    PackageSelectAreaPresenter mSelectAreaPresenter;
    PackageCheckinType mCheckinType;

    PackageAreaListAdapter mPackageAreaListAdapter;

    @Bind(R.id.pkg_select_area_areaListView)
    ListView mAreaListView;

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_package_select_area);
        init();
    }

    private void init(){
        ButterKnife.bind(this);
        initToolbar();

        // getByValue yields null for an absent or unrecognised value, and that case finishes the
        // screen without loading.
        mCheckinType = PackageCheckinType.getByValue(getIntent().getStringExtra(PARAM_CHECK_IN_TYPE));

        if(mCheckinType == null) {
            finish();
        } else {
            mAreaListView.setOnItemClickListener(this);

            // The presenter is created only when a type is known, so getCheckinType never sees a
            // null mCheckinType.
            mSelectAreaPresenter = new PackageSelectAreaPresenter(this);
            mSelectAreaPresenter.getPackageAreaList();
            // Both the list callback and the error callback hide this loading state.
            showLoading();
        }
    }

    private void initToolbar(){
        setToolBarTitle("选择分区");
        setToolBarCloseOnNevigationClick(true);
    }

    @Override
    public String getCheckinType() {
        return mCheckinType.getValue();
    }

    @Override
    public void onGetPackageAreaList(List<PackageArea> packageAreas) {
        hiddenLoading();
        // A fresh adapter is made for each result.
        mPackageAreaListAdapter = new PackageAreaListAdapter(this, packageAreas);
        mAreaListView.setAdapter(mPackageAreaListAdapter);
    }

    @Override
    public void onGetPackageAreaListError(DabaiError pError) {
        hiddenLoading();
        ToastOfJH.showToast(this, pError.message);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<Object> list = new ArrayList<>();
        list.add(parent);
        list.add(view);
        list.add(Integer.valueOf(position));
        list.add(Long.valueOf(id));
        MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/PackageSelectAreaActivity", "onItemClick",
                "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
        // The event is posted before finish, so subscribers receive the chosen area while this
        // screen closes.
        EventBus.getDefault().post(new SelectAreaEvent(mPackageAreaListAdapter.getItem(position)));
        finish();
    }

    public static class SelectAreaEvent {
        /**
         * Holds the area the user tapped.
         */
        public PackageArea mArea;

        public SelectAreaEvent(PackageArea pArea) {
            mArea = pArea;
        }
    }
}
