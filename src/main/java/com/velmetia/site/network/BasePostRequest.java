package com.velmetia.site.network;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.velmetia.site.config.AppSetting;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * A form POST (application/x-www-form-urlencoded, UTF-8) whose listener gets the response body
 * as a String.
 * - Every request carries the login token in the form field "login", unless the caller already
 *   put a "login" field in or no token is stored yet.
 * - A response with the header "login" hands over a new token, which is stored in AppSetting.
 * - Fields whose value is null are left out (a form has no null).
 * - Not cached; a 15 s timeout and no retry, so an action is never posted twice.
 */
public class BasePostRequest extends Request<String> {

    public static final String FIELD_LOGIN = "login";
    public static final String HEADER_LOGIN = "login";

    private static final int TIMEOUT_MS = 15000;

    private final Response.Listener<String> mListener;
    private final Map<String, String> mParams;

    public BasePostRequest(String url, Response.Listener<String> listener,
                           Response.ErrorListener errorListener, Map<String, String> params) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mParams = params;
        setShouldCache(false);
        setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = new HashMap<>();
        if (mParams != null) {
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
        }
        if (!params.containsKey(FIELD_LOGIN)) {
            String token = AppSetting.getInstance().getLoginToken();
            if (!TextUtils.isEmpty(token)) {
                params.put(FIELD_LOGIN, token);
            }
        }
        return params;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        if (response.headers != null) {
            String token = response.headers.get(HEADER_LOGIN);
            if (!TextUtils.isEmpty(token)) {
                AppSetting.getInstance().setLoginToken(token);
            }
        }
        return Response.success(bodyOf(response), HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    /**
     * The body decoded with the charset the server names, UTF-8 when it names none.
     */
    static String bodyOf(NetworkResponse response) {
        if (response.data == null) {
            return "";
        }
        try {
            return new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return new String(response.data);
        }
    }
}
