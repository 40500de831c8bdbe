/*
 * Base OkHttp callback for lock-server calls. It returns the raw body as a string, shows and hides
 * the owning activity's loading indicator around the request, and turns network failures into a
 * toast. Both UI hooks need getActivity() to be overridden; the default null disables them.
 */
package com.velmetia.site.Api;

import norrira.com.cn.deling.base.BaseFragmentActivity;
import norrira.com.cn.deling.utils.ToastUtils;

import com.zhy.http.okhttp.callback.Callback;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class DelingCallBack extends Callback<String> {
    public boolean showLoading() {
        return true;
    }
    /**
     * Subclasses return their screen here; both the loading indicator and the error toast are
     * skipped while this is null.
     */
    public BaseFragmentActivity getActivity() {
        return null;
    }

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        String res = "";
        // Only status 200 yields the body; any other status passes an empty string onward instead
        // of raising an error.
        switch (response.code()) {
            case 200:
                res = response.body().string();
                break;
        }
        return res;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // Only these three exception types reach onDLNetError; any other failure produces no
        // message.
        if (e instanceof UnknownHostException) {
            onDLNetError("没有网络");
        } else if (e instanceof SocketTimeoutException) {
            onDLNetError("网络差，连接超时");
        } else if (e instanceof ConnectException) {
            onDLNetError("没有网络");
        }
    }

    /**
     * This default shows a fixed prompt and ignores msg; overrides can display it.
     */
    protected void onDLNetError(String msg){
        if (getActivity() != null) {
            ToastUtils.show(getActivity().getApplicationContext(), "请检查网络连接！");
        }
    }

    @Override
    public void onBefore(Request request, int id) {
        super.onBefore(request, id);
        // Show and dismiss test the same two conditions, so the indicator stays balanced as long
        // as showLoading() and getActivity() answer the same in onBefore and onAfter.
        if (showLoading() && getActivity() != null) {
            getActivity().showLoading();
        }
    }

    @Override
    public void onAfter(int id) {
        super.onAfter(id);
        if (showLoading() && getActivity() != null) {
            getActivity().dismissLoading();
        }
    }
}
