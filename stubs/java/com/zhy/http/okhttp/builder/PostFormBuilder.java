// Stand-in for okhttputils (com.zhy:okhttputils 2.6.x, not served by the registries): a small replacement on okhttp3.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Builds a form POST (application/x-www-form-urlencoded, UTF-8).
 */
public class PostFormBuilder {

    private String mUrl;
    private Object mTag;
    private final Map<String, String> mParams = new LinkedHashMap<>();

    public PostFormBuilder url(String url) {
        mUrl = url;
        return this;
    }

    public PostFormBuilder tag(Object tag) {
        mTag = tag;
        return this;
    }

    /**
     * Adds the fields of the map (a null map adds none; null values are sent as "").
     */
    public PostFormBuilder params(Map<String, String> params) {
        if (params != null) {
            mParams.putAll(params);
        }
        return this;
    }

    public RequestCall build() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            if (entry.getKey() != null) {
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        Request.Builder request = new Request.Builder().url(mUrl).post(form.build());
        if (mTag != null) {
            request.tag(mTag);
        }
        return new RequestCall(request.build());
    }
}
