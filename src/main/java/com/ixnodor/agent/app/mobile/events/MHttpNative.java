package com.ixnodor.agent.app.mobile.events;

/**
 * Timings of one request as the native hooks saw it (milliseconds). dnsStartTime is on the wall
 * clock.
 */
public class MHttpNative {
    public String url = "";
    public long dnsStartTime;
    public double dnsdur;
    public double tcpdur;
    public double ssldur;
    public double firstdur;
}
