// Stand-in for okhttputils (com.zhy:okhttputils 2.6.x, not served by the registries): a small replacement on okhttp3.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * What a request reports back; see RequestCall for the order and threads.
 */
public abstract class Callback<T> {

    /**
     * Before the request is sent (main thread).
     */
    public void onBefore(Request request, int id) {
    }

    /**
     * After onResponse or onError (main thread).
     */
    public void onAfter(int id) {
    }

    /**
     * Turns the response into the result handed to onResponse (network thread).
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
