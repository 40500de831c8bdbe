/*
 * Wraps Apache HttpClient calls and java.net connections so that each HTTP call is recorded as a
 * transaction event. Each execute overload creates a fresh TransactionState and tags the request
 * with a generated request-info value. It may capture a POST body, runs request and response
 * through TransactionStateUtil, then stores the result and passes the state to
 * MobileDispatcher.insertHttpEvent. On an IOException the state gets an error code, is ended and
 * reported, and the exception is rethrown unchanged. The URLConnection entry points only swap HTTP
 * and HTTPS connections for delegate wrappers, and no event is sent from them here.
 */
package com.ixnodor.agent.app.mobile.g2;

import com.ixnodor.agent.app.conf.ConfManager;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.agent.app.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public final class HttpInjector {
    /**
     * Opens the connection through the given proxy and wraps it. If opening throws IOException,
     * the trace is printed and null is returned, so callers must handle a null connection.
     */
    public static URLConnection openConnectionWithProxy(URL url, Proxy proxy) {
        URLConnection urlc = null;

        try {
            urlc = openConnection(url.openConnection(proxy));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return urlc;
    }

    /**
     * Same as the proxy variant but uses the URL's default connection; it also returns null when
     * opening fails.
     */
    public static URLConnection openConnection(URL url) {
        URLConnection urlc = null;

        try {
            urlc = openConnection(url.openConnection());
        } catch (IOException e) {
            e.printStackTrace();
        }

        return urlc;
    }

    public static URLConnection openConnection(URLConnection in) {
        // HttpsURLConnection is tested first because it extends HttpURLConnection; swapping the
        // branches would wrap HTTPS connections in the plain HTTP delegate. Any other connection
        // type, such as file or jar, is returned unwrapped.
        if (in instanceof HttpsURLConnection) {
            in = new HttpsUrlConnectionDelegate((HttpsURLConnection)in);
        } else if (in instanceof HttpURLConnection) {
            in = new HttpUrlConnectionDelegate((HttpURLConnection)in);
        }

        return in;
    }

    /**
     * Body is identical to openConnection(URLConnection). No proxy is set here, so the connection
     * keeps whatever settings it was opened with.
     */
    public static URLConnection openConnectionWithProxy(URLConnection in) {
        if (in instanceof HttpsURLConnection) {
            in = new HttpsUrlConnectionDelegate((HttpsURLConnection)in);
        } else if (in instanceof HttpURLConnection) {
            in = new HttpUrlConnectionDelegate((HttpURLConnection)in);
        }

        return in;
    }

    /**
     * Order matters: the header is added before instrumentRequest so the instrumented request
     * carries it. The response is instrumented before it is stored on the state and returned.
     */
    public static HttpResponse execute(HttpClient httpClient, HttpHost httpHost, HttpRequest httpRequest, HttpContext httpContext) throws IOException {
        TransactionState transactionState = new TransactionState();

        HttpResponse varResult;
        try {
            addIxnodorHeader(httpRequest, transactionState, httpHost.toURI());
            // The client receives the object returned by instrumentRequest, not necessarily the
            // caller's request. The caller gets the instrumented response.
            varResult = instrumentResponse(httpClient.execute(httpHost, instrumentRequest(httpHost, httpRequest, transactionState), httpContext), transactionState);
            transactionState.httpResponse = varResult;
            MobileDispatcher.insertHttpEvent(transactionState);
            return varResult;
        } catch (IOException e) {
            // Reports the failure only if the state is not already complete, then rethrows so the
            // caller sees the original exception.
            httpClientError(transactionState, e);
            throw e;
        }
    }

    /**
     * With a ResponseHandler the response is consumed inside the wrapped handler. The state's
     * httpResponse therefore holds the handler's result of type T, not an HttpResponse.
     */
    public static <T> T execute(HttpClient httpClient, HttpHost httpHost, HttpRequest httpRequest, ResponseHandler<? extends T> responseHandler, HttpContext httpContext) throws IOException, ClientProtocolException {
        TransactionState transactionState = new TransactionState();

        T varResult;
        try {
            addIxnodorHeader(httpRequest, transactionState, httpHost.toURI());
            varResult = httpClient.execute(httpHost, instrumentRequest(httpHost, httpRequest, transactionState), wrapResponseHandler(responseHandler, transactionState), httpContext);
            transactionState.httpResponse = varResult;
            MobileDispatcher.insertHttpEvent(transactionState);
            return varResult;
        } catch (ClientProtocolException e) {
            httpClientError(transactionState, e);
            throw e;
        } catch (IOException e) {
            httpClientError(transactionState, e);
            throw e;
        }
    }

    /**
     * Same flow without an HttpContext; the value is returned after the try block instead of
     * inside it.
     */
    public static <T> T execute(HttpClient httpClient, HttpHost httpHost, HttpRequest httpRequest, ResponseHandler<? extends T> responseHandler) throws IOException, ClientProtocolException {
        TransactionState transactionState = new TransactionState();

        T varResult;
        try {
            addIxnodorHeader(httpRequest, transactionState, httpHost.toURI());
            varResult = httpClient.execute(httpHost, instrumentRequest(httpHost, httpRequest, transactionState), wrapResponseHandler(responseHandler, transactionState));
            transactionState.httpResponse = varResult;
            MobileDispatcher.insertHttpEvent(transactionState);
        } catch (ClientProtocolException e) {
            httpClientError(transactionState, e);
            throw e;
        } catch (IOException e) {
            httpClientError(transactionState, e);
            throw e;
        }

        return varResult;
    }

    public static String getIxnodorHeader(TransactionState transactionState) {
        String uuid = getRequestID();
        if (transactionState != null) {
            transactionState.setRequestID(uuid);
        }

        String rtn = ConfManager.mappInfo.getAppKey() + "_";
        rtn = rtn + uuid;
        rtn = rtn + "@sdk_android:";
        rtn = rtn + MobileDispatcher.uid + ":";
        rtn = rtn + System.currentTimeMillis() + ";";
        return rtn;
    }

    /**
     * Random type-4 UUID in its 36-character dashed form, so each call gets a distinct ID.
     */
    public static String getRequestID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Any exception is swallowed, so a tagging failure never stops the request. The value is
     * always stored on the state, but the headers are added only when server config exists and
     * StringUtil.isAddHeader accepts the URL for the configured domain map.
     */
    private static void addIxnodorHeader(HttpRequest httpRequest, TransactionState transactionState, String url) {
        try {
            String cWUuid = getIxnodorHeader(transactionState);
            transactionState.IXNODOR_REQUEST_INFO = cWUuid;
            if (MobileDispatcher.mServerConfig != null && StringUtil.isAddHeader(MobileDispatcher.mServerConfig.isAddHttpHeader, url, MobileDispatcher.mServerConfig.httpDomainMap)) {
                // The same value is sent under two header names, and isAddHeader records that they
                // were sent.
                httpRequest.addHeader("IXNODOR_REQUEST_INFO", cWUuid);
                httpRequest.addHeader("CLOUDWISEREQUESTINFO", cWUuid);
                transactionState.isAddHeader = true;
            }
        } catch (Exception e) {
        }

    }

    /**
     * Host-based variant without a context; otherwise the same flow as the context overload.
     */
    public static HttpResponse execute(HttpClient httpClient, HttpHost httpHost, HttpRequest httpRequest) throws IOException {
        TransactionState transactionState = new TransactionState();

        HttpResponse varResult;
        try {
            addIxnodorHeader(httpRequest, transactionState, httpHost.toURI());
            varResult = instrumentResponse(httpClient.execute(httpHost, instrumentRequest(httpHost, httpRequest, transactionState)), transactionState);
            transactionState.httpResponse = varResult;
            MobileDispatcher.insertHttpEvent(transactionState);
            return varResult;
        } catch (IOException e) {
            httpClientError(transactionState, e);
            throw e;
        }
    }

    /**
     * HttpUriRequest variants take the URL from getURI and read any POST body before the request
     * is instrumented and sent.
     */
    public static HttpResponse execute(HttpClient httpClient, HttpUriRequest httpUriRequest, HttpContext httpContext) throws IOException {
        TransactionState transactionState = new TransactionState();

        HttpResponse varResult;
        try {
            addIxnodorHeader(httpUriRequest, transactionState, httpUriRequest.getURI().toString());
            // The body is read before sending. Only repeatable entities are read, so the request
            // still has its content afterwards.
            getHttpPostParams(httpUriRequest, transactionState);
            varResult = instrumentResponse(httpClient.execute(instrumentUriRequest(httpUriRequest, transactionState), httpContext), transactionState);
            transactionState.httpResponse = varResult;
            MobileDispatcher.insertHttpEvent(transactionState);
            return varResult;
        } catch (IOException e) {
            httpClientError(transactionState, e);
            throw e;
        }
    }

    /**
     * Handler-based HttpUriRequest variant: the wrapped handler sees the response, and the state
     * stores the handler's result.
     */
    public static <T> T execute(HttpClient httpClient, HttpUriRequest httpUriRequest, ResponseHandler<? extends T> responseHandler, HttpContext httpContext) throws IOException, ClientProtocolException {
        TransactionState transactionState = new TransactionState();

        T varResult;
        try {
            addIxnodorHeader(httpUriRequest, transactionState, httpUriRequest.getURI().toString());
            getHttpPostParams(httpUriRequest, transactionState);
            varResult = httpClient.execute(instrumentUriRequest(httpUriRequest, transactionState), wrapResponseHandler(responseHandler, transactionState), httpContext);
            transactionState.httpResponse = varResult;
            MobileDispatcher.insertHttpEvent(transactionState);
            return varResult;
        } catch (ClientProtocolException e) {
            httpClientError(transactionState, e);
            throw e;
        } catch (IOException e) {
            httpClientError(transactionState, e);
            throw e;
        }
    }

    /**
     * Same as the previous overload, without an HttpContext.
     */
    public static <T> T execute(HttpClient httpClient, HttpUriRequest httpUriRequest, ResponseHandler<? extends T> responseHandler) throws IOException, ClientProtocolException {
        TransactionState transactionState = new TransactionState();

        T varResult;
        try {
            addIxnodorHeader(httpUriRequest, transactionState, httpUriRequest.getURI().toString());
            getHttpPostParams(httpUriRequest, transactionState);
            varResult = httpClient.execute(instrumentUriRequest(httpUriRequest, transactionState), wrapResponseHandler(responseHandler, transactionState));
            transactionState.httpResponse = varResult;
            MobileDispatcher.insertHttpEvent(transactionState);
            return varResult;
        } catch (ClientProtocolException e) {
            httpClientError(transactionState, e);
            throw e;
        } catch (IOException e) {
            httpClientError(transactionState, e);
            throw e;
        }
    }

    /**
     * Plain HttpUriRequest variant that returns the instrumented response.
     */
    public static HttpResponse execute(HttpClient httpClient, HttpUriRequest httpUriRequest) throws IOException {
        TransactionState transactionState = new TransactionState();

        HttpResponse varResult;
        try {
            addIxnodorHeader(httpUriRequest, transactionState, httpUriRequest.getURI().toString());
            getHttpPostParams(httpUriRequest, transactionState);
            varResult = instrumentResponse(httpClient.execute(instrumentUriRequest(httpUriRequest, transactionState)), transactionState);
            transactionState.httpResponse = varResult;
            MobileDispatcher.insertHttpEvent(transactionState);
            return varResult;
        } catch (IOException e) {
            httpClientError(transactionState, e);
            throw e;
        }
    }

    /**
     * Overload for a DefaultHttpClient-typed argument. It runs the same flow through the
     * HttpClient interface.
     */
    public static HttpResponse execute(DefaultHttpClient httpClient, HttpUriRequest httpUriRequest) throws IOException {
        TransactionState transactionState = new TransactionState();

        HttpResponse varResult;
        try {
            addIxnodorHeader(httpUriRequest, transactionState, httpUriRequest.getURI().toString());
            getHttpPostParams(httpUriRequest, transactionState);
            varResult = instrumentResponse(((HttpClient) httpClient).execute(instrumentUriRequest(httpUriRequest, transactionState)), transactionState);
            transactionState.httpResponse = varResult;
            MobileDispatcher.insertHttpEvent(transactionState);
            return varResult;
        } catch (IOException e) {
            httpClientError(transactionState, e);
            throw e;
        }
    }

    /**
     * Overload for an AbstractHttpClient-typed argument with a context; it behaves like the
     * HttpClient/context variant.
     */
    public static HttpResponse execute(AbstractHttpClient httpClient, HttpUriRequest request, HttpContext context) throws ClientProtocolException, IOException {
        TransactionState transactionState = new TransactionState();

        HttpResponse hr;
        try {
            addIxnodorHeader(request, transactionState, request.getURI().toString());
            getHttpPostParams(request, transactionState);
            hr = instrumentResponse(((HttpClient) httpClient).execute(instrumentUriRequest(request, transactionState), context), transactionState);
            transactionState.httpResponse = hr;
            MobileDispatcher.insertHttpEvent(transactionState);
            return hr;
        } catch (ClientProtocolException e) {
            httpClientError(transactionState, e);
            throw e;
        } catch (IOException e2) {
            httpClientError(transactionState, e2);
            throw e2;
        }
    }

    /**
     * The state must be non-null. The isComplete check ends and reports a state at most once
     * through this path.
     */
    private static void httpClientError(TransactionState transactionState, Exception e) {
        if (!transactionState.isComplete()) {
            TransactionStateUtil.setErrorCodeFromException(transactionState, e);
            transactionState.end();
            MobileDispatcher.insertHttpEvent(transactionState, e);
        }

    }

    private static HttpUriRequest instrumentUriRequest(HttpUriRequest uribase, TransactionState transactionState) {
        // Delegates to TransactionStateUtil; whatever it returns is what gets executed.
        return TransactionStateUtil.inspectAndInstrument(transactionState, uribase);
    }

    private static HttpRequest instrumentRequest(HttpHost host, HttpRequest request, TransactionState transactionState) {
        return TransactionStateUtil.inspectAndInstrument(transactionState, host, request);
    }

    private static HttpResponse instrumentResponse(HttpResponse httpResponse, TransactionState transactionState) {
        return TransactionStateUtil.inspectAndInstrument(transactionState, httpResponse);
    }

    /**
     * Wraps the caller's handler so the state can observe the response before the handler's result
     * is returned.
     */
    private static <T> ResponseHandler<? extends T> wrapResponseHandler(ResponseHandler<? extends T> responseHandler, TransactionState transactionState) {
        return ResponseHandlerDelegate.wrap(responseHandler, transactionState);
    }

    /**
     * Acts only when the method is POST (compared upper-case), the entity is non-null and it is
     * repeatable; a non-repeatable entity could not be sent after being read. The buffer is sized
     * by available() and filled in one read. The bytes are decoded with the platform default
     * charset and URL-encoded before being stored as the body.
     */
    private static void getHttpPostParams(HttpPost httpPostRequest, TransactionState state) {
        if (httpPostRequest != null && state != null && httpPostRequest.getMethod().toUpperCase().equals("POST")) {
            InputStream inputStream = null;

            try {
                if (httpPostRequest.getEntity() == null || !httpPostRequest.getEntity().isRepeatable()) {
                    return;
                }
                inputStream = httpPostRequest.getEntity().getContent();
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                String content = new String(buffer);
                content = URLEncoder.encode(content);
                state.setHttpBody(content);
                return;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }

    }

    private static void getHttpPostParams(HttpUriRequest uriRequest, TransactionState state) {
        // Body capture is gated on server config being present with isOpenPostParams set, and on
        // the request being an HttpPost.
        if (MobileDispatcher.mServerConfig != null && MobileDispatcher.mServerConfig.isOpenPostParams && uriRequest != null && state != null && uriRequest instanceof HttpPost) {
            HttpPost httpPostRequest = (HttpPost)uriRequest;
            getHttpPostParams(httpPostRequest, state);
        }

    }
}
