/*
 * Every report path checks state.isComplete() first, and finish also needs responseTaken, so a
 * stream closed before any response sends no event. The two stream wrappers add into the outer
 * bytesSent and bytesReceived, and send end of stream, close and I/O failures to finish or error.
 */
package com.ixnodor.agent.app.mobile.g2;

import com.ixnodor.agent.app.conf.MServerConfig;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.agent.app.util.StringUtil;

import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * The transaction of one HttpURLConnection, shared by HttpUrlConnectionDelegate and
 * HttpsUrlConnectionDelegate. It adds the request-info headers, counts the bytes of the streams
 * it wraps, takes status and headers when the response comes, and reports the request once:
 * when the response stream reaches its end or is closed, when the connection is disconnected
 * after a response, or when a call fails.
 */
final class UrlConnectionTransaction {
    private final HttpURLConnection impl;
    private final TransactionState state = new TransactionState();
    private boolean responseTaken = false;
    /**
     * Both counters are shared by the stream wrappers and are copied into state only when the
     * request is reported.
     */
    private long bytesSent = 0;
    private long bytesReceived = 0;

    UrlConnectionTransaction(HttpURLConnection impl) {
        this.impl = impl;
        // A null URL becomes "", so isAddHeader and the report never get null.
        state.setUrl(impl.getURL() == null ? "" : impl.getURL().toString());
        state.setHttpMethod(impl.getRequestMethod());
        // Any failure here, such as IllegalStateException from a connection that is already
        // connected, only leaves the headers out, and construction still succeeds.
        try {
            String info = HttpInjector.getIxnodorHeader(state);
            state.IXNODOR_REQUEST_INFO = info;
            MServerConfig config = MobileDispatcher.mServerConfig;
            if (config != null && StringUtil.isAddHeader(config.isAddHttpHeader, state.getUrl(), config.httpDomainMap)) {
                impl.setRequestProperty("IXNODOR_REQUEST_INFO", info);
                impl.setRequestProperty("CLOUDWISEREQUESTINFO", info);
                state.isAddHeader = true;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Keeps the reported method in step when setRequestMethod is called after construction.
     */
    void requestMethod(String method) {
        state.setHttpMethod(method);
    }

    /**
     * Called after a call that returned with the response.
     */
    void responseReceived() {
        // Later calls, and calls after error has reported, do nothing, so the status is read only
        // once.
        if (responseTaken || state.isComplete()) return;
        responseTaken = true;
        state.responseReceived();
        takeStatus();
    }

    private void takeStatus() {
        try {
            // If this throws, status and headers keep their previous values and the failure is
            // dropped.
            state.setStatusCode(impl.getResponseCode());
            state.responseHeadersMap = impl.getHeaderFields();
        } catch (Exception e) {
        }
    }

    InputStream input(InputStream in) {
        return in == null ? null : new CountingInputStream(in);
    }

    OutputStream output(OutputStream out) {
        return out == null ? null : new CountingOutputStream(out);
    }

    /**
     * Reports a request that got its response.
     */
    void finish() {
        // For example, a response stream closed after responseReceived reports here, but the same
        // close without an earlier responseReceived reports nothing.
        if (state.isComplete() || !responseTaken) return;
        state.setBytesSent(bytesSent);
        state.setBytesReceived(bytesReceived);
        state.end();
        MobileDispatcher.insertHttpEvent(state);
    }

    /**
     * Reports a failed request and hands the exception back for rethrowing. A
     * FileNotFoundException is how HttpURLConnection answers an error status; the status is then
     * the error code. Other failures are network errors.
     */
    IOException error(IOException e) {
        if (!state.isComplete()) {
            // A FileNotFoundException means an error status can be read, so it is read even if
            // responseReceived never ran.
            if (e instanceof FileNotFoundException || responseTaken) takeStatus();
            // For example, status 404 gives error code 404, while 200 or any other status below
            // 400 gives -1.
            state.setErrorCode(state.getStatusCode() >= 400 ? state.getStatusCode() : -1);
            state.setBytesSent(bytesSent);
            state.setBytesReceived(bytesReceived);
            state.end();
            MobileDispatcher.insertHttpEvent(state, e);
        }
        // The exception is returned, not thrown, so callers write throw error(e) and keep the
        // original exception.
        return e;
    }

    private final class CountingInputStream extends FilterInputStream {
        CountingInputStream(InputStream in) {
            super(in);
        }

        @Override
        public int read() throws IOException {
            try {
                int b = in.read();
                // A return of -1 marks the end of the stream and reports the request; only real
                // bytes are counted.
                if (b < 0) finish();
                else bytesReceived++;
                return b;
            } catch (IOException e) {
                throw error(e);
            }
        }

        @Override
        public int read(byte[] buffer, int offset, int count) throws IOException {
            try {
                int n = in.read(buffer, offset, count);
                if (n < 0) finish();
                else bytesReceived += n;
                return n;
            } catch (IOException e) {
                throw error(e);
            }
        }

        @Override
        public long skip(long n) throws IOException {
            try {
                long skipped = in.skip(n);
                if (skipped > 0) bytesReceived += skipped;
                return skipped;
            } catch (IOException e) {
                throw error(e);
            }
        }

        @Override
        public void close() throws IOException {
            // Reports before closing, so the event goes out even if in.close() throws; that
            // exception is not passed to error.
            finish();
            in.close();
        }
    }

    private final class CountingOutputStream extends FilterOutputStream {
        CountingOutputStream(OutputStream out) {
            super(out);
        }

        @Override
        public void write(int b) throws IOException {
            try {
                out.write(b);
                // Counted only after the write succeeds, so a failed write adds nothing.
                bytesSent++;
            } catch (IOException e) {
                throw error(e);
            }
        }

        @Override
        public void write(byte[] buffer, int offset, int count) throws IOException {
            try {
                out.write(buffer, offset, count);
                bytesSent += count;
            } catch (IOException e) {
                throw error(e);
            }
        }

        @Override
        public void flush() throws IOException {
            try {
                out.flush();
            } catch (IOException e) {
                throw error(e);
            }
        }

        @Override
        public void close() throws IOException {
            try {
                // A failing close reports the request as an error; a close that succeeds reports
                // nothing.
                out.close();
            } catch (IOException e) {
                throw error(e);
            }
        }
    }
}
