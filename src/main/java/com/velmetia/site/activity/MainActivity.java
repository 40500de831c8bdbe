/*
 * Runs the home screen for a logged-in user: without a stored login it sends the user to
 * LoginActivity, otherwise it sets up the toolbar, view bindings, badge counts and push
 * registration. MainPagePresenter fills the count views and buttons, and the same setBadgeView
 * call repeats on swipe-to-refresh and on each resume once init has finished. Menu buttons each
 * start another activity, a TokenOutOfDateEvent from EventBus clears the user cache and restarts
 * at login, and two back presses within two seconds send a "finish" broadcast.
 */
package com.velmetia.site.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.activity.iview.IMainPageView;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.MainPageInfo;
import com.velmetia.site.entity.event.TokenOutOfDateEvent;
import com.velmetia.site.presenter.JGPresenter;
import com.velmetia.site.presenter.MainPagePresenter;
import com.velmetia.site.presenter.UpdatePresenter;
import com.velmetia.site.util.StringUtils;
import com.velmetia.site.util.viewutil.ToastOfJH;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity implements IMainPageView {

    @Bind(R.id.main_ptr_frame)
    SwipeRefreshLayout mPtrFrame;
    @Bind(R.id.compete_order_count)
    TextView mCompeteOrderCount;
    @Bind(R.id.common_order_count)
    TextView mCommonOrderCount;
    @Bind(R.id.my_service_list)
    TextView mServiceListCount;
    @Bind(R.id.my_order_count)
    TextView mMyOrderCount;
    /**
     * Set in init only after the views are bound; it stays null when login fails or init returns
     * early.
     */
    MainPagePresenter mMainPresenter;
    /**
     * These three are found by hand in init rather than bound, and onResume takes all three being
     * non-null as the sign that init reached its end.
     */
    private Button btnMyOrder;
    private Button btnCommonOrder;
    private Button btnCompeteOrder;
    @Bind(R.id.bt_connection)
    Button bt_connection;

    UpdatePresenter mUpdatePresenter;

    JGPresenter jgPresenter;

    /**
     * The id JPush reports for this install, handed to JGPresenter for registration.
     */
    String registrationID;

    /**
     * Registers with EventBus before the login check so onDestroy can always unregister; when the
     * check fails the activity is already finishing and none of the view setup runs.
     */
    @Override
    @SuppressWarnings({"NullableProblems", "unchecked"})
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);
        if (validateLogin()) {
            initToolBar();
            init();
            initJPush();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * A login counts only with a non-blank stored token and a stored user; otherwise it shows a
     * toast, opens LoginActivity and finishes this activity, so callers must skip all view setup.
     */
    private boolean validateLogin() {
        boolean result = !StringUtils.isBlank(AppSetting.getInstance().getLoginToken()) &&
                AppSetting.getInstance().getLoginUser() != null;
        if (!result) {
            ToastOfJH.showToast(MainActivity.this, "请先登录");
            startActivity(new Intent(MainActivity.this, LoginActivity.class));
            finish();
        }
        return result;
    }

    /**
     * Resumes push if it was stopped, then reads the registration id and passes it to
     * JGPresenter.xgRegister.
     */
    public void initJPush() {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        Log.e("RegistrationID",JPushInterface.getRegistrationID(this));
        if(JPushInterface.isPushStopped(this)){
            JPushInterface.resumePush(this);
        }
        Log.e("RegistrationID","极光推送是否stop："+JPushInterface.isPushStopped(this));
        registrationID = JPushInterface.getRegistrationID(this);
        jgPresenter = new JGPresenter();
        jgPresenter.xgRegister(registrationID);
    }

    private void initToolBar() {
        setTitleTv(getStr(R.string.app_name));
        setToolBarTitle("");
        setToolBarCloseOnNevigationClick(false);
        setRightTv(R.drawable.ic_user);
        setRightTvClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                // Reports the click, with the view and this listener's class and method
                // descriptor, to MobileDispatcher before opening the user center.
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/MainActivity$1", "onClick",
                        "onClick(Landroid/view/View;)V");
                startActivity(new Intent(MainActivity.this, UserCenterActivity.class));
            }
        });
    }

    /**
     * The update check runs before binding. If the refresh layout is missing after
     * ButterKnife.bind, it returns early and leaves the presenter and button fields null.
     */
    private void init() {
        mUpdatePresenter = new UpdatePresenter(this);
        mUpdatePresenter.checkAppVesion(true);
        ButterKnife.bind(this);
        if (mPtrFrame == null) return;
        mPtrFrame.setRefreshing(false);
        mMainPresenter = new MainPagePresenter(this);
        btnCompeteOrder = (Button) findViewById(R.id.button);
        btnCommonOrder = (Button) findViewById(R.id.button4);
        btnMyOrder = (Button) findViewById(R.id.button2);
        mMainPresenter.setBadgeView(mCompeteOrderCount, mCommonOrderCount,
                mServiceListCount, mMyOrderCount, btnCompeteOrder, btnCommonOrder,
                btnMyOrder, mPtrFrame);
        // Four identical color resources give the refresh spinner a single color.
        mPtrFrame.setColorSchemeResources(R.color.app_main, R.color.app_main, R.color.app_main, R.color.app_main);
        mPtrFrame.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reruns the same badge call as init, with mPtrFrame passed along.
                mMainPresenter.setBadgeView(mCompeteOrderCount, mCommonOrderCount,
                        mServiceListCount, mMyOrderCount, btnCompeteOrder, btnCommonOrder,
                        btnMyOrder, mPtrFrame);
            }
        });
    }

    @Override
    protected void onResume() {
        // The buttons are non-null only when init ran to its end, so this skips the call after a
        // failed login; on the first resume it repeats the call init just made.
        if (btnCompeteOrder != null && btnCommonOrder != null && btnMyOrder != null) {
            mMainPresenter.setBadgeView(mCompeteOrderCount, mCommonOrderCount,
                    mServiceListCount, mMyOrderCount,btnCompeteOrder, btnCommonOrder,
                    btnMyOrder, mPtrFrame);
        }
        super.onResume();
    }

    @OnClick(R.id.button)
    public void onClick(View pView) {
        // Records the "SNAG_ORDER" use through the presenter before opening the competing-order
        // screen.
        mMainPresenter.setUsed("SNAG_ORDER");
        startActivity(new Intent(MainActivity.this, CompeteOrderActivity.class));
    }

    @OnClick(R.id.button2)
    public void onClick2(View pView) {
        startActivity(new Intent(MainActivity.this, MyOrdersActivity.class));
    }


    @OnClick(R.id.button3)
    public void onClick3(View pView) {
        startActivity(new Intent(MainActivity.this, ParkingOrderListActivity.class));
    }

    @OnClick(R.id.button4)
    public void onClick4(View pView) {
        Intent intent = new Intent(this, CommonOrderListActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.button5)
    public void onClick5(View pView) {
        startActivity(new Intent(MainActivity.this, NewEntranceActivity.class));
    }

    @OnClick(R.id.button6)
    public void onClick6(View pView) {
        startActivity(new Intent(MainActivity.this, VisitorCheckInMenuActivity.class));
    }

    @Override
    public void onGetMainPageInfo(MainPageInfo pMainPageInfo) {

    }

    @Override
    public void onGetMainPageInfoError(DabaiError pError) {

    }

    /**
     * EventBus delivers posted events to public methods named onEvent; the flags start
     * LoginActivity in a fresh task with earlier activities cleared.
     */
    public void onEvent(TokenOutOfDateEvent pEvent) {
        AppSetting.getInstance().cleanUserCache();
        startActivity(new Intent(this, LoginActivity.class).setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    /**
     * Static, so one flag is shared by every MainActivity instance and outlives this one; the
     * timer thread sets it back.
     */
    private static Boolean isExit = false;

    /**
     * 点击2次退出方法
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key, back included, without calling the superclass, so the
        // superclass key handling is not run from here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 是否退出应用
            exitBy2Click();
        }
        return false;

    }

    @OnClick(R.id.bt_connection)
    public void onclidk7(View view) {
        startActivity(new Intent(MainActivity.this, AddressListActivity.class));
    }

    @OnClick(R.id.bt_tool_box)
    public void onClick8(View view) {
        startActivity(new Intent(MainActivity.this, ToolBoxActivity.class));
    }

    /**
     * 点击2次退出
     * isExit
     */
    private void exitBy2Click() {
        // Example: a back press at 0 s sets the flag and shows the tip; another at 1.5 s sends the
        // "finish" broadcast; if the second comes at 2.5 s the timer has already cleared the flag,
        // so it counts as a first press again.
        if (!isExit) {
            isExit = true; // 准备退出
            Toast.makeText(MainActivity.this, R.string.app_exit_tips, Toast.LENGTH_SHORT).show();
            // Each first press makes a new Timer, and its task cancels that timer after clearing
            // the flag so its thread ends.
            final Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                    tExit.cancel();
                }
            }, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
        } else {
            getApplication().sendBroadcast(new Intent("finish"));
        }
    }
}
