/*
 * Shows a paged list of order records filtered by pay channel and an optional time range, together
 * with totals per channel. init creates the presenters and requests the first page. Results come
 * back through onGetOrderList, onGetOrderListMore and onGetSumMoney, and scrolling to the bottom
 * requests further pages, guarded by the Pager loading flag. Tapping the title fetches the channel
 * list and opens a popup whose selection sets mBizId and reloads; the two time labels fill
 * startTime and stopTime through a picker, and searchOrder validates them and turns on
 * isSearchClicked so later requests carry the range. Tapping a row opens its detail page in
 * WebViewActivity.
 */
package com.velmetia.site.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velmetia.site.R;
import com.velmetia.site.activity.adapter.ParkOrderListAdapter;
import com.velmetia.site.activity.adapter.PopOrderTypeListAdapter;
import com.velmetia.site.activity.iview.IGetParkOrderTypeListView;
import com.velmetia.site.activity.iview.IParkOrderListView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.DateEntity;
import com.velmetia.site.entity.Pager;
import com.velmetia.site.entity.ParkOrderListEntity;
import com.velmetia.site.entity.ParkOrderTypeListItem;
import com.velmetia.site.entity.PayChannelInfo;
import com.velmetia.site.entity.event.ShowLoadingEvent;
import com.velmetia.site.model.impl.BaseModel;
import com.velmetia.site.presenter.GetParkOrderTypeListPresenter;
import com.velmetia.site.presenter.ParkOrderListPresenter;
import com.velmetia.site.presenter.PayChannelPresenter;
import com.velmetia.site.util.ClientInfo;
import com.velmetia.site.util.viewutil.ToastOfJH;
import com.velmetia.site.widget.TimeSelectorErne;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ParkingOrderListActivity extends BaseActivity implements IGetParkOrderTypeListView, IParkOrderListView, View.OnClickListener, PayChannelPresenter.GetPayChannelListener {

    private AlertDialog alertDialog;
    private GetParkOrderTypeListPresenter getOrderTypeListPresenter;
    private ParkOrderListPresenter mOrderListPresenter;
    private PullToRefreshListView mOrderListLv;
    private TextView mOrderListTitleTv;
    private ParkOrderListAdapter mOrderListAdapter;
    /**
     * Wraps the list adapter and tracks the next page and whether a load-more request is in
     * flight; the scroll listener checks that flag so requests do not overlap.
     */
    private Pager mPager;
    /**
     * Pay-channel code sent with every list request; it stays empty until a channel is chosen, so
     * the first request from init carries an empty code.
     */
    private String mBizId = "";
    /**
     * Display name of the chosen channel, shown on the popup's button when it is non-empty.
     */
    private String mOrderType = "";
    /**
     * When non-null, the next channel-list result selects the channel with this code and reloads
     * instead of opening the popup; it is cleared after a match and in onDestroy.
     */
    private String changeOrderType = null;
    /**
     * Index of the chosen channel in the latest channel list; the popup title, its adapter
     * highlight and its item click all use it.
     */
    private int mSelectedIndex = 0;
    private PayChannelPresenter payChannelPresenter;
    private TextView tv_sum_money;
    private TextView tv_sum_money_zfb;
    private TextView tv_sum_money_wx;
    private TextView tv_start_time;
    private TextView tv_stop_time;
    private DateEntity startTime;
    private DateEntity stopTime;
    /**
     * These two flags decide which time field the next picker result fills; onClick sets them
     * before the picker opens, and the result handler clears the one it used.
     */
    private boolean startTimeSelected = false;
    private boolean stopTimeSelected = false;
    /**
     * True only after searchOrder passes validation; while true, every reload and page request
     * includes the chosen time range, and picking a new channel resets it to false.
     */
    private boolean isSearchClicked = false;

    @Override
    public void createActivityView(Bundle savedInstanceState) {

        setContentView(R.layout.activity_parking_order_list);
        setToolBarCloseOnNevigationClick(true);
        // This registration must be paired with the unregister in onDestroy; otherwise EventBus
        // keeps a reference to this activity.
        EventBus.getDefault().register(this);

        getViewPointers();
        setToolBarTitle("");


        init();

    }
    private View toolbar;
    /**
     * EventBus calls this for each posted ShowLoadingEvent while the activity is registered; the
     * spinner is hidden again in onGetSumMoney.
     */
    public void onEvent(ShowLoadingEvent event) {
        showLoading();
    }

    /**
     * Looks up the views and routes the search button, both time labels and the list title to this
     * class's onClick.
     */
    private void getViewPointers() {
        tv_sum_money = (TextView) findViewById(R.id.tv_sum_money);
        tv_sum_money_zfb = (TextView) findViewById(R.id.tv_sum_money_zfb);
        tv_sum_money_wx = (TextView) findViewById(R.id.tv_sum_money_wx);

        findViewById(R.id.btn_search_by_time).setOnClickListener(this);

        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_stop_time = (TextView) findViewById(R.id.tv_stop_time);

        tv_start_time.setOnClickListener(this);
        tv_stop_time.setOnClickListener(this);


        mOrderListLv = (PullToRefreshListView) findViewById(R.id.order_list_lv);
        mOrderListTitleTv = (TextView) findViewById(R.id.order_list_title_tv);
        findViewById(R.id.order_list_title_tv).setOnClickListener(this);

        toolbar = findViewById(R.id.toolbar);


    }

    /**
     * Must run after getViewPointers because it configures mOrderListLv; it builds the presenters,
     * adapter and pager, attaches the listeners and issues the first list request.
     */
    private void init() {
        mOrderListPresenter = new ParkOrderListPresenter(this);
        getOrderTypeListPresenter = new GetParkOrderTypeListPresenter(this);
        mOrderListAdapter = new ParkOrderListAdapter(this,
                R.layout.item_park_order_list);
        mPager = new Pager(mOrderListAdapter);
        mOrderListLv.setAdapter(mOrderListAdapter);
        mOrderListLv.setOnRefreshListener(this);
        mOrderListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Packs the click arguments and passes them to MobileDispatcher.monitorListener
                // before the normal handling; the other click handlers here do the same with their
                // own arguments.
                List<Object> list = new ArrayList<>();
                list.add(parent);
                list.add(view);
                list.add(Integer.valueOf(position));
                list.add(Long.valueOf(id));
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/ParkingOrderListActivity$1",
                        "onItemClick", "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");

                Intent intent = new Intent(ParkingOrderListActivity.this, WebViewActivity.class);
                // The row is looked up with the id argument cast to int, not with position; its
                // payment summary id fills the %s of the detail path appended to the base URL.
                String url = String.format(BaseModel.getBaseUrl().concat("/h5/index.html?version=&login=[login]&paymentSummaryId=%s#!/feesdetail"), mOrderListAdapter.getItem((int) id).getPaymentSummaryId());
                intent.putExtra("HTML_URL",
                        url);
                Log.e("h5",intent.getStringExtra("HTML_URL"));
                startActivity(intent);
            }
        });
        mOrderListLv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Fires a page request only when scrolling stops with the last row visible; the
                // isLoading check drops repeats until onGetOrderListMore or onGetOrderListFail
                // clears the flag.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (mPager.isLoading()) {
                        return;
                    }
                    mOrderListAdapter.showIndeterminateProgress(true);

                    String starTime = "";
                    String stpTime = "";
                    // The time range is sent only after a validated search; otherwise both strings
                    // stay empty. Month, day, hour and minute are joined without zero padding, so
                    // a month of 3 and a minute of 7 appear as 3 and 7.
                    if (isSearchClicked) {


                        if (startTime != null) {
                            starTime = startTime.getYear() + "-" + startTime.getMonth() + "-" + startTime.getDayOfMonth() + " " + startTime.getHour() + ":" + startTime.getMinute();
                        }

                        if (stopTime != null) {
                            stpTime = stopTime.getYear() + "-" + stopTime.getMonth() + "-" + stopTime.getDayOfMonth() + " " + stopTime.getHour() + ":" + stopTime.getMinute();
                        }
                    }
                    mOrderListPresenter.onGetOrderListMoreNew(mPager.getNextPageWithHeader(),
                            mBizId, starTime, stpTime);
                    // The pager is marked as loading right after the request goes out; the check
                    // above and the resets in the result callbacks both rely on this flag.
                    mPager.setLoadingState(true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
        String starTime = "";
        String stpTime = "";


        // isSearchClicked is still false on first start, so this initial request always goes out
        // with empty time strings.
        if (isSearchClicked) {

            if (startTime != null) {
                starTime = startTime.getYear() + "-" + startTime.getMonth() + "-" + startTime.getDayOfMonth() + " " + startTime.getHour() + ":" + startTime.getMinute();
            }

            if (stopTime != null) {
                stpTime = stopTime.getYear() + "-" + stopTime.getMonth() + "-" + stopTime.getDayOfMonth() + " " + stopTime.getHour() + ":" + stopTime.getMinute();
            }
        }


        mOrderListPresenter.onGetOrderListNew(mBizId, starTime, stpTime);
    }


    @Override
    protected void onDestroy() {
        // Unregisters from EventBus and drops the selected channel code and both chosen times
        // before the base class tears down.
        EventBus.getDefault().unregister(this);
        changeOrderType = null;
        stopTime = null;
        startTime = null;
        super.onDestroy();
    }

    @Override
    public void onChannelInfoCome(List<PayChannelInfo> infos) {

    }


    @Override
    public void onGetOrderTypeListSuccess(
            List<ParkOrderTypeListItem> orderTypeListItemList) {
        // A null or empty list is ignored. With changeOrderType set, the loop selects the entry
        // whose channel code matches, updates the title, code and name, reloads with the current
        // filter and clears changeOrderType so later results open the popup again; with no match
        // nothing changes. Without it, the popup opens unless one is already showing.
        if (orderTypeListItemList != null && orderTypeListItemList.size() > 0) {

            if (changeOrderType != null) {
                for (int i = 0; i < orderTypeListItemList.size(); i++) {
                    if (changeOrderType.equals(orderTypeListItemList.get(i).getPayChannelCode())) {

                        mSelectedIndex = i;
                        mOrderListTitleTv.setText(orderTypeListItemList.get(
                                mSelectedIndex).getPayChannel());
                        mBizId = orderTypeListItemList.get(mSelectedIndex)
                                .getPayChannelCode();

                        mOrderType = orderTypeListItemList.get(mSelectedIndex)
                                .getPayChannel();

                        String starTime = "";
                        String stpTime = "";
                        if (isSearchClicked) {

                            if (startTime != null) {
                                starTime = startTime.getYear() + "-" + startTime.getMonth() + "-" + startTime.getDayOfMonth() + " " + startTime.getHour() + ":" + startTime.getMinute();
                            }

                            if (stopTime != null) {
                                stpTime = stopTime.getYear() + "-" + stopTime.getMonth() + "-" + stopTime.getDayOfMonth() + " " + stopTime.getHour() + ":" + stopTime.getMinute();
                            }
                        }
                        mOrderListPresenter.onGetOrderListNew(
                                mBizId, starTime, stpTime);

                        changeOrderType = null;
                        break;
                    }
                }

            } else {
                if (mOrderTypeListPopupWindow == null
                        || !mOrderTypeListPopupWindow.isShowing()) {
                    showOrderTypeList(orderTypeListItemList,
                            mOrderListTitleTv);
                }
            }

        }
    }

    private View popOrderTypeView;
    private LinearLayout popOrderTypeTitleLin;
    private TextView popOrderTypeTitleView;
    private ImageView popOrderTypeTitleArrow;
    private ListView popOrderTypeListView;
    private PopOrderTypeListAdapter popOrderTypeListAdapter;

    /**
     * Builds a new popup on every call from the list passed in; the item listener keeps that list,
     * so clicks resolve against the list that was shown. mSelectedIndex must be within that list's
     * range.
     */
    public void showOrderTypeList(
            final List<ParkOrderTypeListItem> orderTypeListItemList, View showAtView) {

        popOrderTypeView = LayoutInflater.from(this).inflate(
                R.layout.pop_order_type_list, null);
        popOrderTypeTitleLin = (LinearLayout) popOrderTypeView
                .findViewById(R.id.pop_order_type_title_lin);
        popOrderTypeTitleView = (TextView) popOrderTypeView
                .findViewById(R.id.pop_order_type_title_tv);
        popOrderTypeTitleArrow = (ImageView) popOrderTypeView
                .findViewById(R.id.pop_order_type_title_arrow_tv);
        popOrderTypeListView = (ListView) popOrderTypeView
                .findViewById(R.id.pop_order_type_list_lv);

        // button1 in the popup layout shows the current channel name, and clicking it closes the
        // popup.
        final Button btn = (Button) popOrderTypeView.findViewById(android.R.id.button1);
        if (!TextUtils.isEmpty(mOrderType)) {
            btn.setText(mOrderType);
        }
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/ParkingOrderListActivity$3",
                        "onClick", "onClick(Landroid/view/View;)V");
                dismissPopupWindow();
            }
        });

        popOrderTypeTitleView.setText(orderTypeListItemList
                .get(mSelectedIndex).getPayChannel());

        popOrderTypeListAdapter = new PopOrderTypeListAdapter(mActivity,
                R.layout.item_order_type_list);
        popOrderTypeListView.setAdapter(popOrderTypeListAdapter);
        popOrderTypeListAdapter.addAll(orderTypeListItemList);
        popOrderTypeListAdapter.setSelectedIndex(mSelectedIndex);

        // The popup spans the full width, its height follows its content, and it is anchored to
        // the top of showAtView.
        mOrderTypeListPopupWindow = new PopupWindow(popOrderTypeView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popOrderTypeListView.startAnimation(AnimationUtils.loadAnimation(
                mActivity, R.anim.to_bottom2));
        popOrderTypeTitleArrow.startAnimation(AnimationUtils
                .loadAnimation(mActivity, R.anim.to_bottom_rotate));
        // Being focusable and outside-touchable with a background drawable set lets a tap outside
        // close the popup; every close goes through poponDismissListener.
        mOrderTypeListPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mOrderTypeListPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mOrderTypeListPopupWindow.setFocusable(true);
        mOrderTypeListPopupWindow.setOutsideTouchable(true);
        mOrderTypeListPopupWindow.setBackgroundDrawable(new BitmapDrawable(
        ));

        // Dims the activity window; the dismiss listener set next restores full opacity.
        backgroundAlpha(0.5f);
        mOrderTypeListPopupWindow
                .setOnDismissListener(new poponDismissListener());

        // Any exception thrown while showing the popup is caught and ignored.
        try {
            mOrderTypeListPopupWindow.showAtLocation(showAtView,
                    Gravity.TOP, 0, 0);
        } catch (Exception e) {

        }


        popOrderTypeListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        List<Object> list = new ArrayList<>();
                        list.add(parent);
                        list.add(view);
                        list.add(Integer.valueOf(position));
                        list.add(Long.valueOf(id));
                        MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/ParkingOrderListActivity$4",
                                "onItemClick", "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
                        // Picking a channel drops the time filter: both times and their labels are
                        // reset and the total is cleared. Because isSearchClicked is now false,
                        // the reload below always goes out with empty time strings.
                        isSearchClicked = false;
                        //清除时间选择
                        startTime = null;
                        stopTime = null;
                        tv_start_time.setText("请选择开始时间");
                        tv_stop_time.setText("请选择结束时间");
                        tv_sum_money.setText("");
                        // The id argument, cast to int, is used as the index into the captured
                        // list.
                        mSelectedIndex = (int) id;
                        dismissPopupWindow();
                        ParkOrderTypeListItem orderTypeListItem = orderTypeListItemList
                                .get(mSelectedIndex);
                        mOrderListTitleTv.setText(orderTypeListItem.getPayChannel());
                        mBizId = orderTypeListItem.getPayChannelCode();

                        mOrderType = orderTypeListItem.getPayChannel();


                        btn.setText(mOrderType);

                        String starTime = "";
                        String stpTime = "";
                        if (isSearchClicked) {

                            if (startTime != null) {
                                starTime = startTime.getYear() + "-" + startTime.getMonth() + "-" + startTime.getDayOfMonth() + " " + startTime.getHour() + ":" + startTime.getMinute();
                            }

                            if (stopTime != null) {
                                stpTime = stopTime.getYear() + "-" + stopTime.getMonth() + "-" + stopTime.getDayOfMonth() + " " + stopTime.getHour() + ":" + stopTime.getMinute();
                            }
                        }
                        mOrderListPresenter.onGetOrderListNew(
                                mBizId, starTime, stpTime);
                    }
                });

        popOrderTypeTitleLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/ParkingOrderListActivity$5",
                        "onClick", "onClick(Landroid/view/View;)V");
                dismissPopupWindow();
            }
        });
    }

    /**
     * Created together with the activity, on the main thread, so searchOrder's delayed request
     * runs there.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onGetOrderTypeListFail(DabaiError dabaiError) {
        // Shows the error's message as a toast; no other state changes.
        ToastOfJH.showToast(this, dabaiError.getMessage());
    }

    @Override
    public void onGetOrderList(ParkOrderListEntity orderListEntity) {
        setDate(orderListEntity);
    }

    /**
     * A load-more result ends the pending page request, so the scroll listener can ask for the
     * next page.
     */
    @Override
    public void onGetOrderListMore(ParkOrderListEntity orderListEntity) {
        setDateMore(orderListEntity);
        mPager.setLoadingState(false);
    }

    @Override
    public void onGetOrderListFail(DabaiError dabaiError) {
        // A failure ends the pull refresh and the footer spinner through setDateFail, and clears
        // the loading flag so the next scroll can retry.
        setDateFail(dabaiError);
        mPager.setLoadingState(false);
    }

    @Override
    public void onGetSumMoney(String sumMoney, String wxMoney, String zfbMoney) {
        // Also hides the spinner shown by searchOrder or by a ShowLoadingEvent.
        hiddenLoading();
        tv_sum_money.setText(sumMoney);
        tv_sum_money_wx.setText(wxMoney);
        tv_sum_money_zfb.setText(zfbMoney);
    }

    @Override
    public void onRefresh(final PullToRefreshBase<ListView> refreshView) {

        // Without a network connection, the pull indicator is closed after one second and no
        // request is made.
        if (!ClientInfo.isNetOk(mActivity)) {
            mOrderListLv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MobileDispatcher.IxnodorThreadStart();
                    mOrderListLv.onRefreshComplete();
                    MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
                }
            }, 1000);
            return;
        }

        String starTime = "";
        String stpTime = "";
        if (isSearchClicked) {

            if (startTime != null) {
                starTime = startTime.getYear() + "-" + startTime.getMonth() + "-" + startTime.getDayOfMonth() + " " + startTime.getHour() + ":" + startTime.getMinute();
            }

            if (stopTime != null) {
                stpTime = stopTime.getYear() + "-" + stopTime.getMonth() + "-" + stopTime.getDayOfMonth() + " " + stopTime.getHour() + ":" + stopTime.getMinute();
            }
        }
        // A pull reloads from the first page with the current channel and, after a search, the
        // current range.
        mOrderListPresenter.onGetOrderListNew(mBizId, starTime, stpTime);

    }

    private void setDateFail(DabaiError dabaiError) {
        mOrderListLv.onRefreshComplete();
        mOrderListAdapter.showIndeterminateProgress(false);
    }

    /**
     * Appends the next page; a null entity or list only hides the footer spinner.
     */
    private void setDateMore(ParkOrderListEntity orderListEntity) {
        mOrderListAdapter.showIndeterminateProgress(false);
        if (orderListEntity != null && orderListEntity.recordList != null) {
            mOrderListAdapter.addAll(orderListEntity.recordList);
        }
    }

    /**
     * Replaces the whole list with the first page. A non-empty list hides the no-data panel, and
     * an empty list shows it with the no-data text. A null entity or list shows the network-error
     * text and leaves the old rows in place. The method ends by scrolling to the top.
     */
    private void setDate(ParkOrderListEntity orderListEntity) {
        mOrderListLv.onRefreshComplete();
        mOrderListAdapter.showIndeterminateProgress(false);
        if (orderListEntity != null && orderListEntity.recordList != null) {
            if (orderListEntity.recordList.size() > 0) {
                findViewById(R.id.nodata_order_lin).setVisibility(View.GONE);
            } else {
                findViewById(R.id.nodata_order_lin).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.nodata_order_tv)).setText("暂时还没有数据");
            }
            mOrderListAdapter.replaceAll(orderListEntity.recordList);
        } else {
            findViewById(R.id.nodata_order_lin).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.nodata_order_tv)).setText("网络错误");
        }

        mOrderListLv.getRefreshableView().smoothScrollToPosition(0);
    }

    private PopupWindow mOrderTypeListPopupWindow;

    /**
     * Sets the activity window's alpha, 0.5 to dim and 1 to restore; FLAG_DIM_BEHIND is added on
     * each call and is not cleared here.
     */
    public void backgroundAlpha(float bgAlpha) {

        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        mActivity.getWindow().setAttributes(lp);
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Restores full window opacity whenever the popup closes, by any route.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }

    }

    /**
     * Plays the closing animations, then dismisses the window 200 ms later so they can be seen. It
     * needs a popup built by showOrderTypeList, since both animated views and the window come from
     * there.
     */
    private void dismissPopupWindow() {
        popOrderTypeListView.startAnimation(AnimationUtils.loadAnimation(
                mActivity, R.anim.to_top2));
        popOrderTypeTitleArrow.startAnimation(AnimationUtils
                .loadAnimation(mActivity, R.anim.to_top_rotate));
        // dismiss after the closing animation has played
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MobileDispatcher.IxnodorThreadStart();
                mOrderTypeListPopupWindow.dismiss();
                MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
            }
        }, 200);

    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/ParkingOrderListActivity", "onClick",
                "onClick(Landroid/view/View;)V");
        // A title click fetches the channel list, and its result opens the popup; each time label
        // opens the picker for its own field.
        switch (v.getId()) {
            case R.id.order_list_title_tv: {
                getOrderTypeListPresenter.onGetOrderTypeList();
                break;
            }
            case R.id.tv_start_time: {
                startTimeSelected = true;
                showTimeSelector(tv_start_time);
                break;
            }
            case R.id.tv_stop_time: {
                // Clears startTimeSelected so the picker result lands in stopTime. The start case
                // does not clear stopTimeSelected, but the result handler checks the start flag
                // first.
                startTimeSelected = false;
                stopTimeSelected = true;
                showTimeSelector(tv_stop_time);
                break;
            }

            case R.id.btn_search_by_time: {

                searchOrder();
                break;
            }

            default:
                break;

        }

    }

    /**
     * Needs both times, then compares year, month, day, hour and minute in turn. The start must be
     * strictly earlier, so equal times are rejected too. For example, the same year, month and day
     * with a start hour of 10 and a stop hour of 9 is rejected at the hour step.
     */
    private void searchOrder() {

        if (startTime == null) {
            ToastOfJH.showToast(this, "请选择开始时间");
        } else if (stopTime == null) {
            ToastOfJH.showToast(this, "请选择结束时间");
        } else {
            if (startTime.getYear() > stopTime.getYear()) {
                ToastOfJH.showToast(this, "开始时间不能晚于结束时间");
                return;
            }
            if (startTime.getYear() == stopTime.getYear()) {
                if (startTime.getMonth() > stopTime.getMonth()) {
                    ToastOfJH.showToast(this, "开始时间不能晚于结束时间");
                    return;
                } else if (startTime.getMonth() == stopTime.getMonth()) {
                    if (startTime.getDayOfMonth() > stopTime.getDayOfMonth()) {
                        ToastOfJH.showToast(this, "开始时间不能晚于结束时间");
                        return;
                    } else if (startTime.getDayOfMonth() == stopTime.getDayOfMonth()) {
                        if (startTime.getHour() > stopTime.getHour()) {
                            ToastOfJH.showToast(this, "开始时间不能晚于结束时间");
                            return;
                        } else if (startTime.getHour() == stopTime.getHour()) {
                            if (startTime.getMinute() > stopTime.getMinute()) {
                                ToastOfJH.showToast(this, "开始时间不能晚于结束时间");
                                return;
                            } else if (startTime.getMinute() == stopTime.getMinute()) {
                                ToastOfJH.showToast(this, "开始时间不能晚于结束时间");
                                return;
                            }
                        }
                    }
                }
            }

            // With a valid range, shows the spinner, turns the time filter on, empties the list at
            // once and sends the request one second later with the formatted range.
            showLoading();

            isSearchClicked = true;
            String starTime = "";
            String stpTime = "";
            if (startTime != null) {
                starTime = startTime.getYear() + "-" + startTime.getMonth() + "-" + startTime.getDayOfMonth() + " " + startTime.getHour() + ":" + startTime.getMinute();
            }

            if (stopTime != null) {
                stpTime = stopTime.getYear() + "-" + stopTime.getMonth() + "-" + stopTime.getDayOfMonth() + " " + stopTime.getHour() + ":" + stopTime.getMinute();
            }
            final String finalStarTime = starTime;
            final String finalStpTime = stpTime;


            mOrderListAdapter.clear();
            mOrderListAdapter.notifyDataSetChanged();


            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MobileDispatcher.IxnodorThreadStart();
                    mOrderListPresenter.onGetOrderListNew(
                            mBizId, finalStarTime, finalStpTime);
                    MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
                }
            }, 1000);

        }
    }

    /**
     * Opens a picker bounded from a fixed lower limit up to the current minute; Calendar.MONTH is
     * zero-based, hence the +1.
     */
    private void showTimeSelector(TextView tv) {
        final Calendar calendar = Calendar.getInstance();
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH) + 1;
        final int day = calendar.get(Calendar.DAY_OF_MONTH);

        final int hour = calendar.get(Calendar.HOUR_OF_DAY);// 小时
        final int minute = calendar.get(Calendar.MINUTE);// 分钟
        String endTime = year + "-" + month + "-" + day + " " + hour + ":" + minute;

        TimeSelectorErne timeSelector = new TimeSelectorErne(this, new TimeSelectorErne.ResultHandler() {
            @Override
            public void handle(String time) {


                // The result is read by fixed character positions, so it must be zero-padded as
                // year-month-day hour:minute; characters 5 to 7 give the month and 14 to 16 the
                // minute.
                if (startTimeSelected) {

                    startTime = new DateEntity();
                    startTime.setYear(Integer.valueOf(time.substring(0, 4)));
                    startTime.setMonth(Integer.valueOf(time.substring(5, 7)));
                    startTime.setDayOfMonth(Integer.valueOf(time.substring(8, 10)));
                    startTime.setHour(Integer.valueOf(time.substring(11, 13)));
                    startTime.setMinute(Integer.valueOf(time.substring(14, 16)));
                    startTimeSelected = false;
                } else if (stopTimeSelected) {

                    stopTime = new DateEntity();
                    stopTime.setYear(Integer.valueOf(time.substring(0, 4)));
                    stopTime.setMonth(Integer.valueOf(time.substring(5, 7)));
                    stopTime.setDayOfMonth(Integer.valueOf(time.substring(8, 10)));
                    stopTime.setHour(Integer.valueOf(time.substring(11, 13)));
                    stopTime.setMinute(Integer.valueOf(time.substring(14, 16)));
                    stopTimeSelected = false;
                }
                // The label shows the raw picker text, while requests use the unpadded format
                // built from DateEntity.
                tv.setText(time);
            }
        }, "2016-1-1 00:00", endTime);
        timeSelector.show();
    }

}
