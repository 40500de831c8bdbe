package com.velmetia.site.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velmetia.site.entity.event.JsonOrder;

/**
 * The WebView of the H5 pages: scripts and DOM storage on, links opened in place, the page title
 * handed to the WebViewCallBack, and the app's BaseJsObject offered to the page's scripts.
 */
public class JunHuaWebView extends WebView {

    /**
     * Name under which the page's scripts reach the BaseJsObject (window.android.xxx(...)).
     */
    public static final String JS_INTERFACE_NAME = "android";

    /**
     * What the hosting screen does for the page: show its title, open a new window.
     */
    public interface WebViewCallBack {
        void onTitleChange(String title);

        void onOpenNewWindow(JsonOrder order);
    }

    private WebViewCallBack mWebViewCallBack;

    public JunHuaWebView(Context context) {
        super(context);
        init();
    }

    public JunHuaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JunHuaWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (mWebViewCallBack != null) {
                    mWebViewCallBack.onTitleChange(title);
                }
            }
        });
    }

    /**
     * Offers the bridge object's @JavascriptInterface methods to the page's scripts.
     */
    @SuppressLint("JavascriptInterface")
    public void addJavaScript(BaseJsObject jsObject) {
        addJavascriptInterface(jsObject, JS_INTERFACE_NAME);
    }

    public void setWebViewCallBack(WebViewCallBack webViewCallBack) {
        mWebViewCallBack = webViewCallBack;
    }

    public WebViewCallBack getWebViewCallBack() {
        return mWebViewCallBack;
    }
}
