/*
 * Home screen for a logged-in operator. It shows a grid of feature tiles loaded by
 * MainPagePresenterV2, opens a screen for each tapped tile according to the tile's uRL string, and
 * keeps unread-count badges on the tiles and on the message icon up to date. createActivityView
 * checks the login first, then binds views and starts the presenter. The presenter answers through
 * onHomePageNewItem, which fills the adapter and asks for order counts; the count callbacks then
 * write red_point values into those same adapter items. The screen also enforces a 30-day
 * inactivity logout, listens for EventBus token-expiry and message events, and registers the
 * device with JPush.
 */
package com.velmetia.site.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.DaBaiApplication;
import com.velmetia.site.R;
import com.velmetia.site.activity.adapter.HomePageAdapter;
import com.velmetia.site.activity.iview.ILogoutView;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.delingactivity.MainActivityV3;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.HomePageItem;
import com.velmetia.site.entity.UnusedMsgInfo;
import com.velmetia.site.entity.event.TokenOutOfDateEvent;
import com.velmetia.site.model.impl.GetOpenDoorInfoModel;
import com.velmetia.site.model.impl.GetUnusedMsgNumModel;
import com.velmetia.site.presenter.JGPresenter;
import com.velmetia.site.presenter.LogoutPresenter;
import com.velmetia.site.presenter.MainPagePresenterV2;
import com.velmetia.site.presenter.UpdatePresenter;
import com.velmetia.site.util.AESUtil;
import com.velmetia.site.util.ClientInfo;
import com.velmetia.site.util.StringUtils;
import com.velmetia.site.util.viewutil.DialogUtil;
import com.velmetia.site.util.viewutil.ToastOfJH;
import com.tencent.android.tpush.XGPushManager;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MainActivityV2 extends BaseActivity implements MainPagePresenterV2.MainPageInfoListener, View.OnClickListener,
        GetUnusedMsgNumModel.MsgListener, ILogoutView {
    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main_v2);
        // Registration happens before the login check, so it also happens when validateLogin fails
        // and the activity finishes; onDestroy unregisters in both cases.
        EventBus.getDefault().register(this);
        // When the user is not logged in, none of the views, presenters or push setup are created,
        // so the fields below stay null.
        if (validateLogin()) {
            initToolBar();
            getViewPoints();
            init();
            initJPush();
            if (AppSetting.getInstance().getLoginUser() != null) {
                String userId = AppSetting.getInstance().getLoginUser().operatorPhone;
                HashMap<String,String> ext_user_info = new HashMap<String,String>();
                // Passes the operator phone as the user id, with an empty map as the extra info.
                MobileDispatcher.setCustomUserInfo(userId, ext_user_info);
            }
            // LAST_TIME_USE holds the millisecond time of the last launch, and 0 means it has
            // never been stored.
            long lastTime = AppSetting.getInstance().getLong("LAST_TIME_USE", 0L);
            if (lastTime == 0){//首次使用保存当前时间
                AppSetting.getInstance().setLong("LAST_TIME_USE", System.currentTimeMillis());
            }else{
                // 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms, which is larger than the int
                // maximum of 2,147,483,647, so the 30L makes the product use long arithmetic
                // instead of overflowing.
                long time = 30L * 24 * 60 * 60 * 1000;//30天
                // A launch more than 30 days after the previous one logs out through
                // LogoutPresenter, which reports back through onLogout or onLogoutError. Any other
                // launch moves the stored time forward, so the 30 days always count from the most
                // recent launch.
                if (System.currentTimeMillis() - lastTime > time) {//如果当前时间减去上次的时间，大于一个月，就退出登录
                    LogoutPresenter mLogoutPresenter = new LogoutPresenter(this,this);
                    mLogoutPresenter.logout();
                }else {
                    AppSetting.getInstance().setLong("LAST_TIME_USE", System.currentTimeMillis());//否则也更新本次时间为使用时间
                }
            }
        }
    }

    /**
     * Badge on the message icon, set from the NOTICE_BOARD count in onEventMainThread.
     */
    private TextView tv_red_point;

    private SwipeRefreshLayout mPtrFrame;

    private GridView main_gv;

    /**
     * Holds the current tile list; the count callbacks change its items in place, and the click
     * handler reads uRL, red_point and the URLs from them.
     */
    private HomePageAdapter mAdapter;

    private UpdatePresenter mUpdatePresenter;

    private MainPagePresenterV2 mMainPresenter;

    private void getViewPoints() {
        tv_red_point = (TextView) findViewById(R.id.tv_red_point);
        mPtrFrame = (SwipeRefreshLayout) findViewById(R.id.main_ptr_frame);
        main_gv = (GridView) findViewById(R.id.main_gv);

        findViewById(R.id.rl_messages).setOnClickListener(this);

        mAdapter = new HomePageAdapter();
        main_gv.setAdapter(mAdapter);
        // Each tap is first passed to MobileDispatcher for monitoring, then routed by the tapped
        // item's uRL.
        main_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                //点击事件监控
                List<Object> list = new ArrayList<>();
                list.add(parent);
                list.add(view);
                list.add(position);
                list.add(id);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/MainActivityV2$1", "onItemClick",
                        "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
                String action = mAdapter.getItem(position).getuRL();
                // A tile without a uRL does nothing when tapped.
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                // When the network is down, only openDoorByPhone is handled, by opening the
                // building list from the OPEN_DOOR_BUILDINGS_CACHE string; both values of
                // IS_HOME_PAGE_FROM_CACHE lead to the same steps. Other tiles fall through to the
                // switch and open their screens anyway.
                if (!ClientInfo.isNetOk(DaBaiApplication.getInstance())) {
                    if (!DaBaiApplication.IS_HOME_PAGE_FROM_CACHE) {
                        if ("openDoorByPhone".equals(mAdapter.getItem(position).getuRL())) {
                            Intent intent = new Intent(getApplicationContext(), BuildingListActivity.class);
                            String s = AppSetting.getInstance().getString("OPEN_DOOR_BUILDINGS_CACHE", "");
                            if (TextUtils.isEmpty(s)){
                                ToastOfJH.showToast(getApplicationContext(), "当前网络不佳，请稍后再试");
                                return;
                            }
                            intent.putExtra("buildings", s);
                            startActivity(intent);
                            return;
                        }
                    } else {
                        if ("openDoorByPhone".equals(mAdapter.getItem(position).getuRL())) {
                            Intent intent = new Intent(getApplicationContext(), BuildingListActivity.class);
                            String s = AppSetting.getInstance().getString("OPEN_DOOR_BUILDINGS_CACHE", "");
                            if (TextUtils.isEmpty(s)){
                                ToastOfJH.showToast(getApplicationContext(), "当前网络不佳，请稍后再试");
                                return;
                            }
                            intent.putExtra("buildings", s);
                            startActivity(intent);
                            return;
                        }
                    }
                }else {
                    // When the network is up but the tiles came from cache, a dialog offers to
                    // reload them. The dialog does not stop the switch below, so the tapped tile
                    // still opens.
                    if (DaBaiApplication.IS_HOME_PAGE_FROM_CACHE) {
                        DialogUtil.showDialog(MainActivityV2.this,
                                "当前没有网络，请刷新重试。",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (mMainPresenter != null) mMainPresenter.getHomePageItem();
                                    }
                                });
                    }
                }
                switch (mAdapter.getItem(position).getuRL()) {
                    case "openDoorByPhone":
                        // The building list is fetched from the server here, and register guards
                        // against repeated taps.
                        register();
                        break;
                    case "visitorCheck":
                        Intent intent = new Intent(MainActivityV2.this, WebViewActivity.class);
                        // A relative path that AppSetting.getFullUrl turns into a full URL before
                        // WebViewActivity loads it.
                        String url = "/imapi/h5/index.html?login=[login]#!/bvisitorList";
                        url = AppSetting.getFullUrl(url);
                        intent.putExtra("HTML_URL", url);
                        startActivity(intent);
                        break;
                    case "myOrder":
                        startActivity(new Intent(MainActivityV2.this, MyOrdersActivity.class));
                        break;
                    case "generalOrder":
                        startActivity(new Intent(MainActivityV2.this, CommonOrderListActivity.class));
                        break;
                    case "productFeedback"://产品反馈
                        Intent intent2 = new Intent(MainActivityV2.this, AdviceActivity.class);
                        // The tile's current unread count is passed on, as last set by
                        // onToDoOrderCount.
                        intent2.putExtra("unreadNum", mAdapter.getItem(position).getRed_point());
                        startActivity(intent2);
                        break;
                    case "addressBook"://通讯录
                        startActivity(new Intent(MainActivityV2.this, AddressListActivity.class));
                        break;
                    case "express":
                        startActivity(new Intent(MainActivityV2.this, NewEntranceActivity.class));
                        break;
                    case "toolKit":
                        startActivity(new Intent(MainActivityV2.this, ToolBoxActivity.class));
                        break;
                    case "orderDispatch":
                        startActivity(new Intent(MainActivityV2.this, DispatchOrdersActivity.class));
                        break;
                    case "visitorIn":
                        startActivity(new Intent(MainActivityV2.this, VisitorCheckInMenuActivity.class));
                        break;
                    case "openLogCollect"://日志采集
                        startActivity(new Intent(MainActivityV2.this, MainActivityV3.class));
                        break;
                    case "evaluationReview"://满意度点评
                        Intent intent4 = new Intent(MainActivityV2.this, EvaluateReviewActivity.class);
                        startActivity(intent4);
                        break;
                    case "visualWarfareMap"://视觉作战地图
                        // Uses the URL configured on the tile and appends the user, a key and the
                        // time as encrypted query parameters.
                        String url1 = mAdapter.getItem(position).getActionUrl();
                        if (!TextUtils.isEmpty(url1)) {
                            // keyStr keeps the last six digits of the millisecond clock; for
                            // example, a clock value ending in 654321 gives "654321". The same
                            // value goes to both encryption calls and is also sent as the key
                            // parameter.
                            String keyStr = String.valueOf(System.currentTimeMillis());
                            keyStr = keyStr.substring(keyStr.length() - 6, keyStr.length());
                            // Formats the current time as twelve digits, down to the minute,
                            // before it is encrypted.
                            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmm");
                            String newTime = df.format(new Date());
                            String newPhone = AppSetting.getInstance().getLoginUser().operatorPhone;
                            try {
                                newPhone = AESUtil.aesEncryptString("YOUR_AES_KEY", newPhone, keyStr, "YOUR_AES_IV_HERE");
                                newTime = AESUtil.aesEncryptString("YOUR_AES_KEY", newTime, keyStr, "YOUR_AES_IV_HERE");
                            } catch (Exception e) {
                                Intent intent1 = new Intent(MainActivityV2.this, WebViewActivity.class);
                                intent1.putExtra("HTML_URL", url1);
                                startActivity(intent1);
                                break;
                            }
                            // The parameters are added with "?" whatever the URL holds, so the
                            // configured URL is expected to have no query string of its own.
                            String newUrl = url1.concat("?user=" + newPhone + "&key=" + keyStr + "&time=" + newTime);
                            Intent intent1 = new Intent(MainActivityV2.this, WebViewActivity.class);
                            intent1.putExtra("HTML_URL", newUrl);
                            startActivity(intent1);
                        } else {
                            ToastOfJH.showToast(getApplicationContext(), "请配置正确的网页链接");
                        }
                        break;
                    case "selfPublicOrder": {//公共维修
                        Intent intent1 = new Intent(MainActivityV2.this, PublicRepairActivity.class);
                        startActivity(intent1);
                        break;
                    }
                    case "NETWORK_TRAFFIC": {//网络流量
                        Intent intent1 = new Intent(MainActivityV2.this, WebViewActivity.class);
                        // This tile stores its page address in networkTrafficUrl instead of
                        // actionUrl.
                        intent1.putExtra("HTML_URL", mAdapter.getItem(position).getNetworkTrafficUrl());
                        startActivity(intent1);
                        break;
                    }
                    case "goodsPass":{//物品放行
                        Intent intent1 = new Intent(MainActivityV2.this, GoodsPassActivity.class);
                        startActivity(intent1);
                        break;
                    }
                    case "payRecord":{
                        startActivity(new Intent(MainActivityV2.this,ParkingOrderListActivity.class));
                        break;
                    }
                }

            }
        });
    }


    /**
     * Sets up the update check and the home-page presenter. The presenter is created only when the
     * layout contains the refresh view, which is why the later calls on mMainPresenter check for
     * null.
     */
    private void init() {
        mUpdatePresenter = new UpdatePresenter(this);
        mUpdatePresenter.checkAppVesion(true);
        if (mPtrFrame != null) {
            mMainPresenter = new MainPagePresenterV2(this);
            mMainPresenter.getHomePageItem();
            mPtrFrame.setColorSchemeResources(R.color.app_main, R.color.app_main,
                    R.color.app_main, R.color.app_main);
            // A pull-to-refresh reloads the tiles, and onHomePageNewItem turns the spinner off
            // again.
            mPtrFrame.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    mMainPresenter.getHomePageItem();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A logout flagged in the application while this screen was hidden is announced once here,
        // and the flag is cleared before the dialog opens so that it does not show again. The
        // tiles and counts are then reloaded on every resume, including the first one after
        // creation.
        if (DaBaiApplication.NEED_NOTICE_LOGOUT) {
            //通知用户已经退出
            DaBaiApplication.NEED_NOTICE_LOGOUT = false;
            showLogoutDialog();
        }
        //获取订单数量和常用功能
        if (mMainPresenter != null)
            mMainPresenter.getHomePageItem();
    }

    /**
     * Needs both a non-blank token and a stored user. Otherwise it shows a toast, opens
     * LoginActivity and finishes this screen.
     */
    private boolean validateLogin() {
        boolean isLogin = !StringUtils.isBlank(AppSetting.getInstance().getLoginToken())
                && AppSetting.getInstance().getLoginUser() != null;

        if (!isLogin) {
            ToastOfJH.showToast(this, "请先登录");
            startActivity(new Intent(this, LoginActivity.class));
            this.finish();
        }

        return isLogin;
    }

    private void initToolBar() {
        setTitleTv(getStr(R.string.app_name));
        setToolBarTitle("");
        // Tapping the toolbar navigation button does not close this screen, because it is the home
        // screen; the right icon opens the user centre.
        setToolBarCloseOnNevigationClick(false);
        setRightTv(R.drawable.ic_user);
        setRightTvClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/MainActivityV2$3", "onClick",
                        "onClick(Landroid/view/View;)V");
                startActivity(new Intent(MainActivityV2.this, UserCenterActivity.class));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Must balance the register call in createActivityView, which runs even when the login
        // check fails.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private String registrationID; /*设备标识 */

    /**
     * Sends the JPush registration ID to the server through xgRegister.
     */
    private JGPresenter jgPresenter;

    // 初始化极光推送
    public void initJPush() {
        JPushInterface.setDebugMode(true); /*设置为调试模式*/
        // Push is resumed if it was stopped, for example by onLogout on an earlier session,
        // because stopPush otherwise stays in effect.
        JPushInterface.init(this); /* 初始化 JPush*/
        Log.e("RegistrationID", JPushInterface.getRegistrationID(this));
        if (JPushInterface.isPushStopped(this)) {
            JPushInterface.resumePush(this);
        }
        Log.e("RegistrationID", "极光推送是否stop："+JPushInterface.isPushStopped(this));
        registrationID = JPushInterface.getRegistrationID(this);
        jgPresenter = new JGPresenter();
        jgPresenter.xgRegister(registrationID);
    }
    @Override
    public void onToDoOrderCount(int snagOrderCount, int myOrderCount, int feedBack) {

        // Sets badge counts on the myOrder and productFeedback tiles; the two checks are
        // independent ifs, so one item can match at most one uRL. snagOrderCount is not used here.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            if ("myOrder".equals(mAdapter.getItem(i).getuRL())) {
                mAdapter.getItem(i).setRed_point(myOrderCount);
            }if ("productFeedback".equals(mAdapter.getItem(i).getuRL())) {
                mAdapter.getItem(i).setRed_point(feedBack);

            }
        }
        // The red_point values change inside the items, so the grid redraws only after this
        // notify.
        mAdapter.notifyDataSetChanged();
    }
    @Override
    public void onCommonOrderCount(int commonOrderCount, int serviceListItemCount) {
        // Sets the generalOrder badge from commonOrderCount and the express badge from
        // serviceListItemCount.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            if ("generalOrder".equals(mAdapter.getItem(i).getuRL())) {
                mAdapter.getItem(i).setRed_point(commonOrderCount);
            }else if ("express".equals(mAdapter.getItem(i).getuRL())) {
                mAdapter.getItem(i).setRed_point(serviceListItemCount);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Left empty; the tiles arrive through onHomePageNewItem instead.
     */
    @Override
    public void onHomePageItem(List<HomePageItem> list) {

    }

    @Override
    public void onHomePageNewItem(List<HomePageItem> list) {
        // Stops the pull-to-refresh spinner whether this load came from a swipe, from onResume or
        // from init.
        if (mPtrFrame != null) mPtrFrame.setRefreshing(false);
        mAdapter.replace_All(list);
        // The counts are requested only after the adapter holds the new list, because the count
        // callbacks search the adapter items by uRL.
        mMainPresenter.getCommonOrderCount(list);
        mMainPresenter.getToDoOrderCount(list);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("MainActivityV2", "onNewIntent");
    }

    /**
     * Runs on the thread that posted the event, as EventBus does for onEvent. It clears the cached
     * user and restarts at LoginActivity in a new task, removing every activity in the current
     * task.
     */
    public void onEvent(TokenOutOfDateEvent pEvent) {

        AppSetting.getInstance().cleanUserCache();
        Intent mainIntent = new Intent(this, LoginActivity.class);
        // 开启一个新的任务,摧毁之前的所有任务
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mainIntent);
        this.finish();
    }
    /**
     * Runs on the main thread, as EventBus does for onEventMainThread, so it can change the badge
     * view directly. An empty or null NOTICE_BOARD counts as zero; any other value is expected to
     * be numeric text.
     */
    public void onEventMainThread(UnusedMsgInfo info) {
        String total = info.getNOTICE_BOARD();
        int totall = 0;
        if (!TextUtils.isEmpty(total)) {
            totall = Integer.valueOf(total);
        }
        // The badge is shown only for a positive count. Otherwise it is made INVISIBLE rather than
        // GONE, so the layout keeps its space.
        if (totall > 0) {
            tv_red_point.setVisibility(View.VISIBLE);
            tv_red_point.setText(String.valueOf(total));
        } else {
            tv_red_point.setVisibility(View.INVISIBLE);
            tv_red_point.setText("");
        }
    }
    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list, "com/junhuahomes/site/activity/MainActivityV2", "onClick",
                "onClick(Landroid/view/View;)V");
        Intent intent;
        // Only the message icon is registered with this listener; it opens the message centre.
        switch (v.getId()) {
            case R.id.rl_messages://消息通知
                intent = new Intent(this, MsgCenterListactivityV2.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Left empty; unread-message counts arrive through the UnusedMsgInfo EventBus event.
     */
    @Override
    public void onMsgInfo(UnusedMsgInfo info) {

    }

    /**
     * True while no building-list request is pending. It is cleared when a request starts and set
     * again in both callbacks, so extra taps on the open-door tile are ignored until the result
     * arrives.
     */
    private boolean canOpen = true;
    private void register() {
        if (canOpen) {
            canOpen = false;
            new GetOpenDoorInfoModel(new GetOpenDoorInfoModel.OpenDoorInfoListener() {
                @Override
                public void onGetInfoFail(DabaiError error) {
                    // On failure the server error text is shown and the tile can be tapped again.
                    ToastOfJH.showToast(getApplicationContext(), error.getMessage());
                    canOpen = true;
                }

                @Override
                public void onGetInfoSuccess(String list, String phone) {
                    // On success the building list string goes to BuildingListActivity as the
                    // buildings extra; the phone argument is not used.
                    Intent intent = new Intent(getApplicationContext(), BuildingListActivity.class);
                    intent.putExtra("buildings", list);
                    startActivity(intent);
                    canOpen = true;
                }
            }) {

            }.getOpenDoorInfo();
        }

    }
    /**
     * Called after the 30-day check logs out. It clears the cached user, unregisters XG push and
     * stops JPush, opens LoginActivity and sends an application-wide broadcast with the action
     * "finish".
     */
    @Override
    public void onLogout() {
        AppSetting.getInstance().cleanUserCache();
        XGPushManager.unregisterPush(this);
        JPushInterface.stopPush(this);
        Log.e("RegistrationID", "极光推送是否stop："+JPushInterface.isPushStopped(this));
        startActivity(new Intent(this, LoginActivity.class));
        getApplication().sendBroadcast(new Intent("finish"));
    }

    /**
     * Left empty, so a failed logout leaves the user logged in; the stored last-use time is not
     * updated in that case.
     */
    @Override
    public void onLogoutError(DabaiError pError) {

    }
}
