/*
 * Base class for the app's screens that holds shared lifecycle behaviour and helpers. onCreate
 * registers a receiver for the "finish" broadcast and an EventBus subscription, hands layout
 * building to the subclass's createActivityView, and onDestroy undoes both registrations. A
 * LogoutNoticeEvent makes only the activity currently on top show a re-login dialog; its confirm
 * path logs out, opens LoginActivity and broadcasts "finish" so every open instance closes. It
 * also offers toolbar setup, loading and no-data overlays placed on the window's decor view,
 * keyboard hiding on touches that InputManagerUtils flags with a throttled OnHideSoftInputEvent,
 * and a paused flag kept by onResume and onPause.
 */
package com.velmetia.site.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.DaBaiApplication;
import com.velmetia.site.R;
import com.velmetia.site.activity.iview.ILogoutView;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.Pager;
import com.velmetia.site.entity.event.LogoutNoticeEvent;
import com.velmetia.site.presenter.LogoutPresenter;
import com.velmetia.site.util.DialogUtil;
import com.velmetia.site.util.InputManagerUtils;
import com.velmetia.site.util.StringUtils;
import com.velmetia.site.util.viewutil.ViewUtils;
import com.tencent.android.tpush.XGPushManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set to this in onCreate so subclasses and anonymous listeners can use the activity as a
     * context.
     */
    protected Activity mActivity;
    private Toolbar mToolBar;
    private TextView mTitleTv;
    protected TextView mRightTv;
    protected LinearLayout mLoadingView;
    private LinearLayout mNodataView;
    /**
     * Built by setPager from a subclass's adapter and stays null until then.
     */
    protected Pager mPager;
    /**
     * True between onPause and the next onResume; read through isPaused so toolbar back clicks are
     * ignored while paused.
     */
    private boolean mIsPaused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Entry is reported to MobileDispatcher before super.onCreate and completion after all
        // other setup, so the report spans the subclass's layout building too.
        MobileDispatcher.enterActivityLifeCycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        mActivity = this;
        // The receiver is registered before the subclass builds its view and unregistered in
        // onDestroy, so every instance alive between those calls closes on a "finish" broadcast.
        initFinishFilter();
        createActivityView(savedInstanceState);
        // Guarded so the same instance is never registered with EventBus twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        MobileDispatcher.insertActivityLifeCycleMethod(this, false, "onCreate");
    }

    /**
     * Every registered BaseActivity receives this event, but only one whose class name appears in
     * the top activity's string shows the dialog, so a stack of open screens produces a single
     * prompt.
     */
    public void onEvent(LogoutNoticeEvent event) {
        String packName = getTopActivity(getApplicationContext());
        String className = this.getClass().getName();
        if (packName.contains(className)) {
            showLogoutDialog();
        }
    }

    /**
     * Asks ActivityManager for at most one running task and returns the string form of its top
     * activity ComponentName, or null when the list itself is null.
     */
    public static String getTopActivity(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos != null)
            return (runningTaskInfos.get(0).topActivity).toString();
        else
            return null;
    }

    /**
     * Gate against stacking dialogs: true means a dialog may be opened; it turns false while one
     * is up and back to true when either button is pressed.
     */
    private boolean isDialogShown = true;

    public void showLogoutDialog() {
        // The application-wide notice flag is cleared on every call, even when a dialog is already
        // up and nothing new is shown.
        DaBaiApplication.NEED_NOTICE_LOGOUT = false;
        if (isDialogShown) {
            isDialogShown = false;
            DialogUtil.showDialog(this, "您好", "您的开门权限已变更，是否重新登录更新?", "重新登录", "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Reopened before logging out, so a failed logout still leaves the activity
                    // able to show the dialog again.
                    isDialogShown = true;
                    LogoutPresenter mLogoutPresenter = new LogoutPresenter(BaseActivity.this, new ILogoutView() {

                        @Override
                        public void onLogout() {
                            // On a successful logout the cached user data is cleared and both push
                            // services are unregistered before navigating away.
                            AppSetting.getInstance().cleanUserCache();
                            //解除信鸽注册
                            XGPushManager.unregisterPush(BaseActivity.this);
                            //解除极光注册
                            JPushInterface.stopPush(BaseActivity.this);
                            Log.e("RegistrationID", "极光推送是否stop：" + JPushInterface.isPushStopped(BaseActivity.this));
                            // LoginActivity is started first, then the "finish" broadcast closes
                            // every BaseActivity still registered, including this one.
                            startActivity(new Intent(BaseActivity.this, LoginActivity.class));
                            getApplication().sendBroadcast(new Intent("finish"));
                        }

                        @Override
                        public void onLogoutError(DabaiError pError) {

                        }
                    });
                    mLogoutPresenter.logout();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isDialogShown = true;
                    dialog.dismiss();
                }
            });
        }
    }

    private void initFinishFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("finish");
        registerReceiver(mFinishReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mFinishReceiver);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Finishes the activity when a "finish" action arrives; the action check repeats the filter's
     * so any other intent does nothing.
     */
    private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "finish".equals(intent.getAction())) {
                finish();
            }
        }
    };

    /**
     * Subclasses set their content view and bind widgets here; it runs inside onCreate after the
     * finish receiver is registered and before EventBus registration.
     */
    public abstract void createActivityView(Bundle savedInstanceState);

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        super.addContentView(view, params);
    }

    /**
     * Each call looks up R.id.toolbar again, so the current layout must contain it; it reapplies
     * the white title, back icon and up button and installs it as the support action bar.
     */
    protected Toolbar getToolBar() {
        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        mToolBar.setTitleTextColor(getResourceColor(R.color.white));
        mToolBar.setNavigationIcon(getResourceDrawable(R.drawable.ic_back));
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return mToolBar;
    }

    protected void setPager(BaseAdapter adapter) {
        mPager = new Pager(adapter);
    }

    /**
     * getToolBar runs first so getSupportActionBar is non-null when the title is set.
     */
    protected void setToolBarTitle(String titleTv) {
        this.getToolBar();
        this.getSupportActionBar().setTitle(titleTv);
    }

    /**
     * With true, the navigation icon goes back unless the activity is paused; with false the
     * listener is cleared and the icon removed, which must come after getToolBar because that call
     * restores the back icon.
     */
    protected void setToolBarCloseOnNevigationClick(boolean pActive) {
        getToolBar().setNavigationOnClickListener(pActive ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/BaseActivity$4", "onClick",
                        "onClick(Landroid/view/View;)V");
                if (!isPaused()) {
                    onBackPressed();
                }
            }
        } : null);
        if (!pActive) {
            mToolBar.setNavigationIcon(null);
        }
    }

    protected void setTitleTv(String tilte) {
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        if (mTitleTv != null) {
            mTitleTv.setText(tilte);
        }
    }

    /**
     * Both setRightTv overloads and hideRightTv refresh mRightTv from the layout and do nothing
     * when R.id.right_tv is absent.
     */
    protected void setRightTv(String rightTv) {
        mRightTv = (TextView) findViewById(R.id.right_tv);
        if (mRightTv != null) {
            mRightTv.setVisibility(View.VISIBLE);
            mRightTv.setText(rightTv);
        }
    }

    protected void setRightTv(int rightBgId) {
        mRightTv = (TextView) findViewById(R.id.right_tv);
        if (mRightTv != null) {
            mRightTv.setVisibility(View.VISIBLE);
            mRightTv.setBackgroundResource(rightBgId);
        }
    }

    protected void hideRightTv() {
        mRightTv = (TextView) findViewById(R.id.right_tv);
        if (mRightTv != null) {
            mRightTv.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the mRightTv cached by setRightTv or hideRightTv, so one of those must have run first.
     */
    protected void setRightTvClickListener(View.OnClickListener listener) {
        mRightTv.setOnClickListener(listener);
    }

    /**
     * Inflates the loading overlay once and returns the same view on later calls.
     */
    private ViewGroup createLoadingLayout() {
        if (mLoadingView != null) {
            return mLoadingView;
        } else {
            mLoadingView = (LinearLayout) ViewUtils.getItemView(this, R.layout.item_loading);
            // Swallows clicks so touches don't reach the views behind the loading overlay
            mLoadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Object> list = new ArrayList<>();
                    list.add(v);
                    MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/BaseActivity$5", "onClick",
                            "onClick(Landroid/view/View;)V");
                }
            });
            // Transparent so the screen below stays visible while the overlay catches its touches.
            mLoadingView.setBackgroundResource(android.R.color.transparent);
            return mLoadingView;
        }
    }

    public void showLoading() {
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
        // Removing first keeps repeated showLoading calls from adding the same view twice, which
        // addView rejects for a view that already has a parent.
        if (mLoadingView != null) {
            rootView.removeView(mLoadingView);
        }

        rootView.addView(createLoadingLayout());
    }

    public void hiddenLoading() {
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
        rootView.removeView(mLoadingView);
    }

    /**
     * The tips text is applied only when the view is first inflated; later calls return the cached
     * view with its earlier text, and blank tips keep the layout's default text.
     */
    protected ViewGroup createNodataView(String tips) {
        if (mNodataView != null) {
            return mNodataView;
        } else {
            mNodataView = (LinearLayout) ViewUtils.getItemView(this, R.layout.item_nodata);
            TextView noDataTv = (TextView) mNodataView.findViewById(R.id.nodata_tv);
            if (!StringUtils.isBlank(tips)) {
                noDataTv.setText(tips);
            }
            mNodataView.setBackgroundResource(android.R.color.transparent);
            return mNodataView;
        }
    }

    protected void showNodataView(String tips) {
        // Detaches any earlier copy first so the cached view is never added to the decor view
        // twice.
        hiddenNoDataView();
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
        rootView.addView(createNodataView(tips));
    }

    protected void hiddenNoDataView() {
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
        rootView.removeView(mNodataView);
    }

    protected String getStr(int resouceId) {
        return getResources().getString(resouceId);
    }

    /**
     * 隐藏键盘
     */
    protected void hidenSoftKeyBoard() {
        // The keyboard is hidden using the focused view's window token, then focus is cleared.
        View focusView = getCurrentFocus();
        if (focusView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
            focusView.clearFocus();
        }
    }

    /**
     * Time in milliseconds of the last posted OnHideSoftInputEvent; starting at 0 means the first
     * hide always posts.
     */
    long lastHideTime = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is inspected: when InputManagerUtils says the touch should hide the
        // keyboard, it is hidden against the focused view's window and a throttled event is
        // posted, then the touch is dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (InputManagerUtils.isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                postOnHideSoftInputEvent();
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions go to the window first and fall back to onTouchEvent when nothing there
        // consumes them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Posts at most once per second: after a post at time T, a hide at T+400 ms is dropped and one
     * at T+1200 ms posts; a gap of exactly 1000 ms is also dropped because the test is strictly
     * greater.
     */
    private synchronized void postOnHideSoftInputEvent() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastHideTime > 1000) {
            EventBus.getDefault().post(new OnHideSoftInputEvent());
            lastHideTime = currentTime;
        }
    }

    /**
     * Marker event with no fields, posted on the default EventBus when a touch hides the keyboard.
     */
    public static class OnHideSoftInputEvent {
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The activity is finished before the superclass handles up navigation.
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsPaused = false;
    }

    @Override
    protected void onPause() {
        // Set before super.onPause so the flag is already true while the pause proceeds.
        mIsPaused = true;
        super.onPause();
    }

    public boolean isPaused() {
        return mIsPaused;
    }

    public String getResourceString(int stringId) {
        return getResources().getString(stringId);
    }

    public int getResourceColor(int colorId) {
        return getResources().getColor(colorId);
    }

    public Drawable getResourceDrawable(int drawableId) {
        return getResources().getDrawable(drawableId);
    }

    @Override
    public void onStart() {
        // Start and stop are reported to MobileDispatcher on both sides of the superclass call, as
        // in onCreate.
        MobileDispatcher.enterActivityLifeCycleMethod(this, "onStart");
        super.onStart();
        MobileDispatcher.insertActivityLifeCycleMethod(this, false, "onStart");
    }

    @Override
    public void onStop() {
        MobileDispatcher.enterActivityLifeCycleMethod(this, "onStop");
        super.onStop();
        MobileDispatcher.insertActivityLifeCycleMethod(this, false, "onStop");
    }
}
