/*
 * Crash record whose toString writes every field as a JSON member in declared order, with strings
 * quoted and escaped and numbers written bare.
 */
package com.ixnodor.agent.app.mobile.events;

/**
 * A crash ("thread_breakdowns"). EventsDatasource reads its time back from "timestamp".
 */
public class MThreadBreakdown extends EventBase {
    /**
     * The codes written in crash_type: 1 for a Java crash, 2 for a native one.
     */
    public static final int CRASH_JAVA = 1;
    public static final int CRASH_NATIVE = 2;

    /**
     * Defaults to a Java crash unless the caller sets CRASH_NATIVE.
     */
    public int crash_type = CRASH_JAVA;
    public String cpu_arch = "";
    public String crash_name = "";
    public String class_name = "";
    public String method_name = "";
    public String lineNum = "";
    public String track_details = "";
    public String native_track = "";
    public String session_id = "";
    public int session_setup;
    public long session_start;
    public long session_end;
    public long collect_time;
    public long timestamp;
    public long mem_free;
    /**
     * Expected as a 0 to 100 percentage, the range that AndroidCpuMemMonitor keeps cpuUsedPercent
     * in.
     */
    public int cpu_used;

    @Override
    public String toString() {
        return toJson("crash_type", crash_type, "cpu_arch", cpu_arch, "crash_name", crash_name,
                "class_name", class_name, "method_name", method_name, "lineNum", lineNum,
                "track_details", track_details, "native_track", native_track, "session_id", session_id,
                "session_setup", session_setup, "session_start", session_start, "session_end", session_end,
                "collect_time", collect_time, "timestamp", timestamp, "mem_free", mem_free, "cpu_used", cpu_used);
    }
}
