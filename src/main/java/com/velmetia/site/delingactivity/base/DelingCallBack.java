/*
 * Base OkHttp callback that handles network results and errors for every API call, so the calling
 * code does not catch them. parseNetworkResponse returns the body text only for HTTP 200. onError
 * maps the exception type to a message for onDLNetError. onBefore and onAfter show and hide the
 * activity's loading dialog on the UI thread. That happens only when showLoading() returns true
 * and a subclass's getActivity() supplies an activity that is not finishing.
 */
package com.velmetia.site.delingactivity.base;

import android.os.Looper;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.DaBaiApplication;
import com.velmetia.site.R;
import com.zhy.http.okhttp.callback.Callback;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import lockrecord.ideling.com.lockrecord.utils.DelingUtil;
import norrira.com.cn.deling.utils.ToastUtils;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 应用任何api接口不在业务层拦截任何异常,统一在DelingCallBack中处理
 */
public abstract class DelingCallBack extends Callback<String> {

    public static final String TAG = DelingCallBack.class.getSimpleName();

    /**
     * 是否显示加载框
     *
     * @return
     */
    public boolean showLoading() {
        // The default is true, but the default getActivity returns null, so no dialog appears
        // unless a subclass also supplies an activity.
        return true;
    }

    /**
     * 获取activity
     *
     * @return
     */
    public BaseFragmentActivity getActivity() {
        return null;
    }

    /**
     * 解析Response, 默认返回String
     *
     * @param response 请求到服务器得到的数据
     * @return 响应内容，非200时为空字符串
     * @throws Exception
     */
    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        int code = response.code();
        String result = "";
        // Any code other than 200 leaves the body unread and returns "". For example, a 404 or 500
        // response hands an empty string to the success path.
        switch (code) {
            case 200:       // 成功
                result = response.body().string();
                break;
        }
        return result;

    }

    @Override
    public void onError(Call call, Exception e, int id) {
        DelingUtil.log(TAG, "onError ，当前线程：" + Thread.currentThread().getName());
        // UnknownHostException and ConnectException both map to the same "no network" message.
        // Unmatched exceptions fall through to the generic failure message.
        if (e instanceof UnknownHostException) {
            onDLNetError("没有网络");
        } else if (e instanceof SocketTimeoutException) {
            onDLNetError("网络差，连接超时");
        } else if (e instanceof ConnectException) {
            onDLNetError("没有网络");
        } else if (e instanceof SSLHandshakeException) {
            onDLNetError("证书错误");
        } else {
            onDLNetError("请求数据失败");
        }
    }

    public void onDLNetError(String err) {
        // The default ignores err and always shows the fixed check-network string. A subclass that
        // overrides this method receives the specific message.
        ToastUtils.show(DaBaiApplication.getInstance(), DaBaiApplication.getInstance().getResources().getString(R.string.checknetwork));
    }


    /**
     * 请求之前调用
     *
     * @param request
     * @param id
     */
    @Override
    public void onBefore(Request request, int id) {
        super.onBefore(request, id);
        DelingUtil.log(TAG, "onBefore ，当前线程：" + Thread.currentThread().getName() + ";是否主线程：" + isInMainThread());
        final BaseFragmentActivity activity = getActivity();
        // The isFinishing check avoids opening a dialog on a screen that is closing.
        if (showLoading() && activity != null && !activity.isFinishing()) {
            // Posted to the UI thread because the callback may run on another thread, and dialogs
            // must be touched from the main thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MobileDispatcher.IxnodorThreadStart();   //Cloudwise线程监测
                    activity.showLoading("");
                    MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable","run");
                }
            });
        }
    }

    /**
     * 请求结束之后调用
     */
    @Override
    public void onAfter(int id) {
        super.onAfter(id);
        DelingUtil.log(TAG, "onAfter ，当前线程：" + Thread.currentThread().getName() + ";是否主线程：" + isInMainThread());
        final BaseFragmentActivity activity = getActivity();
        // Uses the same condition as onBefore, so a dismiss is attempted only in the cases where a
        // dialog could have been shown.
        if (showLoading() && activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MobileDispatcher.IxnodorThreadStart();
                    activity.dismissLoading();
                    MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable","run");
                }
            });
        }
    }

    public static boolean isInMainThread() {
        // The current thread is the main thread exactly when its Looper is the main Looper. A
        // thread with no Looper gets null here, which yields false.
        return (Looper.myLooper() == Looper.getMainLooper());
    }
}
