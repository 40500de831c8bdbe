/*
 * Installs itself as the process-wide default uncaught-exception handler and keeps the handler
 * that was there before. On a crash it builds a text report, logs it, writes it to a file and then
 * passes the exception on. getInstance returns the one shared object. init must run before save
 * can write anything, because save returns at once while no Context is set.
 */
package lockrecord.ideling.com.lockrecord.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The uncaught-exception handler: writes each crash (time, device, stack trace) to the log and to
 * a file crash-<time>.log in the app's files folder "crash", then hands the exception on to the
 * handler that was installed before (which ends the process), or prints it when there was none.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static final String CRASH_DIR = "crash";

    private static CrashHandler sInstance;

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (sInstance == null) {
            sInstance = new CrashHandler();
        }
        return sInstance;
    }

    public void init(Context context) {
        // Only the application context is kept, so the static instance holds no Activity.
        mContext = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check a second init would store this handler as its own predecessor, and
        // uncaughtException would call itself without end.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            String report = report(thread, ex);
            Log.e(TAG, report);
            save(report);
        } catch (Throwable ignored) {
            // the crash report must never hide the crash itself
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            ex.printStackTrace();
        }
    }

    private String report(Thread thread, Throwable ex) {
        StringWriter text = new StringWriter();
        PrintWriter out = new PrintWriter(text);
        out.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        out.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + " (SDK " + Build.VERSION.SDK_INT + ")");
        out.println("thread: " + thread.getName());
        // printStackTrace also writes the chain of causes.
        ex.printStackTrace(out);
        out.flush();
        return text.toString();
    }

    private void save(String report) throws IOException {
        if (mContext == null) {
            return;
        }
        File dir = new File(mContext.getFilesDir(), CRASH_DIR);
        // If the folder cannot be made, the report is only logged.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // The file name carries the crash time to the second.
        String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(new Date()) + ".log";
        FileOutputStream out = new FileOutputStream(new File(dir, name));
        try {
            out.write(report.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
