/*
 * Collects Java exceptions for reporting. It formats a throwable and its cause chain into a single
 * "||"-separated trace, finds the first frame that belongs to a configured user class, and turns
 * the result into an MThreadBreakdown record inserted through MobileDispatcher under
 * "thread_breakdowns". caughtException does this for exceptions handled in user code.
 * handleException installs a default uncaught handler that does it for crashes before passing
 * control to the handler installed before it. Two static per-thread maps also keep the throwables
 * passed to handleUnthrownException and the last HttpURLConnection seen on each thread.
 */
package com.ixnodor.agent.app.intercept;

import android.graphics.Bitmap;

import com.ixnodor.agent.app.conf.ConfManager;
import com.ixnodor.agent.app.log.CLog;
import com.ixnodor.agent.app.mobile.AndroidCpuMemMonitor;
import com.ixnodor.agent.app.mobile.EventsHolder;
import com.ixnodor.agent.app.mobile.events.MThreadBreakdown;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.agent.app.util.IxnodorTimer;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * agent 自身的一些内部类，目的是在 try-catch 捕获的 Exception 中获取到源码的具体行数；
 */
public class InterceptHelper {

    /**
     * Accumulates the joined trace text plus the class, method and line of the first frame matched
     * against ConfManager.userClassNames; those three stay null if no frame matched.
     */
    static class ExceptionInfo {
        StringBuilder printer = new StringBuilder();
        String userClassName;
        String userMethodName;
        String lineNum;
    }

    static class BitmapHolder {
        Bitmap bmp;
    }

    public static Random rand = new Random(System.nanoTime());
    /**
     * Both maps are keyed by Thread and are concurrent, so different threads can update them at
     * once; in this class each thread reads and writes only its own entry.
     */
    public static Map<Thread, Object> intermediates;
    public static Map<Thread, List<Throwable>> unThrownExceptions;

    static {
        intermediates = new ConcurrentHashMap<Thread, Object>();
        unThrownExceptions = new ConcurrentHashMap<Thread, List<Throwable>>();
    }

    /**
     * 通过保存异常类的方式来监控那些没有被外层抛出的异常；
     */
    public static void handleUnthrownException(final Object o) {
        // Objects that are not Throwable are ignored; each thread gets its own ArrayList on first
        // use, and that list keeps every throwable added.
        if (o instanceof Throwable) {
            List<Throwable> t = unThrownExceptions.get(Thread.currentThread());
            if (t == null) {
                t = new ArrayList<Throwable>();
                unThrownExceptions.put(Thread.currentThread(), t);
            }
            t.add((Throwable) o);
        }
    }

    /**
     * 记录当前线程建立的 HttpURLConnection；
     */
    public static void httpURLConnection(final HttpURLConnection o) {
        // Only the latest connection per thread is kept; a new call on the same thread replaces
        // the previous one.
        intermediates.put(Thread.currentThread(), o);
    }

    /**
     * 拼接异常栈（含 Caused by），并记录第一个出现在用户类中的栈帧位置；
     * 超过 100 帧或总长超过 10240 字符时停止。
     */
    public static void joinStackTrace(Throwable t, ExceptionInfo info) {
        // Nothing is appended once the buffer already exceeds 10240 characters; the check is
        // repeated on each recursive call for a cause.
        if (t != null && (info == null || info.printer == null || info.printer.length() <= 10240)) {
            if (info == null) info = new ExceptionInfo();
            info.printer.append(t.toString() + "||");
            StackTraceElement[] traceElements = t.getStackTrace();
            int index = 0;
            for (StackTraceElement elem : traceElements) {
                // Returning here also skips the cause chain. With 150 frames, indexes 0 to 100 are
                // appended, 101 frames in all, and the loop returns at index 101 without writing
                // "Caused by".
                if (index > 100 || info.printer.length() > 10240) return;
                String trace = "  at " + elem + "||";
                // An over-long frame ends this throwable's frames with break, unlike the limits
                // above, so its cause is still appended.
                if (trace.length() > 200) break;
                info.printer.append(trace);
                // Once a user frame is found, later frames and causes no longer change the
                // recorded location, so the outermost match wins.
                if (info.userClassName == null) {
                    // Class names are compared exactly, so an inner or anonymous class such as
                    // Foo$1 matches only if that exact name is listed.
                    for (String name : ConfManager.userClassNames) {
                        if (elem.getClassName().equals(name)) {
                            info.lineNum = "" + elem.getLineNumber();
                            info.userClassName = elem.getClassName();
                            info.userMethodName = elem.getMethodName();
                            break;
                        }
                    }
                }
                index++;
            }
            t = t.getCause();
            if (t != null) {
                info.printer.append("Caused by:||");
                joinStackTrace(t, info);
            }
        }
    }

    /**
     * 拼接异常栈（含 Caused by），不限制帧数，单帧最长 1024 字符；
     */
    public static void joinStackTraceUncapped(Throwable t, ExceptionInfo info) {
        if (t != null && (info == null || info.printer == null || info.printer.length() <= 10240)) {
            if (info == null) info = new ExceptionInfo();
            info.printer.append(t.toString() + "||");
            StackTraceElement[] traceElements = t.getStackTrace();
            // There is no frame count here, so only the 10240-character check stops a long trace,
            // and when it trips the causes are skipped too.
            for (StackTraceElement elem : traceElements) {
                if (info.printer.length() > 10240) return;
                String trace = "  at " + elem + "||";
                if (trace.length() > 1024) break;
                info.printer.append(trace);
                if (info.userClassName == null) {
                    for (String name : ConfManager.userClassNames) {
                        if (elem.getClassName().equals(name)) {
                            info.lineNum = "" + elem.getLineNumber();
                            info.userClassName = elem.getClassName();
                            info.userMethodName = elem.getMethodName();
                            break;
                        }
                    }
                }
            }
            t = t.getCause();
            if (t != null) {
                info.printer.append("Caused by:||");
                joinStackTraceUncapped(t, info);
            }
        }
    }

    /**
     * 用户捕获带 try-catch 语法的异常；
     */
    public static void caughtException(final Throwable t) {
        ExceptionInfo info = new ExceptionInfo();
        CLog.e("[IXNODOR]", "Try-catch begin...");
        joinStackTrace(t, info);
        // When no frame belonged to a user class, the top frame of the outer throwable is used,
        // even if it is framework code; an empty stack trace leaves all three fields null.
        if (info.lineNum == null && t.getStackTrace().length > 0) {
            StackTraceElement tmp = t.getStackTrace()[0];
            info.lineNum = "" + tmp.getLineNumber();
            info.userClassName = tmp.getClassName();
            info.userMethodName = tmp.getMethodName();
        }
        String str = info.printer.toString();

        MThreadBreakdown mtb = new MThreadBreakdown();
        mtb.class_name = info.userClassName;
        mtb.method_name = info.userMethodName;
        mtb.lineNum = info.lineNum;
        mtb.collect_time = IxnodorTimer.getIxnodorTimeMilli();
        mtb.timestamp = IxnodorTimer.getIxnodorTimeMilli();
        // Double quotes in the trace and message are turned into single quotes before the record
        // is stored.
        mtb.track_details = str.replace("\"", "'");
        // The message is preferred as the crash name; when there is none, the simple class name,
        // such as NullPointerException, is used.
        mtb.crash_name = t.getMessage() == null ? null : t.getMessage().replace("\"", "'");
        if (mtb.crash_name == null) {
            mtb.crash_name = t.getClass().getSimpleName();
        }
        CLog.i("[IXNODOR]", "Try-catch Data Info : " + mtb.toString());
        MobileDispatcher.dbinsert(mtb.toString(), "thread_breakdowns", mtb,
                0);
    }

    /**
     * 设置默认的未捕获异常处理器，用于采集 java 崩溃，处理后交给原有的处理器；
     */
    public static void handleException() {
        // The previous default handler is captured before it is replaced, so whatever handled
        // uncaught exceptions before still runs afterwards.
        final Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                try {
                    // Crash records are built only when the server config has been loaded and
                    // crash collection is on; otherwise the session is just finished.
                    if (MobileDispatcher.mServerConfig != null && MobileDispatcher.mServerConfig.isOpenCrash) {
                        ExceptionInfo info = new ExceptionInfo();
                        MThreadBreakdown mtb;
                        try {
                            CLog.i("[IXNODOR]", "Java Crash begin...");
                            joinStackTrace(ex, info);
                            if (info.lineNum == null && ex.getStackTrace().length > 0) {
                                StackTraceElement tmp = ex.getStackTrace()[0];
                                info.lineNum = tmp.getLineNumber() + "";
                                info.userClassName = tmp.getClassName();
                                info.userMethodName = tmp.getMethodName();
                            }
                            String str = info.printer.toString();
                            mtb = new MThreadBreakdown();
                            mtb.class_name = info.userClassName;
                            mtb.method_name = info.userMethodName;
                            mtb.lineNum = info.lineNum;
                            mtb.mem_free = EventsHolder.freeMem();
                            mtb.cpu_used = AndroidCpuMemMonitor.cpuUsedPercent.get();

                            mtb.collect_time = IxnodorTimer.getIxnodorTimeMilli();
                            mtb.timestamp = IxnodorTimer.getIxnodorTimeMilli();
                            // Each session value has a fallback when the observer is absent: a
                            // startup of 0, a start time of now and an empty id.
                            mtb.session_setup = MobileDispatcher.sessionObserver != null ? MobileDispatcher.sessionObserver.getSessionStartup() : 0;
                            mtb.session_start = MobileDispatcher.sessionObserver != null ? MobileDispatcher.sessionObserver.getSessionStartTime() : IxnodorTimer.getIxnodorTimeMilli();
                            mtb.session_end = IxnodorTimer.getIxnodorTimeMilli();
                            mtb.session_id = MobileDispatcher.sessionObserver != null ? MobileDispatcher.sessionObserver.getSessionId() : "";
                            mtb.track_details = str == null ? "" : str.replace("\"", "'");
                            // Here the fully qualified class name is used as the crash name,
                            // whereas caughtException prefers the message.
                            mtb.crash_name = ex.getClass().getName() == null ? "-" : ex.getClass().getName();

                        } catch (Exception e) {
                            // A failure while building the record returns here. It skips the
                            // insert; the previous handler is still called below.
                            return;
                        }

                        MobileDispatcher.dbinsert(mtb.toString(), "thread_breakdowns", mtb, 0);
                        // The session is reset only after the record has been inserted.
                        if (MobileDispatcher.sessionObserver != null) MobileDispatcher.sessionObserver.reset();
                        CLog.i("[IXNODOR]", "Java Crash Data Info : " + mtb.toString());
                    } else if (MobileDispatcher.sessionObserver != null) MobileDispatcher.sessionObserver.finishSession();
                } catch (Exception e) {
                } finally {
                    // Runs on every path, including the early return and any exception, so the
                    // crash is handed on whenever a previous handler existed.
                    if (oldHandler != null) oldHandler.uncaughtException(thread, ex);
                }
            }
        });
    }
}
