// Stand-in for okhttputils (com.zhy:okhttputils 2.6.x, not served by the registries): a small replacement on okhttp3.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One built request. execute sends it asynchronously: onBefore, then onResponse (with what
 * parseNetworkResponse made of the response, which runs on the network thread) or onError, then
 * onAfter, all on the main thread.
 */
public class RequestCall {

    private final Request mRequest;
    private final int mId;
    private Call mCall;

    public RequestCall(Request request) {
        mRequest = request;
        // Every callback here gets the id 0, whereas okhttputils passes on the id set on the
        // request builder.
        mId = 0;
    }

    public <T> void execute(final Callback<T> callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        final Executor main = utils.getDelivery();
        main.execute(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(mRequest, mId);
            }
        });
        mCall = utils.getOkHttpClient().newCall(mRequest);
        mCall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(main, callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        deliverError(main, callback, call, new IOException("Canceled"));
                        return;
                    }
                    // Unlike okhttputils, which first runs the callback's validateReponse check
                    // and reports a failing status code as an error, this stub parses every
                    // response that was not canceled, whatever its code.
                    final T result = callback.parseNetworkResponse(response, mId);
                    main.execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, mId);
                            callback.onAfter(mId);
                        }
                    });
                } catch (Exception e) {
                    deliverError(main, callback, call, e);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    public void cancel() {
        if (mCall != null) {
            mCall.cancel();
        }
    }

    private <T> void deliverError(Executor main, final Callback<T> callback, final Call call, final Exception e) {
        main.execute(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, mId);
                callback.onAfter(mId);
            }
        });
    }
}
