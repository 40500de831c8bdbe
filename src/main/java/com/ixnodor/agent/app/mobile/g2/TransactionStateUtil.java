package com.ixnodor.agent.app.mobile.g2;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.RequestLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fills a TransactionState from the Apache HttpClient request and response objects. The objects
 * are handed back unchanged, except that an error response's body is buffered so that both the
 * agent and the caller can read it.
 */
public class TransactionStateUtil {
    /**
     * Error bodies are kept up to this many characters.
     */
    static final int MAX_BODY_LENGTH = 10240;

    public static HttpUriRequest inspectAndInstrument(TransactionState state, HttpUriRequest request) {
        if (state != null && request != null) {
            if (request.getURI() != null) state.setUrl(request.getURI().toString());
            state.setHttpMethod(request.getMethod());
            state.setBytesSent(requestLength(request));
        }
        return request;
    }

    public static HttpRequest inspectAndInstrument(TransactionState state, HttpHost host, HttpRequest request) {
        if (state != null && request != null) {
            RequestLine line = request.getRequestLine();
            String uri = line.getUri();
            if (uri != null && !uri.startsWith("http://") && !uri.startsWith("https://") && host != null) {
                uri = host.toURI() + (uri.startsWith("/") ? uri : "/" + uri);
            }
            state.setUrl(uri);
            state.setHttpMethod(line.getMethod());
            state.setBytesSent(requestLength(request));
        }
        return request;
    }

    /**
     * Takes status, headers and size from the response and ends the transaction.
     */
    public static HttpResponse inspectAndInstrument(TransactionState state, HttpResponse response) {
        inspectResponse(state, response);
        if (state != null && response != null) state.end();
        return response;
    }

    /**
     * Takes status, headers and size from the response; the transaction goes on.
     */
    static HttpResponse inspectResponse(TransactionState state, HttpResponse response) {
        if (state == null || response == null) return response;
        state.responseReceived();
        if (response.getStatusLine() != null) state.setStatusCode(response.getStatusLine().getStatusCode());
        Map<String, List<String>> headers = new LinkedHashMap<String, List<String>>();
        for (Header h : response.getAllHeaders()) {
            List<String> values = headers.get(h.getName());
            if (values == null) {
                values = new ArrayList<String>();
                headers.put(h.getName(), values);
            }
            values.add(h.getValue());
        }
        state.responseHeadersMap = headers;
        HttpEntity entity = response.getEntity();
        if (entity != null) {
            if (entity.getContentLength() >= 0) state.setBytesReceived(entity.getContentLength());
            if (state.getStatusCode() >= 400) {
                try {
                    BufferedHttpEntity buffered = new BufferedHttpEntity(entity);
                    response.setEntity(buffered);
                    state.setBytesReceived(buffered.getContentLength());
                    String body = EntityUtils.toString(buffered, "UTF-8");
                    state.responseBody = body.length() > MAX_BODY_LENGTH ? body.substring(0, MAX_BODY_LENGTH) : body;
                } catch (Exception e) {
                }
            }
        }
        return response;
    }

    /**
     * An HttpResponseException, or a failure after an error status, is an HTTP error: the error
     * code is the status. Any other failure is a network error (negative code).
     */
    public static void setErrorCodeFromException(TransactionState state, Exception e) {
        if (state == null) return;
        if (e instanceof HttpResponseException) {
            int status = ((HttpResponseException) e).getStatusCode();
            state.setStatusCode(status);
            state.setErrorCode(status);
        } else if (state.getStatusCode() >= 400) {
            state.setErrorCode(state.getStatusCode());
        } else {
            state.setErrorCode(-1);
        }
    }

    private static long requestLength(HttpRequest request) {
        if (request instanceof HttpEntityEnclosingRequest) {
            HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
            if (entity != null && entity.getContentLength() > 0) return entity.getContentLength();
        }
        return 0;
    }
}
