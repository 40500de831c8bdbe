/*
 * Shows the verified residents of one house, taken from the intent's house id, in three lists:
 * owners, family members and tenants. getViewPoints builds the three adapters and section views,
 * then initdata asks SearchOwnersPresenter for the data. onOwnersInfo fills all three lists and
 * reveals each section that has at least one entry. The view setup must come first because the
 * callback writes into those adapters and views.
 */
package com.velmetia.site.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.activity.adapter.OwnersAdapter;
import com.velmetia.site.activity.adapter.TenantAdapter;
import com.velmetia.site.entity.OwnersEntity;
import com.velmetia.site.presenter.SearchOwnersPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 認證業戶頁面
 */
public class OwnersActivity extends BaseActivity implements SearchOwnersPresenter.OwnersListener {
    /**
     * Intent key under which the caller passes the house id that initdata hands to the presenter.
     */
    public static final String KEY_HOUSE_ID = "key_house_id";
    private OwnersAdapter mOwnersAdapter;  //业主的适配器
    private FamilyAdapter mFamilyAdapter;  //家人的适配器
    private TenantAdapter mTenantAdapter;  //租客的适配器
    private View ll_owner;  //业主布局
    private View ll_family; //家人布局
    private View ll_tenant; //租客布局

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_owners);
        initToolbar();
        // Views and adapters are created before the request is made, so the result always finds
        // non-null adapters and section layouts.
        getViewPoints();
        initdata();
    }

    /**
     * 获取用到的View
     */
    private void getViewPoints() {
        ll_owner = findViewById(R.id.ll_owner);                   //业主布局
        ll_family = findViewById(R.id.ll_family);                 //家人布局
        ll_tenant = findViewById(R.id.ll_tenant);                 //租客布局
        ListView lv_owners = (ListView) findViewById(R.id.lv_owners);     //业主列表
        mOwnersAdapter = new OwnersAdapter(this);
        lv_owners.setAdapter(mOwnersAdapter);

        ListView lv_family = (ListView) findViewById(R.id.lv_family);         //家人列表
        mFamilyAdapter = new FamilyAdapter(this);
        lv_family.setAdapter(mFamilyAdapter);

        ListView lv_tenant = (ListView) findViewById(R.id.lv_tenant);     //租客列表
        mTenantAdapter = new TenantAdapter(this);
        lv_tenant.setAdapter(mTenantAdapter);


    }


    /**
     * 初始化Toolbar
     */
    private void initToolbar() {
        setToolBarTitle("认证业户");
        // The navigation button passes the view to MobileDispatcher.monitorListener and then
        // closes the screen.
        getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/OwnersActivity$1", "onClick",
                        "onClick(Landroid/view/View;)V");
                finish();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initdata() {
        String houseId = getIntent().getStringExtra(KEY_HOUSE_ID);
        // The presenter is only a local; this activity is passed as its listener and receives the
        // result through onOwnersInfo or onOwnersError.
        SearchOwnersPresenter mPresenter = new SearchOwnersPresenter(this);
        mPresenter.getOwners(houseId);
    }

    /**
     * 获取业户的相关信息
     *
     * @param ownersEntity
     */
    @Override
    public void onOwnersInfo(OwnersEntity ownersEntity) {
        // All three lists must be non-null, since size is called on each. Sections are only ever
        // made visible here, never hidden. For example, 2 owners, 0 family and 1 tenant reveal the
        // owner and tenant sections and leave the family section as the layout set it.
        if (ownersEntity.houseOwnerList.size() > 0) {   //有业主
            ll_owner.setVisibility(View.VISIBLE);
        }
        if (ownersEntity.houseFamilyList.size() > 0) {   //有家属
            ll_family.setVisibility(View.VISIBLE);
        }
        if (ownersEntity.houseTenantList.size() > 0) {   //有租客
            ll_tenant.setVisibility(View.VISIBLE);
        }
        // Every adapter is refilled and notified regardless of whether its section is visible.
        mOwnersAdapter.replaceAll(ownersEntity.houseOwnerList);
        mFamilyAdapter.replaceAll(ownersEntity.houseFamilyList);
        mTenantAdapter.replaceAll(ownersEntity.houseTenantList);
        mOwnersAdapter.notifyDataSetChanged();
        mFamilyAdapter.notifyDataSetChanged();
        mTenantAdapter.notifyDataSetChanged();
    }


    /**
     * Errors are ignored, so the lists and sections keep whatever they showed before.
     */
    @Override
    public void onOwnersError() {

    }
}
