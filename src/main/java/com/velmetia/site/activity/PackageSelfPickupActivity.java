/*
 * Links the search box, the result list and the submit button to PackageSelfPickupPresenter, which
 * pulls its input through getSearchKeywords and getPackageReceiveIds and replies through the
 * result and error callbacks. A search replaces the listed packages and their count, and the
 * submit button is enabled only while the last search returned at least one package. A successful
 * pickup runs the same search again, and a SelfPickupDataUpdateEvent does too while keywords are
 * present. Tapping a row leaves selection to the checkout screen.
 */
package com.velmetia.site.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.activity.adapter.PackageListSearchResultAdapter;
import com.velmetia.site.activity.iview.IPackageSelfPickupView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.PackageListEntity;
import com.velmetia.site.entity.PackageListItem;
import com.velmetia.site.entity.event.SelfPickupDataUpdateEvent;
import com.velmetia.site.presenter.PackageSelfPickupPresenter;
import com.velmetia.site.util.StringUtils;
import com.velmetia.site.util.viewutil.DialogUtil;
import com.velmetia.site.util.viewutil.ToastOfJH;

import java.util.ArrayList;
import java.util.List;

/**
 * Self pickup (自提): finds packages by a free keyword (phone, bill or room), lets the staff tick
 * the ones the owner takes and submits them at once. Tapping a row opens the sign-out screen in
 * its self-pickup mode for that one package; when that screen reports SelfPickupDataUpdateEvent,
 * the search runs again.
 */
public class PackageSelfPickupActivity extends BaseActivity implements IPackageSelfPickupView {

    private EditText mKeywordsTxt;
    private TextView mResultCountTxt;
    private ListView mResultListView;
    private View mSubmitBtn;

    private PackageListSearchResultAdapter mResultAdapter;
    private PackageSelfPickupPresenter mPresenter;

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_package_self_pickup);
        // Keeps the keyboard closed when the screen opens, even though the keyword field exists.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setToolBarTitle("自提");
        setToolBarCloseOnNevigationClick(true);
        findViews();
        init();
    }

    private void findViews() {
        mKeywordsTxt = (EditText) findViewById(R.id.pkg_self_pickup_keywordsTxt);
        mResultCountTxt = (TextView) findViewById(R.id.pkg_self_pickup_resultCountTxt);
        mResultListView = (ListView) findViewById(R.id.pkg_self_pickup_resultList);
        mSubmitBtn = findViewById(R.id.pkg_self_pickup_submitBtn);
    }

    private void init() {
        // This activity is passed both as the context and as the view the presenter reports to.
        mPresenter = new PackageSelfPickupPresenter(this, this);

        mResultAdapter = new PackageListSearchResultAdapter(this, R.layout.item_package_list);
        // In select mode the adapter keeps track of checked rows, which getPackageReceiveIds
        // reads.
        mResultAdapter.setIsSelectMode(true);
        mResultListView.setAdapter(mResultAdapter);
        // Shows the empty view whenever the adapter holds no packages, including before the first
        // search.
        mResultListView.setEmptyView(findViewById(R.id.empty_view));
        mResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<Object> list = new ArrayList<>();
                list.add(parent);
                list.add(view);
                list.add(Integer.valueOf(position));
                list.add(Long.valueOf(id));
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/PackageSelfPickupActivity$1",
                        "onItemClick", "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
                // This list has no header row, so the position indexes the adapter directly.
                PackageListItem item = mResultAdapter.getItem(position);
                Intent intent = new Intent(PackageSelfPickupActivity.this, PackageCheckoutActivity.class);
                intent.putExtra(PackageCheckoutActivity.PARAM_CHECKOUT_MODE, PackageCheckoutActivity.CHECKOUT_MODE_SELF_PICKUP);
                intent.putExtra(PackageCheckoutActivity.PARAM_PACKAGE_ITEM, item);
                startActivity(intent);
            }
        });

        findViewById(R.id.pkg_self_pickup_searchBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/PackageSelfPickupActivity$2",
                        "onClick", "onClick(Landroid/view/View;)V");
                hidenSoftKeyBoard();
                search();
            }
        });

        // Stays disabled until a search returns at least one package.
        mSubmitBtn.setEnabled(false);
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/PackageSelfPickupActivity$3",
                        "onClick", "onClick(Landroid/view/View;)V");
                // The presenter collects the checked ids through getPackageReceiveIds and answers
                // with onSelfPickupSuccess or onSelfPickupError.
                mPresenter.selfPickup();
            }
        });
    }

    /**
     * The presenter toasts and sends nothing when the keywords are blank, so loading is shown only
     * for a real search.
     */
    private void search() {
        if (!StringUtils.isBlank(getSearchKeywords())) {
            showLoading();
        }
        mPresenter.searchPackageList();
    }

    @Override
    public String getSearchKeywords() {
        // Trimmed, so a field holding only spaces counts as blank.
        return mKeywordsTxt.getText().toString().trim();
    }

    @Override
    public void onPackageListSearchResult(PackageListEntity pResult) {
        hiddenLoading();
        // A null result or record list counts as zero packages, giving "共0个包裹" and a disabled
        // submit button.
        List<PackageListItem> items = (pResult == null || pResult.recordList == null)
                ? new ArrayList<PackageListItem>() : pResult.recordList;
        mResultAdapter.replaceAll(items);
        mResultCountTxt.setVisibility(View.VISIBLE);
        mResultCountTxt.setText("共" + items.size() + "个包裹");
        mSubmitBtn.setEnabled(items.size() > 0);
    }

    @Override
    public void onPackageListSearchError(DabaiError pError) {
        hiddenLoading();
        // The previous results stay listed after a failed search.
        ToastOfJH.showToast(this, pError.message);
    }

    /**
     * The checked packages, each followed by a comma (the adapter's form, as the take-order
     * screen sends its ids); "" when none is checked.
     */
    @Override
    public String getPackageReceiveIds() {
        return mResultAdapter.getSelectedPackages();
    }

    @Override
    public void onSelfPickupSuccess(String pMessage) {
        ToastOfJH.showToast(this, StringUtils.isBlank(pMessage) ? "自提成功" : pMessage);
        // The picked-up packages leave the storage list, so the same search is run again.
        search();
    }

    @Override
    public void onSelfPickupError(DabaiError pError) {
        // Shown as a dialog; the checked rows stay as they were, so the submit can be tried again.
        DialogUtil.showDialog(this, pError.message);
    }

    public void onEvent(SelfPickupDataUpdateEvent pEvent) {
        // Skipped while the field is blank, so an update from the checkout screen does not trigger
        // the presenter's blank-keyword toast.
        if (!StringUtils.isBlank(getSearchKeywords())) {
            search();
        }
    }
}
