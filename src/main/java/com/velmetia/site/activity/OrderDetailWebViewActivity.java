/*
 * Shows an order-detail web page whose URL comes from the starting intent. The page is wired to a
 * BaseJsObject bridge whose callbacks set the toolbar title and the right-hand text item. The
 * activity is an EventBus subscriber from creation until onDestroy. Its onEvent methods change the
 * title, show or hide loading, close the page, or pass scan-pay events to WebViewH5Handler. The
 * back key walks the web history before leaving the screen.
 */
package com.velmetia.site.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.activity.h5handler.WebViewH5Handler;
import com.velmetia.site.entity.event.JSEvent;
import com.velmetia.site.entity.event.JsonOrder;
import com.velmetia.site.entity.event.ServiceOrderScanPayEvent;
import com.velmetia.site.entity.event.ShowLoadingEvent;
import com.velmetia.site.entity.event.WebViewTitleEvent;
import com.velmetia.site.util.viewutil.UIThread;
import com.velmetia.site.view.BaseJsObject;
import com.velmetia.site.view.JunHuaWebView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情
 *
 */
public class OrderDetailWebViewActivity extends BaseActivity implements JunHuaWebView.WebViewCallBack, View.OnClickListener, BaseJsObject.JSCallBarListener {


    /**
     * Intent key for the page URL read in createActivityView and loaded straight into the web
     * view.
     */
    public static final String HTML_URL = "HTML_URL";
    public static final String PARAM_REFRESH_ON_START = "REFRESH_ON_START";
    @Bind(R.id.webview)
    JunHuaWebView junHuaWebView;
    private String mHtmlUrl;
    private boolean mRefreshOnStart = false;
    @Bind(R.id.right_menu_iv)
    ImageView mOptionMenuIv;
    @Bind(R.id.right_item_tv)
    TextView mRightItemTv;

    private String rightBarItemType;

    WebViewH5Handler mWebViewH5Handler;

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        // The handler is created before EventBus registration, so a ServiceOrderScanPayEvent
        // delivered right after registering finds it set.
        mWebViewH5Handler = new WebViewH5Handler(this);
        setContentView(R.layout.activity_webview_order_detail);
        EventBus.getDefault().register(this);
        setToolBarTitle("订单详情");
        // Binding must follow setContentView and precede any use of junHuaWebView, mOptionMenuIv
        // or mRightItemTv below, or those fields are still null.
        ButterKnife.bind(this);
        mHtmlUrl = getIntent().getStringExtra(HTML_URL);
        Log.d("WebViewActivity", mHtmlUrl);
        mRefreshOnStart = getIntent().getBooleanExtra(PARAM_REFRESH_ON_START, false);
        junHuaWebView.setWebViewCallBack(this);
        // The bridge object is added before loadUrl so that scripts on the page can reach it from
        // the first load.
        BaseJsObject jsObject = new BaseJsObject(mActivity, junHuaWebView);
        jsObject.setJsCallBarListener(this);
        junHuaWebView.addJavaScript(jsObject);
        junHuaWebView.loadUrl(mHtmlUrl);
        mOptionMenuIv.setOnClickListener(this);
        mRightItemTv.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mRefreshOnStart) {
        }
    }

    @Override
    public void onTitleChange(String title) {
        setToolBarTitle(title);
    }

    @Override
    public void onOpenNewWindow(JsonOrder jsonOrder) {
    }

    /**
     * 右侧按钮點擊監聽
     *
     * @param v 右侧项目
     */
    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        // The click only passes the clicked view to MobileDispatcher.monitorListener; neither
        // right-hand view triggers anything else here.
        MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/OrderDetailWebViewActivity", "onClick",
                "onClick(Landroid/view/View;)V");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first steps through the web view's own history; only when none is left is the
        // activity finished.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (junHuaWebView.canGoBack()) {
                junHuaWebView.goBack();
            } else {
                finish();
            }
        }

        return false;
    }

    /**
     * The title change is posted through UIThread instead of being applied on the thread that
     * delivered the event.
     */
    public void onEvent(final WebViewTitleEvent event) {
        UIThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                MobileDispatcher.IxnodorThreadStart();
                setToolBarTitle(event.getTitle());
                MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
            }
        });
    }

    @Override
    public void onRightBarItem(final String title, String type) {
        // The type is kept in a field, while the text is shown through a posted runnable that sets
        // the label and makes it visible.
        rightBarItemType = type;
        UIThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                MobileDispatcher.IxnodorThreadStart();
                mRightItemTv.setText(title);
                mRightItemTv.setVisibility(View.VISIBLE);
                MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
            }
        });
    }

    public void onEvent(JSEvent event) {
        // Any JSEvent received closes this screen, whatever it carries.
        finish();
    }

    public void onEvent(ServiceOrderScanPayEvent pEvent) {
        mWebViewH5Handler.handle(pEvent);
    }

    public void onEvent(ShowLoadingEvent pEvent) {
        // mShow true shows the loading view, false hides it.
        if (pEvent.mShow) {
            showLoading();
        } else {
            hiddenLoading();
        }
    }


}
