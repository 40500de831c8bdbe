/*
 * A package pickup screen where the user scans or types an order number, looks each one up through
 * the presenter, collects the found packages in a pending list, and then claims them all in one
 * request. The presenter gets this activity as its view: it reads the typed number through getBill
 * and the joined ids through getPackageOrderIds, and reports back through onQueryPackageInfo,
 * onTakeOrderSuccess and the two error callbacks. Camera results arrive as ScanResultEvent over
 * EventBus, which is registered in onCreate and unregistered in onDestroy. Each scan result starts
 * the same lookup as the search button.
 */
package com.velmetia.site.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.activity.adapter.PackageListSearchResultAdapter;
import com.velmetia.site.activity.iview.IPackageTakeOrderView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.PackageListItem;
import com.velmetia.site.presenter.PackageTakeOrderPresenter;
import com.velmetia.site.util.InputManagerUtils;
import com.velmetia.site.util.viewutil.DialogUtil;
import com.velmetia.site.util.viewutil.ToastOfJH;
import com.zbar.lib.CaptureActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PackageTakeOrderActivity
        extends CaptureActivity
        implements View.OnClickListener, IPackageTakeOrderView
{

    /**
     * When checked, camera scanning is paused; when unchecked, it runs.
     */
    ToggleButton mScanSwitcherBtn;
    EditText mPackageOrderIdTxt;
    Button mPkgOrderSearchBtn;
    ListView mTakeOrderPendingListView;

    /**
     * Enabled only after a lookup adds a package to the pending list, and disabled again at
     * start-up and after a successful claim.
     */
    Button mTakeOrderBtn;

    PackageListSearchResultAdapter mPendingListAdapter;

    PackageTakeOrderPresenter mPkgTakeOrderPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //  初始化页面
        findViews();
        // Must run after findViews, because init attaches listeners and the adapter to the views
        // found there.
        init();
        // Registering here lets onEvent receive scan results, and it comes after init because
        // onEvent uses the text field and the presenter created there.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before teardown stops scan events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_package_take_order);
    }

    private void findViews() {
        mScanSwitcherBtn = (ToggleButton) findViewById(R.id.pkg_take_order_scanSwitcherBtn);
        mPackageOrderIdTxt = (EditText) findViewById(R.id.pkg_take_order_pkgOrderIdTxt);
        mPkgOrderSearchBtn = (Button) findViewById(R.id.pkg_take_order_searchPkgOrderBtn);
        mTakeOrderPendingListView = (ListView) findViewById(R.id.pkg_take_order_takeOrderPendingList);
        mTakeOrderBtn = (Button) findViewById(R.id.pkg_take_order_takeOrderBtn);
    }

    protected void initToolBar() {
        Toolbar mToolBar = (Toolbar) findViewById(R.id.toolbar);
        mToolBar.setTitleTextColor(getResources().getColor(R.color.white));
        mToolBar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back));
        mToolBar.setTitle("领单");
        //  设置Toolbar 效果等同于ActionBar
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<Object> list = new ArrayList<>();
                list.add(view);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/PackageTakeOrderActivity$1",
                        "onClick", "onClick(Landroid/view/View;)V");
                PackageTakeOrderActivity.this.finish();
            }
        });
    }

    protected void init() {
        //  设置为连续拍摄模式
        mIsContinuousMode = true;

        initToolBar();

        // Keeps the keyboard from opening for the order-number field when the screen first
        // appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mScanSwitcherBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                List<Object> list = new ArrayList<>();
                list.add(buttonView);
                list.add(Boolean.valueOf(isChecked));
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/PackageTakeOrderActivity$2",
                        "onCheckedChanged", "onCheckedChanged(Landroid/widget/CompoundButton;Z)V");
                //  true: 暂停   false:开启
                Handler handler = getHandler();
                // A null handler means no scanning handler exists, so a toast is shown and no
                // pause or resume message is sent, though the toggle has still changed state.
                if (handler == null){
                    ToastOfJH.showToast(PackageTakeOrderActivity.this, "摄像头初始化失败，请检查是否被禁止拍照。");
                } else {

                    if (isChecked) {
                        handler.sendEmptyMessage(R.id.pause);
                    } else {
                        handler.sendEmptyMessage(R.id.resume);
                    }

                    // The scan animation runs only while scanning is active, which is the
                    // unchecked state.
                    runScanAnimation(!isChecked);
                }
            }
        });

        mPkgOrderSearchBtn.setOnClickListener(this);
        mTakeOrderBtn.setOnClickListener(this);
        // Starts disabled because there is nothing to claim until a lookup succeeds.
        mTakeOrderBtn.setEnabled(false);

        mPendingListAdapter = new PackageListSearchResultAdapter(this, R.layout.item_package_list);
        mPendingListAdapter.setIsSimpleMode(true);

        mTakeOrderPendingListView.setAdapter(mPendingListAdapter);

        // The activity is passed twice, once as the Context and once as the IPackageTakeOrderView
        // that receives the callbacks.
        mPkgTakeOrderPresenter = new PackageTakeOrderPresenter(this, this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev){

        // Only a press-down is checked, and the keyboard is hidden when InputManagerUtils decides
        // the touch falls outside the focused input.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            //  hide soft keyboard
            if (InputManagerUtils.isShouldHideInput(view, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
        //  必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        // If no view in the window consumed the event, it falls back to the activity's own touch
        // handling.
        return onTouchEvent(ev);
    }

    @Override
    public void onClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/PackageTakeOrderActivity", "onClick",
                "onClick(Landroid/view/View;)V");
        switch (view.getId()) {
            case R.id.pkg_take_order_searchPkgOrderBtn:
                // Disabling the button blocks repeated lookups until onQueryPackageInfo or
                // onQueryPackageInfoError enables it again.
                mPkgOrderSearchBtn.setEnabled(false);
                mPkgTakeOrderPresenter.queryPackageInfo();
                break;
            case R.id.pkg_take_order_takeOrderBtn:
                mPkgTakeOrderPresenter.takeOrders();
                break;
        }
    }

    @Override
    public String getPackageOrderIds() {

        // Every id is followed by a comma, so the ids A1 and B2 become "A1,B2," and an empty list
        // gives an empty string.
        StringBuilder builder = new StringBuilder();

        int orderCount = mPendingListAdapter.getCount();
        for (int i=0; i<orderCount; i++) {
            PackageListItem pkgItem = mPendingListAdapter.getItem(i);
            builder.append(pkgItem.pkgReceiveId).append(",");
        }

        return builder.toString();
    }

    @Override
    public void onTakeOrderSuccess() {

        // Clears the input and the pending list so the next batch starts fresh, and the claim
        // button is disabled again because the list is now empty.
        mPackageOrderIdTxt.setText("");
        mPendingListAdapter.clear();
        ToastOfJH.showToast(this, "领单成功");
        mTakeOrderBtn.setEnabled(false);

        //  发送一个刷新已领包裹的事件
        EventBus.getDefault().post(new PackageDetailWebViewActivity.UpdatePackageListEvent());
    }

    @Override
    public void onTakeOrderError(DabaiError pError) {
        // On an error the pending list and the button are left as they were, so the same batch can
        // be submitted again.
        DialogUtil.showDialog(this, pError.message);
    }

    @Override
    public String getBill() {
        // Returns the raw field text without trimming, whether it was typed or filled in by a
        // scan.
        return mPackageOrderIdTxt.getText().toString();
    }

    @Override
    public void onQueryPackageInfo(PackageListItem pPackageInfo) {

        // The search button is enabled again on every lookup result, including a result from a
        // scan that never disabled it.
        mPkgOrderSearchBtn.setEnabled(true);

        // A package already in the list is not added a second time, so the same scan in continuous
        // mode only shows a toast.
        if (mPendingListAdapter.contains(pPackageInfo)) {
            ToastOfJH.showToast(this, "已包含此包裹");
        } else {
            mPendingListAdapter.add(pPackageInfo);
            mTakeOrderBtn.setEnabled(true);
        }
    }

    @Override
    public void onQueryPackageInfoError(DabaiError pError) {
        mPkgOrderSearchBtn.setEnabled(true);
        DialogUtil.showDialog(this, pError.message);
    }

    /**
     * Replaces the field text with the scanned value and then queries it, and unlike the search
     * button this path does not disable searching while the lookup is in progress.
     */
    public void onEvent(final ScanResultEvent pEvent) {
        //  把获取到的扫描结果设置到文本框中
        mPackageOrderIdTxt.setText(String.valueOf(pEvent.mScanResult));
        //  搜索获取到的运单id
        mPkgTakeOrderPresenter.queryPackageInfo();
    }

}
