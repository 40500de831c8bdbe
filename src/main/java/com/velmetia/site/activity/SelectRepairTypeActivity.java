/*
 * Lets the user pick a repair or complaint category and reports the choice through EventBus before
 * closing. showRepairTypes starts the screen with a type, a community id and an optional selected
 * id. init reads these and asks ListRepairTypePresenter for the categories, which arrive through
 * onListRepairType or onListRepairTypeError. When the first category has children, the screen uses
 * two panes: parents on the left and the selected parent's children on the right. Otherwise one
 * list is shown and a tap selects directly, and mHasLeafList records which mode onItemClick must
 * follow.
 */
package com.velmetia.site.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velmetia.site.R;
import com.velmetia.site.activity.adapter.RepairTypeHeaderAdapter;
import com.velmetia.site.activity.iview.IListRepairTypeView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.RepairTypeFromC;
import com.velmetia.site.presenter.ListRepairTypePresenter;
import com.velmetia.site.util.StringUtils;
import com.velmetia.site.util.viewutil.ToastOfJH;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SelectRepairTypeActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, IListRepairTypeView {
    /**
     * Intent extra keys shared by showRepairTypes, which writes them, and init, which reads them.
     */
    public static final String PARAM_REPAIR_TYPE = "REPAIR_TYPE";
    public static final String PARAM_COMMUNITY_ID = "COMMUNITY_ID";
    public static final String PARAM_SELECTED_REPAIR_TYPE_ID = "SELECTED_REPAIR_TYPE_ID";
    @Bind(R.id.list_listView)
    PullToRefreshListView mListView;
    @Bind(R.id.list_listView2)
    PullToRefreshListView mListView2;
    @Bind(R.id.list_layoutNoData)
    View mNoDataLayout;
    @Bind(R.id.list_divider)
    View mListDivider;

    ListRepairTypePresenter mListRepairTypePresenter;
    RepairTypeHeaderAdapter mSimpleRepairTypeAdapter;
    RepairTypeHeaderAdapter mSimpleRepairTypeAdapter2;
    /**
     * The categories from the last presenter answer; findSelectedParentTypeByChildId searches this
     * list, so it must be set before that search runs.
     */
    List<RepairTypeFromC> mRepairTypes;
    /**
     * 类型
     */
    String mRepairType;
    String mCommunityId;
    /**
     * 当前所选的 repairTypeId
     */
    String mSelectedRepairTypeId;

    /**
     * Set only in onListRepairType, and only from the first category's children; once true, this
     * class never clears it.
     */
    boolean mHasLeafList = false;

    /**
     * Posted on the default EventBus when a category is picked, carrying the requested type string
     * and the chosen RepairTypeFromC.
     */
    public static class RepairTypeChosenEvent {
        public String mType;
        public RepairTypeFromC mRepairType;

        public RepairTypeChosenEvent(String pType, RepairTypeFromC pRepairType) {
            mType = pType;
            mRepairType = pRepairType;
        }
    }

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_repair_type);
        init();
    }

    private void init() {
        ButterKnife.bind(this);
        mRepairType = getIntent().getStringExtra(PARAM_REPAIR_TYPE);
        mCommunityId = getIntent().getStringExtra(PARAM_COMMUNITY_ID);
        mSelectedRepairTypeId = getIntent().getStringExtra(PARAM_SELECTED_REPAIR_TYPE_ID);
        // A missing or blank type falls back to HOME_REPAIR after a toast, so later code has a
        // type to request and to post.
        if (StringUtils.isBlank(mRepairType)) {
            ToastOfJH.showToast(this, "没有输入参数: PARAM_REPAIR_TYPE, 使用家装报修作为测试类型");
            mRepairType = "HOME_REPAIR";
        }
        initToolbar();
        mListRepairTypePresenter = new ListRepairTypePresenter(this);
        mListRepairTypePresenter.getRepairTypes(mRepairType, mCommunityId);
        mSimpleRepairTypeAdapter = new RepairTypeHeaderAdapter(this);
        mListView.setAdapter(mSimpleRepairTypeAdapter);
        mListView.setOnItemClickListener(this);
    }

    private void initToolbar() {
        // COMMUNITY_COMPLAINT gets the complaint title; every other type, including the
        // HOME_REPAIR fallback, gets the repair title.
        setToolBarTitle("COMMUNITY_COMPLAINT".equals(mRepairType) ?
                "诉求类型" : "报修类型");
        setToolBarCloseOnNevigationClick(true);
    }

    @Override
    public void onListRepairType(List<RepairTypeFromC> pRepairTypes) {
        mRepairTypes = pRepairTypes;
        mSimpleRepairTypeAdapter.replaceAll(pRepairTypes);
        // The empty-data layout is hidden on any successful answer, even an empty list.
        mNoDataLayout.setVisibility(View.GONE);
        if (pRepairTypes != null && pRepairTypes.size() > 0) {
            // Only the first category decides the mode: if it has children, the whole screen uses
            // two panes.
            List<RepairTypeFromC> list = pRepairTypes.get(0).leafList;
            if (list != null && list.size() > 0) {
                mHasLeafList = true;
                mSimpleRepairTypeAdapter.setHasIndicator(true);
                mSimpleRepairTypeAdapter.setSelectedBizId(pRepairTypes.get(0).bizId);
                mSimpleRepairTypeAdapter.setHighlightColor(getResourceColor(R.color.white));
                mSimpleRepairTypeAdapter.setBackgroundColor(0); // transparent
                // The right-hand adapter is created once and reused on later answers.
                if (mSimpleRepairTypeAdapter2 == null) {
                    mSimpleRepairTypeAdapter2 = new RepairTypeHeaderAdapter(this);
                    mSimpleRepairTypeAdapter2.setBackgroundColor(0);
                }
                mListView2.setAdapter(mSimpleRepairTypeAdapter2);
                mListView2.setOnItemClickListener(this);

                if (!StringUtils.isBlank(mSelectedRepairTypeId)) {
                    mSimpleRepairTypeAdapter2.setSelectedBizId(mSelectedRepairTypeId);
                }

                // The right pane starts with the first parent's children, and the code below
                // replaces them when the preselected id belongs to another parent. Example: parent
                // A has children a1 and a2, parent B has child b1, and the selected id is b1. The
                // left pane then highlights B and the right pane shows b1, highlighted by the id
                // set above.
                mSimpleRepairTypeAdapter2.replaceAll(list);

                // find the parent type of the already selected repair type and
                // pre-select it in list view 1, showing its children in list view 2

                RepairTypeFromC parentType = findSelectedParentTypeByChildId(mSelectedRepairTypeId);
                if (parentType != null) {
                    mSimpleRepairTypeAdapter.setSelectedBizId(parentType.bizId);
                    mSimpleRepairTypeAdapter2.replaceAll(parentType.leafList);
                }
            }
        }
        // In single-list mode the second pane and the divider are hidden if they are showing, and
        // a preselected id is highlighted directly in the first list.
        if (!mHasLeafList) {
            if (mListView2.getVisibility() == View.VISIBLE) {
                mListView2.setVisibility(View.GONE);
                mListDivider.setVisibility(View.GONE);
            }

            if (!StringUtils.isBlank(mSelectedRepairTypeId)) {
                mSimpleRepairTypeAdapter.setSelectedBizId(mSelectedRepairTypeId);
            }
        }
    }

    /**
     * find parent type by child repairTypeId
     */
    private RepairTypeFromC findSelectedParentTypeByChildId(String pChildRepairId) {
        // Parents whose leafList is null are skipped, and the search goes on with later parents.
        // Each child must have a non-null bizId, because equals is called
        // on it.
        for (int i = 0, size = mRepairTypes.size(); i < size; ++i) {
            RepairTypeFromC parentType = mRepairTypes.get(i);
            List<RepairTypeFromC> childTypes = parentType.leafList;
            if (childTypes == null) {
                // no leafList
                continue;
            }

            for (RepairTypeFromC childType : childTypes) {
                if (childType.bizId.equals(pChildRepairId)) {
                    return parentType;
                }
            }
        }

        // Null when no parent owns the id, including for a null id, because equals returns false
        // for null.
        return null;
    }

    @Override
    public void onListRepairTypeError(DabaiError pError) {
        // Shows the presenter's error text and the empty-data layout; the lists keep whatever they
        // last held.
        ToastOfJH.showToast(this, pError.message);
        mNoDataLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgressDialog() {

    }

    @Override
    public void showProgressDialog(String tips) {

    }

    @Override
    public void dismissProgressDialog() {

    }

    public static void showRepairTypes(Activity pActivity, String pType, String pCommunityId) {
        // The empty selected id means nothing is preselected, because onListRepairType skips blank
        // ids.
        showRepairTypes(pActivity, pType, pCommunityId, "");
    }

    /**
     *
     * @param pType repair type, such as HOME_REPAIR or COMMUNITY_COMPLAINT
     */
    public static void showRepairTypes(Activity pActivity, String pType, String pCommunityId,
                                       String pSelectedId) {
        Intent intent = new Intent(pActivity, SelectRepairTypeActivity.class);
        intent.putExtra(SelectRepairTypeActivity.PARAM_REPAIR_TYPE, pType);
        intent.putExtra(SelectRepairTypeActivity.PARAM_COMMUNITY_ID, pCommunityId);
        intent.putExtra(SelectRepairTypeActivity.PARAM_SELECTED_REPAIR_TYPE_ID, pSelectedId);
        pActivity.startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        List<Object> list = new ArrayList<Object>();
        list.add(adapterView);
        list.add(view);
        list.add(Integer.valueOf(i));
        list.add(Long.valueOf(l));
        MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/SelectRepairTypeActivity", "onItemClick",
                "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
        // Both lists share this listener, and each adapter is read at position minus one, so
        // position 1 is item 0.
        if (!mHasLeafList) {
            // 无 leafList 直接调用选中
            RepairTypeFromC repairType = mSimpleRepairTypeAdapter.getItem(i - 1);
            EventBus.getDefault().post(
                    new RepairTypeChosenEvent(mRepairType, repairType));
            finish();
            return;
        }
        // The left pane is recognised by comparing the clicked view with its inner list view. A
        // tap there only swaps the right pane's children and moves the highlight, without closing.
        if (mListView.getRefreshableView() == adapterView) {
            RepairTypeFromC repairType = mSimpleRepairTypeAdapter.getItem(i - 1);
            mSimpleRepairTypeAdapter2.replaceAll(repairType.leafList);
            mSimpleRepairTypeAdapter.setSelectedBizId(repairType.bizId);
        } else {
            // A tap in the right pane is the final choice: the child is posted and the screen
            // closes.
            RepairTypeFromC repairType = mSimpleRepairTypeAdapter2.getItem(i - 1);
            EventBus.getDefault().post(
                    new RepairTypeChosenEvent(mRepairType, repairType));
            finish();
        }
    }
}
