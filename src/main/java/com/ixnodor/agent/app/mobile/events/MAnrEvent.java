package com.ixnodor.agent.app.mobile.events;

/**
 * An ANR ("nest_anr"). EventsDatasource reads its time back from "st". AnrListener escapes the
 * quotes of the long texts already and uses "<br>" for line breaks, so those are written as
 * they are.
 */
public class MAnrEvent extends EventBase {
    public String anrID = "";
    public long submitTimeMilli;
    public String shortDesc = "";
    public String anrType = "";
    public String anrLogcat = "";
    public String allThread = "";
    public String anrThread = "";
    public String anrTrace = "";
    public String sn = "";
    public String rom = "";
    public long mem_free;
    public int cpu_used;

    @Override
    public String toString() {
        return toJson("anrID", anrID, "st", submitTimeMilli, "shortDesc", escaped(shortDesc),
                "anrType", anrType, "anrLogcat", escaped(anrLogcat), "allThread", escaped(allThread),
                "anrThread", escaped(anrThread), "anrTrace", escaped(anrTrace), "sn", sn, "rom", rom,
                "mem_free", mem_free, "cpu_used", cpu_used);
    }

    private static Object escaped(String s) {
        return s == null ? null : raw(QUOTE + s + QUOTE);
    }
}
