/*
 * Record of one HTTP request whose toString writes every field except done as a JSON member, in
 * declared order. EventBase quotes and escapes the strings and writes numbers and booleans bare,
 * so the double durations keep their fractions, for example 12.5.
 */
package com.ixnodor.agent.app.mobile.events;

/**
 * An HTTP request ("requests"). Times in milliseconds; receive and send in bytes.
 */
public class MRequest extends EventBase {
    public String url = "";
    public String domain = "";
    public String httpMethod = "";
    public String session_id = "";
    public String ixnodor_request_info = "";
    public String request_trace = "";
    public String request_id = "";
    public String http_body = "";
    public long execute_time;
    public int response_time;
    public long first_packet_time;
    public double dnsDuration;
    public double tcpDuration;
    public double sslDuration;
    public int receive;
    public int send;
    public int is_error;
    public String error_code = "";
    public String error_type = "";
    public String responseHeaders = "";
    public String exceptionStack = "";
    public String responseBody = "";
    public long mem_free;
    public long mem_used;
    /**
     * Not written by toString, so it never reaches storage or the server; it lives only in memory.
     */
    public boolean done = false;

    @Override
    public String toString() {
        return toJson("url", url, "domain", domain, "httpMethod", httpMethod, "session_id", session_id,
                "ixnodor_request_info", ixnodor_request_info, "request_trace", request_trace,
                "request_id", request_id, "http_body", http_body, "execute_time", execute_time,
                "response_time", response_time, "first_packet_time", first_packet_time,
                "dnsDuration", dnsDuration, "tcpDuration", tcpDuration, "sslDuration", sslDuration,
                "receive", receive, "send", send, "is_error", is_error, "error_code", error_code,
                "error_type", error_type, "responseHeaders", responseHeaders, "exceptionStack", exceptionStack,
                "responseBody", responseBody, "mem_free", mem_free, "mem_used", mem_used);
    }
}
