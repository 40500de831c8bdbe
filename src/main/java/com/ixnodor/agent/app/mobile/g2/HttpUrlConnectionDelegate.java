/*
 * Wraps a real HttpURLConnection so the app keeps the standard API while a
 * UrlConnectionTransaction hears about the request method, the body streams, the first response
 * and any IOException. Most calls only forward to impl. The calls that touch the network also
 * notify the transaction, and their IOExceptions are replaced by whatever transaction.error
 * returns. The superclass gets impl's URL only because its constructor needs one; the overridden
 * methods read impl, not inherited state.
 */
package com.ixnodor.agent.app.mobile.g2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.security.Permission;
import java.util.List;
import java.util.Map;

/**
 * Stands in for an HttpURLConnection: every call goes to the wrapped connection, and the
 * request is reported as an HTTP event (see UrlConnectionTransaction).
 */
public class HttpUrlConnectionDelegate extends HttpURLConnection {
    /**
     * The connection that does the real networking; each overridden getter and setter reads or
     * changes it.
     */
    private final HttpURLConnection impl;
    private final UrlConnectionTransaction transaction;

    public HttpUrlConnectionDelegate(HttpURLConnection impl) {
        super(impl.getURL());
        this.impl = impl;
        // Made from impl once, so one wrapper follows exactly one request.
        this.transaction = new UrlConnectionTransaction(impl);
    }

    @Override
    public void connect() throws IOException {
        try {
            impl.connect();
        } catch (IOException e) {
            // The caller gets the exception that transaction.error returns for e, not e itself, so
            // a connect failure reaches the transaction before it propagates.
            throw transaction.error(e);
        }
    }

    @Override
    public void disconnect() {
        // The transaction is finished here, so a request whose caller never calls disconnect is
        // not finished by this class.
        transaction.finish();
        impl.disconnect();
    }

    @Override
    public boolean usingProxy() {
        return impl.usingProxy();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        try {
            InputStream in = impl.getInputStream();
            // Marked only after impl.getInputStream returned, which for HttpURLConnection means
            // the request was sent and the response headers were read; on failure the catch runs
            // instead and nothing is marked.
            transaction.responseReceived();
            // The caller reads the stream that transaction.input returns for in, not impl's stream
            // directly.
            return transaction.input(in);
        } catch (IOException e) {
            throw transaction.error(e);
        }
    }

    @Override
    public InputStream getErrorStream() {
        InputStream in = impl.getErrorStream();
        // impl gives null when there is no error response, for example on a 200 reply or before
        // connecting; then nothing is marked and null passes through.
        if (in == null) return null;
        transaction.responseReceived();
        return transaction.input(in);
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        try {
            // Only the request-body stream is handed to the transaction; no response is marked,
            // because the body is written before the reply.
            return transaction.output(impl.getOutputStream());
        } catch (IOException e) {
            throw transaction.error(e);
        }
    }

    @Override
    public int getResponseCode() throws IOException {
        try {
            int code = impl.getResponseCode();
            // A 404 reply still returns 404 here and marks the response, while a dropped
            // connection throws and goes to transaction.error instead.
            transaction.responseReceived();
            return code;
        } catch (IOException e) {
            throw transaction.error(e);
        }
    }

    @Override
    public String getResponseMessage() throws IOException {
        try {
            String message = impl.getResponseMessage();
            transaction.responseReceived();
            return message;
        } catch (IOException e) {
            throw transaction.error(e);
        }
    }

    @Override
    public void setRequestMethod(String method) throws ProtocolException {
        impl.setRequestMethod(method);
        // Reached only if impl accepted the method; if impl throws ProtocolException, for an
        // unknown method such as "FOO" or after connecting, the transaction is not told.
        transaction.requestMethod(method);
    }

    @Override
    public String getRequestMethod() {
        return impl.getRequestMethod();
    }

    @Override
    public void setInstanceFollowRedirects(boolean followRedirects) {
        impl.setInstanceFollowRedirects(followRedirects);
    }

    @Override
    public boolean getInstanceFollowRedirects() {
        return impl.getInstanceFollowRedirects();
    }

    @Override
    public void setFixedLengthStreamingMode(int contentLength) {
        // impl rejects this with IllegalStateException once connected, so it must come before
        // connect, getOutputStream or getInputStream.
        impl.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public void setFixedLengthStreamingMode(long contentLength) {
        impl.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public void setChunkedStreamingMode(int chunkLength) {
        impl.setChunkedStreamingMode(chunkLength);
    }

    @Override
    public Permission getPermission() throws IOException {
        return impl.getPermission();
    }

    @Override
    public URL getURL() {
        return impl.getURL();
    }

    @Override
    public void setConnectTimeout(int timeout) {
        impl.setConnectTimeout(timeout);
    }

    @Override
    public int getConnectTimeout() {
        return impl.getConnectTimeout();
    }

    @Override
    public void setReadTimeout(int timeout) {
        impl.setReadTimeout(timeout);
    }

    @Override
    public int getReadTimeout() {
        return impl.getReadTimeout();
    }

    @Override
    public void setDoInput(boolean doInput) {
        impl.setDoInput(doInput);
    }

    @Override
    public boolean getDoInput() {
        return impl.getDoInput();
    }

    @Override
    public void setDoOutput(boolean doOutput) {
        impl.setDoOutput(doOutput);
    }

    @Override
    public boolean getDoOutput() {
        return impl.getDoOutput();
    }

    @Override
    public void setAllowUserInteraction(boolean allowUserInteraction) {
        impl.setAllowUserInteraction(allowUserInteraction);
    }

    @Override
    public boolean getAllowUserInteraction() {
        return impl.getAllowUserInteraction();
    }

    @Override
    public void setUseCaches(boolean useCaches) {
        impl.setUseCaches(useCaches);
    }

    @Override
    public boolean getUseCaches() {
        return impl.getUseCaches();
    }

    @Override
    public void setDefaultUseCaches(boolean defaultUseCaches) {
        impl.setDefaultUseCaches(defaultUseCaches);
    }

    @Override
    public boolean getDefaultUseCaches() {
        return impl.getDefaultUseCaches();
    }

    @Override
    public void setIfModifiedSince(long ifModifiedSince) {
        impl.setIfModifiedSince(ifModifiedSince);
    }

    @Override
    public long getIfModifiedSince() {
        return impl.getIfModifiedSince();
    }

    @Override
    public void setRequestProperty(String key, String value) {
        impl.setRequestProperty(key, value);
    }

    @Override
    public void addRequestProperty(String key, String value) {
        impl.addRequestProperty(key, value);
    }

    @Override
    public String getRequestProperty(String key) {
        return impl.getRequestProperty(key);
    }

    @Override
    public Map<String, List<String>> getRequestProperties() {
        return impl.getRequestProperties();
    }

    @Override
    public String getHeaderField(String name) {
        // Header getters read impl directly and mark no response, even when impl has to fetch the
        // reply to answer. Only getInputStream, getErrorStream, getResponseCode and
        // getResponseMessage mark it.
        return impl.getHeaderField(name);
    }

    @Override
    public String getHeaderField(int n) {
        return impl.getHeaderField(n);
    }

    @Override
    public String getHeaderFieldKey(int n) {
        return impl.getHeaderFieldKey(n);
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        return impl.getHeaderFields();
    }

    @Override
    public int getHeaderFieldInt(String name, int defaultValue) {
        // Gives defaultValue when the header is missing or not a number; "Retry-After: soon" with
        // default 0 returns 0.
        return impl.getHeaderFieldInt(name, defaultValue);
    }

    @Override
    public long getHeaderFieldLong(String name, long defaultValue) {
        return impl.getHeaderFieldLong(name, defaultValue);
    }

    @Override
    public long getHeaderFieldDate(String name, long defaultValue) {
        return impl.getHeaderFieldDate(name, defaultValue);
    }

    @Override
    public int getContentLength() {
        // This is -1 when the length is unknown or above Integer.MAX_VALUE; a 3,000,000,000-byte
        // body gives -1 here but its full size from getContentLengthLong.
        return impl.getContentLength();
    }

    @Override
    public long getContentLengthLong() {
        return impl.getContentLengthLong();
    }

    @Override
    public String getContentType() {
        return impl.getContentType();
    }

    @Override
    public String getContentEncoding() {
        return impl.getContentEncoding();
    }

    @Override
    public long getExpiration() {
        return impl.getExpiration();
    }

    @Override
    public long getDate() {
        return impl.getDate();
    }

    @Override
    public long getLastModified() {
        return impl.getLastModified();
    }

    @Override
    public Object getContent() throws IOException {
        try {
            // impl fetches the content itself, so it is not wrapped by transaction.input and no
            // response is marked; only a failure reaches the transaction.
            return impl.getContent();
        } catch (IOException e) {
            throw transaction.error(e);
        }
    }

    @Override
    public Object getContent(Class[] classes) throws IOException {
        try {
            return impl.getContent(classes);
        } catch (IOException e) {
            throw transaction.error(e);
        }
    }

    @Override
    public String toString() {
        return impl.toString();
    }
}
