/*
 * Shows the order list as tabbed pages in a pager with a tab strip, and filters every page by a
 * repair type picked from a popup. init attaches the adapter to the pager, applies any repair type
 * code passed in the launch intent, then binds the tab strip. Tapping the select button opens a
 * freshly built popup whose option buttons route back to onClick. onClick calls changeRepairType,
 * which relabels the button, rebuilds the pages and refreshes them. While the popup shows, the
 * window alpha drops to 0.6, and each dismissal path sets it back to 1.0.
 */
package com.velmetia.site.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Spinner;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.activity.adapter.MyOrdersTabAdapter;
import com.velmetia.site.activity.fragment.MyOrdersFragment;
import com.velmetia.site.entity.RepairType;
import com.velmetia.site.entity.event.WebViewJumpParamsEvent;
import com.velmetia.site.presenter.MyOrderPresenter;
import com.velmetia.site.util.Constants;
import com.velmetia.site.util.StringUtils;
import com.velmetia.site.view.CustomPagerSlidingTabStrip;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单管理列表页
 *
 */
public class MyOrdersActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.my_orders_tabStrip)
    CustomPagerSlidingTabStrip mTabStrip;
    @Bind(R.id.my_orders_viewPager)
    ViewPager myOrdersPager;

    /**
     * Holds the current repair type and supplies the page fragments; init, changeRepairType and
     * onActivityResult cast each of its items to MyOrdersFragment.
     */
    private MyOrdersTabAdapter myOrdersTabAdapter;
    /**
     * Null until the select button is first tapped; it is rebuilt on every opening and reset to
     * null when a touch dismisses it.
     */
    private PopupWindow popupwindow;
    Button select_button;
    /**
     * Repair type code from the launch intent's SELECT_REPAIR_TYPE extra; a blank value leaves the
     * pages on the adapter's default type.
     */
    private String selectRepairType;
    /**
     * Read from the H5_FRAGMENT_STATUS extra; in this class it is only logged.
     */
    private String getH5FragmentStatus;
    /**
     * Scratch slot overwritten with each page's presenter during the loops; a null presenter means
     * that page is not refreshed.
     */
    MyOrderPresenter myOrderPresenter;
    /**
     * Mirrors the select button's label so a newly built popup can show it on its top button.
     */
    private String mRepairType;
    private Button btn;
    Spinner sp;
    public static final String H5_FRAGMENT_STATUS = "H5_FRAGMENT_STATUS";
    public static final String SELECT_REPAIR_TYPE = "SELECT_REPAIR_TYPE";
    public static final String H5_TIPS = "H5_TIPS";

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_orders);

        init();
    }

    public void init() {
        // Binding must come first, because mTabStrip and myOrdersPager stay null until then.
        ButterKnife.bind(this);

        // 注册事件
        EventBus.getDefault().register(this);

        // 设置 title
        setToolBarTitle("");

        select_button = (Button) findViewById(R.id.select_btn);
        select_button.setOnClickListener(this);
        // 把关闭按钮设置为点击就关闭界面
        setToolBarCloseOnNevigationClick(true);
        myOrdersTabAdapter = new MyOrdersTabAdapter(getSupportFragmentManager());
        // The adapter goes on the pager before the tab strip is bound at the end of init, so the
        // strip reads a pager that already has pages.
        myOrdersPager.setAdapter(myOrdersTabAdapter);

        getH5FragmentStatus = getIntent().getStringExtra(H5_FRAGMENT_STATUS);
        int fragmentLength = myOrdersTabAdapter.getCount();
        selectRepairType = getIntent().getStringExtra(SELECT_REPAIR_TYPE);
        Log.d("TPush", "selectRepairType=" + selectRepairType);
        Log.d("TPush", "getH5FragmentStatus=" + getH5FragmentStatus);
        // Applies the launch repair type, converted with RepairType.getByCode, to each page; pages
        // whose presenter is still null only store the type and are not refreshed.
        if (!StringUtils.isBlank(selectRepairType)) {
            for (int i = 0; i < fragmentLength; i++) {
                MyOrdersFragment myOrdersFragment = (MyOrdersFragment) myOrdersTabAdapter.getItem(i);
                myOrdersFragment.setRepairType(RepairType.getByCode(selectRepairType));
                Log.d("TPush", "fragmentLength=" + fragmentLength);
                myOrderPresenter = myOrdersFragment.getMyOrderPresenter();
                if (myOrderPresenter != null) {
                    myOrdersFragment.refresh();
                    Log.d("ItemSelectListener", "-----------------------------------------");
                    Log.d("ItemSelectListener", "-----------------------------------------");
                }
            }
        }
        mTabStrip.setViewPager(myOrdersPager);

    }

    @Override
    public void onClick(View v) {
        // Packs the clicked view into a list and passes it to monitorListener, with this class's
        // name, the method name and its signature, before the click is handled.
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/MyOrdersActivity", "onClick",
                "onClick(Landroid/view/View;)V");
        switch (v.getId()) {
            // The select button toggles. A showing popup is closed and the filter reset to ALL;
            // otherwise a new popup is built, shown at the top of the window, and the background
            // set to 0.6 alpha.
            case R.id.select_btn:
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    //覆盖的背景颜色
                    coverBackgroundColor(1.0f);
                    changeRepairType(RepairType.ALL);
                } else {
                    initmPopupWindowView();
                    popupwindow.showAtLocation(v, Gravity.TOP, 0, 0);
                    //覆盖的背景颜色
                    coverBackgroundColor(0.6f);
                }
                break;
            case R.id.select_home_repair:
                changeRepairType(RepairType.HOME_REPAIR);
                //覆盖的背景颜色
                coverBackgroundColor(1.0f);
                break;
            case R.id.select_public_repair:
                changeRepairType(RepairType.PUBLIC_REPAIR);
                //覆盖的背景颜色
                coverBackgroundColor(1.0f);
                break;
            case R.id.select_community_complaint:
                changeRepairType(RepairType.COMMUNITY_COMPLAINT);
                //覆盖的背景颜色
                coverBackgroundColor(1.0f);
                break;
            // The popup's select_all button has no case of its own and lands here, as does any
            // other id, so the filter resets to ALL.
            default:
                changeRepairType(RepairType.ALL);
                //覆盖的背景颜色
                coverBackgroundColor(1.0f);
                break;
        }
    }

    /**
     * 覆盖的背景颜色
     *
     * @param alpha
     */
    private void coverBackgroundColor(float alpha) {
        // Writes alpha into the window's layout params, where values below 1.0 make the activity
        // window partly transparent; FLAG_DIM_BEHIND is added on each call and not cleared here.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    // 修改报修 类型
    private void changeRepairType(RepairType repairType) {

        myOrdersTabAdapter.setRepairType(repairType);
        // Reassigning the same adapter makes the pager rebuild its pages for the new type, and the
        // tab strip is bound again to pick up the rebuilt pager.
        myOrdersPager.setAdapter(myOrdersTabAdapter);

        mTabStrip.setViewPager(myOrdersPager);
        int fragmentLength = myOrdersTabAdapter.getCount();
        // Closes the popup when an option was picked from it; a closed or missing popup is left
        // alone.
        if (popupwindow != null && popupwindow.isShowing()) {
            popupwindow.dismiss();
        }
        // ALL gets the fixed all-categories label instead of a title from the type, and
        // mRepairType keeps the same text for the next popup.
        if (repairType == RepairType.ALL) {
            select_button.setText("全部分类");
            mRepairType = "全部分类";
        } else {
            select_button.setText(repairType.getTitle());
            mRepairType = repairType.getTitle();
        }
        // Pushes the type into each page and refreshes only the pages that already have a
        // presenter, the same rule as the loop in init.
        for (int i = 0; i < fragmentLength; i++) {
            MyOrdersFragment myOrdersFragment = (MyOrdersFragment) myOrdersTabAdapter.getItem(i);
            myOrdersFragment.setRepairType(repairType);
            myOrderPresenter = myOrdersFragment.getMyOrderPresenter();
            if (myOrderPresenter != null) {
                myOrdersFragment.refresh();
            }
        }
    }

    /**
     * Builds a new popup view and window on each call; showing it is left to onClick.
     */
    public void initmPopupWindowView() {
        // 获取自定义布局文件popview_item的视图
        View customView = getLayoutInflater().inflate(R.layout.popview_item, null, false);
        // 创建PopupWindow实例，宽度为屏幕宽度，高度自适应
        Display display = getWindowManager().getDefaultDisplay();
        // button1 repeats the current filter label and closes the popup when tapped.
        btn = (Button) customView.findViewById(android.R.id.button1);
        if (!TextUtils.isEmpty(mRepairType)) {
            btn.setText(mRepairType);
        }
        // 点击按钮时，隐藏掉pop窗口
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/MyOrdersActivity$1", "onClick",
                        "onClick(Landroid/view/View;)V");
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                }
            }
        });
        // The width is the full display width in pixels, and the height wraps the inflated
        // content.
        popupwindow = new PopupWindow(customView, display.getWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置输入法模式
        popupwindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // 设置软键盘弹出时调整大小
        popupwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置可以获得焦点
        popupwindow.setFocusable(true);
        // 设置弹窗内可点击
        popupwindow.setTouchable(true);
        // 设置弹窗外可点击
        popupwindow.setOutsideTouchable(true);
        // 触摸弹窗内容时关闭弹窗
        customView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                list.add(event);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/MyOrdersActivity$2", "onTouch",
                        "onTouch(Landroid/view/View;Landroid/view/MotionEvent;)Z");
                // Any touch on the popup content dismisses it and drops the reference, so the next
                // tap on the select button builds a new one; returning false leaves the event
                // unconsumed.
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    popupwindow = null;
                }
                return false;
            }


        });

        /**设置弹窗消失监听*/
        popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Runs on each dismissal of this popup, whether from an option, a touch or the
                // select button, so the window returns to full opacity.
                coverBackgroundColor(1.0f);

            }
        });
        Button select_all = (Button) customView.findViewById(R.id.select_all);
        Button select_home_repair = (Button) customView.findViewById(R.id.select_home_repair);
        Button select_public_repair = (Button) customView.findViewById(R.id.select_public_repair);
        Button select_community_complaint = (Button) customView.findViewById(R.id.select_community_complaint);

        // Colors the option whose text equals the select button's text with the first color and
        // the others with the second; with no match, every option keeps its layout color.
        if (select_button.getText().equals(select_all.getText())) {
            select_all.setTextColor(Color.parseColor("#52B28C"));
            select_home_repair.setTextColor(Color.parseColor("#656565"));
            select_public_repair.setTextColor(Color.parseColor("#656565"));
            select_community_complaint.setTextColor(Color.parseColor("#656565"));
        } else if (select_button.getText().equals(select_home_repair.getText())) {
            select_all.setTextColor(Color.parseColor("#656565"));
            select_home_repair.setTextColor(Color.parseColor("#52B28C"));
            select_public_repair.setTextColor(Color.parseColor("#656565"));
            select_community_complaint.setTextColor(Color.parseColor("#656565"));
        } else if (select_button.getText().equals(select_public_repair.getText())) {
            select_all.setTextColor(Color.parseColor("#656565"));
            select_home_repair.setTextColor(Color.parseColor("#656565"));
            select_public_repair.setTextColor(Color.parseColor("#52B28C"));
            select_community_complaint.setTextColor(Color.parseColor("#656565"));
        } else if (select_button.getText().equals(select_community_complaint.getText())) {
            select_all.setTextColor(Color.parseColor("#656565"));
            select_home_repair.setTextColor(Color.parseColor("#656565"));
            select_public_repair.setTextColor(Color.parseColor("#656565"));
            select_community_complaint.setTextColor(Color.parseColor("#52B28C"));
        }
        // All four options send clicks to this activity's onClick, which switches on their ids.
        select_all.setOnClickListener(this);
        select_home_repair.setOnClickListener(this);
        select_public_repair.setOnClickListener(this);
        select_community_complaint.setOnClickListener(this);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity itself close any open popup, drop the reference and
        // restore full opacity before the default handling runs.
        if (popupwindow != null && popupwindow.isShowing()) {
            popupwindow.dismiss();
            popupwindow = null;
        }
        //覆盖的背景颜色
        coverBackgroundColor(1.0f);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 取消事件注册
        EventBus.getDefault().unregister(this);
    }

    /**
     * 从 H5 传来的参数
     *
     * @param pEvent WebViewJumpParamsEvent 事件
     */
    public void onEvent(WebViewJumpParamsEvent pEvent) {
        // EventBus calls this for each posted WebViewJumpParamsEvent through the onEvent naming
        // convention, and the repair status it carries is logged.
        Log.d("MyOrdersList", pEvent.getRepairStatus());
        pEvent.getRepairStatus();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list rows and the pages start the acceptance check and the transfer through this
        // activity, so their results land here: the pages that have loaded reload.
        if (resultCode == RESULT_OK
                && (requestCode == Constants.RESULT.APPLY_CHECK || requestCode == Constants.RESULT.TRANSFER_ORDER)) {
            for (int i = 0; i < myOrdersTabAdapter.getCount(); i++) {
                MyOrdersFragment myOrdersFragment = (MyOrdersFragment) myOrdersTabAdapter.getItem(i);
                if (myOrdersFragment.getMyOrderPresenter() != null) {
                    myOrdersFragment.refresh();
                }
            }
        }
    }
}
