/*
 * Hosts one HTML5 page in a JunHuaWebView and builds its URL from intent extras, replacing a login
 * placeholder with the token and inserting version, platform and timestamp parameters after the
 * "?". While resumed, the activity is registered on the default EventBus. Each onEvent overload
 * turns a page event into a toolbar change, a native screen started for a result, a share panel,
 * or a finish. Results come back through onActivityResult, which either reloads the page or calls
 * JavaScript in it. Nested pages are opened as further instances with request code 17179, and a
 * page given a callback name answers its parent with result code 17179 when back is pressed.
 */
package com.velmetia.site.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.activity.h5handler.WebViewH5Handler;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.Command;
import com.velmetia.site.entity.RepairStatus;
import com.velmetia.site.entity.RepairType;
import com.velmetia.site.entity.event.ApplyCheckEvent;
import com.velmetia.site.entity.event.GetHouseEvent;
import com.velmetia.site.entity.event.JSEvent;
import com.velmetia.site.entity.event.JsonOrder;
import com.velmetia.site.entity.event.OrderIdEvent;
import com.velmetia.site.entity.event.OtherPageEvent;
import com.velmetia.site.entity.event.PublicRepaireEvent;
import com.velmetia.site.entity.event.QrCodeEvent;
import com.velmetia.site.entity.event.RefreshShareBtnEvent;
import com.velmetia.site.entity.event.RepairPayEvent;
import com.velmetia.site.entity.event.ServiceOrderScanPayEvent;
import com.velmetia.site.entity.event.ShowLoadingEvent;
import com.velmetia.site.entity.event.TransferOrderEvent;
import com.velmetia.site.entity.event.VisitorVerifySureForBEvent;
import com.velmetia.site.entity.event.WebViewJumpParamsEvent;
import com.velmetia.site.entity.event.WebViewShowCallEvent;
import com.velmetia.site.entity.event.WebViewTitleEvent;
import com.velmetia.site.presenter.MyOrderPresenter;
import com.velmetia.site.util.ClientInfo;
import com.velmetia.site.util.PhoneUtils;
import com.velmetia.site.util.StringUtils;
import com.velmetia.site.util.viewutil.CommonUtils;
import com.velmetia.site.util.viewutil.UIThread;
import com.velmetia.site.view.BaseJsObject;
import com.velmetia.site.view.JunHuaWebView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends BaseActivity implements JunHuaWebView.WebViewCallBack, View.OnClickListener {
    /**
     * Request codes matched in onActivityResult. For ADD_REPAIR_LOG, REPAIR_PAY and APPLY_CHECK, a
     * RESULT_OK reply reloads the page. SELECT_HOUSE_FOR_BG replies are read for house data
     * whatever their result code.
     */
    static final int ADD_REPAIR_LOG = 0;
    static final int REPAIR_PAY = 1;
    static final int APPLY_CHECK = 2;
    static final int SELECT_HOUSE_FOR_BG = 647;
    /**
     * Static, so every instance shares it: the next instance to reach onResume reloads its page
     * and clears the flag, so no other instance acts on it.
     */
    public static boolean needRefreshOnResume = false;
    @Bind(R.id.webview)
    JunHuaWebView junHuaWebView;

    /**
     * The final URL after token substitution and parameter insertion; the QrCodeEvent handler also
     * checks it.
     */
    private String mHtmlUrl = "";

    /**
     * Extra keys read in createActivityView: HTML_URL carries the page address, and
     * PARAM_REFRESH_ON_START carries a boolean that defaults to false.
     */
    public static final String HTML_URL = "HTML_URL";
    public static final String PARAM_REFRESH_ON_START = "REFRESH_ON_START";

    private boolean mRefreshOnStart = false;

    /**
     * A string extra, not a boolean: only "true" hides the toolbar and only "false" shows the
     * loading title, so a missing value does neither.
     */
    public static final String IS_FULL_SCREEN = "IS_FULL_SCREEN";

    /**
     * Name of a JavaScript function in the parent page; when it is non-empty, back finishes this
     * page and the parent calls that function from onActivityResult.
     */
    public static final String CALL_BACK_METHOD = "CALL_BACK_METHOD";

    private String isFullScreen = "false";

    /**
     * Stays empty unless the CALL_BACK_METHOD extra is non-empty; onBackPressed tests it to choose
     * between the callback result and web history.
     */
    private String mCallBackMethod = "";

    /**
     * Boolean extra that onOpenNewWindow sets to true when the order's back button is "close".
     */
    public static final String VIEW_NEED_COS = "VIEW_NEED_COS";

    /**
     * Created along with the activity in createActivityView and handed each
     * ServiceOrderScanPayEvent.
     */
    WebViewH5Handler mWebViewH5Handler;

    /**
     * Share panel views: showShareLayout shows shade_view, cancel_view hides it, and the other two
     * start sharing to the session and timeline scenes.
     */
    private View shade_view, cancel_view;
    private View wx_chat_go, wx_friend_go;


    /**
     * Paths formatted after AppSetting.getFullUrl. The %s slots take the login token, order id and
     * repair id in that order, and the complaint variant takes a version value before them.
     */
    private static final String URI_HTML5_COMPETE_PUBLIC_ORDER_DETAIL = "/imapi/h5/index.html?login=%s&orderId=%s&repairId=%s#!/bpublic";
    private static final String URI_HTML5_COMPETE_HOME_ORDER_DETAIL = "/imapi/h5/index.html?login=%s&orderId=%s&repairId=%s#!/bhome";
    private static final String URI_HTML5_COMPETE_COMMUNITY_COMPLAINT_DETAIL = "/imapi/h5/index.html?version=%s&login=%s&orderId=%s&repairId=%s#!/bcomplain";
    private static final String URI_HTML5_PUBLIC_ORDER_DETAIL = "/imapi/h5/index.html?login=%s&orderId=%s&repairId=%s#!/bself";
    MyOrderPresenter myOrderPresenter;
    private String rightBarItemType;

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        mWebViewH5Handler = new WebViewH5Handler(this);
        setContentView(R.layout.activity_webview);
        // Must run after setContentView, because it looks the share views up in the inflated
        // layout.
        findViewPoints();
        // Fills junHuaWebView; every later use of the web view depends on this call having run.
        ButterKnife.bind(this);

        isFullScreen = getIntent().getStringExtra(IS_FULL_SCREEN);
        // Comparing from the literal side keeps a missing extra from throwing.
        if ("true".equals(isFullScreen)) {
            getToolBar().setVisibility(View.GONE);
        } else if ("false".equals(isFullScreen)) {
            setToolBarTitle("正在加载中..");
        }

        mHtmlUrl = getIntent().getStringExtra(HTML_URL);

        if (!TextUtils.isEmpty(getIntent().getStringExtra(CALL_BACK_METHOD))) {
            mCallBackMethod = getIntent().getStringExtra(CALL_BACK_METHOD);
        }

        // Every occurrence is replaced, so "...?login=[login]" becomes "...?login=TOKEN" with the
        // current token.
        if (mHtmlUrl != null && mHtmlUrl.contains("[login]")) {
            String loginToken = AppSetting.getInstance().getLoginToken();
            mHtmlUrl = mHtmlUrl.replace("[login]", loginToken);
        }

        if (mHtmlUrl != null && mHtmlUrl.contains("?")) {
            int i = mHtmlUrl.indexOf("?");
            String mUrlStart = mHtmlUrl.substring(0, i + 1);
            String mUrlEnd = mHtmlUrl.substring(i + 1, mHtmlUrl.length());
            mHtmlUrl = mUrlStart.concat("version=").concat(ClientInfo.getAppVersion(this)).concat("&")
                    .concat("platform=android&_time=" + System.currentTimeMillis() + "&").concat(mUrlEnd);
        }
        Log.d("WebViewActivity", "" + mHtmlUrl);


        // Can later be changed through setRefresh.
        mRefreshOnStart = getIntent().getBooleanExtra(PARAM_REFRESH_ON_START, false);
        // The callback and the JavaScript object are attached before loadUrl, so they are in place
        // when the page starts loading.
        junHuaWebView.setWebViewCallBack(this);
        BaseJsObject jsObject = new BaseJsObject(mActivity, junHuaWebView);
        junHuaWebView.addJavaScript(jsObject);
        junHuaWebView.loadUrl(mHtmlUrl);


    }


    /**
     * With a callback name, back skips web history and returns result code 17179 with the name
     * under "callbackMethod", so the parent runs it. Without one, back steps through web history,
     * and only on the first page does it return 17653 with an empty intent and finish.
     */
    @Override
    public void onBackPressed() {

        if (!TextUtils.isEmpty(mCallBackMethod)) {
            Intent intent = new Intent();
            intent.putExtra("callbackMethod", mCallBackMethod);
            setResult(17179, intent);
            finish();
        } else {
            if (junHuaWebView.canGoBack()) {
                junHuaWebView.goBack();
            } else {
                Intent intent = new Intent();
                setResult(17653, intent);
                finish();
            }
        }
    }

    /**
     * Plain findViewById lookups; a field stays null if the layout lacks that id.
     */
    private void findViewPoints() {
        shade_view = findViewById(R.id.shade_view);
        cancel_view = findViewById(R.id.cancel_view);
        wx_chat_go = findViewById(R.id.wx_chat_go);
        wx_friend_go = findViewById(R.id.wx_friend_go);
    }


    /**
     * Unregisters first so no event reaches the web view once it is destroyed and the field is
     * null; loading is stopped and child views are removed before destroy.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        junHuaWebView.stopLoading();
        junHuaWebView.removeAllViews();
        junHuaWebView.destroy();
        junHuaWebView = null;
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mRefreshOnStart) {
        }
    }





    /**
     * Called by the web view with the page title. The navigation listener is set again on each
     * title change and routes the toolbar arrow through onBackPressed, so the callback and history
     * rules apply there too.
     */
    @Override
    public void onTitleChange(String title) {
        setToolBarTitle(title);
        getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/WebViewActivity$1", "onClick",
                        "onClick(Landroid/view/View;)V");
                onBackPressed();
            }
        });
    }


    /**
     * Opens a nested instance for a window the page asks for, making the order's URL absolute with
     * AppSetting.getFullUrl.
     */
    @Override
    public void onOpenNewWindow(JsonOrder order) {
        Intent i = new Intent(this, WebViewActivity.class);
        i.putExtra(WebViewActivity.HTML_URL, AppSetting.getFullUrl(order.getUrl()));
        i.putExtra(VIEW_NEED_COS, "close".equals(order.getBackBtn()));
        i.putExtra(IS_FULL_SCREEN, order.getIsFullScreen());
        i.putExtra(CALL_BACK_METHOD, order.getCallBackForOpenWindow());

        // Overwrites the extra set just above, storing "" when the name is empty or missing.
        if (!TextUtils.isEmpty(order.getCallBackForOpenWindow())) {
            i.putExtra(CALL_BACK_METHOD, order.getCallBackForOpenWindow());
        } else {
            i.putExtra(CALL_BACK_METHOD, "");
        }
        // A child with a callback returns result code 17179, which onActivityResult handles by
        // result code alone before any other case.
        startActivityForResult(i, 17179);
    }


    /**
     * The body only passes the view to MobileDispatcher.monitorListener and takes no other action.
     */
    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/WebViewActivity", "onClick",
                "onClick(Landroid/view/View;)V");
    }

    /**
     * The back key steps through web history before falling back to onBackPressed, so history
     * comes first here even when a callback name is set. The key is consumed; any other key
     * returns false without reaching the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (junHuaWebView.canGoBack()) {
                junHuaWebView.goBack();
            } else {
                onBackPressed();
            }
            return true;
        }
        return false;
    }

    /**
     * EventBus delivers events by type to these onEvent overloads while the activity is
     * registered. This one posts to the UI thread and opens the log screen for the order; a
     * RESULT_OK reply reloads the page.
     */
    public void onEvent(final OrderIdEvent event) {
        UIThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                MobileDispatcher.IxnodorThreadStart();
                Intent intent = new Intent(WebViewActivity.this, NewLogActivity.class);
                intent.putExtra("orderId", event.getOrderId());
                startActivityForResult(intent, ADD_REPAIR_LOG);
                MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
            }
        });
    }

    /**
     * Opens the payment screen for the order under REPAIR_PAY; a RESULT_OK reply reloads the page.
     */
    public void onEvent(final RepairPayEvent event) {
        UIThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                MobileDispatcher.IxnodorThreadStart();
                Intent intent = new Intent(WebViewActivity.this, RepairPayActivity.class);
                intent.putExtra("orderId", event.getOrderId());
                startActivityForResult(intent, REPAIR_PAY);
                MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
            }
        });
    }

    //页面title
    public void onEvent(final WebViewTitleEvent event) {
        // Posted to the UI thread, because Android views such as the toolbar may only be changed
        // there.
        UIThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                MobileDispatcher.IxnodorThreadStart();
                setToolBarTitle(event.getTitle());
                MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
            }
        });
    }

    /**
     * Sends the complaint id under "applyCheckId", plus the transfer type, to the team list
     * screen; RESULT_OK reloads the page through APPLY_CHECK.
     */
    public void onEvent(final TransferOrderEvent event) {
        UIThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                MobileDispatcher.IxnodorThreadStart();
                Intent intent = new Intent(WebViewActivity.this, PropertyTeamListActivity.class);
                intent.putExtra("applyCheckId", event
                        .getCommunityComplaintId());
                intent.putExtra("transferType", event
                        .getTransferType());
                startActivityForResult(intent, APPLY_CHECK);
                MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
            }
        });
    }


    /**
     * Registration runs from onResume to onPause, so only a foreground instance receives events;
     * the isRegistered check avoids registering twice.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (needRefreshOnResume) {
            junHuaWebView.reload();
            needRefreshOnResume = false;
        }
    }

    @Override
    protected void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * Uses REPAIR_PAY as the request code, so a RESULT_OK reply reloads the page through that
     * branch.
     */
    public void onEvent(final ApplyCheckEvent event) {
        UIThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                MobileDispatcher.IxnodorThreadStart();
                Intent intent = new Intent(WebViewActivity.this, ApplyCheckActivity.class);
                intent.putExtra("applyCheckId", event.getCommunityComplaintId());
                startActivityForResult(intent, REPAIR_PAY);
                MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
            }
        });
    }


    /**
     * Has no UI-thread post, so it runs on whatever thread EventBus delivers it on. Every command
     * first asks a new MyOrderPresenter for the order's details, then at most one branch finishes
     * the page. A null command id throws at the first equals call.
     */
    public void onEvent(final OtherPageEvent pageEvent) {
        MyOrderPresenter myOrderPresenter = new MyOrderPresenter(WebViewActivity.this, null);
        myOrderPresenter.getDetailByOrderId(pageEvent.getOrderid());
        if (pageEvent.getCommandId().equals(Command.CATCH_ORDER_SUCCESS.getValue())) {
            Log.i("OtherPageEvent", "CATCH_ORDER_SUCCESS");
            Intent intent = new Intent(this, CompeteOrderActivity.class);
            intent.putExtra("H5_TIPS", "接单成功");
            // Carries the tip text and the ALL status code to any subscriber of
            // WebViewJumpParamsEvent.
            EventBus.getDefault().post(new WebViewJumpParamsEvent("接单成功", RepairStatus
                    .ALL.getStatusCode()));
            finish();
        } else if (pageEvent.getCommandId().equals("WEB_VIEW")) {
            WebViewActivity.openUrl(WebViewActivity.this, AppSetting.getFullUrl(pageEvent.getOrderid()));
            finish();
        } else if (pageEvent.getCommandId().equals(Command.SERVER_ORDER_SUCCESS.getValue())) {
            Log.i("OtherPageEvent", "CATCH_ORDER_SUCCESS");
            Intent intent = new Intent(this, MyOrdersActivity.class);
            intent.putExtra("H5_TIPS", "服务已完成");
            EventBus.getDefault().post(new WebViewJumpParamsEvent("服务已完成", RepairStatus.ALL
                    .getStatusCode()));
            finish();
        } else if (pageEvent.getCommandId().equals(Command.CANCEL_ORDER_SUCCESS.getValue())) {
            Log.i("OtherPageEvent", "CANCEL_ORDER_SUCCESS");
            Intent intent = new Intent(WebViewActivity.this, MyOrdersActivity.class);
            intent.putExtra("H5_TIPS", "取消接单成功");
            EventBus.getDefault().post(new WebViewJumpParamsEvent("取消接单成功", RepairStatus.ALL
                    .getStatusCode()));
            finish();
        } else if ("NATIVE_TO_HOME_PAGE".equals(pageEvent.getCommandId())) {
            finish();
        }
    }

    /**
     * Non-blank button text shows a right toolbar label that dials event.mCallNumber when tapped;
     * blank text hides the label.
     */
    public void onEvent(final WebViewShowCallEvent event) {
        UIThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                MobileDispatcher.IxnodorThreadStart();
                if (!StringUtils.isBlank(event.mButtonText)) {
                    setRightTv(event.mButtonText);
                    setRightTvClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            List<Object> list = new ArrayList<>();
                            list.add(view);
                            MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/WebViewActivity$7$1",
                                    "onClick", "onClick(Landroid/view/View;)V");
                            PhoneUtils.dail(mActivity, event.mCallNumber);
                        }
                    });
                } else {
                    hideRightTv();
                }
                MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
            }
        });
    }


    /**
     * Any JSEvent closes this page, whatever it contains.
     */
    public void onEvent(JSEvent event) {
        finish();
    }

    public void onEvent(ServiceOrderScanPayEvent pEvent) {
        mWebViewH5Handler.handle(pEvent);
    }


    /**
     * Shows or hides the loading indicator according to mShow, on the delivering thread.
     */
    public void onEvent(ShowLoadingEvent pEvent) {
        if (pEvent.mShow) {
            showLoading();
        } else {
            hiddenLoading();
        }
    }


    /********************************************************************************
     * Static utility methods
     ********************************************************************************/
    public static void openUrl(Context pContext, String pUrl) {
        // Sets only HTML_URL, so the opened page keeps its toolbar, gets no loading title and has
        // no callback name.
        Intent intent = new Intent(pContext, WebViewActivity.class);
        intent.putExtra(HTML_URL, pUrl);
        pContext.startActivity(intent);
    }

    /**
     * Fills the bself template with the current login token, order id and repair id, then opens
     * it.
     */
    public static void showPublicRepairOrderDetail(Context pContext, String pOrderId, String repairType, String version, String repairId) {
        String url = String.format(AppSetting.getFullUrl(URI_HTML5_PUBLIC_ORDER_DETAIL), AppSetting.getInstance().getLoginToken(), pOrderId, repairId);
        WebViewActivity.openUrl(pContext, url);
    }


    /**
     * The dispatch template has four slots: login token, order id, repair id and order type.
     */
    public static void showDispatchOrderDetil(Context pContext, String orderId, String repairId, String ordertype) {
        String uriHmtl5DispatchOrderDetail = AppSetting.getFullUrl("/imapi/h5/index.html?login=%s&orderId=%s&repairId=%s&ordertype=%s#!/orderdispatch");
        String url = String.format(uriHmtl5DispatchOrderDetail, AppSetting.getInstance().getLoginToken(), orderId, repairId, ordertype);
        WebViewActivity.openUrl(pContext, url);
    }


    /**
     * Chooses the template by repair type code. An unmatched type leaves url as "", and the
     * activity still opens with it.
     */
    public static void showCompeteOrderDetail(Context pContext, String pOrderId, String repairType, String version, String repairId) {
        String url = "";
        if (repairType.equals(RepairType.HOME_REPAIR.getTypeCode())) {
            url = String.format(AppSetting.getFullUrl(URI_HTML5_COMPETE_HOME_ORDER_DETAIL), AppSetting.getInstance().getLoginToken(), pOrderId, repairId);
        } else if (repairType.equals(RepairType.PUBLIC_REPAIR.getTypeCode())) {
            url = String.format(AppSetting.getFullUrl(URI_HTML5_COMPETE_PUBLIC_ORDER_DETAIL), AppSetting.getInstance().getLoginToken(), pOrderId, repairId);
        } else if (repairType.equals(RepairType.COMMUNITY_COMPLAINT.getTypeCode())) {
            // The complaint template takes version first, then token, order id and repair id.
            url = String.format(AppSetting.getFullUrl(URI_HTML5_COMPETE_COMMUNITY_COMPLAINT_DETAIL), version, AppSetting
                    .getInstance().getLoginToken(), pOrderId, repairId);
        }
        openUrl(pContext, url);
    }


    /**
     * Opens the check screen without a UI-thread post; a RESULT_OK reply reloads the page through
     * APPLY_CHECK.
     */
    public void onEvent(PublicRepaireEvent event) {

        Intent intent = new Intent(WebViewActivity.this, ApplyCheckActivity.class);
        intent.putExtra("applyCheckId", event.getApplyCheckId());
        intent.putExtra("repairType", event.getRepairType());
        startActivityForResult(intent, APPLY_CHECK);

    }

    /**
     * The callback case is tested by result code alone and excludes every other branch. For
     * example, a child returning 17179 with "callbackMethod" set to "refresh" makes this page load
     * "javascript:refresh()".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        if (resultCode == 17179 && data != null && !TextUtils.isEmpty(data.getStringExtra
                ("callbackMethod"))) {
            junHuaWebView.loadUrl("javascript:" + data.getStringExtra("callbackMethod") + "()");
        } else {
            // Any of the three request codes with RESULT_OK reloads the current page.
            if (requestCode == ADD_REPAIR_LOG && resultCode == RESULT_OK) {

                junHuaWebView.reload();

            }

            if (requestCode == REPAIR_PAY && resultCode == RESULT_OK) {

                junHuaWebView.reload();

            }

            if (requestCode == APPLY_CHECK && resultCode == RESULT_OK) {

                junHuaWebView.reload();

            }
            // The house selection is applied whenever owner_house_id is non-empty, whatever the
            // result code.
            if (SELECT_HOUSE_FOR_BG == requestCode) {

                if (null != data && !TextUtils.isEmpty(data.getStringExtra(("owner_house_id")))) {


                    // The four values reach App._setHouseAddressForB in the order description, id,
                    // user name, phone, each escaped so it stays inside its single-quoted literal.
                    String house_user_name = data.getStringExtra("house_user_name");
                    String user_phone = data.getStringExtra("house_user_phone");
                    String house_desc = data.getStringExtra("owner_house_name");
                    String houseId = data.getStringExtra("owner_house_id");
                    //设置到页面
                    junHuaWebView.loadUrl("javascript:App._setHouseAddressForB('" + escapeJsString(house_desc) + "','" + escapeJsString(houseId) + "','" + escapeJsString(house_user_name) + "','" + escapeJsString(user_phone) + "" +
                            "')");
                }
            }
        }
    }

    private static String escapeJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            boolean plainAscii = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9');
            // U+2028 and U+2029 end a line in JavaScript source, so they are escaped even though
            // they are above 0x80.
            if (plainAscii || (c >= 0x80 && c != '\u2028' && c != '\u2029')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Both branches open the scan screen; this page stays open only when its URL contains
     * "#!/bvisitorList".
     */
    public void onEvent(final QrCodeEvent event) {
        if (mHtmlUrl.contains("#!/bvisitorList")) {
            startActivity(new Intent(this, TestScanActivity.class));
        } else {
            startActivity(new Intent(this, TestScanActivity.class));
            finish();
        }
    }

    /**
     * Asks the search screen for a house with an empty community id; the reply is read under
     * SELECT_HOUSE_FOR_BG.
     */
    public void onEvent(GetHouseEvent event) {
        Intent i = new Intent(this, SearchServiceActivity.class);
        i.putExtra("community_id", "");
        startActivityForResult(i, SELECT_HOUSE_FOR_BG);
    }


    /**
     * A visible event shows the share icon, and tapping it opens the share panel with this event's
     * title, content, URL and image; otherwise the right item is hidden.
     */
    public void onEvent(final RefreshShareBtnEvent event) {
        UIThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                MobileDispatcher.IxnodorThreadStart();
                if (event.isVisible()) {
                    setRightTv(R.drawable.ic_share);
                    setRightTvClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            List<Object> list = new ArrayList<>();
                            list.add(view);
                            MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/WebViewActivity$8$1",
                                    "onClick", "onClick(Landroid/view/View;)V");
                            showShareLayout(event);
                        }
                    });
                } else {
                    hideRightTv();
                }
                MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
            }
        });
    }


    /**
     * Opens the event's path as a new instance through the application context, then closes this
     * one.
     */
    public void onEvent(VisitorVerifySureForBEvent event) {
        Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
        String fulUrl = AppSetting.getFullUrl(event.url);
        intent.putExtra(HTML_URL, fulUrl);
        startActivity(intent);
        finish();
    }

    /**
     * Listeners are attached again on each call, so the panel always shares the latest event; each
     * share button hides the panel before sharing.
     */
    private void showShareLayout(final RefreshShareBtnEvent event) {
        shade_view.setVisibility(View.VISIBLE);
        cancel_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<Object> list = new ArrayList<>();
                list.add(view);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/WebViewActivity$9", "onClick",
                        "onClick(Landroid/view/View;)V");
                shade_view.setVisibility(View.GONE);
            }
        });
        wx_chat_go.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                List<Object> list = new ArrayList<>();
                list.add(view);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/WebViewActivity$10", "onClick",
                        "onClick(Landroid/view/View;)V");
                shade_view.setVisibility(View.GONE);
                CommonUtils.showShareWX(mActivity, event.getTitle(), event.getContent(), event.getUrl(), event.getImageUrl(), "WXSceneSession");
            }
        });
        wx_friend_go.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                List<Object> list = new ArrayList<>();
                list.add(view);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/WebViewActivity$11", "onClick",
                        "onClick(Landroid/view/View;)V");
                shade_view.setVisibility(View.GONE);
                CommonUtils.showShareWX(mActivity, event.getTitle(), event.getContent(), event.getUrl(), event.getImageUrl(), "WXSceneTimeline");
            }
        });
    }


    /**
     * Overwrites the flag first read from PARAM_REFRESH_ON_START.
     */
    public void setRefresh(boolean refresh) {
        mRefreshOnStart = refresh;
    }
}
