package com.ixnodor.agent.app.mobile.g2;

/**
 * What an ended transaction measured. time is from the request start to the first response
 * (ms); timestamp is when that response came (agent clock).
 */
public class TransactionData {
    private final long bytesSent;
    private final long bytesReceived;
    private final long time;
    private final long timestamp;

    public TransactionData(long bytesSent, long bytesReceived, long time, long timestamp) {
        this.bytesSent = bytesSent;
        this.bytesReceived = bytesReceived;
        this.time = time;
        this.timestamp = timestamp;
    }

    public long getBytesSent() {
        return bytesSent;
    }

    public long getBytesReceived() {
        return bytesReceived;
    }

    public long getTime() {
        return time;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
