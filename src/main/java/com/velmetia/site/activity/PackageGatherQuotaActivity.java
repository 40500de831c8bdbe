/*
 * Shows one service order's customer details and a list of package items, lets the user add, edit
 * and delete items, and submits them as a quote through PackageGatherQuotaPresenter. The order
 * arrives as a ServiceNewItem extra. createActivityView binds the views, builds the list and
 * presenter, registers with EventBus and opens PackageGatherEditActivity straight away. Items
 * saved in the editor come back as PackageGatherItemSaveEvent and are appended to the adapter,
 * which also supplies the footer count, the total and the upload list. The presenter pulls the
 * order id and items and reports the result through the IPackageGatherQuotaView methods.
 */
package com.velmetia.site.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.activity.adapter.PackageGatherQuotaItemAdapter;
import com.velmetia.site.activity.iview.IPackageGatherQuotaView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.PackageGatherItem;
import com.velmetia.site.entity.ServiceNewItem;
import com.velmetia.site.entity.event.PackageGatherItemSaveEvent;
import com.velmetia.site.presenter.PackageGatherQuotaPresenter;
import com.velmetia.site.util.viewutil.ToastOfJH;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Package gather quota activity.
 */
public class PackageGatherQuotaActivity extends BaseActivity implements IPackageGatherQuotaView {
    private static final String TAG = "PackageGatherQuotaActivity";
    /**
     * Param service new item quota order.
     */
    public static final String PARAM_SERVICE_ITEM = "SERVICE_ITEM";

    /**
     * Customer info view.
     */
    @Bind(R.id.pkg_gather_quota_customerNameTxt)
    TextView mCustomerNameTxt;
    @Bind(R.id.pkg_gather_quota_customerPhoneTxt)
    TextView mCustomerPhoneTxt;
    @Bind(R.id.pkg_gather_quota_customerRoomNumberTxt)
    TextView mCustomerRoomNumberTxt;
    @Bind(R.id.pkg_gather_quota_customerAddressTxt)
    TextView mCustomerAddressTxt;

    /**
     * Quota item list view.
     */
    @Bind(R.id.pkg_gather_quota_packageGatherItemListView)
    ListView mQuotaItemListView;

    /**
     * Quota item adapter.
     */
    PackageGatherQuotaItemAdapter mQuotaItemAdapter;

    /**
     * Presenter
     */
    PackageGatherQuotaPresenter mPackageGatherQuotaPresenter;
    /**
     * Item that was long-clicked.
     */
    PackageGatherItem mLongClickItem;

    /**
     * Bottom total amount view.
     */
    @Bind(R.id.pkg_gather_quota_totalAmountTxt)
    TextView mTotalAmountTxt;

    @Bind(R.id.pkg_gather_quota_itemCountTxt)
    TextView mTotalCountTxt;

    /**
     * The order being quoted. It is set once from the intent extra and read by the customer header
     * and by getOrderId.
     */
    ServiceNewItem mServiceItem;

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        // Without the extra, the activity finishes before setContentView, so no views, adapter or
        // presenter are ever created.
        mServiceItem = (ServiceNewItem) getIntent().getSerializableExtra(PARAM_SERVICE_ITEM);
        if (null == mServiceItem) {
            Log.e("ERROR", "null == mServiceItem");
            finish();
            return;
        }
        setContentView(R.layout.activity_package_gather_quota);
        init();
        // Registration follows init, so a save event can only arrive once the adapter exists.
        EventBus.getDefault().register(this);
        // Opens the item editor immediately with CLOSE_QUOTA_ON_CANCEL set to true. The add-button
        // launch in onClick leaves this extra out.
        Intent intent = new Intent(this, PackageGatherEditActivity.class);
        intent.putExtra("CLOSE_QUOTA_ON_CANCEL", true);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void init() {
        // Binding must come first, because showServiceInfo and the list setup below read the bound
        // fields.
        ButterKnife.bind(this);
        initToolbar();
        showServiceInfo();

        // init quota list view
        mQuotaItemAdapter = new PackageGatherQuotaItemAdapter(this);
        mQuotaItemListView.setAdapter(mQuotaItemAdapter);
        mQuotaItemListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                List<Object> args = new ArrayList<Object>();
                args.add(parent);
                args.add(view);
                args.add(position);
                args.add(id);
                MobileDispatcher.monitorListener(args, "com/velmetia/site/activity/PackageGatherQuotaActivity$1",
                        "onItemLongClick", "onItemLongClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)Z");
                // The item is kept in a field because the context-menu callbacks get no list
                // position. showContextMenu then opens the menu built below.
                mLongClickItem = mQuotaItemAdapter.getItem(position);
                mQuotaItemListView.showContextMenu();
                // Returning true consumes the long press, so the item click handler does not also
                // run for it.
                return true;
            }
        });
        /**
         * Binding context menu to list view.
         */
        mQuotaItemListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The single entry is offered only while an item from a long press is pending.
                if (null != mLongClickItem) {
                    menu.add("删除");
                }
            }
        });

        // The presenter receives this activity both as its context and as its
        // IPackageGatherQuotaView.
        mPackageGatherQuotaPresenter = new PackageGatherQuotaPresenter(this, this);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Any selected entry deletes the pending item. With nothing pending, the selection is
        // reported as unhandled so default processing continues.
        boolean handler = false;
        if (null == mLongClickItem) {
            handler = false;
        } else {
            mQuotaItemAdapter.remove(mLongClickItem);
            updateItemCount();
            // Clearing the field stops a later menu from offering an item that has already been
            // removed.
            mLongClickItem = null;
            handler = true;
        }
        return handler;
    }

    private void updateItemCount() {
        // Both texts are rebuilt from the adapter after each add or remove. For example, two items
        // summing to 30 give a count text containing 2 and an amount text of 30 followed by the
        // unit.
        mTotalCountTxt.setText("共" + mQuotaItemAdapter.getCount() + "份包裹");
        mTotalAmountTxt.setText(mQuotaItemAdapter.getTotalAmount() + "元");
    }

    private void initToolbar() {
        setToolBarTitle("服务报价");
        setToolBarCloseOnNevigationClick(true);
    }

    private void showServiceInfo() {
        mCustomerNameTxt.setText(mServiceItem.userName);
        mCustomerPhoneTxt.setText(mServiceItem.userPhone);
        mCustomerRoomNumberTxt.setText(mServiceItem.roomNum);
        mCustomerAddressTxt.setText(mServiceItem.userAddress);
    }

    /**
     * onClick callback.
     *
     * @param pView Response click view.
     */
    @OnClick({
            R.id.pkg_gather_quota_addItemBtn
            , R.id.pkg_gather_quota_submitBtn
    })
    public void onClick(View pView) {
        switch (pView.getId()) {
            case R.id.pkg_gather_quota_addItemBtn:
                // Further items open the editor without the CLOSE_QUOTA_ON_CANCEL extra.
                startActivity(new Intent(this, PackageGatherEditActivity.class));
                break;
            case R.id.pkg_gather_quota_submitBtn:
                // quota() reports whether a request was started, and the loading indicator appears
                // only then. onQuotaSuccess or onQuotaError hides it again.
                if (mPackageGatherQuotaPresenter.quota()) {
                    showLoading();
                }
                break;
            default:
                break;
        }
    }

    @OnItemClick(R.id.pkg_gather_quota_packageGatherItemListView)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped item goes to the editor as the GATHER_QUOTA_ITEM extra, which requires
        // PackageGatherItem to be Serializable or Parcelable.
        PackageGatherItem chooseItem = mQuotaItemAdapter.getItem(position);
        Intent intent = new Intent(this, PackageGatherEditActivity.class);
        intent.putExtra("GATHER_QUOTA_ITEM", chooseItem);
        startActivity(intent);
    }

    /********************************** IPackageGatherQuotaView implements start ******************************/

    @Override
    public String getOrderId() {
        // Read by the presenter when it builds the quote request.
        return mServiceItem.serviceOrderId;
    }

    @Override
    public List<PackageGatherItem> getUploadQuotaItems() {
        // The upload list comes straight from the adapter, so deletions from the context menu are
        // reflected in what is submitted.
        return mQuotaItemAdapter.getQuotaItems();
    }

    @Override
    public void onQuotaSuccess() {
        hiddenLoading();
        ToastOfJH.showToast(this, "报价成功");
        // Sets the static flag on WebViewActivity before this screen closes.
        WebViewActivity.needRefreshOnResume = true;
        finish();
    }

    @Override
    public void onQuotaError(DabaiError pError) {
        hiddenLoading();
        // The activity stays open with its items intact, so the user can submit again.
        ToastOfJH.showToast(this, pError.message);
    }

    /********************************** IPackageGatherQuotaView implements finish ******************************/

    /********************************** EventBus handler start *************************************/
    /**
     * Package gather quota activity close event.
     */
    public static class ClosePackageGatherQuotaActivityEvent {

    }

    /**
     * Handle close event.
     *
     * @param pEvent {@link ClosePackageGatherQuotaActivityEvent}
     */
    public void onEvent(ClosePackageGatherQuotaActivityEvent pEvent) {
        // Any screen can close this one by posting this empty event on the default EventBus.
        finish();
    }
    /**
     * Handle Save event.
     *
     * @param pEvent {@link PackageGatherItemSaveEvent}
     */
    public void onEvent(PackageGatherItemSaveEvent pEvent) {
        // Appends the saved item, then refreshes the footer count and total.
        mQuotaItemAdapter.add(pEvent.mPackageGatherItem);
        updateItemCount();
    }

    /********************************** EventBus handler finish *************************************/

    /**
     * Open package qutoa activity.
     * @param pActivity Run on this activity.
     * @param pServiceItem service item data.
     */
    public static void startPackageGatherQuota(Context pActivity, ServiceNewItem pServiceItem) {
        // Stores the item under PARAM_SERVICE_ITEM, the key that createActivityView reads back.
        Intent intent = new Intent(pActivity, PackageGatherQuotaActivity.class);
        intent.putExtra(PackageGatherQuotaActivity.PARAM_SERVICE_ITEM, pServiceItem);
        pActivity.startActivity(intent);
    }
}
