package com.ixnodor.agent.app.mobile.g2;

/**
 * One traced method call (entry and exit on the agent clock); threadType 1 is the main thread.
 */
public class Ixnodor_trace {
    public long enterTimeMilli;
    public long exitTimeMilli;
    public long threadId;
    public int threadType;
    public String threadName = "";
    public String className = "";
    public String methodName = "";
    public String eventType = "";
}
