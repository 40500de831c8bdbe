// Stand-in for okhttputils (com.zhy:okhttputils 2.6.x, not served by the registries): a small replacement on okhttp3.
package com.zhy.http.okhttp.log;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Logs each request (method, URL, headers, form body) and, when showResponse is set, each
 * response (code, URL and a text body) under the given tag.
 */
public class LoggerInterceptor implements Interceptor {

    private static final long MAX_LOGGED_BODY = 64 * 1024;

    private final String mTag;
    private final boolean mShowResponse;

    public LoggerInterceptor(String tag, boolean showResponse) {
        mTag = tag == null || tag.length() == 0 ? "OkHttpUtils" : tag;
        mShowResponse = showResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        logRequest(request);
        Response response = chain.proceed(request);
        if (mShowResponse) {
            logResponse(response);
        }
        return response;
    }

    private void logRequest(Request request) {
        StringBuilder text = new StringBuilder();
        text.append(request.method()).append(' ').append(request.url());
        if (request.headers().size() > 0) {
            text.append('\n').append(request.headers());
        }
        if (request.body() != null && isText(request.body().contentType())) {
            try {
                Buffer buffer = new Buffer();
                request.body().writeTo(buffer);
                text.append("\nbody: ").append(buffer.readUtf8());
            } catch (IOException e) {
                text.append("\nbody: (unreadable)");
            }
        }
        Log.d(mTag, text.toString());
    }

    private void logResponse(Response response) {
        StringBuilder text = new StringBuilder();
        text.append(response.code()).append(' ').append(response.request().url());
        ResponseBody body = response.body();
        if (body != null && isText(body.contentType())) {
            try {
                // This stub logs at most the first 64 KiB, read through peekBody, and returns the
                // response unchanged, whereas okhttputils reads the whole body and rebuilds the
                // response around a copy of it.
                text.append("\nbody: ").append(response.peekBody(MAX_LOGGED_BODY).string());
            } catch (IOException e) {
                text.append("\nbody: (unreadable)");
            }
        }
        Log.d(mTag, text.toString());
    }

    private static boolean isText(MediaType type) {
        if (type == null) {
            return false;
        }
        if ("text".equals(type.type())) {
            return true;
        }
        String subtype = type.subtype();
        return subtype != null && (subtype.equals("json") || subtype.equals("xml") || subtype.equals("html")
                || subtype.equals("x-www-form-urlencoded"));
    }
}
