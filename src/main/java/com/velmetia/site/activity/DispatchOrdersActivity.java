/*
 * Shows dispatched orders as pages of a ViewPager with a tab strip, filtered by a repair type. The
 * type comes either from an intent extra or from a popup menu the user opens. The select button
 * toggles the popup, and its four category buttons route back through onClick to changeRepairType,
 * which rebuilds the pager and pushes the type into every fragment the adapter returns. Window
 * alpha is lowered while the popup shows and restored whenever it is dismissed. The activity
 * registers on the EventBus in init and unregisters in onDestroy.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Spinner;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.activity.adapter.DispatchOrdersTabAdapter;
import com.velmetia.site.activity.fragment.DispatchOrdersFragment;
import com.velmetia.site.entity.RepairType;
import com.velmetia.site.entity.event.WebViewJumpParamsEvent;
import com.velmetia.site.presenter.DispatchOrderPresenter;
import com.velmetia.site.util.StringUtils;
import com.velmetia.site.view.CustomPagerSlidingTabStrip;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DispatchOrdersActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Intent extra holding a repair type code; init resolves it with RepairType.getByCode and
     * gives it to every page before the tab strip is attached.
     */
    public final static String SELECT_REPAIR_TYPE = "SELECT_REPAIR_TYPE";
    /**
     * Intent extra that init reads into getH5FragmentStatus and writes to the log.
     */
    public static final String H5_FRAGMENT_STATUS = "H5_FRAGMENT_STATUS";
    public static final String H5_TIPS = "H5_TIPS";
    @Bind(R.id.my_orders_tabStrip)
    CustomPagerSlidingTabStrip mTabStrip;
    @Bind(R.id.my_orders_viewPager)
    ViewPager myOrdersPager;
    Button select_button;  //下拉列表按钮
    Spinner sp;   //下拉列表
    DispatchOrderPresenter myOrderPresenter;
    private DispatchOrdersTabAdapter myOrdersTabAdapter;
    /**
     * Rebuilt every time the select button opens it, and set to null when a touch dismisses it, so
     * each use checks for null first.
     */
    private PopupWindow popupwindow;
    /**
     * Label of the current filter, set by changeRepairType and shown on the popup's button1 when
     * it is not empty.
     */
    private String mRepairType;
    private Button btn;
    private String selectRepairType;
    private String getH5FragmentStatus;

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_orders);
        init();
    }

    public void init() {
        // Binding must come before any use of mTabStrip or myOrdersPager below, since both stay
        // null until ButterKnife fills them.
        ButterKnife.bind(this);
        // Registration lets onEvent receive posted WebViewJumpParamsEvent objects; onDestroy
        // undoes it.
        EventBus.getDefault().register(this);
        setToolBarTitle("");
        select_button = (Button) findViewById(R.id.select_btn);
        select_button.setOnClickListener(this);

        setToolBarCloseOnNevigationClick(true);
        // 新建一个Fragment的适配器
        myOrdersTabAdapter = new DispatchOrdersTabAdapter(getSupportFragmentManager());
        // viewpager
        myOrdersPager.setAdapter(myOrdersTabAdapter);
        //接收H5界面传递过来的状态
        getH5FragmentStatus = getIntent().getStringExtra(H5_FRAGMENT_STATUS);

        // Read after the adapter is created, so the loop visits every page the adapter reports.
        int fragmentLength = myOrdersTabAdapter.getCount();
        selectRepairType     = getIntent().getStringExtra(SELECT_REPAIR_TYPE);

        Log.d("TPush", "selectRepairType="+selectRepairType);
        Log.d("TPush", "getH5FragmentStatus="+getH5FragmentStatus);
        // With a null or blank type extra, the pages keep the adapter's default type and no
        // refresh is made.
        if(!StringUtils.isBlank(selectRepairType)){
            for (int i = 0; i < fragmentLength; i++){
               DispatchOrdersFragment myOrdersFragment = (DispatchOrdersFragment)myOrdersTabAdapter.getItem(i);
               myOrdersFragment.setRepairType(RepairType.getByCode(selectRepairType));
                Log.d("TPush", "fragmentLength="+fragmentLength);

                myOrderPresenter = myOrdersFragment.getMyOrderPresenter();
              // Refresh is called only when the fragment already has a presenter; otherwise only
              // the repair type is stored on it.
              if(myOrderPresenter!=null){
               myOrdersFragment.refresh();
                Log.d("ItemSelectListener", "-----------------------------------------");
                Log.d("ItemSelectListener", "-----------------------------------------");
               }
           }
        }
        // Attached last, so the tab strip reads from the pager after its adapter is set.
        mTabStrip.setViewPager(myOrdersPager);

    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        // Passes the clicked view and this method's name and signature to MobileDispatcher before
        // any handling.
        MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/DispatchOrdersActivity", "onClick",
                "onClick(Landroid/view/View;)V");
        switch (v.getId()) {
            case R.id.select_btn:
                // A second tap while the popup is open closes it, restores full window alpha and
                // resets the filter to all types.
                if(null!=popupwindow && popupwindow.isShowing()){
                    popupwindow.dismiss();
                    coverBackgroundColor(1.0f);
                    changeRepairType(RepairType.ALL);
                }else{
                    // A fresh popup is built on every open, so its label and highlight follow the
                    // current select_button text.
                    initmPopupWindowView();
                    popupwindow.showAtLocation(v, Gravity.TOP, 0, 0);
                    // 0.6 lowers the window alpha while the popup is shown; the dismiss listener
                    // sets it back to 1.0.
                    coverBackgroundColor(0.6f);
                }
                break;
            case R.id.select_home_repair:
                changeRepairType(RepairType.HOME_REPAIR);
                coverBackgroundColor(1.0f);
                break;
            case R.id.select_public_repair:
                changeRepairType(RepairType.PUBLIC_REPAIR);
                coverBackgroundColor(1.0f);
                break;
            case R.id.select_community_complaint:
                changeRepairType(RepairType.COMMUNITY_COMPLAINT);
                coverBackgroundColor(1.0f);
                break;
            default:
                changeRepairType(RepairType.ALL);
                coverBackgroundColor(1.0f);
                break;
        }
    }
    //设置popwindow弹出后背景的明度
    private void coverBackgroundColor(float alpha){
        // Writes the alpha into the window's layout params: 1.0f is fully opaque, and 0.6f, used
        // when the popup opens, is partly transparent. FLAG_DIM_BEHIND is added on every call,
        // including restores.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Sets the type on the adapter, then sets the adapter on the pager again so it repopulates,
     * and reattaches the tab strip. It then closes the popup if it is open, updates the button
     * label and mRepairType, and hands the type to every fragment, refreshing those that have a
     * presenter.
     */
    private void changeRepairType(RepairType repairType) {
        this.myOrdersTabAdapter.setRepairType(repairType);
        this.myOrdersPager.setAdapter(this.myOrdersTabAdapter);
        mTabStrip.setViewPager(myOrdersPager);
        // Counted after the adapter has taken the new type, since the loop below walks this count.
        int fragmentLength  = this.myOrdersTabAdapter.getCount();
        if(null!=popupwindow && popupwindow.isShowing()){
            popupwindow.dismiss();
        }
        // ALL uses a fixed label instead of repairType.getTitle(). initmPopupWindowView compares
        // this label with the popup buttons' texts to choose which one to highlight.
        if(repairType == RepairType.ALL){
            select_button.setText("全部分类");
            mRepairType = "全部分类";
        }else {
            select_button.setText(repairType.getTitle());
            mRepairType = repairType.getTitle();
        }
        for(int i = 0; i < fragmentLength; i++){
            DispatchOrdersFragment myOrdersFragment = (DispatchOrdersFragment)this.myOrdersTabAdapter.getItem(i);
            myOrdersFragment.setRepairType(repairType);

            myOrderPresenter = myOrdersFragment.getMyOrderPresenter();
            if(myOrderPresenter!=null){
                    myOrdersFragment.refresh();

           }
      }
    }

    /**
     * Inflates popview_item into a new PopupWindow as wide as the screen and as tall as its
     * content. It wires the close button, the touch and dismiss handling, colors the button that
     * matches the current label, and routes the four category buttons to onClick.
     */
    public void initmPopupWindowView() {
        // 获取自定义布局文件.xml的视图
        View customView = getLayoutInflater().inflate(R.layout.popview_item,
                null, false);

        //获取屏幕宽、高用
        Display d =  getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        btn = (Button) customView.findViewById(android.R.id.button1);
        // Keeps the layout's own button text until a filter has been chosen at least once.
        if(!TextUtils.isEmpty(mRepairType)) {
            btn.setText(mRepairType);
        }
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<Object> list = new ArrayList<>();
                list.add(view);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/DispatchOrdersActivity$1",
                        "onClick", "onClick(Landroid/view/View;)V");

                // Only closes the popup; the filter is unchanged, and the dismiss listener
                // restores the window alpha.
                if(null!=popupwindow && popupwindow.isShowing()){
                    popupwindow.dismiss();
                }

            }
        });

        // d.getWidth() is the display width in pixels, so the popup spans the whole screen.
        popupwindow = new PopupWindow(customView,d.getWidth() , ViewGroup.LayoutParams.WRAP_CONTENT);
        popupwindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Focusable together with outside-touchable lets a tap outside the popup dismiss it, which
        // fires the dismiss listener below.
        popupwindow.setFocusable(true);
        // 设置可以触摸弹出框以外的区域
        popupwindow.setTouchable(true);
        popupwindow.setOutsideTouchable(true);
        // 设置点击外部取消显示
        customView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                list.add(event);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/DispatchOrdersActivity$2",
                        "onTouch", "onTouch(Landroid/view/View;Landroid/view/MotionEvent;)Z");
                // Any touch on the popup's root view closes it and drops the reference, so the
                // next open builds a new popup. Returning false leaves the event unconsumed.
                if(null!=popupwindow && popupwindow.isShowing()){
                    popupwindow.dismiss();
                    popupwindow = null;
                }
                return false;
            }
        });
        popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal path, so the window alpha returns to full however the
                // popup was closed.
                coverBackgroundColor(1.0f);
            }
        });

        Button select_all = (Button) customView.findViewById(R.id.select_all);
        Button select_home_repair = (Button) customView.findViewById(R.id.select_home_repair);
        Button select_public_repair = (Button) customView.findViewById(R.id.select_public_repair);
        Button select_community_complaint = (Button) customView.findViewById(R.id.select_community_complaint);

        // One category button gets the first color and the other three get the second, chosen by
        // whose text equals select_button's label. If none matches, all four keep the colors from
        // the layout.
        if(select_button.getText().equals(select_all.getText())){
            select_all.setTextColor(Color.parseColor("#52B28C"));
            select_home_repair.setTextColor(Color.parseColor("#656565"));
            select_public_repair.setTextColor(Color.parseColor("#656565"));
            select_community_complaint.setTextColor(Color.parseColor("#656565"));
        }else if(select_button.getText().equals(select_home_repair.getText())){
            select_all.setTextColor(Color.parseColor("#656565"));
            select_home_repair.setTextColor(Color.parseColor("#52B28C"));
            select_public_repair.setTextColor(Color.parseColor("#656565"));
            select_community_complaint.setTextColor(Color.parseColor("#656565"));
        }else if(select_button.getText().equals(select_public_repair.getText())){
            select_all.setTextColor(Color.parseColor("#656565"));
            select_home_repair.setTextColor(Color.parseColor("#656565"));
            select_public_repair.setTextColor(Color.parseColor("#52B28C"));
            select_community_complaint.setTextColor(Color.parseColor("#656565"));
        }else if(select_button.getText().equals(select_community_complaint.getText())){
            select_all.setTextColor(Color.parseColor("#656565"));
            select_home_repair.setTextColor(Color.parseColor("#656565"));
            select_public_repair.setTextColor(Color.parseColor("#656565"));
            select_community_complaint.setTextColor(Color.parseColor("#52B28C"));
        }

        // Category taps go to this activity's onClick, which calls changeRepairType and restores
        // the window alpha.
        select_all.setOnClickListener(this);
        select_home_repair.setOnClickListener(this);
        select_public_repair.setOnClickListener(this);
        select_community_complaint.setOnClickListener(this);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity closes an open popup and clears the reference. Alpha
        // is reset to 1.0 whether or not a popup was open.
        if(null!=popupwindow && popupwindow.isShowing()){
            popupwindow.dismiss();
            popupwindow = null;
        }
        coverBackgroundColor(1.0f);
        return super.onTouchEvent(event);
    }

    //菜单、返回键响应
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in init, so EventBus stops delivering events to this
        // activity.
        EventBus.getDefault().unregister(this);

    }

    /**
     * EventBus calls this for each posted WebViewJumpParamsEvent; it only logs the event's repair
     * status.
     */
    public void onEvent(WebViewJumpParamsEvent pEvent) {
        Log.d("MyOrdersList",pEvent.getRepairStatus());
        String jumpGoal = pEvent.getRepairStatus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
