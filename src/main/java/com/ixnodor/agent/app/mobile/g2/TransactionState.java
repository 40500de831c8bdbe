package com.ixnodor.agent.app.mobile.g2;

import com.ixnodor.agent.app.util.IxnodorTimer;

import java.util.List;
import java.util.Map;

/**
 * One HTTP request as the agent follows it, from creation (the start time and the caller's
 * stack are taken then) to end().
 */
public class TransactionState {
    public Object httpResponse;
    public String IXNODOR_REQUEST_INFO = "";
    public String session_id = "";
    public String responseBody;
    public boolean isAddHeader = false;
    public long startTimeMicro;
    public long endTimeMicro;
    public long mem_free;
    public long mem_used;
    public Map<String, List<String>> responseHeadersMap;
    public StackTraceElement[] threadStack;

    private String url = "";
    private String httpMethod = "GET";
    private String requestID = "";
    private String httpBody = "";
    private int statusCode = 0;
    private int errorCode = 0;
    private long bytesSent = 0;
    private long bytesReceived = 0;
    private long responseMilli = 0;
    private boolean complete = false;
    private TransactionData transactionData;

    public TransactionState() {
        startTimeMicro = IxnodorTimer.getIxnodorTimeMilli();
        threadStack = Thread.currentThread().getStackTrace();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        if (url != null) this.url = url;
    }

    public String getHttpMethod() {
        return httpMethod;
    }

    public void setHttpMethod(String httpMethod) {
        if (httpMethod != null) this.httpMethod = httpMethod;
    }

    public String getRequestID() {
        return requestID;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    public String getHttpBody() {
        return httpBody;
    }

    public void setHttpBody(String httpBody) {
        this.httpBody = httpBody;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Positive for an HTTP error (the status code), negative for a network error, 0 without
     * error.
     */
    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setBytesSent(long bytesSent) {
        this.bytesSent = bytesSent;
    }

    public void setBytesReceived(long bytesReceived) {
        this.bytesReceived = bytesReceived;
    }

    /**
     * Marks the arrival of the response; only the first call counts.
     */
    public void responseReceived() {
        if (responseMilli <= 0) responseMilli = IxnodorTimer.getIxnodorTimeMilli();
    }

    public boolean isComplete() {
        return complete;
    }

    /**
     * Ends the transaction once and keeps what it measured.
     */
    public void end() {
        if (complete) return;
        complete = true;
        endTimeMicro = IxnodorTimer.getIxnodorTimeMilli();
        long response = responseMilli > 0 ? responseMilli : endTimeMicro;
        transactionData = new TransactionData(bytesSent, bytesReceived, response - startTimeMicro, response);
    }

    /**
     * Null until end().
     */
    public TransactionData getTransactionData() {
        return transactionData;
    }

    /**
     * The app's frame that made the request: the first frame of the stack taken at creation
     * that is not the agent's, the platform's or a library's.
     */
    public String getRequestTrace() {
        if (threadStack == null) return "";
        for (StackTraceElement elem : threadStack) {
            String cls = elem.getClassName();
            if (cls.startsWith("com.ixnodor.agent.") || cls.startsWith("java.") || cls.startsWith("javax.") || cls.startsWith("jdk.")
                    || cls.startsWith("sun.") || cls.startsWith("android.") || cls.startsWith("com.android.")
                    || cls.startsWith("dalvik.") || cls.startsWith("libcore.") || cls.startsWith("org.apache.http.")
                    || cls.startsWith("com.squareup.okhttp") || cls.startsWith("okhttp3."))
                continue;
            return elem.toString();
        }
        return "";
    }
}
