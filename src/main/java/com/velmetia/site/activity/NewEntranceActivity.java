/*
 * Home screen with two grids of functions, one for express functions and one for provider
 * functions, whose entries come from MainPresenter. Building the view first checks the stored
 * login token and user; without both, it opens LoginActivity, finishes, and skips the rest of
 * setup. Otherwise the grids are filled, a main page info result puts an order count badge on one
 * grid item, and the site config result is saved in AppSetting. A posted SelectProviderEvent opens
 * SearchProviderActivity for the event's order.
 */
package com.velmetia.site.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.activity.adapter.MainFunctionListAdapter;
import com.velmetia.site.activity.iview.IGetSiteSysConfigView;
import com.velmetia.site.activity.iview.IMainPageView;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.DabaiSiteSysConfig;
import com.velmetia.site.entity.MainPageInfo;
import com.velmetia.site.entity.event.SelectProviderEvent;
import com.velmetia.site.presenter.GetSiteSysConfigPresenter;
import com.velmetia.site.presenter.MainPagePresenter;
import com.velmetia.site.presenter.MainPresenter;
import com.velmetia.site.util.StringUtils;
import com.velmetia.site.util.viewutil.ToastOfJH;
import com.velmetia.site.view.BadgeView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页驿站端：快递功能类 + 服务提供方功能类
 *
 */
public class NewEntranceActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, IGetSiteSysConfigView, IMainPageView {

    GridView mExpressFunctionGridView, mProviderFunctionGridView;
    MainFunctionListAdapter mExpressFunctionListAdapter, mProviderFunctionListAdapter;
    GetSiteSysConfigPresenter mGetSiteConfigPresenter;

    MainPresenter mMainPresenter;
    MainPagePresenter mMainPagePresenter;

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_new_entrance);

        // 验证登录状态是否过期
        boolean loginValidate = validateLogin();

        // Setup and event registration run only when the login is valid; otherwise validateLogin
        // has already finished the activity.
        if (loginValidate) {
            initToolBar();
            initList();

            // 注册事件
            EventBus.getDefault().register(this);
        }
    }

    private boolean validateLogin() {
        boolean retValue = false;
        // The do-while(false) block lets each failed check break out early, leaving retValue
        // false.
        do {
            String loginToken = AppSetting.getInstance().getLoginToken();
            if (StringUtils.isBlank(loginToken)) {
                break;
            }

            if (AppSetting.getInstance().getLoginUser() == null) {
                break;
            }

            retValue = true;

        } while (false);

        // A failed check shows a toast, opens LoginActivity and finishes this activity, and the
        // false result tells the caller to skip setup.
        if (!retValue) {
            ToastOfJH.showToast(this, "请先登录");

            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);

            this.finish();
        }

        return retValue;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requests the main page info again on each start, so the badge count is refreshed; the
        // presenter is the one created in initList.
        mMainPagePresenter.getMainPageInfo();
    }

    /**
     * 初始化主页列表
     */
    private void initList() {
        mExpressFunctionGridView = (GridView) findViewById(R.id.main_expressFunctionGridView);
        mProviderFunctionGridView = (GridView) findViewById(R.id.main_providerFunctionGridView);
        mMainPresenter = new MainPresenter();
        // Both grids use the same adapter type, fed by separate function lists from one
        // MainPresenter.
        mExpressFunctionListAdapter = new MainFunctionListAdapter(this, mMainPresenter.getExpressFunctionList());
        mExpressFunctionGridView.setAdapter(mExpressFunctionListAdapter);
        mProviderFunctionListAdapter = new MainFunctionListAdapter(this, mMainPresenter.getProviderFunctionList());
        mProviderFunctionGridView.setAdapter(mProviderFunctionListAdapter);
        // Both grids share this activity as item listener, and onItemClick reads the item from
        // whichever grid was tapped.
        mExpressFunctionGridView.setOnItemClickListener(this);
        mProviderFunctionGridView.setOnItemClickListener(this);

        // A grid with no functions is hidden rather than left as an empty block.
        if (0 >= mExpressFunctionListAdapter.getCount()) {
            mExpressFunctionGridView.setVisibility(View.GONE);
        }

        if (0 >= mProviderFunctionListAdapter.getCount()) {
            mProviderFunctionGridView.setVisibility(View.GONE);
        }

        mMainPagePresenter = new MainPagePresenter(this);
        mMainPagePresenter.getMainPageInfo();
        
        mGetSiteConfigPresenter = new GetSiteSysConfigPresenter(this);
        // The result arrives in onGetSiteSysConfig, which stores it in AppSetting.
        mGetSiteConfigPresenter.getSiteConfig();
    }

    /**
     * 初始化顶部标题栏
     */
    private void initToolBar() {
        setTitleTv("示例社区");
        setToolBarTitle("");
        setToolBarCloseOnNevigationClick(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<Object> list = new ArrayList<>();
        list.add(parent);
        list.add(view);
        list.add(Integer.valueOf(position));
        list.add(Long.valueOf(id));
        MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/NewEntranceActivity", "onItemClick",
                "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
        // The item is taken from the tapped grid itself, so a position in either grid resolves to
        // that grid's own item.
        MainPresenter.FunctionItem item = (MainPresenter.FunctionItem) parent.getItemAtPosition(position);

        // 按功能id打开对应页面
        Intent intent = null;
        // A function id with no case leaves intent null, and nothing opens.
        switch (item.mFunctionId) {
	        case MainPresenter.POS_PACKAGE_CHECKIN:
                intent = new Intent(this, PackageCheckinActivity.class);
                break;
            case MainPresenter.POS_PACKAGE_MINE:
                intent = new Intent(this, PackageListTakenActivity.class);
                break;
            case MainPresenter.POS_PACKAGE_DONE:
                intent = new Intent(this, PackageCheckoutActivity.class);
                break;
            case MainPresenter.POS_PACKAGE_LIST:
                intent = new Intent(this, PackageListActivity.class);
                break;
            case MainPresenter.POS_PACKAGE_USER_INFO_EDIT:
            	intent = new Intent(this, PackageUserInfoEditActivity.class);
            	break;
            case MainPresenter.POS_GENERAL_PAY:
                intent = new Intent(this, ScanInfoActivity.class);
                break;
            case MainPresenter.POS_SERVICE_LIST:
                intent = new Intent(this, SelectServiceTypeActivity.class);
                break;
            case MainPresenter.POS_PACKAGE_SELF_PICKUP:
                intent = new Intent(this, PackageSelfPickupActivity.class);
                break;
           case MainPresenter.POS_F2F_GATHERING:
               intent = new Intent(this, F2FGatheringActivity.class);
               break;
           case MainPresenter.POS_PAYMENT_GATHERING:
               intent = new Intent(this, PaymentGatheringActivity.class);
               break;
            case MainPresenter.POS_SERVICE_ORDER_LIST:
               intent = new Intent(this, ServiceListActivity.class);
               break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * 刷新接单提醒标志
     */
    @Override
    public void onGetMainPageInfo(MainPageInfo pMainPageInfo) {
        // A null result only shows a toast; otherwise orderCount goes on the item with function id
        // 9, which is below 20 and so is searched for in the express grid.
        if (pMainPageInfo == null) {
            ToastOfJH.showToast(this, "获取不到任务信息");
        } else {
            setFunctionItemBadge(9, pMainPageInfo.orderCount);
        }
    }

    @Override
    public void onGetMainPageInfoError(DabaiError pError) {

    }

    /**
     * 给对应功能角标的列表项添加角标，并设置其数值
     *
     * @param pFunctionId 功能id
     * @param pCount      角标计数
     */
    void setFunctionItemBadge(int pFunctionId, int pCount) {
        // Does nothing when no grid item carries that function id.
        View itemView = findFunctionViewById(pFunctionId);
        if (itemView != null) {
            itemView = itemView.findViewById(R.id.item_main_function_img);

            BadgeView v;
            // The BadgeView is cached in the image view's tag, so later calls update the same
            // badge instead of attaching another one.
            if (itemView.getTag() == null) {
                v = new BadgeView(this);
                v.setTargetView(itemView);
                itemView.setTag(v);
            } else {
                v = (BadgeView) itemView.getTag();
            }

            v.setBadgeCount(pCount);
        }
    }

    /**
     * 根据功能id找到对应的列表项
     *
     * @param pItemPosition 功能id
     * @return 对应的列表项，找不到时为 null
     */
    View findFunctionViewById(int pItemPosition) {
        View v = null;

        // 规定 20 及以上的 id 是服务提供端的功能
        GridView gv =
                (20 > pItemPosition)
                        ? mExpressFunctionGridView : mProviderFunctionGridView;
        int length = gv.getCount();
        for (int i = 0; i < length; ++i) {
            MainPresenter.FunctionItem item = (MainPresenter.FunctionItem) gv.getItemAtPosition(i);
            // The first item whose function id matches gives the index of the child view returned;
            // no match returns null.
            if (item.mFunctionId == pItemPosition) {
                v = gv.getChildAt(i);
                break;
            }
        }

        return v;
    }

    public void onEvent(SelectProviderEvent pEvent) {
        // EventBus delivers each posted SelectProviderEvent here, and the event's order id goes to
        // SearchProviderActivity as the ORDER_ID extra.
        Intent intent = new Intent(this, SearchProviderActivity.class);
        intent.putExtra("ORDER_ID", pEvent.mOrderId);
        startActivity(intent);
    }

	@Override
	public void onGetSiteSysConfig(DabaiSiteSysConfig pConfig) {
		// Keeps the received config in the shared AppSetting instance.
		AppSetting.getInstance().setSiteConfig(pConfig);
	}

	@Override
	public void onGetSiteSysConfigError(DabaiError pError) {
	}
}
