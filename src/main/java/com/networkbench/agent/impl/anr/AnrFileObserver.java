/*
 * Watches a directory and turns the first event whose file name contains "trace" into one ANR
 * record, built in the shared AnrInfo singleton. onEvent stamps the time and starts two threads:
 * one reads logcat and one reads the trace file, the second only if read-storage permission is
 * granted. Meanwhile the event thread polls ActivityManager for the not-responding state, parses
 * its message and snapshots every thread's stack. Because the workers write into the same AnrInfo,
 * onEvent joins them before passing the record to AnrManager.saveAnr and resetting the manager.
 * The trigger flag is only ever set, so one instance records at most one ANR.
 */
package com.networkbench.agent.impl.anr;

import android.app.ActivityManager;
import android.content.Context;
import android.os.FileObserver;
import android.os.Looper;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.networkbench.agent.impl.harvest.Harvest;
import com.networkbench.agent.impl.logging.AgentLog;
import com.networkbench.agent.impl.logging.AgentLogManager;
import com.networkbench.agent.impl.util.AgentRuntime;
import com.networkbench.com.google.gson.JsonArray;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AnrFileObserver extends FileObserver {
    private static AgentLog logger = AgentLogManager.getAgentLog();
    /**
     * Set to the AnrInfo singleton when an event is handled; both worker threads reach it through
     * the enclosing instance.
     */
    private AnrInfo anrData;
    /**
     * Stays null with the two-argument constructor, in which case readAnrInfo skips the
     * process-state lookup and message parsing.
     */
    private Context context;
    /**
     * 0 until the first trace event is accepted, then 1 for the life of this observer.
     */
    private AtomicInteger triggered = new AtomicInteger(0);

    public AnrFileObserver(String path, int mask) {
        super(path, mask);
    }

    public AnrFileObserver(Context context, String path, int mask) {
        this(path, mask);
        this.context = context;
    }

    @Override
    public void onEvent(int event, String path) {
        // Events without a name, or arriving while ANR capture is off, return before the flag is
        // touched, so they do not use up the single capture.
        if (path == null || !Harvest.isAnr_enabled()) {
            return;
        }
        // The event name is joined to the fixed /data/anr/ directory, whatever path was passed to
        // the constructor.
        String tracePath = "/data/anr/" + path;
        // The prefix contains no "trace", so only the file name decides: "traces.txt" passes,
        // "anr_1" is rejected.
        if (!tracePath.contains("trace")) {
            logger.warn("not find trace.txt");
            return;
        }
        // only the first trace event is handled
        synchronized (this) {
            if (this.triggered.get() != 0) {
                return;
            }
            this.triggered.set(1);
        }
        logger.info("FileObserver has find anr!");
        this.anrData = AnrInfo.getInstance();
        AnrManager manager = AnrManager.getInstance();
        if (this.anrData != null && manager != null) {
            try {
                // A time already stored in the singleton is kept; only an unset (zero) time is
                // filled in.
                if (this.anrData.anrTime == 0L) {
                    this.anrData.setAnrTime(System.currentTimeMillis());
                }
                // Logcat and the trace file are read on their own threads and fill anrData as they
                // go; the record is saved once the trace is read and logcat has ended or run for
                // the same minute that readAnrInfo waits at most.
                Thread logcat = collectLogcat();
                Thread trace = null;
                // Without the permission no trace thread starts, so this observer leaves the trace
                // text unset.
                if (hasStoragePermission()) {
                    trace = readTraceFile(tracePath);
                } else {
                    logger.info("java.io.FileNotFoundException: /data/anr/traces.txt: open failed: EACCES (Permission denied)");
                }
                logger.info("store tracefile finished");
                logger.info("store stack finished");
                // Runs on the event thread and can block for about a minute polling, while the two
                // worker threads run alongside it.
                readAnrInfo(this.context);
                dumpAllThreadStacks();
                if (trace != null) {
                    // An unbounded join: the trace reader ends at end of file, at the end marker
                    // or on an I/O error.
                    trace.join();
                }
                if (logcat != null) {
                    logcat.join(60000L);
                }
                manager.saveAnr(this.anrData);
                logger.info("store all finished");
            } catch (Exception e) {
                logger.error(e.getMessage());
            }
        }
        // Runs after the save attempt, also when saving threw, since the exception is caught
        // above.
        manager.reset(null, null, 0L);
    }

    /**
     * Collects the stacks of all live threads into an ordered map and stores them in AnrInfo as a
     * JSON array.
     */
    private void dumpAllThreadStacks() {
        final Thread mainThread = Looper.getMainLooper().getThread();
        // the main thread sorts last, the other threads by name in descending order
        TreeMap treeMap = new TreeMap(new Comparator() {
            @Override
            public int compare(Object first, Object second) {
                return compareThreads((Thread) first, (Thread) second);
            }

            public int compareThreads(Thread first, Thread second) {
                // Distinct threads with the same name are ordered by id, so each of them is kept
                // in the map.
                if (first == second) {
                    return 0;
                }
                if (first == mainThread) {
                    return 1;
                }
                if (second == mainThread) {
                    return -1;
                }
                int byName = second.getName().compareTo(first.getName());
                if (byName != 0) {
                    return byName;
                }
                // Same name, different threads: the higher id sorts first, e.g. ids 12 and 7 give
                // 12 before 7.
                return first.getId() < second.getId() ? 1 : first.getId() > second.getId() ? -1 : 0;
            }
        });
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            // Threads with an empty stack are dropped, but the main thread is always kept so the
            // record includes it.
            if (entry.getKey() == mainThread || entry.getValue().length > 0) {
                treeMap.put(entry.getKey(), entry.getValue());
            }
        }
        AnrInfo anrInfo = AnrInfo.getInstance();
        JsonArray stacks = anrInfo.buildThreadStacks(treeMap);
        anrInfo.setThreadStacks(stacks);
        logger.info("anr all thread stack : " + stacks.toString());
    }

    /**
     * Starts a thread that copies logcat output into the AnrInfo log buffer; returns null if the
     * thread cannot be created, and onEvent then skips the logcat join.
     */
    private Thread collectLogcat() {
        try {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    MobileDispatcher.IxnodorThreadStart();
                    Process process = null;
                    BufferedReader bufferedReader = null;
                    try {
                        process = Runtime.getRuntime().exec("logcat");
                        bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                        StringBuffer logBuffer = AnrFileObserver.this.anrData.getLogBuffer();
                        // The buffer's capacity, as AnrInfo created it, is the cap. It is checked
                        // before each append, so the last line can overshoot: with capacity 100
                        // and length 95, a 30-character line brings it to 125, and the next line
                        // ends the loop.
                        int capacity = logBuffer.capacity();
                        while (true) {
                            String readLine = bufferedReader.readLine();
                            if (readLine != null) {
                                if (logBuffer.length() >= capacity) {
                                    AnrFileObserver.logger.info("anr log cap is full!");
                                    break;
                                }
                                logBuffer.append(AnrFileObserver.this.getTimestamp()).append(readLine).append("\n");
                            } else {
                                break;
                            }
                        }
                        // Closing again in finally has no effect on an already closed
                        // BufferedReader.
                        bufferedReader.close();
                    } catch (Throwable throwable) {
                        AnrFileObserver.logger.warn("getlog e = " + throwable);
                    } finally {
                        if (process != null) {
                            // Stops the logcat child process, which the loop may have left while
                            // it was still producing output.
                            process.destroy();
                        }
                        if (bufferedReader != null) {
                            try {
                                bufferedReader.close();
                            } catch (IOException e) {
                                AnrFileObserver.logger.warn("getlog close e = " + e);
                            }
                        }
                    }
                    MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
                }
            });
            thread.start();
            return thread;
        } catch (Exception e) {
            logger.info("pthreadcreate" + e);
            return null;
        }
    }

    private String getTimestamp() {
        // Each logcat line gets the local wall-clock time at which this thread read it, not the
        // time it was logged.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
    }

    /**
     * Records message, type and parsed details only when the first not-responding process found is
     * this one; another app's entry, or none after the wait, leaves them unset.
     */
    private void readAnrInfo(Context context) {
        if (context != null) {
            try {
                ActivityManager.ProcessErrorStateInfo processErrorStateInfo = getProcessErrorStateInfo(context, 60000L);
                if (processErrorStateInfo == null) {
                    logger.error("can not find processErrorState");
                } else if (processErrorStateInfo.pid == android.os.Process.myPid()) {
                    String shortMsg = processErrorStateInfo.shortMsg;
                    String longMsg = processErrorStateInfo.longMsg;
                    this.anrData.setAnrMessage(longMsg);
                    this.anrData.setAnrType(shortMsg);
                    logger.info("anr AnrTypestr" + this.anrData.getAnrType());
                    logger.info("anr anrmessage" + this.anrData.getAnrMessage());
                    parseAnrMessage(longMsg, this.anrData);
                }
            } catch (Exception e) {
                logger.error(e.getMessage());
            }
        }
    }

    /**
     * Starts a thread that reads the trace file into a string and stores it as the trace text; the
     * caller joins the returned thread.
     */
    public Thread readTraceFile(final String path) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                MobileDispatcher.IxnodorThreadStart();
                File file = new File(path);
                StringBuilder builder = new StringBuilder();
                BufferedReader bufferedReader = null;
                try {
                    bufferedReader = new BufferedReader(new FileReader(file));
                    // reading stops at the "----- end <pid> -----" line of the first process
                    Pattern endPattern = Pattern.compile("-{5}\\send\\s\\d+\\s-{5}");
                    while (true) {
                        String readLine = bufferedReader.readLine();
                        // The matched end line itself is not appended.
                        if (readLine == null || AnrFileObserver.matches(endPattern, readLine)) {
                            break;
                        }
                        builder.append(readLine);
                        builder.append('\n');
                    }
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Stored even after an I/O error, holding whatever was read before it, possibly an
                // empty string.
                AnrFileObserver.this.anrData.setTraceText(builder.toString());
                AnrFileObserver.logger.info("trace.txt :" + builder.toString());
                MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
            }
        });
        thread.start();
        return thread;
    }

    // polls every 500 ms for a process that is not responding, until the timeout has passed
    protected ActivityManager.ProcessErrorStateInfo getProcessErrorStateInfo(Context context, long timeoutMillis) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        // With 60000 ms this is 120. The count is checked after each sleep, so up to 121 polls and
        // sleeps run, about 60.5 s in all.
        long maxAttempts = timeoutMillis / 500;
        int attempt = 0;
        while (true) {
            List<ActivityManager.ProcessErrorStateInfo> processesInErrorState = activityManager.getProcessesInErrorState();
            if (processesInErrorState != null) {
                Iterator<ActivityManager.ProcessErrorStateInfo> it = processesInErrorState.iterator();
                while (it.hasNext()) {
                    ActivityManager.ProcessErrorStateInfo next = it.next();
                    // Condition 2 is ProcessErrorStateInfo.NOT_RESPONDING; crash entries are
                    // passed over.
                    if (next.condition == 2) {
                        return next;
                    }
                }
            }
            try {
                Thread.sleep(500L);
            } catch (Exception e) {
                logger.error("geteErrorStateInfo e = " + e);
            }
            if (attempt >= maxAttempts) {
                return null;
            }
            attempt++;
        }
    }

    private static boolean matches(Pattern pattern, String text) throws IOException {
        // Requires a whole-line match, so "----- end 1234 -----" matches but the same text with
        // trailing spaces does not.
        return (text == null || pattern == null || !pattern.matcher(text).matches()) ? false : true;
    }

    private void parseAnrMessage(String message, AnrInfo anrInfo) {
        try {
            // Group 2 is the component after "package/". For package com.example, "ANR in
            // com.example (com.example/.MainActivity)\n" yields ".MainActivity".
            Matcher matcher = Pattern.compile("(" + this.context.getPackageName() + "/([A-Za-z0-9_.$]*)\\){0,1}[\n\\s:]{1,3})").matcher(message);
            if (matcher.find()) {
                anrInfo.setAnrObject(matcher.group(2));
            }
            // The reason must be followed by a newline, so a reason on the message's last line
            // without one is not captured.
            Matcher reasonMatcher = Pattern.compile("[Rr]eason: (.*)\n").matcher(message);
            if (reasonMatcher.find()) {
                anrInfo.setAnrReason(reasonMatcher.group(1));
            }
            // Takes the percentage on the line after the "CPU usage ... ago" header, e.g. "  45.3%
            // TOTAL" gives 45; the next call does the same for the "later" sample.
            anrInfo.setCpuBefore(parseCpuUsage("(CPU usage.*ago.*\n\\s*([0-9.]{0,5})%)", message));
            anrInfo.setCpuAfter(parseCpuUsage("(CPU usage.*later.*\n\\s*([0-9.]{0,5})%)", message));
        } catch (Exception e) {
            logger.error("patternFilter anr object or anr reason failed!");
        }
    }

    /**
     * Returns 0 when nothing matches or the number cannot be parsed. An empty group, as in "\n
     * %", makes parseDouble throw, which is caught. Fractions are truncated, not rounded.
     */
    private int parseCpuUsage(String regex, String text) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        int usage = 0;
        if (matcher.find()) {
            try {
                usage = (int) Double.parseDouble(matcher.group(2));
            } catch (Exception e) {
                logger.error("parse cpu before error");
            }
        }
        return usage;
    }

    private boolean hasStoragePermission() {
        Context appContext = AgentRuntime.getInstance().getContext();
        // 0 is PackageManager.PERMISSION_GRANTED. The check uses the AgentRuntime context, not the
        // one given to the constructor.
        return appContext.getPackageManager().checkPermission("android.permission.READ_EXTERNAL_STORAGE", appContext.getPackageName()) == 0;
    }
}
