package com.ixnodor.agent.app.util;

import com.ixnodor.agent.app.conf.MServerConfig;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

/**
 * Licence and collection switches from the server config, and stack formatting ("||" stands for
 * a line break, as in InterceptHelper).
 */
public class CWUtil {
    /**
     * Collection type of the timed interactions: threads, JSON, database and image decoding.
     */
    public static final int COLLECT_INTERACTIVE = 11;
    private static final int MAX_STACK_LENGTH = 10240;

    /**
     * True when the server has marked the licence expired. Without a server config nothing is
     * known to be expired.
     */
    public static boolean isExpired(MServerConfig config) {
        return config != null && config.isExpired;
    }

    /**
     * True when the server config switches the given collection type on and the licence is in
     * force. Unknown types are not collected.
     */
    public static boolean isCollect(int type) {
        MServerConfig config = MobileDispatcher.mServerConfig;
        if (config == null || isExpired(config)) return false;
        switch (type) {
            case COLLECT_INTERACTIVE:
                return config.isOpenInteractive;
            default:
                return false;
        }
    }

    /**
     * Frames of a captured thread stack, without the frames of the stack capture itself and of
     * the agent.
     */
    public static String getStackFromStackTrace(StackTraceElement[] stack) {
        if (stack == null) return "";
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement elem : stack) {
            String cls = elem.getClassName();
            if (cls.startsWith("com.ixnodor.agent.") || cls.equals("dalvik.system.VMStack")
                    || (cls.equals("java.lang.Thread") && elem.getMethodName().equals("getStackTrace")))
                continue;
            if (sb.length() > MAX_STACK_LENGTH) break;
            sb.append("  at ").append(elem).append("||");
        }
        return sb.toString();
    }

    /**
     * The throwable, its frames and its causes.
     */
    public static String getStackFromThrowable(Throwable t) {
        if (t == null) return "";
        StringBuilder sb = new StringBuilder();
        int depth = 0;
        while (t != null && depth < 10 && sb.length() <= MAX_STACK_LENGTH) {
            if (depth > 0) sb.append("Caused by:||");
            sb.append(t.toString()).append("||");
            for (StackTraceElement elem : t.getStackTrace()) {
                if (sb.length() > MAX_STACK_LENGTH) break;
                sb.append("  at ").append(elem).append("||");
            }
            t = t.getCause();
            depth++;
        }
        return sb.toString();
    }
}
